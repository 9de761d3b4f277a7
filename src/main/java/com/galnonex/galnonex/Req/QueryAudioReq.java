/*
 * Request body listing the audio items and articles of one column, together with a sort-order
 * flag.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 专栏下的音频/文章列表，sort：0-正序、1-倒序
 */
public class QueryAudioReq extends ReqData {

    private long columnId;
    private int sort;

    public QueryAudioReq(long columnId, int sort) {
        this.columnId = columnId;
        this.sort = sort;
    }
}
