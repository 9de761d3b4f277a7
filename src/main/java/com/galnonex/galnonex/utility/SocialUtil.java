/*
 * Completes sign-in on top of the authorization layer. login picks a platform by id, each platform
 * branch turns its token into a profile request, and loginThird sends the third-party id to the
 * app's own server. A server success stores the returned AccessInfo as JSON in shared settings and
 * calls onSuccess. An "unbound" error code opens ThirdBindActivity with the profile data, and
 * other failures go to onError. mOpenid and mSiteId from the parent carry state across these
 * asynchronous steps.
 */
package com.galnonex.galnonex.utility;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnonex.galnonex.Req.ThirdLoginSNReq;
import com.galnonex.galnonex.Req.ThirdLoginWxReq;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.ThirdBindActivity;
import com.galnonex.galnonex.ui.dialog.ToastDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialUtil extends SocialAutorize {
    private String mImageUrl; //登录成功后的用户头像
    /**
     * Server error codes for a third-party id not yet linked to an account; either one leads to
     * the bind screen, whatever the platform.
     */
    public static final int THIRD_LOGIN_UNBIND_SN = 234;
    public static final int THIRD_LOGIN_UNBIND_WX = 235;

    // sina api 请求主url
    protected static final String API_SERVER = "https://api.weibo.com/2";
    // sina api 请求地址
    private static final String API_BASE_URL = API_SERVER + "/users";
    // sina 登录  获取用户信息  请求地址
    private static final String API_GET_USER_INFO = API_BASE_URL + "/show.json";

    public SocialUtil(BaseActivity context, LoginStatesCallback loginStatesCallback) {
        super(context, loginStatesCallback);
    }

    /**
     * With no network, it shows a toast and calls onError with isToast false so the caller does
     * not toast a second time. Otherwise it shows a progress dialog that cannot be dismissed by an
     * outside tap. Ids other than 1 to 3 leave the dialog showing and start no flow.
     */
    public void login(int siteId) {
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            mContext.getToastDialog().showToast("网络连接不可用，请检查网络设置。");
            if (!isDestory) {
                if (mLoginStatesCallback != null) {
                    mLoginStatesCallback.onError(false, null);
                }
            }
            return;
        }

        ToastDialog toastDialog = mContext.getToastDialog();
        toastDialog.setCanceledOnTouchOutside(false);
        toastDialog.show("正在授权......");

        // Stored before dispatch because loginThird later reads mSiteId inside asynchronous
        // replies to choose the server endpoint.
        mSiteId = siteId;
        switch (siteId) {
            case 1:
                loginWithQQ();
                break;
            case 2:
                loginWithWX();
                break;
            case 3:
                loginWithSina();
                break;
        }
    }

    private void loginWithQQ() {
        qqAuthorize(new AuthorizedListener() {
            @Override
            public void onAuthorizedSuccess(Object object) {

            }
        });
    }

    /**
     * Turns the token bundle into a Weibo token, saves it, uses its uid as mOpenid, and requests
     * that user's profile with the token attached by requestAsync.
     */
    private void loginWithSina() {
        sinaAutorize(new AuthorizedListener() {
            @Override
            public void onAuthorizedSuccess(Object object) {
                Bundle values = (Bundle) object;
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                WeiboAccessTokenKeeper.writeAccessToken(mContext, token);
                mOpenid = token.getUid();
                WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
                params.put("uid", mOpenid);
                requestAsync(token, API_GET_USER_INFO, params, HTTPMETHOD_GET,
                        new RequestListener() {
                            @Override
                            public void onComplete(String response) {
                                if (!isDestory) {
                                    try {
                                        JSONObject result = new JSONObject(response);
                                        mImageUrl = result.optString("profile_image_url");
                                        String nick = result.optString("screen_name");
                                        String sex = result.optString("gender");
                                        // "m" maps to 1 and "f" to 2; anything else, including ""
                                        // when gender is absent, maps to 3.
                                        int iSex = (sex.equals("m") ? 1 : (sex.equals("f") ? 2 : 3));
                                        // Weibo supplies no unionid, so null is passed, and
                                        // mSiteId 3 selects the Sina endpoint.
                                        loginThird(mOpenid, mSiteId, null, mImageUrl, nick, iSex);
                                    } catch (JSONException e) {
                                        if (!isDestory) {
                                            if (mLoginStatesCallback != null) {
                                                mLoginStatesCallback.onError(true, null);
                                            }
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onWeiboException(WeiboException e) {
                                if (!isDestory) {
                                    if (mLoginStatesCallback != null) {
                                        mLoginStatesCallback.onError(true, null);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * By the time this listener runs, the parent's getWechatInfo has already set mOpenid from the
     * token reply; it is combined here with the access token to build the userinfo URL.
     */
    public void loginWithWX() {
        wxAuthorize(new AuthorizedListener() {
            @Override
            public void onAuthorizedSuccess(Object object) {
                String accessToken = ((JSONObject) object).optString("access_token");
                String url = getWechatUserInfoUrl(accessToken, mOpenid);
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
                            JSONObject result = new JSONObject(response.body().string());
                            // Replaces mOpenid with the userinfo reply's value; optString gives ""
                            // if it is missing, which loginThird then reports as an error.
                            mOpenid = result.optString("openid");
                            mImageUrl = result.optString("headimgurl");
                            String nick = result.optString("nickname");
                            // optInt returns 0 when "sex" is absent; otherwise WeChat's own number
                            // is passed through unchanged.
                            int iSex = result.optInt("sex");
                            loginThird(mOpenid, mSiteId, result.optString("unionid"), mImageUrl, nick, iSex);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty id fails straight away. The WeChat endpoint and request are the defaults, and only
     * platformId 3 switches to the Sina endpoint and request, so any other id uses the WeChat
     * ones. For example, id 2 with unionid "u" posts ThirdLoginWxReq(id, "u") to LOGIN_WX.
     */
    private void loginThird(String thirdUserId, final int platformId, String unionid, String pic, String nick, int sex) {
        if (TextUtils.isEmpty(thirdUserId)) {
            if (mLoginStatesCallback != null) {
                mLoginStatesCallback.onError(true, null);
            }
        } else {
            ApiPath apiPath = ApiPath.LOGIN_WX;
            ReqData reqData = new ThirdLoginWxReq(thirdUserId, unionid);
            if (platformId == 2) {
                apiPath = ApiPath.LOGIN_WX;
            } else if (platformId == 3) {
                apiPath = ApiPath.LOGIN_SINA;
                reqData = new ThirdLoginSNReq(thirdUserId);
            }
            RequestEntity requestEntity = new RequestEntity.Builder(apiPath).requestParams(reqData).hintTips(Tips.LOGIN).build();
            new HttpRequest<AccessInfo>(mContext, requestEntity) {
                @Override
                protected void onSuccess(AccessInfo result) {
                    super.onSuccess(result);
                    // The key "accessInfo" holds the server result as JSON; commit writes it
                    // synchronously before onSuccess runs.
                    BaseActivity.settings.edit().putString("accessInfo", JsonUtils.toJson(result)).commit();

                    if (mLoginStatesCallback != null) {
                        mLoginStatesCallback.onSuccess();
                    }
                }

                @Override
                protected void onFail(Rsp result) {
                    super.onFail(result);
                    if (result.getErrCode() == THIRD_LOGIN_UNBIND_WX || result.getErrCode() == THIRD_LOGIN_UNBIND_SN) {
                        //跳转到绑定已有账号
                        if (!AndroidUtils.isTopActivity(mContext, ThirdBindActivity.class.getName())) {
                            ThirdBindActivity.launchActivity(mContext, mOpenid, platformId, unionid, pic, nick, sex);
                        }
                    } else {
                        //登录失败,回调处理弹框
                        if (mLoginStatesCallback != null) {
                            // isToast false, and the server Rsp is handed over so the caller can
                            // show its own dialog.
                            mLoginStatesCallback.onError(false, result);
                        }
                    }
                }
            }.post();
        }
    }


    @Override
    public void onDestory() {
        super.onDestory();
        mImageUrl = null;
    }
}
