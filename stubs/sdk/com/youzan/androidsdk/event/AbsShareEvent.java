/*
 * Stand-in for the Youzan Android SDK class of the same name. The Youzan SDK is not served and the
 * Youzan shop/sign-in service is not rebuilt here.
 */
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

/**
 * 店铺页面要分享时的事件，带着要分享的内容。
 */
public abstract class AbsShareEvent {
    public abstract void call(Context context, GoodsShareModel shareModel);
}
