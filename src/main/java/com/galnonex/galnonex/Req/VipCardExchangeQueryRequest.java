/*
 * Request body listing the user's monthly-card exchange records, filtered by a type code.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 月卡兑换记录，type：1-未兑换、2-已兑换
 */
public class VipCardExchangeQueryRequest extends ReqData {

    private int type;

    public VipCardExchangeQueryRequest(int type) {
        this.type = type;
    }
}
