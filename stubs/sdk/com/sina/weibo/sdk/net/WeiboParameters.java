/*
 * Stand-in for the Sina Weibo Android SDK 4.x class of the same name (SDK not served in this API;
 * the Weibo open API is not rebuilt here).
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

/**
 * 微博接口请求参数。
 */
public class WeiboParameters {
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public String get(String key) {
        return mParams.get(key);
    }
}
