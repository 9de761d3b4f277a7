/*
 * Request body reporting that one video, given by its id, was played.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 视频播放上报
 */
public class VideoPlaybackRequest extends ReqData {

    private int videoId;

    public VideoPlaybackRequest(int videoId) {
        this.videoId = videoId;
    }
}
