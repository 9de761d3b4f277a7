/*
 * Request body asking for one article's details and comments, given its long id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 文章详情
 */
public class QueryArticleDetailsReq extends ReqData {

    private long articleId;

    public QueryArticleDetailsReq(long articleId) {
        this.articleId = articleId;
    }
}
