/*
 * Alipay response carrying the order string for the SDK and, for a monthly-card purchase, its
 * exchange code, plus the common error fields from Rsp.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

/**
 * 支付宝支付参数
 */
public class AliPayInfoRsp extends Rsp {

    /**
     * 交给支付宝 SDK 的订单串；为空表示无需支付
     */
    private String payInfo;
    /**
     * 购买月卡时的兑换码
     */
    private String exchangeCode;

    public String getPayInfo() {
        return payInfo;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }
}
