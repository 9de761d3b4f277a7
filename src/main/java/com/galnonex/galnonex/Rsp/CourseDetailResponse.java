/*
 * Holds the details of one course as a client reads them: text fields, payment and trial flags,
 * watch count, price, start video, share URL, follow state, recommendation flag, picture and
 * description. isAttention and isBout turn coded int fields into booleans, treating only 2 as
 * true. hasRecommand does the same for a text flag compared against "true". Some fields are
 * declared after the methods, further down the class, next to their own accessors.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

public class CourseDetailResponse extends Rsp {

    private String courseIntroduction;
    private String courseTitle;
    /**
     * This flag is kept as text rather than as a boolean, and hasRecommand reads it by exact
     * string comparison.
     */
    private String hasRecommendation;
    private String lecturerName;
    private int isPay;
    private int isTryVideo;
    private int timesWatched;
    /**
     * The price is a float, unlike the String price fields in other responses, so decimal amounts
     * are held in binary floating point.
     */
    private float price;
    private String shareVideoUrl;
    private int startVideoId;
    /**
     * 该课程是否被关注
     * 1-未关注、2-已关注
     */
    private int attention;

    public String getCourseIntroduction() {
        return courseIntroduction;
    }

    public void setCourseIntroduction(String courseIntroduction) {
        this.courseIntroduction = courseIntroduction;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getHasRecommendation() {
        return hasRecommendation;
    }

    public void setHasRecommendation(String hasRecommendation) {
        this.hasRecommendation = hasRecommendation;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsTryVideo() {
        return isTryVideo;
    }

    public void setIsTryVideo(int isTryVideo) {
        this.isTryVideo = isTryVideo;
    }

    public int getTimesWatched() {
        return timesWatched;
    }

    public void setTimesWatched(int timesWatched) {
        this.timesWatched = timesWatched;
    }

    public float getPrice() {
        return price;
    }

    public int getStartVideoId() {
        return startVideoId;
    }

    public void setStartVideoId(int startVideoId) {
        this.startVideoId = startVideoId;
    }

    public String getShareVideoUrl() {
        return shareVideoUrl;
    }

    public void setShareVideoUrl(String shareVideoUrl) {
        this.shareVideoUrl = shareVideoUrl;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Calls equals on the field, so the result is true only for exactly "true" and false for
     * "TRUE" or "1". A null field throws a NullPointerException.
     */
    public boolean hasRecommand() {
        return hasRecommendation.equals("true");
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    /**
     * Per the field comment, 2 means followed. Both 1 and the unset default 0 give false.
     */
    public boolean isAttention() {
        return attention == 2;
    }

    private int isBoutique;

    public int getIsBoutique() {
        return isBoutique;
    }

    public void setIsBoutique(int isBoutique) {
        this.isBoutique = isBoutique;
    }

    /**
     * 是否推荐：1-不推荐、2-推荐
     */
    public boolean isBout(){
        // Only 2 counts, so the default 0 of an unset field reads as not recommended, the same as
        // 1.
        return isBoutique == 2;
    }

    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    private String courseDesc;

    public String getCourseDesc() {
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }
}
