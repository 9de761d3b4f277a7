/*
 * Follow request for an audio item, using a boxed long id where FocusRequest uses an int id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 关注音频，type：3-音频
 */
public class FocusReq extends ReqData {

    private Long focusId;
    private int type;

    public FocusReq(Long focusId, int type) {
        this.focusId = focusId;
        this.type = type;
    }
}
