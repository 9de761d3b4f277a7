/*
 * Stand-in for the Sina Weibo Android SDK 4.x interface of the same name (SDK not served in this
 * API; the Weibo share service is not rebuilt here).
 */
package com.sina.weibo.sdk.share;

/**
 * 分享到微博的结果回调。
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
