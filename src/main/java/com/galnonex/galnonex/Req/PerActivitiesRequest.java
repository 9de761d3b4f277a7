/*
 * Request body asking for the full details of one activity, given its id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 活动详情
 */
public class PerActivitiesRequest extends ReqData {

    private int activityId;

    public PerActivitiesRequest(int activityId) {
        this.activityId = activityId;
    }
}
