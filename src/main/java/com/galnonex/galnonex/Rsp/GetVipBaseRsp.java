/*
 * Read-only response describing the membership or monthly card on offer, with its name, price,
 * notes and protocol page, and the current user's profile, status, remaining days and free
 * activity count. Every field is filled from the reply and exposed by a plain getter. No helper
 * here turns isMember into a boolean, as AccessInfo.isVip does for its own status.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

/**
 * VIP 会员（或月卡）的价格、说明与当前用户的会员情况
 */
public class GetVipBaseRsp extends Rsp {

    /**
     * 会员或月卡名称
     */
    private String name;
    private float price;
    private String notes;
    /**
     * 会员协议的网页地址
     */
    private String protocol;
    private String userPic;
    private String nickName;
    private String phoneNumber;
    /**
     * 会员状态：1-非会员、2-会员
     */
    private int isMember;
    /**
     * 会员剩余天数
     */
    private int remainingDays;
    /**
     * 剩余可免费参加活动次数
     */
    private int freeParticipationActivities;

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getNotes() {
        return notes;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns the raw status code, so 0 appears when the reply omits the field.
     */
    public int getIsMember() {
        return isMember;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public int getFreeParticipationActivities() {
        return freeParticipationActivities;
    }
}
