/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name. That SDK is not served in
 * this API (the served 11.x has another one) and the Weibo sign-in service is not rebuilt here.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 微博授权得到的访问令牌：用户 uid、access_token 与到期时间（毫秒）。
 */
public class Oauth2AccessToken {
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";

    private String mUid = "";
    private String mAccessToken = "";
    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    /**
     * 从授权结果里取出令牌；expires_in 是从现在起的有效秒数。没有 access_token 时返回 null。
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString(KEY_ACCESS_TOKEN))) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(bundle.getString(KEY_UID, ""));
        token.setToken(bundle.getString(KEY_ACCESS_TOKEN));
        String expiresIn = bundle.getString(KEY_EXPIRES_IN);
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
        return token;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UID, mUid);
        bundle.putString(KEY_ACCESS_TOKEN, mAccessToken);
        bundle.putString(KEY_EXPIRES_IN, String.valueOf(Math.max(0, (mExpiresTime - System.currentTimeMillis()) / 1000)));
        return bundle;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
