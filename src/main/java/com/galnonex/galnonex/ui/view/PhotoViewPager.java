/*
 * ViewPager whose two touch entry points catch IllegalArgumentException from the superclass and
 * report the event as not handled, so a bad pointer index during multi-touch does not end the app.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：装 PhotoView 的 ViewPager。PhotoView 双指缩放时，ViewPager 拦截触摸可能因手指下标失效而抛
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该异常，让缩放和翻页都能继续。
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves the gesture with the child view.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
