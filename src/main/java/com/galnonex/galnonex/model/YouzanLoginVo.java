/*
 * Read-only wrapper whose only content is the nested credentials object returned by getData.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 有赞登录结果
 */
public class YouzanLoginVo implements JsonInterface {

    private YouzanLoginData data;

    public YouzanLoginData getData() {
        return data;
    }
}
