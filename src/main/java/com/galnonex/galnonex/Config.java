package com.galnonex.galnonex;

/**
 * 全局配置。
 */
public class Config {

    /**
     * 服务器地址（不以 / 结尾）。App 启动时换成 "serverConfig" 中保存的 "serverAdd"，
     * ServerConfigDialog 可在运行中修改；RetrofitHttpUtil 发现它变了会按新地址重建。
     */
    public static String SERVER_ADD = "http://127.0.0.1:8084";
}
