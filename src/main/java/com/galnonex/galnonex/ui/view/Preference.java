/*
 * Horizontal settings row built in the constructor from the XML text, hint, src and showArrow
 * attributes: an optional icon, a title that takes the free width, a grey hint, a slot for an
 * extra widget and an arrow. Only the hint, the slot and the arrow are kept as fields, for setHint
 * and addContent. The row also takes the context as its click listener when the context implements
 * one.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;

/**
 * 设置页、我的页里的一行：图标、标题（android:text）、右侧提示（android:hint）、箭头。
 * addContent 可在右侧放一个控件（如 SwitchButton），此时不显示箭头。
 * 页面实现了 OnClickListener 时默认把点击交给页面，页面也可另设监听。
 */
public class Preference extends LinearLayout {

    private TextView mHintView;
    private FrameLayout mContentBox;
    private TextView mArrowView;

    public Preference(Context context) {
        this(context, null);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (50 * density));
        // Default 15 dp side padding only when XML set no horizontal padding at all; setting just
        // one side keeps the XML values.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        }
        // White only when no background came from XML or a style.
        if (getBackground() == null) setBackgroundColor(0xffffffff);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference);
        CharSequence title = typedArray.getText(R.styleable.Preference_android_text);
        CharSequence hint = typedArray.getText(R.styleable.Preference_android_hint);
        Drawable icon = typedArray.getDrawable(R.styleable.Preference_android_src);
        // The arrow shows unless the layout sets showArrow to false.
        boolean showArrow = typedArray.getBoolean(R.styleable.Preference_showArrow, true);
        typedArray.recycle();

        // The explicit import of android.widget.ImageView takes precedence over this package's
        // ImageView, so the platform class is used here.
        ImageView iconView = new ImageView(context);
        // Framework ids let callers look up the parts with findViewById(android.R.id.title) and
        // the like.
        iconView.setId(android.R.id.icon);
        iconView.setImageDrawable(icon);
        // Without src the icon and its 10 dp margin take no space.
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        LayoutParams iconParams = new LayoutParams((int) (22 * density), (int) (22 * density));
        iconParams.rightMargin = (int) (10 * density);
        addView(iconView, iconParams);

        TextView titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setText(title);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 makes the title absorb the spare width, pushing the hint, slot
        // and arrow to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mHintView = new TextView(context);
        mHintView.setId(android.R.id.summary);
        mHintView.setText(hint);
        mHintView.setTextColor(0xff999999);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mContentBox = new FrameLayout(context);
        mContentBox.setId(android.R.id.widget_frame);
        addView(mContentBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mArrowView = new TextView(context);
        mArrowView.setText("›");
        mArrowView.setTextColor(0xffbbbbbb);
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mArrowView.setPadding((int) (8 * density), 0, 0, 0);
        mArrowView.setVisibility(showArrow ? VISIBLE : GONE);
        addView(mArrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Only a context that itself implements the listener is picked up; a later
        // setOnClickListener replaces it.
        if (context instanceof OnClickListener) {
            setOnClickListener((OnClickListener) context);
        }
    }

    public void setHint(CharSequence hint) {
        mHintView.setText(hint);
    }

    /**
     * 右侧放入 view（替换之前放的），并隐藏箭头。
     */
    public void addContent(View view) {
        // Clears the slot first, so at most one widget sits there.
        mContentBox.removeAllViews();
        mContentBox.addView(view);
        // The arrow stays hidden afterwards; nothing here shows it again.
        mArrowView.setVisibility(GONE);
    }
}
