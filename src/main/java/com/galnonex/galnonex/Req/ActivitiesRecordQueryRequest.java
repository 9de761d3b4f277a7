/*
 * Paged query of the user's activity records; page size and number go to PagingReq, while the type
 * filter stays here.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.http.PagingReq;

/**
 * 我的活动记录（分页），type：1-即将开始、2-已结束
 */
public class ActivitiesRecordQueryRequest extends PagingReq {

    private int type;

    public ActivitiesRecordQueryRequest(int pageSize, int pageNum, int type) {
        super(pageSize, pageNum);
        this.type = type;
    }
}
