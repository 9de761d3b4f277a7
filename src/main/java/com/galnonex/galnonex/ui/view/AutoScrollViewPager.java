/*
 * ViewPager that advances one page every INTERVAL while attached to a window. mScrollRunnable
 * moves to the next page, wrapping from the last page to the first, and then reposts itself.
 * startAutoScroll clears any pending post before posting, so at most one is queued. A touch down
 * stops the cycle and a touch up or cancel restarts it. Scroll offsets are forwarded to an
 * optional PagerIndicator.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的 ViewPager（轮播图）：显示在窗口上且多于一页时每隔几秒翻到下一页，
 * 最后一页之后回到第一页；手指按住时暂停。滑动位置同步给指示条。
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Delay between page turns, in milliseconds.
     */
    private static final long INTERVAL = 4000;

    private PagerIndicator mPagerIndicator;
    /**
     * Posting is skipped while this is false; onAttachedToWindow starts the cycle again.
     */
    private boolean mAttached;
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the index; with 3 pages the order is 0, 1, 2, 0. With 0 or 1
                // page the page is left alone, but the timer keeps running, so pages added later
                // start scrolling without another call.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            startAutoScroll();
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPagerIndicator != null) {
                    mPagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        });
    }

    public void setAdapterAndIndicator(PagerAdapter adapter, PagerIndicator pagerIndicator) {
        mPagerIndicator = pagerIndicator;
        setAdapter(adapter);
        if (pagerIndicator != null) {
            // The adapter must be non-null when an indicator is given. The indicator then gets the
            // page count and is placed on the current page with zero offset.
            pagerIndicator.setPageCount(adapter.getCount());
            pagerIndicator.onPageScrolled(getCurrentItem(), 0, 0);
        }
        startAutoScroll();
    }

    private void startAutoScroll() {
        removeCallbacks(mScrollRunnable);
        // When detached nothing is posted, and any earlier post has already been removed above.
        if (mAttached) postDelayed(mScrollRunnable, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Marked detached before the post is removed, so nothing is posted again after this view
        // leaves the window.
        mAttached = false;
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // This runs in dispatchTouchEvent, before the ViewPager's own touch handling, so a
            // timed page change cannot fire during a drag. Releasing restarts the full interval.
            removeCallbacks(mScrollRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }
}
