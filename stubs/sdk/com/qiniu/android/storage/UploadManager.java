/*
 * Stand-in for the Qiniu Android SDK class of the same name. The served SDK uploads only to
 * Qiniu's cloud, which can't be reached here: this one uploads to the app's server. The upload
 * token that server issues is a JSON text {"uploadUrl": "...", "token": "..."}; the file's bytes
 * are POSTed to uploadUrl?key=<key>&token=<token>, and the server answers {"key": ..., "url": ...}.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 文件上传：在后台线程上传，结果在主线程交给 UpCompletionHandler。
 */
public class UploadManager {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param filePath 要上传的文件
     * @param key      存储的文件名
     * @param token    服务器发的上传凭证
     * @param options  真 SDK 的 UploadOptions；应用总是传 null，这里不用
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, Object options) {
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    JSONObject upToken = new JSONObject(token == null ? "" : token);
                    // A token that is not this JSON (for example an empty string from null) goes
                    // to the JSONException catch and is reported as NETWORK_ERROR (-1). The Qiniu
                    // SDK reports a bad token with its own code, -5, and does not use this JSON
                    // form.
                    String url = upToken.getString("uploadUrl") + "?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(upToken.optString("token"), "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(30000);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        OutputStream out = conn.getOutputStream();
                        InputStream in = new FileInputStream(new File(filePath));
                        try {
                            copy(in, out);
                        } finally {
                            in.close();
                            out.close();
                        }
                        int code = conn.getResponseCode();
                        InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        String text = "";
                        if (body != null) {
                            ByteArrayOutputStream buf = new ByteArrayOutputStream();
                            copy(body, buf);
                            body.close();
                            text = buf.toString("UTF-8");
                        }
                        info = new ResponseInfo(code, code >= 200 && code < 300 ? null : text);
                        // A body that begins with "{" but fails to parse also lands in the
                        // JSONException catch. That replaces the real HTTP status, even 200, with
                        // NETWORK_ERROR.
                        if (text.startsWith("{")) {
                            response = new JSONObject(text);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (JSONException e) {
                    info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, "invalid token or response: " + e.getMessage());
                } catch (IOException e) {
                    info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, json);
                    }
                });
            }
        }.start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
