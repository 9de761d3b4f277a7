/*
 * Stand-in for the Tencent QQ open SDK class of the same name. The QQ SDK is not served and QQ's
 * sign-in and share services are not rebuilt here. As on a phone without QQ, sign-in and share
 * answer the listener with an error saying QQ isn't installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ 开放平台入口：登录和分享到 QQ。
 */
public class Tencent {
    /** QQ 未安装 */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answerNotInstalled(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    /**
     * 从 QQ 回到本应用时带回的结果。这里没有 QQ，不会有 QQ 的答复，返回 false。
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private void answerNotInstalled(final IUiListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", "请安装QQ后重试"));
            }
        });
    }
}
