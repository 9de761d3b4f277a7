/*
 * Receives Getui SDK callbacks: the client id is only logged, and each non-empty pass-through
 * payload is decoded as UTF-8 text and shown as a notification that opens MainActivity when
 * tapped.
 */
package com.galnonex.third.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.utility.Log;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

/**
 * 接收个推回调：记下本机 clientid；透传消息以通知显示，点通知打开首页。
 */
public class GetuiIntentService extends GTIntentService {
    private static final String CHANNEL_ID = "push";
    /**
     * Incremented before each notify, so ids start at 1 and each message gets its own notification
     * instead of replacing the previous one; the count starts over when the process restarts.
     */
    private static int sNotificationId;

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.d("getui clientid = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        byte[] payload = message.getPayload();
        if (payload == null || payload.length == 0) {
            // A missing or empty payload produces no notification.
            return;
        }
        String text = new String(payload, Charset.forName("UTF-8"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // Activity.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, hence the version check before adding it.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 on, notifications need a channel; creating a channel that already
            // exists does not add a second one, so this runs on every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The title is the app's label and the text is the decoded payload; auto-cancel removes
        // the notification once it is tapped.
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, flags))
                .setAutoCancel(true)
                .build();
        manager.notify(++sNotificationId, notification);
    }
}
