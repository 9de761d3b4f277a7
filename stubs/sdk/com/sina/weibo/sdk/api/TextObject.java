/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name (SDK not served in this API;
 * the Weibo share service is not rebuilt here).
 */
package com.sina.weibo.sdk.api;

/**
 * 分享到微博的文字。
 */
public class TextObject {
    public String text;
}
