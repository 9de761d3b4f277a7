/*
 * Thin bar that draws a grey track split into one equal segment per page and an orange segment at
 * the current fractional position; the owner updates it through setPageCount and onPageScrolled,
 * each of which triggers a redraw.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页指示条：宽度按页数等分，当前页的一段高亮，随 onPageScrolled 平滑移动。
 */
public class PagerIndicator extends View {

    private static final int COLOR_TRACK = 0x33999999;
    private static final int COLOR_CURRENT = 0xffff6600;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount;
    // 当前位置，页号加上滑动比例
    private float mPosition;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        // Keeps the position inside the new page range: at 4.3 with a count of 3 it becomes 2, and
        // a count of 0 or 1 gives 0.
        mPosition = Math.max(0, Math.min(mPosition, pageCount - 1));
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Page 1 scrolled a quarter of the way towards page 2 gives 1.25.
        mPosition = position + positionOffset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // Asks for 3 dp of height, which the parent's spec can still override.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 只有一页时不显示
        if (mPageCount <= 1) return;
        // With width 300 and 3 pages each segment is 100, so position 1.25 highlights 125 to 225.
        float segment = (float) getWidth() / mPageCount;
        mPaint.setColor(COLOR_TRACK);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(COLOR_CURRENT);
        canvas.drawRect(mPosition * segment, 0, (mPosition + 1) * segment, getHeight(), mPaint);
    }
}
