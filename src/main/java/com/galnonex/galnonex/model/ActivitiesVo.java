/*
 * Read-only list entry for one activity: title, picture, price, view count and the registration
 * window, with the numeric level exposed only through two flags rather than a getter.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 活动列表项
 */
public class ActivitiesVo implements JsonInterface {

    private int id;
    private String activitiesTitle;
    private String picUrl;
    private float price;
    /**
     * 浏览次数
     */
    private int views;
    /**
     * 报名开始时间（毫秒时间戳）
     */
    private long registrationStartTime;
    /**
     * 报名截止时间（毫秒时间戳）
     */
    private long registrationDeadlineTime;
    /**
     * 活动级别：1-免费、2-普通、3-精品
     */
    private int activitiesLevel;

    public int getId() {
        return id;
    }

    public String getActivitiesTitle() {
        return activitiesTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public float getPrice() {
        return price;
    }

    public int getViews() {
        return views;
    }

    public long getRegistrationStartTime() {
        return registrationStartTime;
    }

    public long getRegistrationDeadlineTime() {
        return registrationDeadlineTime;
    }

    /**
     * Only level 1 is free; level 2 and any unlisted value make both this and isBest false.
     */
    public boolean isFree() {
        return activitiesLevel == 1;
    }

    /**
     * True only for level 3; it does not look at the price.
     */
    public boolean isBest() {
        return activitiesLevel == 3;
    }
}
