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
     * 从 QQ 回到本应用时带回的结果交给 listener：错误（key_error_code、key_error_msg）、答复（key_response），
     * 都没有即取消。没有结果时返回 false。这里没有 QQ，只有交回来的结果才会走到这里。
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1), data.getStringExtra("key_error_msg"), null));
        } else if (data.hasExtra("key_response")) {
            listener.onComplete(data.getStringExtra("key_response"));
        } else {
            listener.onCancel();
        }
        return true;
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
