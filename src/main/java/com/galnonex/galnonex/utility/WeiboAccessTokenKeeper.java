/*
 * Starts Weibo single sign-on and stores the resulting uid, token and expiry time in the private
 * "weibo_access_token" preferences file; this class only writes those values.
 */
package com.galnonex.galnonex.utility;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博授权：发起授权，并把得到的 access_token 存在 SharedPreferences 里。
 */
public class WeiboAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_access_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * 发起微博授权；返回的 SsoHandler 要接收 onActivityResult 带回的授权结果。
     */
    public static SsoHandler requestAccessToken(Activity activity, WbAuthListener listener) {
        // The caller has to keep the returned handler, because authorize only starts the flow and
        // the answer arrives through this handler.
        SsoHandler ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(listener);
        return ssoHandler;
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token is ignored, and nothing is written.
        if (context == null || token == null) {
            return;
        }
        // apply writes to disk in the background, so the values may not be on disk yet when this
        // returns; a token saved earlier under the same keys is replaced.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }
}
