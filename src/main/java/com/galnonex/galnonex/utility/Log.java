/*
 * Two static helpers write debug and error lines to android.util.Log under one fixed tag.
 */
package com.galnonex.galnonex.utility;

/**
 * 日志：统一 tag 输出到 android.util.Log
 */
public class Log {

    public static final String TAG = "galnonex";

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
