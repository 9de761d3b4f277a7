/*
 * Request body holding only a course id, reused by several course queries.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 课程详情、推荐课程、视频列表共用的请求
 */
public class CourseCommReq extends ReqData {

    private int courseId;

    public CourseCommReq(int courseId) {
        this.courseId = courseId;
    }
}
