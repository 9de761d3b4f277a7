/*
 * Read-only home carousel item whose target kind is decided by bizType through isCourse and
 * isActivity.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 首页轮播图
 */
public class BannerVo implements JsonInterface {

    /**
     * 跳转的课程或活动 id
     */
    private int bizId;
    /**
     * 跳转类型：1-课程、2-活动，其它按 url 打开网页
     */
    private int bizType;
    private String title;
    private String picUrl;
    private String url;
    /**
     * 为 "true" 时显示精品标签
     */
    private String needBoutiqueLabel;

    public int getBizId() {
        return bizId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only bizType 1; with any value other than 1 or 2, both this and isActivity are false.
     */
    public boolean isCourse() {
        return bizType == 1;
    }

    public boolean isActivity() {
        return bizType == 2;
    }

    public boolean isNeedTab() {
        // Calling equals on the literal makes a null label give false; the match is
        // case-sensitive, so "TRUE" also gives false.
        return "true".equals(needBoutiqueLabel);
    }
}
