/*
 * Subclasses the platform ImageView without adding behaviour; its three constructors only forward
 * to the matching superclass constructors, so it can take the platform widget's place in layouts.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：应用内统一使用的图片控件，行为同系统 ImageView（图片由 ImageLoader 加载）
 */
public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
