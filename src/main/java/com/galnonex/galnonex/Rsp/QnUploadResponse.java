/*
 * Response with the Qiniu upload token and file key prefix requested by QnUploadRequest, both
 * exposed as read-only strings.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

/**
 * 七牛上传凭证
 */
public class QnUploadResponse extends Rsp {

    /**
     * 上传 token
     */
    private String upLoadToken;
    /**
     * 文件 key 的前缀
     */
    private String uploadPath;

    public String getUpLoadToken() {
        return upLoadToken;
    }

    public String getUploadPath() {
        return uploadPath;
    }
}
