/*
 * Stand-in for the Tencent QQ open SDK interface of the same name. The QQ SDK is not served and
 * QQ's sign-in and share services are not rebuilt here.
 */
package com.tencent.tauth;

/**
 * QQ 登录、分享的结果回调。
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
