/*
 * Request body for login with a phone number and the SMS code sent to it earlier.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 短信验证码登录
 */
public class LoginSMSReq extends ReqData {

    private String phoneNumber;
    private String code;

    public LoginSMSReq(String phoneNumber, String code) {
        this.phoneNumber = phoneNumber;
        this.code = code;
    }
}
