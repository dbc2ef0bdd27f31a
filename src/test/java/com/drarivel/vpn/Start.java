/*
 * Starts the app as a launcher would, under Robolectric: the launcher activity is looked up from
 * the package manager rather than named, set up through create, start and resume, then its cards
 * are printed and its window drawn to a PNG. Native graphics mode lets draw produce real pixels.
 * UpgradeActivityTest reuses cards to read pager state.
 */
package com.drarivel.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import me.crosswall.lib.coverflow.core.LinkagePagerContainer;

/**
 * The start (mvn -q test -Dtest=Start): Robolectric, the app's host, starts the manifest's launcher
 * activity, prints its cards and saves the screen as target/upgrade.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which would fail on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Passing launch gives the activity the same intent a launcher would send.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        ViewPager pager = ((LinkagePagerContainer) activity.findViewById(R.id.pager_container)).getViewPager();
        System.out.println(String.join("\n", cards(pager)));

        View screen = activity.getWindow().getDecorView();
        // Needs the laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory, so target must already exist, as it does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/upgrade.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The name and price on each card in pager order, the current one marked *. */
    public static String[] cards(ViewPager pager) {
        // Sized by the adapter, but only attached children fill it, so a page not attached stays
        // null.
        String[] cards = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            // Pages sit one pager width plus margin apart and scrollX is the current page's left,
            // so the offset over that stride counts pages from the current one: width 540, margin
            // 0, current 1, scrollX 540 and card left 1080 give 1 + 540 / 540 = 2.
            int position = pager.getCurrentItem() + (card.getLeft() - pager.getScrollX())
                    / (pager.getWidth() + pager.getPageMargin());
            cards[position] = (position == pager.getCurrentItem() ? "* " : "")
                    + ((TextView) card.findViewById(R.id.tv_planname)).getText() + " "
                    + ((TextView) card.findViewById(R.id.tv_planprice)).getText();
        }
        return cards;
    }
}
