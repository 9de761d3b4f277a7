/*
 * Draws a vertical wheel of adapter rows and keeps the selected index apart from the pixel scroll
 * position: mSelectLine is the value callers read, and mScrollPos only decides where rows are
 * painted. The setters change the index at once, then either jump to it or start a Scroller
 * animation toward it. A touch drag moves mScrollPos and pulls the index along through
 * updateSelectFromScroll. On release the wheel either flings, with computeScroll still updating
 * the index, or snaps back, and when a fling ends computeScroll snaps to the nearest row. Each
 * index change reports through notifyChange.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮选择器：一行一个条目，中间一行为选中行。
 * 选中行只按下标记录（setSelectLine 立即生效，不依赖布局），滚动位置只影响绘制；
 * 拖动或惯性滚动经过的行会成为选中行并通知监听器。
 */
public class WheelPicker extends View {

    /**
     * The measured height is five line heights plus padding, so the selected row has two rows
     * above it and two below.
     */
    private static final int VISIBLE_LINES = 5;
    private static final int COLOR_SELECTED = 0xff333333;
    private static final int COLOR_NORMAL = 0xff999999;
    private static final int COLOR_DIVIDER = 0xffdddddd;

    private Adapter mAdapter;
    private int mSelectLine;
    private OnSelectLineChangeListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    /**
     * Row pitch in pixels is 2.2 times the 18sp text size; for example, 36px text gives 79.2,
     * which the int cast makes 79.
     */
    private final int mLineHeight;
    // 当前滚动位置（像素），静止时等于 mSelectLine * mLineHeight
    private float mScrollPos;
    private final Scroller mScroller;
    // 惯性滚动时随位置更新选中行；程序触发的动画不改变选中行
    private boolean mFling;
    private VelocityTracker mVelocityTracker;
    /**
     * mDownY holds the Y at ACTION_DOWN for the touch-slop test; mLastY holds the previous event's
     * Y for incremental scrolling.
     */
    private float mDownY, mLastY;
    private boolean mDragging;
    private final int mTouchSlop, mMinFlingVelocity, mMaxFlingVelocity;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(COLOR_DIVIDER);
        // The divider is at least one pixel wide, and one dp wide on screens with density of 1 or
        // more.
        mDividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mLineHeight = (int) (textSize * 2.2f);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * 换数据并选中 selectLine（越界时取最近的一行），然后通知监听器。
     */
    public void setAdapter(Adapter adapter, int selectLine) {
        mAdapter = adapter;
        // Stopping the Scroller first keeps computeScroll from replacing the new position with an
        // old animation target.
        mScroller.forceFinished(true);
        mFling = false;
        // With a null or empty adapter, clampLine gives max(0, min(n, -1)) = 0, so the index is 0
        // even with no rows.
        mSelectLine = clampLine(selectLine);
        mScrollPos = mSelectLine * mLineHeight;
        // A new layout is needed because the measured width depends on the first and last row
        // texts.
        requestLayout();
        invalidate();
        // Listeners hear about this even when the index is unchanged or the adapter is empty.
        notifyChange();
    }

    public void setSelectLine(int line) {
        setSelectLine(line, false);
    }

    /**
     * 选中行立即改变并通知监听器；smooth 为 true 时滚轮以动画滚到该行。
     */
    public void setSelectLine(int line, boolean smooth) {
        // With no rows the call does nothing, and the listener is not notified.
        if (getCount() == 0) return;
        mSelectLine = clampLine(line);
        mFling = false;
        mScroller.forceFinished(true);
        int target = mSelectLine * mLineHeight;
        if (smooth) {
            // Scroller works in ints, so the start position is truncated; computeScroll copies the
            // 250ms animation into mScrollPos and leaves mSelectLine alone because mFling is
            // false.
            mScroller.startScroll(0, (int) mScrollPos, 0, target - (int) mScrollPos, 250);
        } else {
            mScrollPos = target;
        }
        invalidate();
        notifyChange();
    }

    public int getSelectLine() {
        return mSelectLine;
    }

    /**
     * 选中行的值，例如 NumberAdapter(80, 8100) 第 0 行为 80；没有数据时为 null。
     */
    public Object getSelectItem() {
        return getCount() == 0 ? null : mAdapter.getItem(mSelectLine);
    }

