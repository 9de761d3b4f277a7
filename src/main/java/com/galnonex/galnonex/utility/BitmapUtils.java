/*
 * Reads an image file into a Bitmap and writes a Bitmap back as a full-quality JPEG, returning
 * null or false instead of throwing when the file is missing or the write fails.
 */
package com.galnonex.galnonex.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件读写
 */
public class BitmapUtils {

    /**
     * 解码图片文件，文件不存在或无法解码时为 null
     */
    public static Bitmap getBitmap(File file) {
        if (file == null || !file.exists()) return null;
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 以 JPEG（质量 100）写入文件，父目录不存在时创建；成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If mkdirs fails, the FileOutputStream constructor throws an IOException, and the
            // method returns false.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG stores no alpha, so transparent pixels are not kept; ok reports whether
            // compress succeeded.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            Log.e("保存图片失败: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    // Errors while closing are ignored, because the result has already been
                    // decided.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
