/*
 * Request body for a Qiniu upload token, sending the file type and module strings as given; the
 * answer comes back as QnUploadResponse.
 */
package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 获取七牛上传token，fileType 为文件类型（如 pic），module 为所属模块（如 userinfo）
 */
public class QnUploadRequest extends ReqData {

    private String fileType;
    private String module;

    public QnUploadRequest(String fileType, String module) {
        this.fileType = fileType;
        this.module = module;
    }
}
