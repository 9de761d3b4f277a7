/*
 * Request body asking the server to send an SMS code to the given phone number.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 获取短信验证码（注册、登录、修改密码、绑定共用）
 */
public class GetRegisterCodeReq extends ReqData {

    private String phoneNumber;

    public GetRegisterCodeReq(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
