/*
 * Base of every response: the reply fills errCode and errMsg, and isSuccess is true only when
 * errCode equals SUCCESS. The setters let local code put its own error codes into the same object.
 */
package com.galnonex.galnonex.http;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 所有接口返回的公共部分：errCode 为 0 表示成功，其它为服务端错误码
 * （101-108 为登录状态错误）；errMsg 为可直接展示的说明。
 * HttpRequest 另用 1、5、6、7、8 表示本地的网络与服务异常。
 */
public class Rsp implements JsonInterface {

    public static final int SUCCESS = 0;

    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return errCode == SUCCESS;
    }
}
