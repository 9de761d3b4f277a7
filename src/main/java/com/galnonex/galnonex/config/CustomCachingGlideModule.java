/*
 * Sets the size and location of Glide's disk cache. If external storage is mounted, images go to
 * the app's external cache folder named IMAGE_CACHE_PATH; otherwise they go to the internal cache
 * folder. Both are capped at 250 * 1024 * 1024 = 262,144,000 bytes. No extra components are
 * registered.
 */
package com.galnonex.galnonex.config;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide 缓存模块类配置
 *
 */
public class CustomCachingGlideModule implements GlideModule {
    // 缓存的文件夹名字
    public static final String IMAGE_CACHE_PATH = "image_manager_disk_cache";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Storage state is read only while Glide applies options, so a card mounted or removed
        // later does not move an existing cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 外部缓存
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, IMAGE_CACHE_PATH, 250 * 1024 * 1024));
        } else {
            // 内部缓存
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, IMAGE_CACHE_PATH, 250 * 1024 * 1024));
        }
    }

    /**
     * Left empty, so Glide keeps its default loaders and decoders.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
