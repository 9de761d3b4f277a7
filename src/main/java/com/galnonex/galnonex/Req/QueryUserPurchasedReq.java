/*
 * Request body listing the user's purchased courses and columns in the chosen sort order.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 已购课程与专栏，sort 为排序方式
 */
public class QueryUserPurchasedReq extends ReqData {

    private int sort;

    public QueryUserPurchasedReq(int sort) {
        this.sort = sort;
    }
}
