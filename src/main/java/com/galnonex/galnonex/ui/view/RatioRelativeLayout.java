/*
 * RelativeLayout whose height follows its width by a ratio, 9 to 16 by default; a ratio of zero or
 * below leaves measuring to the normal rules.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 描述：按宽高比定高的 RelativeLayout：ratio 大于 0 时高度 = 宽度 × ratio（默认 9/16，视频区域），
 * ratio 为 0 时按布局参数正常测量（如全屏）
 */
public class RatioRelativeLayout extends RelativeLayout {

    private float mRatio = 0.5625f;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        // Relays out only on a real change.
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width times the ratio, truncated: width 1080 at 0.5625 gives 607.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
            // Both sides become EXACTLY so the children are measured against the fixed box.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
