/*
 * JSON data holder for one message: title, content and send time, plus three integer fields,
 * jumpType, messageBizType and bizId, whose values this class does not interpret.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

public class MessageQueryVo implements JsonInterface {

    /**
     * There are no constants or checks, so any int from the JSON is stored unchanged.
     */
    private int jumpType;
    private String messageTitle;
    /**
     * A numeric time, kept as long.
     */
    private long sendTime;
    private String messageContent;
    private int messageBizType;
    private int bizId;


    public int getMessageBizType() {
        return messageBizType;
    }

    public void setMessageBizType(int messageBizType) {
        this.messageBizType = messageBizType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }
}
