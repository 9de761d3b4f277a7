/*
 * Read-only splash-screen item holding just an image address and a link address, both plain
 * strings with no checks.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 闪屏图，url 为点击后打开的网页
 */
public class OpenScreenBannerVo implements JsonInterface {

    private String picUrl;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }
}
