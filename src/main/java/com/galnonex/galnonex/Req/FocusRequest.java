/*
 * Follow request for a course or activity, made of an int id and a type code.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 关注，type：1-课程、2-活动
 */
public class FocusRequest extends ReqData {

    private int focusId;
    private int type;

    public FocusRequest(int focusId, int type) {
        this.focusId = focusId;
        this.type = type;
    }
}
