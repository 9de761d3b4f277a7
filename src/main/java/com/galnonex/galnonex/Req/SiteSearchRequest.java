/*
 * Paged site-wide search request; in the constructor the keyword follows page size and number.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.http.PagingReq;

/**
 * 站内搜索（分页）
 */
public class SiteSearchRequest extends PagingReq {

    private String keyword;

    public SiteSearchRequest(int pageSize, int pageNum, String keyword) {
        super(pageSize, pageNum);
        this.keyword = keyword;
    }
}
