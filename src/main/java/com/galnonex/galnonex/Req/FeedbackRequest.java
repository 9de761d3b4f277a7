/*
 * Request body carrying the free-text content of one feedback message.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 意见反馈
 */
public class FeedbackRequest extends ReqData {

    private String content;

    public FeedbackRequest(String content) {
        this.content = content;
    }
}
