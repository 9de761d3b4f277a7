/*
 * Read-only course category tag that pairs a numeric id with its display name and has no logic.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 课程分类标签
 */
public class CategoryVo implements JsonInterface {

    private int id;
    private String typeName;

    public int getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }
}
