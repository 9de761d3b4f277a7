/*
 * Activity detail response whose private fields are filled from the reply and exposed through
 * getters. The level, registration and favourite codes are not returned raw: isFree, isCanRigster
 * and isAttention turn them into booleans by comparing against the codes noted on the fields. The
 * four time fields are longs passed through without any conversion.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

import java.util.List;

/**
 * 活动详情
 */
public class PerActivitiesResponse extends Rsp {

    private int id;
    private String activitiesTitle;
    private String activityIntroduction;
    private String picUrl;
    /**
     * 详情轮播图，为空时用 picUrl
     */
    private List<String> detailPicUrl;
    /**
     * 活动介绍网页，也是分享链接
     */
    private String h5Url;
    private String location;
    private float price;
    /**
     * 活动级别：1-免费、2-普通、3-精品
     */
    private int activitiesLevel;
    private long registrationStartTime;
    private long registrationDeadlineTime;
    private long activityStartTime;
    private long activityEndTime;
    /**
     * 已报名人数
     */
    private int enrolledNumber;
    /**
     * 人数上限
     */
    private int limitNumber;
    /**
     * 是否可报名：1-不可、2-可
     */
    private int canRegister;
    /**
     * 不可报名的原因
     */
    private String canNotResason;
    /**
     * 是否已收藏：1-未收藏、2-已收藏
     */
    private int attention;

    public int getId() {
        return id;
    }

    public String getActivitiesTitle() {
        return activitiesTitle;
    }

    public String getActivityIntroduction() {
        return activityIntroduction;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * May be null or empty, in which case the field note says picUrl is used instead.
     */
    public List<String> getDetailPicUrl() {
        return detailPicUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getLocation() {
        return location;
    }

    public float getPrice() {
        return price;
    }

    public long getRegistrationStartTime() {
        return registrationStartTime;
    }

    public long getRegistrationDeadlineTime() {
        return registrationDeadlineTime;
    }

    public long getActivityStartTime() {
        return activityStartTime;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public int getEnrolledNumber() {
        return enrolledNumber;
    }

    public int getLimitNumber() {
        return limitNumber;
    }

    public String getCanNotResason() {
        return canNotResason;
    }

    /**
     * Only level 1 counts as free; levels 2 and 3, and 0 from a missing field, all give false.
     */
    public boolean isFree() {
        return activitiesLevel == 1;
    }

    /**
     * True only for code 2; code 1, or 0 from a missing field, means registration is closed, and
     * getCanNotResason holds the reason.
     */
    public boolean isCanRigster() {
        return canRegister == 2;
    }

    /**
     * True only for code 2, so an absent field, read as 0, counts as not favourited.
     */
    public boolean isAttention() {
        return attention == 2;
    }
}
