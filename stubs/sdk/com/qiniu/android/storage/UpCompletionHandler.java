/*
 * Stand-in for the Qiniu Android SDK interface of the same name. The served SDK uploads only to
 * Qiniu's cloud, which can't be reached here; the UploadManager stand-in uploads to the app's
 * server instead.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 上传结束时在主线程回调；response 是服务器答复的 JSON，失败时可能为 null。
 */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
