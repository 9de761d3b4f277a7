/*
 * Wraps Glide requests. The simple form loads into an ImageView and uses the view's current
 * non-Glide drawable as both placeholder and error image. The sized form either hands a decoded
 * Bitmap to a callback or loads into the view at a fixed size. Both forms skip the request when
 * the context is a destroyed Activity.
 */
package com.galnonex.galnonex.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * 基于 Glide 的网络图片加载
 */
public class ImageLoader {

    /**
     * 图片加载结果回调（主线程）
     */
    public interface OnLoadImageCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFail();
    }

    /**
     * 加载图片到 imageView。调用方事先设置的默认图在加载中和加载失败时保留。
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (isDestroyed(context) || imageView == null) return;
        Drawable holder = defaultDrawable(imageView);
        // dontAnimate removes the crossfade, and Glide.with(context) ties the request to that
        // context's lifecycle.
        Glide.with(context).load(url).placeholder(holder).error(holder).dontAnimate().into(imageView);
    }

    /**
     * 按 width x height（Integer.MIN_VALUE 即 Target.SIZE_ORIGINAL 表示原图大小）加载图片。
     * 有 callback 时把 Bitmap 交给 callback（由调用方决定怎样显示，imageView 可为 null）；
     * 没有 callback 时直接显示到 imageView。
     */
    public static void loadImage(Context context, String url, ImageView imageView, int width, int height,
                                 final OnLoadImageCallback callback) {
        if (isDestroyed(context)) return;
        // Since && binds before ||, any non-positive size other than SIZE_ORIGINAL makes both
        // sizes original; (0, 300) and (-1, -1) both load at full size.
        if (width <= 0 && width != Target.SIZE_ORIGINAL || height <= 0 && height != Target.SIZE_ORIGINAL) {
            width = Target.SIZE_ORIGINAL;
            height = Target.SIZE_ORIGINAL;
        }
        if (callback != null) {
            // The Bitmap is decoded to fit within width x height; the SimpleTarget is not bound to
            // any view.
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>(width, height) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    callback.onLoadSuccess(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // String concatenation still works when the exception is null.
                    Log.e("图片加载失败: " + e);
                    callback.onLoadFail();
                }
            });
        } else if (imageView != null) {
            Drawable holder = defaultDrawable(imageView);
            // override passes the same size on; when both values are SIZE_ORIGINAL, the image
            // keeps its own size.
            Glide.with(context).load(url).override(width, height).placeholder(holder).error(holder)
                    .dontAnimate().into(imageView);
        }
    }

    /**
     * 调用方设置的默认图；Glide 自己加载的图会随旧请求释放，不能再用
     */
    private static Drawable defaultDrawable(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof GlideDrawable ? null : drawable;
    }

    /**
     * Glide 不能为已销毁的 Activity 发起加载（会抛异常），例如页面关闭后才回来的网络回调
     */
    private static boolean isDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