    public void setOnSelectLineChangeListener(OnSelectLineChangeListener listener) {
        mListener = listener;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int clampLine(int line) {
        // With 5 rows, -3 becomes 0 and 9 becomes 4.
        return Math.max(0, Math.min(line, getCount() - 1));
    }

    private void notifyChange() {
        if (mListener != null) mListener.onSelectLineChange(this, mSelectLine);
    }

    /** 拖动或惯性滚动时，离中线最近的行成为选中行 */
    private void updateSelectFromScroll() {
        // Rounding picks the row whose centre is nearest; at a 79px pitch, position 120 gives
        // 1.52, so row 2.
        int line = clampLine(Math.round(mScrollPos / mLineHeight));
        // Only real changes notify, so a slow drag reports each row once as it passes the middle.
        if (line != mSelectLine) {
            mSelectLine = line;
            notifyChange();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is one line height of margin plus the wider of the first and last row texts.
        int width = mLineHeight;
        if (getCount() > 0) {
            width += (int) Math.max(mPaint.measureText(mAdapter.getText(0)), mPaint.measureText(mAdapter.getText(getCount() - 1)));
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = mLineHeight * VISIBLE_LINES + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps these sizes under AT_MOST and UNSPECIFIED specs and uses the given
        // size for EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - mLineHeight / 2f, getWidth(), centerY - mLineHeight / 2f, mDividerPaint);
        canvas.drawLine(0, centerY + mLineHeight / 2f, getWidth(), centerY + mLineHeight / 2f, mDividerPaint);
        int count = getCount();
        if (count == 0) return;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // This offset puts the text's vertical middle, not its baseline, at y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        // Only rows whose centre lies within centerY of the middle are drawn; with centerY 197.5,
        // pitch 79 and scroll 316, first is floor(118.5/79) = 1 and last is ceil(513.5/79) = 7,
        // then clamped to the row count.
        int first = Math.max(0, (int) Math.floor((mScrollPos - centerY) / mLineHeight));
        int last = Math.min(count - 1, (int) Math.ceil((mScrollPos + centerY) / mLineHeight));
        for (int line = first; line <= last; line++) {
            // A row sits exactly on the middle when mScrollPos equals line * pitch, which is the
            // resting state.
            float y = centerY + line * mLineHeight - mScrollPos;
            // 离中线越远越淡
            float ratio = Math.min(1f, Math.abs(y - centerY) / Math.max(1f, centerY));
            // The highlight follows mSelectLine, not the row nearest the middle, so during a
            // smooth scroll the dark row can be off centre.
            mPaint.setColor(line == mSelectLine ? COLOR_SELECTED : COLOR_NORMAL);
            // Alpha goes from 255 at the middle down to 76 at the edge (255 * 0.3 = 76.5,
            // truncated).
            mPaint.setAlpha((int) (255 * (1f - 0.7f * ratio)));
            canvas.drawText(mAdapter.getText(line), centerX, y + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there are no rows lets the touch pass to the parent.
        if (getCount() == 0) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 对齐动画没走完时直接落到选中行；惯性滚动则停在当前位置
                if (!mFling) mScrollPos = mSelectLine * mLineHeight;
                mScroller.forceFinished(true);
                mFling = false;
                mDownY = mLastY = event.getY();
                mDragging = false;
                // This stops a scrolling parent from taking over a gesture that began on the
                // wheel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolling starts only after the finger has moved past the system touch slop from
                // the down point, so small jitter still counts as a tap.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // Moving the finger up lowers Y and raises the scroll position, which shows
                    // later rows. The clamp to [0, (count-1) * pitch] keeps the first and last
                    // rows from leaving the middle.
                    mScrollPos = Math.max(0, Math.min(mScrollPos + mLastY - event.getY(), (getCount() - 1) * mLineHeight));
                    updateSelectFromScroll();
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // 点击上下的行：选中被点的那一行
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // The tap's offset from the middle is counted in rows; a tap 150px below the
                    // middle at a 79px pitch rounds 1.9 to 2 and selects two rows down, clamped
                    // inside setSelectLine.
                    setSelectLine(mSelectLine + Math.round((event.getY() - centerY) / mLineHeight), true);
                    performClick();
                } else {
                    // The velocity is in pixels per second and is capped at the system maximum
                    // fling speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mFling = true;
                        // The velocity is negated because the scroll position grows opposite to
                        // finger Y, and the fling bounds match the drag clamp.
                        mScroller.fling(0, (int) mScrollPos, 0, (int) -velocity, 0, 0, 0, (getCount() - 1) * mLineHeight);
                    } else {
                        snapToSelectLine();
                    }
                    invalidate();
                }
                // The tracker is released after each gesture, and the next ACTION_DOWN obtains a
                // new one.
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back to whichever row the drag last selected.
                snapToSelectLine();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void snapToSelectLine() {
        mFling = false;
        int target = mSelectLine * mLineHeight;
        // The snap takes 200ms and does not change the index, because mFling is cleared first.
        mScroller.startScroll(0, (int) mScrollPos, 0, target - (int) mScrollPos, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // computeScroll runs during drawing, and this copies the Scroller position into the
            // only field onDraw reads.
            mScrollPos = mScroller.getCurrY();
            if (mFling) updateSelectFromScroll();
            // Asking for another frame keeps the animation running until computeScrollOffset
            // returns false.
            postInvalidateOnAnimation();
        } else if (mFling) {
            // 惯性滚动结束，对齐到选中行
            snapToSelectLine();
        }
    }

    public interface OnSelectLineChangeListener {
        void onSelectLineChange(WheelPicker wheelPicker, int selectLine);
    }

    /**
     * 滚轮数据：getItem 为行的值，getText 为显示的文字。
     */
    public static abstract class Adapter {
        public abstract int getCount();

        public abstract Object getItem(int line);

        /**
         * The default text is String.valueOf(item), so a null item shows as "null".
         */
        public String getText(int line) {
            return String.valueOf(getItem(line));
        }
    }

    /**
     * min 到 max（含两端）的整数，format 为显示格式，如 "%02d"。
     */
    public static class NumberAdapter extends Adapter {
        private final int mMin, mMax;
        private final String mFormat;

        public NumberAdapter(int min, int max) {
            this(min, max, null);
        }

        public NumberAdapter(int min, int max, String format) {
            mMin = min;
            mMax = max;
            mFormat = format;
        }

        @Override
        public int getCount() {
            // For (80, 8100) the count is 8100 - 80 + 1 = 8021 rows; min greater than max gives 0.
            return Math.max(0, mMax - mMin + 1);
        }

        @Override
        public Integer getItem(int line) {
            return mMin + line;
        }

        @Override
        public String getText(int line) {
            // String.format uses the default locale here.
            return mFormat == null ? String.valueOf(mMin + line) : String.format(mFormat, mMin + line);
        }
    }

    public static class StringArrayAdapter extends Adapter {
        private final String[] mItems;

        public StringArrayAdapter(String[] items) {
            // A null array is treated as an empty one.
            mItems = items == null ? new String[0] : items;
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public String getItem(int line) {
            return mItems[line];
        }
    }
}
