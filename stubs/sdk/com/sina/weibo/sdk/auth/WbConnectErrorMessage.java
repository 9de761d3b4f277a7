/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name (SDK not served in this API;
 * the Weibo sign-in service is not rebuilt here).
 */
package com.sina.weibo.sdk.auth;

/**
 * 授权失败的原因。
 */
public class WbConnectErrorMessage {
}
