/*
 * A bare Service whose only behavior is to ask the system to restart it after it is killed and to
 * refuse binding.
 */
package com.galnonex.third.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：PushManager.initialize 启动它，推送连接跑在这个服务的进程里；
 * 被系统回收后自动重启，以便继续接收推送。
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
