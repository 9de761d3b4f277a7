/*
 * Paged column list request that adds nothing beyond page size and number.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.http.PagingReq;

/**
 * 专栏列表（分页）
 */
public class QueryColumnReq extends PagingReq {

    public QueryColumnReq(int pageSize, int pageNum) {
        super(pageSize, pageNum);
    }
}
