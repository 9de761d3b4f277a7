/*
 * Stand-in for the Sina Weibo Android SDK 4.x interface of the same name (SDK not served in this
 * API; the Weibo open API is not rebuilt here).
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博接口请求的结果回调，在主线程上调用。
 */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
