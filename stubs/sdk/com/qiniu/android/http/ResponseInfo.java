/*
 * Stand-in for the Qiniu Android SDK class of the same name. The served SDK uploads only to
 * Qiniu's cloud, which can't be reached here; the UploadManager stand-in uploads to the app's
 * server instead.
 */
package com.qiniu.android.http;

/**
 * 一次上传的结果：HTTP 状态码（本地出错时为 -1）和出错信息。
 */
public class ResponseInfo {
    /** 没能发出请求或没有收到答复：文件读不出、上传凭证不对、网络不通 */
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode >= 200 && statusCode < 300;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
