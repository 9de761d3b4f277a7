/*
 * Request body asking for the details of one column, given its id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 专栏详情
 */
public class ColumnDetailReq extends ReqData {

    private int columnId;

    public ColumnDetailReq(int columnId) {
        this.columnId = columnId;
    }
}
