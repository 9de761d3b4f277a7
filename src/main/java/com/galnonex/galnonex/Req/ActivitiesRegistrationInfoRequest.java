/*
 * Request body carrying a single activity id, shared by the registration-info, payment and
 * resource-unlock calls.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 活动报名信息 / 活动支付 / 解锁活动资源
 */
public class ActivitiesRegistrationInfoRequest extends ReqData {

    private int activityId;

    public ActivitiesRegistrationInfoRequest(int activityId) {
        this.activityId = activityId;
    }
}
