/*
 * Paged query of the user's favourites, where the type code chooses which kind is listed.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.http.PagingReq;

/**
 * 我的收藏（分页），type：1-课程、2-活动
 */
public class CollectionQueryRequest extends PagingReq {

    private int type;

    public CollectionQueryRequest(int pageSize, int pageNum, int type) {
        super(pageSize, pageNum);
        this.type = type;
    }
}
