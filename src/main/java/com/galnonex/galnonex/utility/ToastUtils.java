/*
 * Two static overloads show a short toast, one from text and one from a string resource id.
 */
package com.galnonex.galnonex.utility;

import android.widget.Toast;

import com.galnonex.galnonex.App;

/**
 * 用 Application 的 Context 弹短时 Toast，可在没有 Activity 引用的地方调用
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
