/*
 * Request body asking for the play address of one video within a course, so it sends both ids.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 获取视频播放地址
 */
public class GetPlayVideoReq extends ReqData {

    private int courseId;
    private int videoId;

    public GetPlayVideoReq(int courseId, int videoId) {
        this.courseId = courseId;
        this.videoId = videoId;
    }
}
