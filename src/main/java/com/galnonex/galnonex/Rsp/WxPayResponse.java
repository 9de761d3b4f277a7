/*
 * Pairs a WXAppPay object with an exchangeCode string. Each is set and read independently, so
 * either may be null while the other is present.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.WXAppPay;

public class WxPayResponse extends Rsp {
    private WXAppPay wxAppPay;
    private String exchangeCode;

    public WXAppPay getWxAppPay() {
        return wxAppPay;
    }

    public void setWxAppPay(WXAppPay wxAppPay) {
        this.wxAppPay = wxAppPay;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }
}
