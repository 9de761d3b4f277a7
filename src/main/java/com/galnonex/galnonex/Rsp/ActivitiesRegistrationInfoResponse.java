/*
 * Holds the details returned for an activity registration: place, participation code, start and
 * end times, fee and title. Each value is stored as set and read back unchanged through plain
 * accessors on top of Rsp.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

/**
 * 活动报名记录（获取参与码）
 */
public class ActivitiesRegistrationInfoResponse extends Rsp {

    /**
     * 活动地址
     */
    private String location;
    /**
     * code最终码
     */
    private String participationCode;
    /**
     * 活动时间的开始时间戳
     */
    private long activityStartTime;
    /**
     * 活动时间的结束时间戳
     */
    private long activityEndTime;
    /**
     * 费用
     */
    private String orderAmount;
    /**
     * 演讲名字
     */
    private String activitiesTitle;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getParticipationCode() {
        return participationCode;
    }

    public void setParticipationCode(String participationCode) {
        this.participationCode = participationCode;
    }

    /**
     * The start and end values are primitive longs, so a field that was never set stays 0 rather
     * than null, and a caller cannot tell that apart from a real zero.
     */
    public long getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(long activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    /**
     * Unlike payAmount in the reservation response, this fee is kept as a String, so any
     * formatting or parsing is left to the caller.
     */
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getActivitiesTitle() {
        return activitiesTitle;
    }

    public void setActivitiesTitle(String activitiesTitle) {
        this.activitiesTitle = activitiesTitle;
    }
}
