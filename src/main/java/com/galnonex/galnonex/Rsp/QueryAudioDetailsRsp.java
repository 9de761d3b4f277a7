/*
 * Holds the details of one audio item: duration as a number and as text, title, URLs for the audio
 * and the cover picture, a focus total, an id and a focus flag.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

public class QueryAudioDetailsRsp extends Rsp {

    /**
     * audioDuration and audioDurationStr are set independently, and nothing here keeps the number
     * and the text in step.
     */
    private int audioDuration;
    private String audioDurationStr;
    private String audioTitle;
    private String audioUrl;
    private String coverPictureUrl;
    private int focusTotal;

    /**
     * id is a boxed Long, so unlike the int fields it stays null until set and getId can return
     * null. Unboxing that null into a long throws a NullPointerException.
     */
    private Long id;

    private int isFocus;

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioDurationStr() {
        return audioDurationStr;
    }

    public void setAudioDurationStr(String audioDurationStr) {
        this.audioDurationStr = audioDurationStr;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public int getFocusTotal() {
        return focusTotal;
    }

    public void setFocusTotal(int focusTotal) {
        this.focusTotal = focusTotal;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }
}
