/*
 * Paged course list response whose list is reachable both through getCourses and, for generic list
 * code, through getList from ListRspInterface; both return the same reference.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.model.CourseVo;

import java.util.List;

/**
 * 课程列表（分页）
 */
public class QueryCourseRsp extends Rsp implements ListRspInterface<CourseVo> {

    /**
     * 符合条件的课程总数
     */
    private int totalCount;
    /**
     * 本页的课程
     */
    private List<CourseVo> courses;

    public int getTotalCount() {
        return totalCount;
    }

    public List<CourseVo> getCourses() {
        return courses;
    }

    @Override
    public List<CourseVo> getList() {
        return courses;
    }
}
