/*
 * Request body that redeems a monthly card, sending only the exchange code string.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 月卡兑换
 */
public class VipCardExchangeRequest extends ReqData {

    private String exchangeCode;

    public VipCardExchangeRequest(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }
}
