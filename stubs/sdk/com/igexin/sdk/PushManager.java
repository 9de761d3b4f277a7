/*
 * Stand-in for the Getui push SDK class of the same name. The Getui SDK is not served and its push
 * service is not rebuilt here: this one starts the app's push service, gives the device a client
 * id made up at run time, hands it to the registered receiver service, and remembers what was
 * registered and bound so that it can be queried.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * 个推入口。
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> mPushService;
    private Class<? extends GTIntentService> mIntentService;
    private String mClientId;
    private String mAlias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * 启动推送服务，得到本机的 clientid。
     */
    public synchronized void initialize(Context context, Class<? extends Service> pushService) {
        mPushService = pushService;
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
        context.startService(new Intent(context, pushService));
    }

    /**
     * 登记接收回调的服务；已有 clientid 时马上交给它。
     */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        mIntentService = intentService;
        deliverClientId(context);
    }

    private void deliverClientId(Context context) {
        if (mClientId != null && mIntentService != null) {
            context.startService(new Intent(context, mIntentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, mClientId));
        }
    }

    /**
     * 把本机绑定到别名（应用用用户 id），之后按别名推送给这台设备。没有初始化时绑定不上。
     */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (mClientId == null || alias == null || alias.length() == 0) {
            return false;
        }
        mAlias = alias;
        return true;
    }

    public synchronized String getClientid(Context context) {
        return mClientId;
    }

    public synchronized String getAlias() {
        return mAlias;
    }

    public synchronized Class<? extends Service> getPushService() {
        return mPushService;
    }

    public synchronized Class<? extends GTIntentService> getIntentService() {
        return mIntentService;
    }
}
