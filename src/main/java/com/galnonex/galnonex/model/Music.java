/*
 * Mutable playback record assembled through setters, unlike the read-only list entries;
 * AudioPlayer caches it by id, passes its path to MediaPlayer and hands it to listeners on each
 * track change.
 */
package com.galnonex.galnonex.model;

/**
 * 播放器使用的一首音频：由 AudioVo 取得详情（地址、封面、时长、关注）后生成。
 */
public class Music {

    /**
     * 音频 id，与 AudioVo 的 id 相同
     */
    private Long id;
    /**
     * 来源类型：1-在线音频
     */
    private int type;
    private String title;
    private String artist;
    /**
     * 封面图片地址
     */
    private String coverPath;
    /**
     * 播放地址
     */
    private String path;
    /**
     * 时长（毫秒）
     */
    private long duration;
    /**
     * 当前用户是否已关注
     */
    private boolean focus;
    /**
     * 关注人数
     */
    private int foucusNum;

    public Long getId() {
        return id;
    }

    /**
     * Must equal the AudioVo id, because the player uses it both to replace a cached entry and to
     * find the play position in the column list.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPath() {
        return path;
    }

    /**
     * PlayMusic treats a null or empty path as a failed load, and AudioPlayer passes this value
     * straight to MediaPlayer.setDataSource.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isFocus() {
        return focus;
    }

    /**
     * Focus state and count are kept here for display; the player itself never reads them.
     */
    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public int getFoucusNum() {
        return foucusNum;
    }

    public void setFoucusNum(int foucusNum) {
        this.foucusNum = foucusNum;
    }
}
