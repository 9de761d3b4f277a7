/*
 * Runs one Alipay payment per pay call: the blocking SDK call runs on a new thread, its
 * resultStatus is read, and the matching CommonPayTools callback is posted to the UI thread.
 * Exactly one of the four callbacks fires for each call.
 */
package com.galnonex.third.alipay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galnonex.galnonex.tool.CommonPayTools;
import com.galnonex.galnonex.ui.activity.BaseActivity;

import java.util.Map;

/**
 * 支付宝支付：在后台线程调起支付宝，按返回的 resultStatus 在 UI 线程回调 CommonPayTools。
 */
public class AlipayTools {
    /** 支付成功 */
    private static final String STATUS_SUCCESS = "9000";
    /** 正在处理中，结果以服务端为准 */
    private static final String STATUS_PAYING = "8000";
    /** 用户取消 */
    private static final String STATUS_CANCEL = "6001";

    private final CommonPayTools mPayTools;

    public AlipayTools(CommonPayTools payTools) {
        mPayTools = payTools;
    }

    /**
     * @param orderInfo 服务器签好名的订单串
     */
    public void pay(final String orderInfo) {
        // The activity is read once on the caller's thread; it is used both to start the SDK and
        // to post back to the UI thread.
        final BaseActivity activity = mPayTools.getActivityContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = payV2(activity, orderInfo);
                // A null result, or a map without resultStatus, leaves status null, and that falls
                // through to onPayFail.
                final String status = result == null ? null : result.get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // TextUtils.equals accepts a null status without throwing; any code other
                        // than the three named ones counts as a failure.
                        if (TextUtils.equals(status, STATUS_SUCCESS)) {
                            mPayTools.onPaySuccess();
                        } else if (TextUtils.equals(status, STATUS_PAYING)) {
                            mPayTools.onPaying();
                        } else if (TextUtils.equals(status, STATUS_CANCEL)) {
                            mPayTools.onPayCancel();
                        } else {
                            mPayTools.onPayFail();
                        }
                    }
                });
            }
        }).start();
    }

    /** 调起支付宝（阻塞，在后台线程调用），返回其结果 */
    private static Map<String, String> payV2(BaseActivity activity, String orderInfo) {
        // This call blocks, which is why pay runs it on its own thread.
        return new PayTask(activity).payV2(orderInfo, true);
    }
}
