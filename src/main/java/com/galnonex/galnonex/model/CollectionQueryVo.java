/*
 * JSON data holder for one collection entry, which may be a course or an activity, with flags
 * derived from its raw fields. bizType decides the kind (1 course, 2 activity). activitiesLevel
 * yields the free and best flags. needBoutiqueLabel is a string that turns tabs on, and only for
 * courses.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

public class CollectionQueryVo implements JsonInterface {

    private int id;
    private int bizType;
    private String title;
    private String descr;
    private String  lecturerName;
    private String needBoutiqueLabel;
    private String picUrl;
    private int activitiesLevel;
    /**
     * Price is a float here, while ColumnVo keeps its price as text.
     */
    private float price;

    //报名开始时间
    private long registrationStartTime;
    //报名截止时间
    private long registrationDeadlineTime;

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getNeedBoutiqueLabel() {
        return needBoutiqueLabel;
    }

    public void setNeedBoutiqueLabel(String needBoutiqueLabel) {
        this.needBoutiqueLabel = needBoutiqueLabel;
    }

    public long getRegistrationDeadlineTime() {
        return registrationDeadlineTime;
    }

    public void setRegistrationDeadlineTime(long registrationDeadlineTime) {
        this.registrationDeadlineTime = registrationDeadlineTime;
    }

    public long getRegistrationStartTime() {
        return registrationStartTime;
    }

    public void setRegistrationStartTime(long registrationStartTime) {
        this.registrationStartTime = registrationStartTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Any bizType other than 1 or 2 makes both isActivity and isCourse false.
     */
    public boolean isActivity(){
        return bizType == 2;
    }
    public boolean isCourse(){
        return bizType == 1;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * The label string is compared only when bizType is 1, and only the exact text "true" counts.
     * For example, bizType 1 with "TRUE" gives false, and bizType 2 with "true" also gives false.
     */
    public boolean needTabs(){
        return this.isCourse() && needBoutiqueLabel.equals("true");
    }

    public int getActivitiesLevel() {
        return activitiesLevel;
    }

    public void setActivitiesLevel(int activitiesLevel) {
        this.activitiesLevel = activitiesLevel;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Level 1 means free and level 3 means best. Any other level, such as 2, gives false from
     * both.
     */
    public boolean isFree() {
        return this.activitiesLevel == 1;
    }

    public boolean isBest() {
        return this.activitiesLevel == 3;
    }



}
