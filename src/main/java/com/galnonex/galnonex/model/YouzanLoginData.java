/*
 * Read-only login credentials: an access token plus one cookie name and value, kept as strings.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 有赞登录凭证，同步给 YouzanBrowser
 */
public class YouzanLoginData implements JsonInterface {

    /**
     * Field names use underscores, and the getters keep them as they are.
     */
    private String access_token;
    private String cookie_key;
    private String cookie_value;

    public String getAccess_token() {
        return access_token;
    }

    public String getCookie_key() {
        return cookie_key;
    }

    public String getCookie_value() {
        return cookie_value;
    }
}
