/*
 * Request body that resets the password for a phone number, using the SMS code from
 * GetRegisterCodeReq to confirm the change.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 修改密码（短信验证）
 */
public class UpdatePWDReq extends ReqData {

    private String phoneNumber;
    private String code;
    private String password;

    public UpdatePWDReq(String phoneNumber, String code, String password) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.password = password;
    }
}
