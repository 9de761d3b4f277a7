/*
 * Request body for login with a phone number and a password, both sent as passed in.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 账号密码登录
 */
public class LoginReq extends ReqData {

    private String phoneNumber;
    private String password;

    public LoginReq(String phoneNumber, String password) {
        this.phoneNumber = phoneNumber;
        this.password = password;
    }
}
