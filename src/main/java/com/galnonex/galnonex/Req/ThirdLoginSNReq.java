/*
 * Request body for Sina Weibo login, identified only by the account's open id.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 新浪微博登录
 */
public class ThirdLoginSNReq extends ReqData {

    private String openId;

    public ThirdLoginSNReq(String openId) {
        this.openId = openId;
    }
}
