/*
 * WeChat opens this activity after login or sharing; it hands the incoming intent to the WeChat
 * API, which calls onReq or onResp, and the activity then closes itself. Login outcomes go out as
 * local broadcasts and share outcomes as toasts. WXPayEntryActivity reuses this intent handling
 * and replaces only onResp.
 */
package com.galnonex.galnonex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.galnonex.galnonex.utility.SocialAutorize;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享后微信回调的页面。登录结果交给 SocialAutorize 的广播接收器：
 * 同意授权时带上用 code 换 access_token 的地址，取消、出错各发对应的广播。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Application id used here and by ShareUtil to create and register the WeChat API.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // If the intent is not a WeChat callback, there is nothing to wait for, so the page closes
        // at once.
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the page is reused.
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent intent;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent = new Intent(SocialAutorize.WECHAT_RECIVER_ACTION);
                // The auth code is turned into the token-exchange URL here, so the receiver gets a
                // URL it can fetch rather than the raw code.
                intent.putExtra("wechat_access_url", SocialAutorize.getWechatAcessTokenUrl(((SendAuth.Resp) resp).code));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                intent = new Intent("wechat_cancel_rsp");
            } else {
                intent = new Intent("wechat_error_rsp");
            }
            // A local broadcast reaches only receivers inside this app.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (resp instanceof SendMessageToWX.Resp) {
            String msg = resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "分享取消" : "分享失败";
            // The application context is used because the activity finishes right after this.
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
        // Runs for every response, including types that match neither branch.
        finish();
    }
}
