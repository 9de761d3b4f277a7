/*
 * Stand-in for the Tencent QQ open SDK class of the same name. The QQ SDK is not served and QQ's
 * sign-in and share services are not rebuilt here.
 */
package com.tencent.tauth;

/**
 * QQ 接口的出错信息。
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
