/*
 * Request body that posts a comment text on the article with the given id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 文章留言
 */
public class AddMessageReq extends ReqData {

    private Long articleId;
    private String message;

    public AddMessageReq(Long articleId, String message) {
        this.articleId = articleId;
        this.message = message;
    }
}
