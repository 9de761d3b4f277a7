/*
 * Request body for login through Youzan, sending the gender, nickname, long user id and phone
 * number in that constructor order.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 有赞登录
 */
public class YouzanLoginReq extends ReqData {

    private int gender;
    private String nickName;
    private long userId;
    private String phoneNumber;

    public YouzanLoginReq(int gender, String nickName, long userId, String phoneNumber) {
        this.gender = gender;
        this.nickName = nickName;
        this.userId = userId;
        this.phoneNumber = phoneNumber;
    }
}
