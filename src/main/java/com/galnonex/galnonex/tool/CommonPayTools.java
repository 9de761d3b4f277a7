/*
 * Runs the payment for an order through Alipay or WeChat Pay. pay picks the provider from payType,
 * and the chosen fetch method picks a server endpoint and request body from type, posts it, and
 * passes the returned pay data to that provider's helper. The trigger view is disabled when pay
 * starts, and each of onPaySuccess, onPaying, onPayFail, onPayCancel and onPayError enables it
 * again. For WeChat the outcome arrives as a broadcast, so a receiver is registered just before
 * the helper is called and removed when the first matching broadcast comes in.
 */
package com.galnonex.galnonex.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.galnonex.galnonex.Req.ActivitiesRegistrationInfoRequest;
import com.galnonex.galnonex.Req.ColumnPayReq;
import com.galnonex.galnonex.Rsp.AliPayInfoRsp;
import com.galnonex.galnonex.Rsp.WxPayResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.model.WXAppPay;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.utility.StringUtils;
import com.galnonex.third.alipay.AlipayTools;
import com.galnonex.third.wxpay.WXpayTools;

/**
 * 支付相关工具类
 */

public class CommonPayTools {

    /**
     * Provider codes compared with payType in pay().
     */
    public static final int TYPE_ALIPAY = 2;
    public static final int TYPE_WXPAY = 1;
    public static final int TYPE_PAY_AFTER = 3;
    /**
     * Order kinds that select the endpoint; ACTIVITY_TYPE and COLUMN_TYPE also send bisnissId in
     * the request body.
     */
    public static final int VIP_TYPE = 1;//vip充值
    public static final int VIP_CART_TYPE = 2;//购卡
    public static final int ACTIVITY_TYPE = 3;//活动
    public static final int COLUMN_TYPE = 4;//专栏
    private BaseActivity mBaseActivity;
    private WXPAYBroadcastReceiver wxpayBroadcastReceiver;
    /**
     * Result codes read from the WeChat broadcast extra.
     */
    private static final int CODE_WXPAY_SUCCESS = 0;
    private static final int CODE_WXPAY_FAIL = -1;
    private static final int CODE_WXPAY_FAIL_CANCLE = -2;
    private String orderCode;
    /**
     * These defaults are always replaced by the constructor.
     */
    private int payType = TYPE_ALIPAY;
    private int type = VIP_TYPE;
    /**
     * Stays empty until a fetch returns usable pay data; after that it holds the server's exchange
     * code.
     */
    private String exchangeCode = "";
    private View view;
    /**
     * Set only by pay(int); the no-argument pay() sends 0 for activity and column orders unless an
     * earlier pay(int) call set it.
     */
    private int bisnissId;
    /**
     * 支付包支付接口
     * 支付包活动支付接口
     * 支付包专栏支付接口
     * 微信支付接口
     * 微信活动支付接口
     * 微信专栏支付接口
     *
     * @param context  主页面
     * @param orderCode 订单号
     * @param payType 支付方式
     * @param type   支付类型(充值，购卡，活动)
     * @param view  view
     */
    public CommonPayTools( BaseActivity context,  String orderCode, int payType, int type, View view) {
        this.mBaseActivity = context;
        this.orderCode = orderCode;
        this.payType = payType;
        this.type = type;
        this.view = view;

    }

    /**
     * Disables the view before the request, so further taps cannot start another payment until a
     * result method enables it again.
     */
    public void pay() {
        setViewEnable(false);
        if (payType == TYPE_ALIPAY) {
            getPayInfo(orderCode, type);
        } else if (payType == TYPE_WXPAY) {
            getWXPayInfo(orderCode, type);
        }
    }
    /**
     * Same as pay(), but first stores the id that activity and column orders send.
     */
    public void pay(int id) {
        this.bisnissId = id;
        setViewEnable(false);
        if (payType == TYPE_ALIPAY) {
            getPayInfo(orderCode, type);
        } else if (payType == TYPE_WXPAY) {
            getWXPayInfo(orderCode, type);
        }
    }
    /**
     * Guards against null because the view is optional.
     */
    private void setViewEnable(boolean isEnable){
        if (view != null) {
            view.setEnabled(isEnable);
        }
    }

    /**
     * 支付宝支付接口
     * @param orderCode
     */
    public void getPayInfo(String orderCode, int type) {
        // Default endpoint: a type that matches none of the branches posts to the VIP endpoint
        // with an empty ReqData.
        ApiPath path = ApiPath.ALI_PAY_VIP;
        ReqData data = new ReqData();
        if (type == VIP_TYPE) {
            path = ApiPath.ALI_PAY_VIP;
        }else if (type == VIP_CART_TYPE) {
            path = ApiPath.ALI_PAY_VIP_CART;
        }else if (type == ACTIVITY_TYPE) {
            path = ApiPath.ALI_PAY_ACTIVITY;
            data = new ActivitiesRegistrationInfoRequest(bisnissId);
        }else if (type == COLUMN_TYPE) {
            path = ApiPath.ALI_PAY_COLUMN;
            data = new ColumnPayReq(bisnissId);
        }

        RequestEntity aliPayEntity = new RequestEntity.Builder(path)
               .requestParams(data)
                .hintTips(Tips.REQUEST)
                .build();
        new HttpRequest<AliPayInfoRsp>(mBaseActivity, aliPayEntity, mBaseActivity.getToastDialog()) {

            @Override
            protected void onSuccess(AliPayInfoRsp result) {
                super.onSuccess(result);
                // When the reply has no pay info string, the order counts as paid at once and
                // onPaySuccess runs without calling the Alipay helper.
                if (result != null && StringUtils.isValid(result.getPayInfo())) {
                    onGetPayInfoSuccess(result.getPayInfo());
                    // Assigned after the helper call has started, so getExchangeCode still returns
                    // the empty default while that call runs.
                    exchangeCode = result.getExchangeCode();
                } else {
                    onPaySuccess();
                }
            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
                // A failed request never reaches a provider, so this callback must enable the view
                // itself.
                setViewEnable(true);
                onPayFail();
            }
        }.post();
    }

