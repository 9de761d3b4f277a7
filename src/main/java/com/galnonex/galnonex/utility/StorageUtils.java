/*
 * Resolves app-private folders for the cache and for saved images, using external storage when it
 * is mounted and available, and internal storage otherwise.
 */
package com.galnonex.galnonex.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录工具：外部存储可用时用应用的外部目录，否则用内部目录
 */
public class StorageUtils {

    /**
     * 缓存目录下名为 dirName 的子目录（不存在时创建）
     */
    public static File getCustomCacheDirectory(Context context, String dirName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // dir covers that case too.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // e.g. dirName "video" gives a "video" folder inside whichever cache dir was chosen.
        File dir = new File(cacheDir, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 图片保存目录（应用的 Pictures 目录）下名为 fileName 的文件，目录不存在时创建
     */
    public static File getImageSavePath(Context context, String fileName) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            // The internal fallback is an "images" folder under the app's files dir.
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the folder is created; the file itself is not.
        return new File(dir, fileName);
    }
}
