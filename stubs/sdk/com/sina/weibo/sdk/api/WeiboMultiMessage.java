/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name (SDK not served in this API;
 * the Weibo share service is not rebuilt here).
 */
package com.sina.weibo.sdk.api;

/**
 * 一条分享到微博的消息：文字和/或网页。
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}
