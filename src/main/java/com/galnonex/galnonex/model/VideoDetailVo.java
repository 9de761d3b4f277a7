/*
 * Read-only video entry under a course, turning the trial code into a single boolean.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 课程下的视频
 */
public class VideoDetailVo implements JsonInterface {

    private int id;
    private String videoTitle;
    /**
     * 是否可免费试看：1-否、2-是
     */
    private int isTryVideo;

    public int getId() {
        return id;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public boolean isFree() {
        // Only code 2 means free; 1 and any other value give false.
        return isTryVideo == 2;
    }
}
