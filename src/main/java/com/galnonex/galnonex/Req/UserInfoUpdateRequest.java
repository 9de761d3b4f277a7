/*
 * Request body for profile changes; gender is a boxed Integer rather than an int so that, like the
 * two strings, it can be null.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 更新个人资料，为 null 的项不发送、不修改
 */
public class UserInfoUpdateRequest extends ReqData {

    private String nickName;
    private String avatar;
    private Integer gender;

    public UserInfoUpdateRequest(String nickName, String avatar, Integer gender) {
        this.nickName = nickName;
        this.avatar = avatar;
        this.gender = gender;
    }
}
