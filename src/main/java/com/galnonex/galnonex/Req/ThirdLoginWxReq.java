/*
 * Request body for WeChat login, identified by the account's open id and union id together.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 微信登录
 */
public class ThirdLoginWxReq extends ReqData {

    private String openId;
    private String unionId;

    public ThirdLoginWxReq(String openId, String unionId) {
        this.openId = openId;
        this.unionId = unionId;
    }
}
