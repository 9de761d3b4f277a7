/*
 * Read-only record of an activity the user signed up for, with the organizer and a short
 * introduction for display.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 我参加的活动（报名记录）
 */
public class UserActivityVo implements JsonInterface {

    /**
     * 活动 id
     */
    private int id;
    private String activitiesTitle;
    private String activityIntroduction;
    private String organizer;
    /**
     * 报名时间，按收到的文字显示
     */
    private String dateOfPurchase;

    public int getId() {
        return id;
    }

    public String getActivitiesTitle() {
        return activitiesTitle;
    }

    public String getActivityIntroduction() {
        return activityIntroduction;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getDateOfPurchase() {
        return dateOfPurchase;
    }
}
