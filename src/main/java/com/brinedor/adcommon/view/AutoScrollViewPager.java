/*
 * Drives page turns with one Runnable posted on the view's own message queue. startAutoScroll
 * schedules it, and each run advances a page and posts itself again. stopAutoScroll or detaching
 * from the window removes it, and isAutoScroll remembers the request so that reattaching resumes
 * the loop.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, once started, turns to the next page every AUTO_SCROLL_INTERVAL ms and wraps
 * from the last page to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long AUTO_SCROLL_INTERVAL = 5000;
    private boolean isAutoScroll = false;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter, or a single page, nothing moves, but the runnable still reposts, so
            // the loop keeps ticking until it is stopped.
            if (adapter != null && adapter.getCount() > 1) {
                // Example with 3 pages: on page 2, (2 + 1) % 3 = 0, so it wraps back to the first
                // page.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing the runnable first keeps repeated starts from queueing a second self-reposting
        // loop, which would turn pages twice as often.
        removeCallbacks(scrollRunnable);
        isAutoScroll = true;
        postDelayed(scrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unlike stopAutoScroll, this leaves isAutoScroll set, so onAttachedToWindow can restart
        // the loop.
        removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            // Resumes with a full AUTO_SCROLL_INTERVAL wait, not with the time that was left
            // before detaching.
            startAutoScroll();
        }
    }
}
