/*
 * Stand-in for the Youzan Android SDK class of the same name. The Youzan SDK is not served and the
 * Youzan shop/sign-in service is not rebuilt here.
 */
package com.youzan.androidsdk.event;

import android.content.Context;

/**
 * 店铺页面需要用户身份时的事件；needLogin 为 true 表示要先登录。
 */
public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean needLogin);
}
