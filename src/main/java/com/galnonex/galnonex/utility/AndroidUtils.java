/*
 * Static helpers that each ask one Android system service or the package manager a question and
 * turn the answer into a plain value. Where the platform has no answer they return false, 1, an
 * empty string, 0 or null.
 */
package com.galnonex.galnonex.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.List;

/**
 * 系统相关工具：网络状态、版本号、剪贴板、拨号、资源 id 查找
 */
public class AndroidUtils {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network instead of throwing.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network.
        return info != null && info.isConnected();
    }

    /**
     * 当前已连接的网络是否是 WiFi
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active default network is checked, so WiFi that is connected but not the
        // default reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 应用的 versionCode，取不到时为 1
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 is enough, because only the basic package fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * 应用的 versionName，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按名字查找 id 资源，找不到时为 0
     */
    public static int getIdentify(Resources resources, String name, String packageName) {
        // This looks only in the "id" resource type of packageName; a name of "title" finds that
        // package's R.id.title.
        return resources.getIdentifier(name, "id", packageName);
    }

    /**
     * 本应用的任务栈顶是否是 className 这个 Activity
     */
    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // Only the most recent task is requested.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // className must be fully qualified, since it is compared with ComponentName.getClassName.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * 复制文本到剪贴板
     */
    public static void setClipboardContent(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip has a null label and replaces whatever was on the clipboard.
            cm.setPrimaryClip(ClipData.newPlainText(null, content));
        }
    }

    /**
     * 打开拨号界面并填入号码（不直接拨出，无需 CALL_PHONE 权限）
     */
    public static void openPhoneDial(Context context, String phone) {
        // The number goes into a tel: URI as given; "12345" becomes tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as a service or the
            // application, needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 视图所在的 Activity：沿 ContextWrapper 向下找，找不到返回 null
     */
    public static Activity findActivity(Context context) {
        // A view's context can be a wrapper, such as a ContextThemeWrapper, around the Activity,
        // so the loop unwraps it. It stops at the first Activity, or returns null once it reaches
        // a context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
