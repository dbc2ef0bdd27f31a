// Stand-in for the cover-flow library's pager, which no registry serves: the support library's
// ViewPager pages, and LinkagePager.OnPageChangeListener names ViewPager's listener.
package android.support.v4.view;

import android.content.Context;

public class LinkagePager extends ViewPager {

    public LinkagePager(Context context) {
        super(context);
    }
}
