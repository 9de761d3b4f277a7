/*
 * Response listing course category labels; getCategorys returns the parsed list, or null when the
 * reply lacks it.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.CategoryVo;

import java.util.List;

/**
 * 课程分类标签
 */
public class CategoryResponse extends Rsp {

    private List<CategoryVo> categorys;

    public List<CategoryVo> getCategorys() {
        return categorys;
    }
}
