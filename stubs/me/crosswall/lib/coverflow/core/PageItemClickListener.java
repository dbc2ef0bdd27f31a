// Stand-in for the cover-flow library, which no registry serves.
package me.crosswall.lib.coverflow.core;

import android.view.View;

public interface PageItemClickListener {

    void onItemClick(View view, int position);
}
