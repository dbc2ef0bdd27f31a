// Stand-in for the cover-flow library, which no registry serves: holds a LinkagePager in its
// middle half, lets the neighbouring cards show beside it and reports a tap on a side card.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.LinkagePager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LinkagePagerContainer extends FrameLayout {

    private final LinkagePager pager;
    private PageItemClickListener pageItemClickListener;

    public LinkagePagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        pager = new LinkagePager(context);
        addView(pager);
    }

    public LinkagePager getViewPager() {
        return pager;
    }

    public void setPageItemClickListener(PageItemClickListener listener) {
        pageItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setPadding(width / 4, 0, width / 4, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Only touches beside the pager come here, on the cards next to the current one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && pageItemClickListener != null) {
            float x = event.getX() - pager.getLeft() + pager.getScrollX();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View card = pager.getChildAt(i);
                if (card.getLeft() <= x && x < card.getRight()) {
                    int pages = (card.getLeft() - pager.getScrollX()) / (pager.getWidth() + pager.getPageMargin());
                    pageItemClickListener.onItemClick(card, pager.getCurrentItem() + pages);
                }
            }
        }
        return true;
    }
}
