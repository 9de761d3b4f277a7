/*
 * Stand-in for the Getui push SDK class of the same name. The Getui SDK is not served and its push
 * service is not rebuilt here.
 */
package com.igexin.sdk.message;

/**
 * 一条透传消息。
 */
public class GTTransmitMessage {
    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
