/*
 * Stand-in for the Youzan Android SDK class of the same name. The Youzan SDK is not served and the
 * Youzan shop/sign-in service is not rebuilt here: the shop session is the cookie that
 * YouzanBrowser.sync sets, and signing out expires it.
 */
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 有赞 SDK 入口。
 */
public class YouzanSDK {
    /** 店铺页面所在的域，登录 cookie 设在这里 */
    public static final String SHOP_DOMAIN = "https://h5.youzan.com";

    private static YouzanToken sToken;

    /** YouzanBrowser 同步登录凭证时记下，退出登录时作废 */
    public static synchronized void setToken(YouzanToken token) {
        sToken = token;
    }

    public static synchronized YouzanToken getToken() {
        return sToken;
    }

    /**
     * 退出有赞登录：让店铺页面的登录 cookie 过期，忘掉凭证。
     */
    public static synchronized void userLogout(Context context) {
        if (sToken != null && sToken.getCookieKey() != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(SHOP_DOMAIN, sToken.getCookieKey() + "=; Max-Age=0");
            cookieManager.flush();
        }
        sToken = null;
    }
}