    public void getWXPayInfo(String orderCode, int type) {
        // Unlike the Alipay path there is no default endpoint, so a type that matches no branch
        // leaves path null.
        ApiPath path = null;

        ReqData data = new ReqData();
        if (type == VIP_TYPE) {
            path = ApiPath.WX_PAY_VIP;
        }else if (type == VIP_CART_TYPE) {
            path = ApiPath.WX_PAY_VIP_CART;
        }else if (type == ACTIVITY_TYPE) {
            path = ApiPath.WX_PAY_ACTIVITY;
            data = new ActivitiesRegistrationInfoRequest(bisnissId);
        }else if (type == COLUMN_TYPE) {
            path = ApiPath.WX_PAY_COLUMN;
            data = new ColumnPayReq(bisnissId);
        }

        RequestEntity wxPayEntity = new RequestEntity.Builder(path)
                .requestParams(data)
                .hintTips(Tips.REQUEST)
                .build();
        new HttpRequest<WxPayResponse>(mBaseActivity, wxPayEntity, mBaseActivity.getToastDialog()) {

            @Override
            protected void onSuccess(WxPayResponse result) {
                super.onSuccess(result);
                // Only a WXAppPay with a valid sign is passed on to WeChat; any other reply counts
                // as paid, just as on the Alipay path.
                if (result != null && result.getWxAppPay() != null && StringUtils.isValid(result.getWxAppPay().getSign())) {
                    onGetWXPayInfoSuccess(result.getWxAppPay());
                    exchangeCode = result.getExchangeCode();
                } else {
                    onPaySuccess();
                }

            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
                setViewEnable(true);
                onPayFail();
            }
        }.post();
    }
    public String getExchangeCode() {
        return exchangeCode;
    }
    /**
     * One receiver instance is reused; onReceive unregisters it after the first result, so each
     * WeChat payment registers it again.
     */
    private void registerReceiver() {
        if (wxpayBroadcastReceiver == null) {
            wxpayBroadcastReceiver = new WXPAYBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // Must match the action string checked in onReceive.
        filter.addAction("com.galnonex.galnonex.action.WXPAY_PUSH");
        mBaseActivity.registerReceiver(wxpayBroadcastReceiver, filter);
    }

    /**
     * 获取支付宝返回支付信息
     * @param payInfo
     */
    private void onGetPayInfoSuccess(String payInfo) {
        // Passes this instance to the helper so it can call back into it.
        AlipayTools alipay = new AlipayTools(this);
        alipay.pay(payInfo);
    }

    /**
     * 获取微信支付返回的信息
     * @param payInfo
     */
    private void onGetWXPayInfoSuccess(WXAppPay payInfo) {
        // Registered before the helper call so a receiver is already listening when the result
        // broadcast arrives.
        registerReceiver();
        WXpayTools wxPay = new WXpayTools(this);
        wxPay.pay(payInfo, view);
    }

    /**
     * 支付成功
     */
    public void onPaySuccess() {
        // Each result method shows its own toast and enables the view again, which ends the flow
        // started by pay().
        mBaseActivity.getToastDialog().showToast("支付成功");
        setViewEnable(true);
    }

    /**
     * 支付中
     */
    public void onPaying() {
        // Enables the view here too, so a report that payment is in progress does not leave the
        // view disabled.
        mBaseActivity.getToastDialog().showToast("正在支付");
        setViewEnable(true);
    }
    /**
     * 支付失败
     */
    public void onPayFail() {
        mBaseActivity.getToastDialog().showToast("支付失败");
        setViewEnable(true);
    }

    /**
     * 支付取消
     */
    public void onPayCancel() {
        mBaseActivity.getToastDialog().showToast("支付取消");
        setViewEnable(true);
    }

    /**
     * 支付出错
     */
    public void onPayError() {
        // Only enables the view again; no toast is shown.
        setViewEnable(true);
    }

    public BaseActivity getActivityContext() {
        return mBaseActivity;
    }
    //微信支付广播接收者
    private class WXPAYBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, and null context or intent is ignored.
            if (context != null && intent != null && intent.getAction().equals("com.galnonex.galnonex.action.WXPAY_PUSH")) {
                // Unregisters before handling, so each registration handles only one result.
                mBaseActivity.unregisterReceiver(wxpayBroadcastReceiver);
                // A missing extra defaults to the fail code and is shown as a failure; -2 or any
                // code other than 0 and -1 ends in onPayCancel.
                int errorCode = intent.getIntExtra("wxpayCode", CODE_WXPAY_FAIL);
                if (errorCode == CODE_WXPAY_SUCCESS) {
                    onPaySuccess();
                } else if (errorCode == CODE_WXPAY_FAIL) {
                    onPayFail();
                } else {
                    onPayCancel();
                }
            }
        }
    }

}
