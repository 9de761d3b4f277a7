/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name. That SDK is not served in
 * this API and the Weibo sign-in service is not rebuilt here: this class plays the Weibo client of
 * the device, with one signed-in Weibo user made up at run time (tests may set another one with
 * setUser), and answers each sign-in with a fresh token for that user.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 微博授权。authorize 之后，结果像从微博客户端回来一样经 authorizeCallBack 交给监听器。
 */
public class SsoHandler {
    /** 授权结果回到应用时的请求码 */
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    /** 发出的令牌有效 30 天 */
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private static final SecureRandom RANDOM = new SecureRandom();
    /** 本机微博客户端上登录着的用户 uid；为 null 且 sSignedOut 时，用户会在授权页点取消 */
    private static String sUid;
    private static boolean sSignedOut;
    /** uid -> {昵称, 性别 m/f/n} */
    private static final Map<String, String[]> sProfiles = new HashMap<>();
    /** 发出的 access_token -> uid */
    private static final Map<String, String> sTokens = new HashMap<>();

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WbAuthListener mAuthListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * 换一个登录着的微博用户（uid 为数字串）；uid 为 null 表示没有用户，之后的授权和分享都会被取消。
     */
    public static synchronized void setUser(String uid, String screenName, String gender) {
        sUid = uid;
        sSignedOut = uid == null;
        if (uid != null) {
            sProfiles.put(uid, new String[]{screenName, gender});
        }
    }

    /** 当前登录着的微博用户 uid，第一次用到时生成 */
    public static synchronized String getUserId() {
        if (sUid == null && !sSignedOut) {
            StringBuilder uid = new StringBuilder().append(1 + RANDOM.nextInt(9));
            for (int i = 0; i < 9; i++) {
                uid.append(RANDOM.nextInt(10));
            }
            setUser(uid.toString(), "微博用户" + uid.substring(6), "m");
        }
        return sUid;
    }

    /** 令牌属于哪个 uid；不是这里发出的令牌返回 null */
    public static synchronized String getUidOfToken(String token) {
        return token == null ? null : sTokens.get(token);
    }

    /** uid 对应的 {昵称, 性别}；不认识的 uid 返回 null */
    public static synchronized String[] getProfile(String uid) {
        return uid == null ? null : sProfiles.get(uid);
    }

    private static synchronized String issueToken(String uid) {
        String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
        sTokens.put(token, uid);
        return token;
    }

    public void authorize(WbAuthListener listener) {
        mAuthListener = listener;
        final String uid = getUserId();
        final Intent data;
        if (uid == null) {
            data = null;
        } else {
            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setUid(uid);
            token.setToken(issueToken(uid));
            token.setExpiresTime(System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000);
            data = new Intent().putExtras(token.getBundle());
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    authorizeCallBack(REQUEST_CODE_SSO_AUTH, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                }
            }
        });
    }

    /**
     * 微博客户端带回的授权结果；别的请求码不是微博的，不处理。每次授权只回调一次。
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mAuthListener == null) {
            return;
        }
        WbAuthListener listener = mAuthListener;
        mAuthListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.cancel();
            return;
        }
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(data == null ? null : data.getExtras());
        if (token == null) {
            listener.onFailure(new WbConnectErrorMessage());
        } else {
            listener.onSuccess(token);
        }
    }
}
