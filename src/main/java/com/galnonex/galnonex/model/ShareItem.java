/*
 * Mutable share payload; the factory fills in defaults, and callers replace individual fields
 * through the setters before sharing.
 */
package com.galnonex.galnonex.model;

import android.content.Context;

import com.galnonex.galnonex.Config;
import com.galnonex.galnonex.R;

/**
 * 分享内容：标题、描述、跳转链接与缩略图地址。
 */
public class ShareItem {

    /**
     * All four fields are plain strings with no validation; an item made with the bare constructor
     * starts with every field null.
     */
    private String title;
    private String desContent;
    private String targetUrl;
    private String thumbUrl;

    /**
     * 通用分享内容：以应用名为标题和描述，链接指向当前服务器地址；调用方再用具体内容覆盖。
     */
    public static ShareItem createCommenShareItem(Context context) {
        // thumbUrl is left null, so callers that want a thumbnail must set one.
        ShareItem item = new ShareItem();
        item.setTitle(context.getString(R.string.app_name));
        item.setDesContent(context.getString(R.string.app_name));
        item.setTargetUrl(Config.SERVER_ADD);
        return item;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesContent() {
        return desContent;
    }

    public void setDesContent(String desContent) {
        this.desContent = desContent;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
