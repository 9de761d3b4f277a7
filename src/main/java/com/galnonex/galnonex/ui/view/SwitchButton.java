/*
 * CompoundButton that paints itself as a pill-shaped track with a round thumb; toggling on click
 * is inherited from CompoundButton, and onDraw reads isChecked for the colour and the thumb side.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关：点击切换选中状态。开为绿色底、滑块在右，关为灰色底、滑块在左。
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xff4cd964;
    private static final int COLOR_OFF = 0xffdddddd;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setClickable(true);
        // Removes the default check mark and background so only what onDraw paints is seen.
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 30 dp, which the parent's specs may override.
        setMeasuredDimension(resolveSize((int) (50 * mDensity), widthMeasureSpec), resolveSize((int) (30 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        mRect.set(0, 0, getWidth(), height);
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = 2 * mDensity;
        // The thumb centre sits one radius from the chosen edge: at 100 by 60 px and density 2 it
        // is at 70 when on and 30 when off, drawn with radius 26.
        float thumbX = isChecked() ? getWidth() - radius : radius;
        mPaint.setColor(0xffffffff);
        canvas.drawCircle(thumbX, radius, radius - inset, mPaint);
    }
}
