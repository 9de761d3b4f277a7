/*
 * Hosts a YouzanBrowser shop page and keeps its login in step with the app account. On create it
 * registers an auth listener. It then syncs a token rebuilt from JSON saved under "youzanInfo",
 * or, when that yields nothing, asks the app server through getYouzanInfo, which saves the new
 * data for later launches. Share events from the browser become ShareItem objects shown through
 * mShareUtil, and the back key goes through browser history before leaving.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.YouzanLoginReq;
import com.galnonex.galnonex.Rsp.YouzanRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.ShareItem;
import com.galnonex.galnonex.model.YouzanLoginData;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.ShareUtil;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

public class SkyStoreActivity extends BaseActivity {

    private YouzanBrowser youzanBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sky_store);
        getTitleBar().addIconButton(R.drawable.ic_share_gray, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar share icon asks the browser to share its current page.
                youzanBrowser.sharePage();
            }
        });
        mShareUtil = new ShareUtil(this);
        youzanBrowser = (YouzanBrowser)findViewById(R.id.yb);
        youzanBrowser.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean needLogin) {
                // When the browser reports that login is needed, a new token is requested; a false
                // flag is ignored.
                if (needLogin) {
                    getYouzanInfo();
                }
            }
        });
        // This JSON comes from an earlier successful getYouzanInfo. When it yields null, a login
        // request is made instead of a sync.
        YouzanLoginData data = JsonUtils.fromJson(settings.getString("youzanInfo", ""), YouzanLoginData.class);
        if(data != null) {
            YouzanToken token = new YouzanToken();
            token.setAccessToken(data.getAccess_token());
            token.setCookieKey(data.getCookie_key());
            token.setCookieValue(data.getCookie_value());
            youzanBrowser.sync(token);
        }else {
            getYouzanInfo();
        }

        youzanBrowser.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, final GoodsShareModel goodsShareModel) {
                // The share event may arrive off the main thread, so the share panel is built and
                // shown in a Runnable on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareItem item = new ShareItem();
                        item.setTargetUrl(goodsShareModel.getLink());
                        item.setTitle(goodsShareModel.getTitle());
                        item.setThumbUrl(goodsShareModel.getImgUrl());
                        item.setDesContent( goodsShareModel.getDesc());
                        mShareUtil.show(item);
                    }
                });

            }
        });
        youzanBrowser.loadUrl("https://h5.youzan.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS");
    }

    /**
     * Sends the account's gender, nickname, id and phone number to the login endpoint. A result
     * without login data is ignored, and the browser is not synced.
     */
    private void getYouzanInfo(){
        RequestEntity entity = new RequestEntity.Builder(ApiPath.YOUZAN_LOGIN)
                .requestParams(new YouzanLoginReq(accessInfo.getGender(), accessInfo.getNickName()
                    , accessInfo.getId(), accessInfo.getPhoneNumber()))
                .build();
        new HttpRequest<YouzanRsp>(this, entity){
            @Override
            protected void onSuccess(YouzanRsp result) {
                super.onSuccess(result);
                if(result.getLoginResult() != null && result.getLoginResult().getData() != null){
                    // The data is saved before syncing so the next launch can rebuild the token
                    // without a request.
                    settings.edit().putString("youzanInfo",
                            JsonUtils.toJson(result.getLoginResult().getData())).commit();
                    YouzanToken token = new YouzanToken();
                    token.setAccessToken(result.getLoginResult().getData().getAccess_token());
                    token.setCookieKey(result.getLoginResult().getData().getCookie_key());
                    token.setCookieValue(result.getLoginResult().getData().getCookie_value());
                    youzanBrowser.sync(token);
                }
            }

            @Override
            protected void onFail(Rsp result) {
                // Any failure is handled as expired authorization: a toast is shown and reLoad is
                // called.
                getToastDialog().showToast("授权信息已过期，请重新登录。");
                reLoad();
            }
        }.post();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the shop; the activity closes only when
        // the browser has no history left.
        if(youzanBrowser.canGoBack()){
            youzanBrowser.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
