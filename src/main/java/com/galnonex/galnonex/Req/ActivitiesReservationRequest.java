/*
 * Request body that reserves a place in one activity, given its id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 活动预约
 */
public class ActivitiesReservationRequest extends ReqData {

    private int activityId;

    public ActivitiesReservationRequest(int activityId) {
        this.activityId = activityId;
    }
}
