/*
 * Request body that binds a WeChat account to a phone number. It matches ThirdBindSinaReq except
 * for the added unionId, which the constructor takes right after openId, so callers must keep that
 * argument order.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 微信账号绑定手机号
 */
public class ThirdBindWxReq extends ReqData {

    private String phoneNumber;
    private String code;
    private String openId;
    private String unionId;
    private String avatar;
    private String nickName;
    private int gender;

    public ThirdBindWxReq(String phoneNumber, String code, String openId, String unionId, String avatar, String nickName, int gender) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.openId = openId;
        this.unionId = unionId;
        this.avatar = avatar;
        this.nickName = nickName;
        this.gender = gender;
    }
}
