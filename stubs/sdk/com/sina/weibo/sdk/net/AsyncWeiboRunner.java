/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name. The SDK is not served in
 * this API and api.weibo.com can't be reached here: this runner answers the one open-API call the
 * app makes, users/show, from the Weibo user the SsoHandler stand-in signed in. The avatar URL
 * is the placeholder avatar that the app's server (Config.SERVER_ADD) serves at /files/avatar.png.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnonex.galnonex.Config;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步调用微博开放接口，结果在主线程交给 RequestListener。
 */
public class AsyncWeiboRunner {
    private static final String USERS_SHOW = "/2/users/show.json";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod, final RequestListener listener) {
        String response = null;
        WeiboException error = null;
        try {
            response = request(url, params, httpMethod);
        } catch (WeiboException e) {
            error = e;
        }
        final String result = response;
        final WeiboException exception = error;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onWeiboException(exception);
                } else {
                    listener.onComplete(result);
                }
            }
        });
    }

    private String request(String url, WeiboParameters params, String httpMethod) {
        if (url == null || !url.endsWith(USERS_SHOW) || !"GET".equals(httpMethod)) {
            throw new WeiboException("unsupported api: " + httpMethod + " " + url);
        }
        String owner = SsoHandler.getUidOfToken(params.get("access_token"));
        if (owner == null) {
            throw new WeiboException("invalid_access_token");
        }
        String uid = params.get("uid");
        String[] profile = SsoHandler.getProfile(uid);
        if (profile == null) {
            throw new WeiboException("User does not exists!");
        }
        String avatar = "";
        if (!TextUtils.isEmpty(Config.SERVER_ADD)) {
            avatar = Config.SERVER_ADD.replaceAll("/+$", "") + "/files/avatar.png";
        }
        try {
            JSONObject user = new JSONObject();
            user.put("screen_name", profile[0]);
            user.put("gender", profile[1]);
            user.put("profile_image_url", avatar);
            return user.toString();
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage());
        }
    }
}
