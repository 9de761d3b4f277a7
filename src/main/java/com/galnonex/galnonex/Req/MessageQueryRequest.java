/*
 * Paged query of the user's messages of one kind, chosen by the type code.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.http.PagingReq;

/**
 * 查询某类消息（分页）
 */
public class MessageQueryRequest extends PagingReq {

    private int type;

    public MessageQueryRequest(int pageSize, int pageNum, int type) {
        super(pageSize, pageNum);
        this.type = type;
    }
}
