/*
 * Request body that reports that the user viewed one activity, identified only by its id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 活动浏览上报
 */
public class ActivitiesBrowsingRequest extends ReqData {

    private int activityId;

    public ActivitiesBrowsingRequest(int activityId) {
        this.activityId = activityId;
    }
}
