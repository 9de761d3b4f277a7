/*
 * Read-only comment under an article, giving the poster's nickname, avatar and message text
 * exactly as received, with no formatting or logic.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 文章下的用户留言
 */
public class MessageVo implements JsonInterface {

    private String nickName;
    private String avatar;
    private String messageContent;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMessageContent() {
        return messageContent;
    }
}
