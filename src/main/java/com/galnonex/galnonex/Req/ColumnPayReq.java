/*
 * Request body that starts payment for one column, given its id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 专栏支付
 */
public class ColumnPayReq extends ReqData {

    private int columnId;

    public ColumnPayReq(int columnId) {
        this.columnId = columnId;
    }
}
