/*
 * Base for paged request bodies; subclasses pass page size and page number up through this
 * constructor, and RequestEntity reads them back through the getters.
 */
package com.galnonex.galnonex.http;

import com.galnonex.galnonex.model.ReqData;

/**
 * 分页请求参数：pageSize 为每页条数，pageNum 为页码（从 1 开始）。
 * RequestEntity 从这里读出分页信息，列表控件据此决定清空还是追加、是否还有下一页。
 */
public class PagingReq extends ReqData {

    private int pageSize;
    private int pageNum;

    public PagingReq(int pageSize, int pageNum) {
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }
}
