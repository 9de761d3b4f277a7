/*
 * Runs third-party sign-in through the QQ, WeChat and Sina Weibo SDKs and reports outcomes to the
 * LoginStatesCallback given at construction. Each platform method stores an AuthorizedListener and
 * starts that SDK's flow. QQ and Weibo results come back only if the host activity forwards its
 * onActivityResult here. WeChat results arrive as local broadcasts to the receiver registered in
 * the constructor; they carry a token URL, which is fetched with OkHttp, and the reply's openid is
 * kept in mOpenid for later requests. onDestory sets a flag that mutes most callbacks and
 * unregisters that receiver.
 */
package com.galnonex.galnonex.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialAutorize {

    protected BaseActivity mContext;
    protected LoginStatesCallback mLoginStatesCallback;
    /**
     * Written by subclasses before a flow starts so asynchronous replies can read which platform
     * is in progress; onDestory resets it to 0.
     */
    protected int mSiteId;//1,qq, 2 wx 3 sina
    protected BroadcastReceiver mWeiChatLoginReceiver;
    /**
     * The receiver treats any action other than the cancel and error actions as success, so this
     * action must carry the "wechat_access_url" extra.
     */
    public static final String WECHAT_RECIVER_ACTION = "com.chnsun.qianshanjy.weichat_login";
    protected IntentFilter mWechatFilter;

    private static SocialAutorize mSocialAutorize;

    //QQ登录相关信息
    protected Tencent mTencent;
    protected IUiListener mIUiListener;
    protected AuthorizedListener mQQAuthorizedListener;
    public AuthorizedListener mWXAuthorizedListener;
    /**
     * Set only in onDestory and never cleared; most callbacks check it before touching
     * mLoginStatesCallback, so late network or SDK replies after teardown are dropped.
     */
    protected boolean isDestory;
    protected SsoHandler mSsoHandler;

    private static Object sysnObject = new Object();
    /**
     * Filled from the WeChat token reply here, or from the Weibo uid by the subclass; cleared in
     * onDestory.
     */
    protected String mOpenid;
    public static final String STROPENID = "openid";
    protected static final String KEY_ACCESS_TOKEN = "access_token";
    protected static final String HTTPMETHOD_GET = "GET";

    public String getOpenid() {
        return mOpenid;
    }

    public int getSiteId() {
        return mSiteId;
    }

    /**
     * The receiver is registered immediately, so every instance must later call onDestory to
     * unregister it from LocalBroadcastManager.
     */
    public SocialAutorize(BaseActivity context, LoginStatesCallback loginStatesCallback) {
        mContext = context;
        this.mLoginStatesCallback = loginStatesCallback;
        initWechatLoginReceiver();
    }

    /**
     * Must be called from the host activity's onActivityResult; each branch does nothing until its
     * flow has started, because mSsoHandler is set only by sinaAutorize and mIUiListener only by
     * qqAuthorize.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // 11101: QQ login request code
        if (requestCode == 11101 && mIUiListener != null) {
            Tencent.handleResultData(data, mIUiListener);
        }
    }

    @NonNull
    public static String getWechatAcessTokenUrl(String code) {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
    }

    /**
     * Both values are concatenated as given, so an empty openid yields "&openid=" with nothing
     * after it.
     */
    public static String getWechatUserInfoUrl(String accessToken, String openid) {
        return "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid;
    }

    /**
     * 初始化微信登录广播接收器
     */
    protected void initWechatLoginReceiver() {
        // Keeps a single registration per instance; after onDestory nulls the field, a new call
        // would register a fresh receiver.
        if (mWeiChatLoginReceiver == null) {
            mWeiChatLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Checked in order: cancel, then error, then everything else, which includes
                    // WECHAT_RECIVER_ACTION.
                    if ("wechat_cancel_rsp".equals(intent.getAction())) {
                        if (mLoginStatesCallback != null) {
                            mLoginStatesCallback.onCancel();
                        }
                    } else if ("wechat_error_rsp".equals(intent.getAction())) {
                        if (mLoginStatesCallback != null) {
                            mLoginStatesCallback.onError(true, null);
                        }
                    } else {
                        Bundle bundle = intent.getExtras();
                        // A broadcast with no extras is ignored, and no callback fires for it.
                        if (bundle != null) {
                            String wechatUrl = (String) bundle.get("wechat_access_url");
                            getWechatInfo(wechatUrl);
                        }
                    }
                }
            };
            mWechatFilter = new IntentFilter();
            mWechatFilter.addAction(WECHAT_RECIVER_ACTION);
            mWechatFilter.addAction("wechat_cancel_rsp");
            mWechatFilter.addAction("wechat_error_rsp");
            // Local broadcasts stay inside this app's process, so the WeChat reply handler must
            // send them through LocalBroadcastManager too.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mWeiChatLoginReceiver, mWechatFilter);
        }
    }

    /**
     * Fetches the WeChat token URL asynchronously; OkHttp calls back on its own worker thread, so
     * the listener and error callbacks run off the main thread. On success the parsed JSON goes
     * whole to mWXAuthorizedListener, which needs both its access_token and the openid stored
     * here.
     */
    private void getWechatInfo(String url) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isDestory) {
                    if (mLoginStatesCallback != null) {
                        mLoginStatesCallback.onError(true, null);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!isDestory) {
                        // A body that is not JSON throws JSONException and ends in onError; the
                        // body can be read only once.
                        JSONObject result = new JSONObject(response.body().string());
                        // optString gives "" when "openid" is absent, so a failed token reply
                        // leaves mOpenid empty rather than null.
                        mOpenid = result.optString("openid");
                        if (mWXAuthorizedListener != null) {
                            mWXAuthorizedListener.onAuthorizedSuccess(result);
                        }
                    }
                } catch (JSONException e) {
                    if (!isDestory) {
                        if (mLoginStatesCallback != null) {
                            mLoginStatesCallback.onError(true, null);
                        }
                    }
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the destroyed and JSON-error cases, so the
                    // response is always released.
                    response.close();
                }
            }
        });
    }

    public void qqAuthorize(final AuthorizedListener authorizedListener) {
        // The UI listener is made once; it hands the result to the listener of the latest call.
        mQQAuthorizedListener = authorizedListener;
        if (mIUiListener == null) {
            mIUiListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {

                    if (!isDestory) {
                        if (mQQAuthorizedListener != null) {
                            mQQAuthorizedListener.onAuthorizedSuccess(response);
                        }
                    }
                }

                @Override
                public void onError(@NonNull UiError uiError) {
                    if (!isDestory) {
                        if (mLoginStatesCallback != null) {
                            mLoginStatesCallback.onError(true, null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (!isDestory) {
                        if (mLoginStatesCallback != null) {
                            mLoginStatesCallback.onCancel();
                        }
                    }
                }
            };
        }
        // Each call builds a new Tencent instance and starts login; the outcome returns through
        // onActivityResult with request code 11101.
        mTencent = Tencent.createInstance("", mContext.getApplicationContext());
        mTencent.login(mContext, mContext.getString(R.string.tencent_scope), mIUiListener);
    }

    /**
     * Only sends the request; the result arrives later as a broadcast to mWeiChatLoginReceiver,
     * which passes it on to mWXAuthorizedListener.
     */
    public void wxAuthorize(final AuthorizedListener authorizedListener) {
        mWXAuthorizedListener = authorizedListener;
        String wechatAppid = "YOUR_WECHAT_APP_ID";
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, wechatAppid, true);
        iwxapi.registerApp(wechatAppid);
        if (iwxapi.isWXAppInstalled()) {
            SendAuth.Req loginReq = new SendAuth.Req();
            loginReq.scope = "snsapi_userinfo";
            loginReq.state = "recipe_login_with_wechat";
            iwxapi.sendReq(loginReq);
        } else {
            // When WeChat is missing, the progress dialog is replaced by a toast and
            // mLoginStatesCallback is not called.
            mContext.getToastDialog().dismiss();
            mContext.getToastDialog().showToast("请安装微信后重试!");
        }
    }

    public void sinaAutorize(@NonNull final AuthorizedListener authorizedListener) {
        // The returned handler is kept so onActivityResult can pass the Weibo SSO result back to
        // it.
        mSsoHandler = WeiboAccessTokenKeeper.requestAccessToken(mContext, new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                authorizedListener.onAuthorizedSuccess(oauth2AccessToken.getBundle());
            }

            @Override
            public void cancel() {
                if (!isDestory) {
                    if (mLoginStatesCallback != null) {
                        mLoginStatesCallback.onCancel();
                    }
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                if (!isDestory) {
                    if (mLoginStatesCallback != null) {
                        mLoginStatesCallback.onError(true, null);
                    }
                }
            }
        });
    }

    /**
     * Returns silently if any argument is null or empty, in which case the listener is never
     * called.
     */
    protected void requestAsync(Oauth2AccessToken token, String site,
                                WeiboParameters params, String httpMethod, RequestListener listener) {
        if (token == null || TextUtils.isEmpty(site) || params == null
                || TextUtils.isEmpty(httpMethod) || listener == null) {
            return;
        }
        // Adds the token into the caller's params object, so the same instance then carries
        // access_token.
        params.put(KEY_ACCESS_TOKEN, token.getToken());
        AsyncWeiboRunner asyncWeiboRunner = new AsyncWeiboRunner(mContext);
        asyncWeiboRunner.requestAsync(site, params, httpMethod, listener);
    }

    /**
     * The payload type depends on the platform: the QQ SDK response object, a JSONObject for
     * WeChat, and a Bundle for Weibo.
     */
    public interface AuthorizedListener {
        public void onAuthorizedSuccess(Object object);
    }

    /**
     * In this class onError always gets isToast true and a null Rsp; subclasses may pass false
     * with a server Rsp.
     */
    public interface LoginStatesCallback {
        void onSuccess();

        void onCancel();

        void onError(boolean isToast, Rsp rsp);
    }


    /**
     * The flag stays set afterwards, so most later callbacks are muted and the object cannot be
     * reused for another login.
     */
    public void onDestory() {
        isDestory = true;
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mWeiChatLoginReceiver);
        mWeiChatLoginReceiver = null;
        mSiteId = 0;
        mOpenid = null;
    }
}
