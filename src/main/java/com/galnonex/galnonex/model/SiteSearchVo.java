/*
 * Read-only search hit that can be a course or an activity; unlike the recommendation entry it
 * carries no price or level, and it offers only an activity check.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 站内搜索结果项，可能是课程也可能是活动
 */
public class SiteSearchVo implements JsonInterface {

    private int id;
    /**
     * 1-课程、2-活动
     */
    private int bizType;
    private String title;
    private String descr;
    private String lecturerName;
    private String picUrl;
    private long registrationStartTime;
    private long registrationDeadlineTime;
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

    public long getRegistrationStartTime() {
        return registrationStartTime;
    }

    public long getRegistrationDeadlineTime() {
        return registrationDeadlineTime;
    }

    /**
     * Any bizType other than 2, including unknown values, is treated as not an activity.
     */
    public boolean isActivity() {
        return bizType == 2;
    }

    public boolean isNeedBot() {
        // Checks only the flag and not bizType, and is case-sensitive; a null flag gives false.
        return "true".equals(needBoutiqueLabel);
    }
}
