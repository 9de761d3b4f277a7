/*
 * Snapshot of the installation and device, filled entirely in the constructor and never changed
 * afterwards, as there are no setters.
 */
package com.galnonex.galnonex.model;

import android.content.Context;
import android.os.Build;

import com.galnonex.galnonex.utility.AndroidUtils;
import com.galnonex.galnonex.utility.JsonInterface;

import java.util.UUID;

/**
 * 设备信息：首次启动时生成并存入 settings 的 "auth"，之后沿用，使 deviceId 在本机保持不变。
 * 随每个请求（ReqData）发给服务器。
 */
public class Auth implements JsonInterface {

    /**
     * 本机安装的唯一标识
     */
    private String deviceId;
    private String platform;
    private String osVersion;
    private String model;
    private String appVersion;

    public Auth(Context context) {
        // A fresh random UUID is drawn on every construction, so deviceId stays stable only while
        // one saved instance is reused.
        deviceId = UUID.randomUUID().toString();
        platform = "android";
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        appVersion = AndroidUtils.getVersionName(context);
    }
}
