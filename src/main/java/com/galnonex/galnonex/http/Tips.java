/*
 * Two fixed waiting-prompt strings, each read back through getMsg().
 */
package com.galnonex.galnonex.http;

public enum Tips {

    LOGIN("登录中，请稍候…"),
    REQUEST("请求中，请稍候…");
    private String msg;

    Tips(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
