/*
 * Response holding only the video play address, under the snake_case name video_url.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

/**
 * 视频播放地址
 */
public class PlayVideoResponse extends Rsp {

    private String video_url;

    public String getVideo_url() {
        return video_url;
    }
}
