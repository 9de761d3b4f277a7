/*
 * Paged column list response; totalCount counts every match while courses holds only this page, so
 * the two together show whether more pages remain. Unlike QueryCourseRsp, it does not implement
 * ListRspInterface.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.ColumnVo;

import java.util.List;

/**
 * 专栏列表（分页）
 */
public class QueryColumnRsp extends Rsp {

    /**
     * 符合条件的专栏总数
     */
    private int totalCount;
    /**
     * 本页的专栏
     */
    private List<ColumnVo> courses;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ColumnVo> getCourses() {
        return courses;
    }
}
