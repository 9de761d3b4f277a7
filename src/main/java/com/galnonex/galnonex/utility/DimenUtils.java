/*
 * Returns the display width in pixels, read from the default display of the window's
 * WindowManager.
 */
package com.galnonex.galnonex.utility;

import android.util.DisplayMetrics;
import android.view.Window;

/**
 * 尺寸工具
 */
public class DimenUtils {

    /**
     * 窗口所在屏幕的宽度（像素）
     */
    public static int getWindowWidth(Window window) {
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
