/*
 * Read-only entry for one audio item in a column, holding its id, title and duration text.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 专栏下的音频（或文章）列表项
 */
public class AudioVo implements JsonInterface {

    /**
     * Matched against Music ids when the player looks for details it has already cached.
     */
    private long id;
    private String audioTitle;
    /**
     * 已格式化的时长，如 "03:20"
     */
    private String audioDuration;

    public long getId() {
        return id;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public String getAudioDuration() {
        return audioDuration;
    }
}
