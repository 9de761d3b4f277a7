/*
 * Read-only recommendation entry that can describe either a course or an activity, so it carries
 * fields of both kinds; bizType picks which apply, and the level and label flags are derived from
 * raw codes.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 课程详情页下的推荐项，可能是课程也可能是活动
 */
public class CourseRecommdVo implements JsonInterface {

    private int id;
    /**
     * 1-课程、2-活动
     */
    private int bizType;
    private String title;
    private String descr;
    private String lecturerName;
    private String picUrl;
    private float price;
    private long registrationStartTime;
    private long registrationDeadlineTime;
    /**
     * 活动级别：1-免费、2-普通、3-精品
     */
    private int activitiesLevel;
    /**
     * 课程为 "true" 时显示精品标签
     */
    private String needBoutiqueLabel;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public String getPicUrl() {
        return picUrl;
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

    public boolean isCourse() {
        return bizType == 1;
    }

    public boolean isActivity() {
        return bizType == 2;
    }

    /**
     * Reads activitiesLevel without checking bizType; only level 1 counts.
     */
    public boolean isFree() {
        return activitiesLevel == 1;
    }

    public boolean isBest() {
        return activitiesLevel == 3;
    }

    public boolean isNeedTab() {
        // Unlike the label checks in SiteSearchVo and BannerVo, an activity never shows the label
        // even when the flag is "true"; a null flag gives false.
        return isCourse() && "true".equals(needBoutiqueLabel);
    }
}
