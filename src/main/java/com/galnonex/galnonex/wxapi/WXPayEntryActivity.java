/*
 * Extends the WeChat callback page so that a payment response becomes an app-wide broadcast
 * carrying the result code.
 */
package com.galnonex.galnonex.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付后微信回调的页面：把支付结果码（0 成功，-1 失败，-2 取消）广播给 CommonPayTools。
 * 接收微信回调的部分与 WXEntryActivity 相同。
 */
public class WXPayEntryActivity extends WXEntryActivity {
    public static final String ACTION_WXPAY_PUSH = "com.galnonex.galnonex.action.WXPAY_PUSH";

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(ACTION_WXPAY_PUSH);
            // setPackage limits delivery to this app's own receivers.
            intent.setPackage(getPackageName());
            intent.putExtra("wxpayCode", resp.errCode);
            sendBroadcast(intent);
        }
        // Any other response type is dropped and never reaches the parent's onResp.
        finish();
    }
}
