/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name (SDK not served in this API;
 * the Weibo open API is not rebuilt here).
 */
package com.sina.weibo.sdk.exception;

/**
 * 微博接口请求失败。
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
