/*
 * Request body for a new account, holding the nickname, the phone number, the SMS code from
 * GetRegisterCodeReq and the chosen password, all sent as given.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 注册
 */
public class RegisterReq extends ReqData {

    private String nickName;
    private String phoneNumber;
    private String code;
    private String password;

    public RegisterReq(String nickName, String phoneNumber, String code, String password) {
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.password = password;
    }
}
