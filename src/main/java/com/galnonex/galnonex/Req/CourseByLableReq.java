/*
 * Paged course query filtered by a label id; unlike the other paged requests, the id comes before
 * page size and number.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.http.PagingReq;

/**
 * 按标签查询课程（分页）
 */
public class CourseByLableReq extends PagingReq {

    private int lableId;

    public CourseByLableReq(int lableId, int pageSize, int pageNum) {
        super(pageSize, pageNum);
        this.lableId = lableId;
    }
}
