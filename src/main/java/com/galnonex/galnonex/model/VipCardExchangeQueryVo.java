/*
 * Read-only holder for a single monthly card redemption code string, with no validation.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 月卡兑换码
 */
public class VipCardExchangeQueryVo implements JsonInterface {

    private String exchangeCode;

    public String getExchangeCode() {
        return exchangeCode;
    }
}
