/*
 * Stand-in for the Youzan Android SDK class of the same name. The Youzan SDK is not served and the
 * Youzan shop/sign-in service is not rebuilt here.
 */
package com.youzan.androidsdk.model.goods;

/**
 * 店铺页面的分享内容。
 */
public class GoodsShareModel {
    private final String mTitle;
    private final String mDesc;
    private final String mLink;
    private final String mImgUrl;

    public GoodsShareModel(String title, String desc, String link, String imgUrl) {
        mTitle = title;
        mDesc = desc;
        mLink = link;
        mImgUrl = imgUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getLink() {
        return mLink;
    }

    public String getImgUrl() {
        return mImgUrl;
    }
}
