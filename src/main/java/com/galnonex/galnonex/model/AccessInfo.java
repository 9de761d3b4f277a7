/*
 * Logged-in user record that extends Rsp, so the same object also carries the error fields of the
 * reply that produced it. The id, token and phone number have only getters, while the nickname,
 * avatar, gender and member status have setters, so they can change locally without a new login
 * reply.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.http.Rsp;

/**
 * 登录用户信息：登录、注册、第三方登录/绑定与查询用户信息的返回。
 * 整个对象以 JSON 存在 settings 的 "accessInfo" 中；accessToken 随每个请求（ReqData）发给服务器。
 */
public class AccessInfo extends Rsp {

    /**
     * 用户 id
     */
    private long id;
    /**
     * 访问令牌，服务器据此识别登录用户
     */
    private String accessToken;
    private String nickName;
    private String phoneNumber;
    /**
     * 头像地址
     */
    private String avatar;
    /**
     * 性别：1-男、2-女、3-未知
     */
    private int gender;
    /**
     * 会员状态：1-非会员、2-会员
     */
    private int memberStatus;

    public long getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 性别的显示文字，未知时为空串
     */
    public String getSex() {
        if (gender == 1) {
            return "男";
        } else if (gender == 2) {
            return "女";
        }
        return "";
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    /**
     * True only for status 2; status 1, or 0 when the field is missing, counts as not VIP.
     */
    public boolean isVip() {
        return memberStatus == 2;
    }
}
