/*
 * Read-only holder for one popular search term, exposed as plain text without any processing.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 热门搜索词
 */
public class HotSearchQueryVo implements JsonInterface {

    private String hotSearchContent;

    public String getHotSearchContent() {
        return hotSearchContent;
    }
}
