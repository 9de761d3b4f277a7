/*
 * Subclass of the uk.co.senab.photoview attacher that adds no behavior; its constructor just
 * passes the view to the library.
 */
package com.galnonex.third.photoview;

import android.widget.ImageView;

/**
 * 缩放、拖动图片的手势处理，交给 uk.co.senab.photoview 的 PhotoViewAttacher 完成。
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    /**
     * 点击图片（包括图片外的空白处）时回调。
     */
    public interface OnViewTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    }

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
