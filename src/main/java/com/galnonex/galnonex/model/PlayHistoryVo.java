/*
 * One playback-history record, stored in the LiteOrm table play_history, serializable, and
 * mappable to JSON. videoId is the primary key and is set by the app, so the table holds at most
 * one row per video.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("play_history")
public class PlayHistoryVo implements JsonInterface, Serializable {

    /**
     * Changing this value makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With BY_MYSELF the ORM generates no key, so videoId must be set before saving.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private int videoId;
    private int courseId;
    private String videoName;
    private String iconUrl;
    /**
     * playedLength and totalLength are plain ints whose unit this class does not fix.
     */
    private int playedLength;
    private int totalLength;
    private long lastTime;
    private boolean isBoutique;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getPlayedLength() {
        return playedLength;
    }

    public void setPlayedLength(int playedLength) {
        this.playedLength = playedLength;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isBoutique() {
        return isBoutique;
    }

    /**
     * Gson maps fields by name, so the JSON key is isBoutique whatever the setter is called.
     */
    public void setBoutique(boolean boutique) {
        isBoutique = boutique;
    }
}
