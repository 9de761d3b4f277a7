/*
 * A lazily created singleton that measures and clears Glide's image cache. The size comes from
 * walking the cache directory recursively on the calling thread and formatting the total in
 * 1024-based units. Clearing is split in two: the memory clear runs on the main thread and the
 * disk clear on a separate thread, as Glide requires.
 */
package com.galnonex.galnonex.utility;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.galnonex.galnonex.config.CustomCachingGlideModule;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Glide 图片缓存的大小统计和清除。磁盘缓存目录与 CustomCachingGlideModule 的选择一致：
 * 外部存储可用时在外部缓存目录，否则在内部缓存目录，子目录名 IMAGE_CACHE_PATH。
 */
public class GlideCacheUtil {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            synchronized (GlideCacheUtil.class) {
                if (instance == null) {
                    instance = new GlideCacheUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 图片磁盘缓存的大小，如 "0B"、"12.50KB"、"3.20MB"
     */
    public String getCacheSize(Context context) {
        // This runs on the caller's thread and visits every cached file, so it takes longer as the
        // cache grows.
        return formatSize(getFolderSize(getImageCacheDir(context)));
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（后台线程）
     */
    public void clearImageAllCache(Context context) {
        // Using the application context keeps the background thread from holding an Activity.
        final Context appContext = context.getApplicationContext();
        Runnable clearMemory = new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearMemory();
            }
        };
        // The memory clear runs at once on the main thread; from any other thread it is posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemory.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clearMemory);
        }
        // The method returns before the disk is cleared, so getCacheSize called right away may
        // still report the old size.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }

    private File getImageCacheDir(Context context) {
        File cacheDir = null;
        // This choice has to match CustomCachingGlideModule's; otherwise the size would be
        // measured in a directory Glide does not write to.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir == null ? null : new File(cacheDir, CustomCachingGlideModule.IMAGE_CACHE_PATH);
    }

    private long getFolderSize(File file) {
        // A missing directory counts as 0 bytes.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null on an I/O error, and that case is treated as empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // For 12800 bytes: not under 1024 but under 1048576, so 12800 / 1024 = 12.5 gives
        // "12.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
