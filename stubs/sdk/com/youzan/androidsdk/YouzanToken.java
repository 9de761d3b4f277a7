/*
 * Stand-in for the Youzan Android SDK class of the same name. The Youzan SDK is not served and the
 * Youzan shop/sign-in service is not rebuilt here.
 */
package com.youzan.androidsdk;

/**
 * 有赞登录凭证：access_token 和店铺页面要带的 cookie。
 */
public class YouzanToken {
    private String mAccessToken;
    private String mCookieKey;
    private String mCookieValue;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getCookieKey() {
        return mCookieKey;
    }

    public void setCookieKey(String cookieKey) {
        mCookieKey = cookieKey;
    }

    public String getCookieValue() {
        return mCookieValue;
    }

    public void setCookieValue(String cookieValue) {
        mCookieValue = cookieValue;
    }
}
