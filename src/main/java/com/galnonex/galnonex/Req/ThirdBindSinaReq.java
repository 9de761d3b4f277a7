/*
 * Request body that binds a Sina Weibo account to a phone number. The phone number and its SMS
 * code verify the number, while the open id, avatar, nickname and gender describe the Weibo
 * account.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 新浪微博账号绑定手机号
 */
public class ThirdBindSinaReq extends ReqData {

    private String phoneNumber;
    private String code;
    private String openId;
    private String avatar;
    private String nickName;
    private int gender;

    public ThirdBindSinaReq(String phoneNumber, String code, String openId, String avatar, String nickName, int gender) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.openId = openId;
        this.avatar = avatar;
        this.nickName = nickName;
        this.gender = gender;
    }
}
