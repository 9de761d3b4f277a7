/*
 * An ImageView that hands its matrix and gestures to a PhotoViewAttacher: image setters refresh
 * the attacher, setScaleType forwards to it, and the attacher is cleaned up when the view leaves
 * the window and replaced when the view returns, with the tap listener carried over.
 */
package com.galnonex.third.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片控件。手势都由 mAttacher 处理；mAttacher 公开，是为了调用方可以把它重新设为触摸监听器。
 */
public class PhotoView extends ImageView {

    public PhotoViewAttacher mAttacher;
    /**
     * Kept here so a replacement attacher can be given the same listener.
     */
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mOnViewTapListener = listener;
        mAttacher.setOnViewTapListener(listener);
    }

    /**
     * 控件本身一直是 MATRIX（由 mAttacher 算矩阵），设置的缩放方式交给 mAttacher。
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Fields are assigned only after the ImageView constructor returns, so any call made
        // during that constructor sees mAttacher as null and goes to the plain ImageView.
        if (mAttacher == null) {
            super.setScaleType(scaleType);
        } else {
            mAttacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            // update lets the attacher recompute its matrix for the new image; it is skipped
            // during super construction for the same null reason.
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttacher.cleanup();
        super.onDetachedFromWindow();
    }

    /** 离开窗口时 mAttacher 已清理，重新加入时换一个新的 */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAttacher.getImageView() == null) {
            mAttacher = new PhotoViewAttacher(this);
            // The stored listener, which may be null, is set again on the new attacher.
            mAttacher.setOnViewTapListener(mOnViewTapListener);
        }
    }
}
