/*
 * Turns a server-signed WXAppPay into a WeChat SDK PayReq and sends it, reporting failure through
 * CommonPayTools at once when WeChat is not installed or the request cannot be sent. A successful
 * send leaves the outcome to the later pay result.
 */
package com.galnonex.third.wxpay;

import android.view.View;

import com.galnonex.galnonex.model.WXAppPay;
import com.galnonex.galnonex.tool.CommonPayTools;
import com.galnonex.galnonex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器下发的支付参数调起微信。支付结果由 WXPayEntryActivity 广播给 CommonPayTools；
 * 没装微信或调不起微信时直接回调支付失败。
 */
public class WXpayTools {
    private final CommonPayTools mPayTools;

    public WXpayTools(CommonPayTools payTools) {
        mPayTools = payTools;
    }

    /**
     * @param payInfo 服务器签好名的支付参数
     * @param view    发起支付的按钮，CommonPayTools 在支付结束时恢复它
     */
    public void pay(WXAppPay payInfo, View view) {
        // The API instance is made from the Activity context held by CommonPayTools, under the app
        // id shared with WXEntryActivity.
        IWXAPI api = WXAPIFactory.createWXAPI(mPayTools.getActivityContext(), WXEntryActivity.APP_ID, true);
        api.registerApp(WXEntryActivity.APP_ID);
        if (!api.isWXAppInstalled()) {
            mPayTools.onPayFail();
            return;
        }
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.packageValue = payInfo.getPackageValue();
        req.sign = payInfo.getSign();
        // false means the request did not go out, so failure is reported here; true only means it
        // was sent, not that payment succeeded.
        if (!api.sendReq(req)) {
            mPayTools.onPayFail();
        }
    }
}
