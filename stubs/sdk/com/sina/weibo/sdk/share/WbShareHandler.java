/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name. The SDK is not served in this
 * API and the Weibo share service is not rebuilt here: the "Weibo client" posts the message for the
 * user the SsoHandler stand-in has signed in (cancelled when there is none, failed when the
 * message is empty) and, like the real client, returns to the sharing activity with the result
 * (FLAG_ACTIVITY_SINGLE_TOP, so it arrives through onNewIntent and doResultIntent).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 分享到微博。
 */
public class WbShareHandler {
    /** 结果 Intent 里的结果码：0 成功，1 取消，2 失败 */
    public static final String EXTRA_RESULT = "com.sina.weibo.sdk.share.result";
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_CANCEL = 1;
    private static final int RESULT_FAIL = 2;

    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        int result;
        if (message == null || (message.textObject == null || TextUtils.isEmpty(message.textObject.text))
                && (message.mediaObject == null || TextUtils.isEmpty(message.mediaObject.actionUrl))) {
            result = RESULT_FAIL;
        } else if (SsoHandler.getUserId() == null) {
            result = RESULT_CANCEL;
        } else {
            result = RESULT_SUCCESS;
        }
        Intent back = new Intent(mActivity, mActivity.getClass());
        back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        back.putExtra(EXTRA_RESULT, result);
        mActivity.startActivity(back);
    }

    /**
     * 分享后回到本页面的 Intent；不带微博结果的 Intent 不处理。
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL)) {
            case RESULT_SUCCESS:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
