/*
 * Stand-in for the Sina Weibo Android SDK 4.x interface of the same name (SDK not served in this
 * API; the Weibo sign-in service is not rebuilt here).
 */
package com.sina.weibo.sdk.auth;

/**
 * 微博授权结果回调。
 */
public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
