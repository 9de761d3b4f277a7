/*
 * Request body base that fills in its credentials at construction, so each instance reflects the
 * login state and device info at the moment it is created.
 */
package com.galnonex.galnonex.model;

import android.content.Context;

import com.galnonex.galnonex.App;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.utility.JsonInterface;
import com.galnonex.galnonex.utility.JsonUtils;

/**
 * 所有请求体的基类。创建时带上已登录用户的 accessToken（取自 settings 中保存的 accessInfo，
 * 未登录时为 null，不发送）与设备信息 auth；id 供只需一个 id 的接口使用。
 * 子类不要再声明同名字段（Gson 不允许）。
 */
public class ReqData implements JsonInterface {

    private String accessToken;
    private Auth auth;
    private Long id;

    public ReqData() {
        AccessInfo info = JsonUtils.fromJson(App.getInstance()
                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("accessInfo", null), AccessInfo.class);
        // If no info object comes back, accessToken stays null.
        if (info != null) {
            accessToken = info.getAccessToken();
        }
        // The shared static is read at construction; if BaseActivity.auth has not been set yet,
        // the request carries a null auth.
        auth = BaseActivity.auth;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
