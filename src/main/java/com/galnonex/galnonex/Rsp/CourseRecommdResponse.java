/*
 * Wraps the recommended course list as CourseRecommdVo items. The getter returns the list
 * reference that was set, or null if none was.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.CourseRecommdVo;

import java.util.List;

public class CourseRecommdResponse extends Rsp {

    private List<CourseRecommdVo> courseRecommds;

    public List<CourseRecommdVo> getCourseRecommds() {
        return courseRecommds;
    }

    public void setCourseRecommds(List<CourseRecommdVo> courseRecommds) {
        this.courseRecommds = courseRecommds;
    }
}
