/*
 * Application subclass that applies a saved server address to Config, sets up the HttpCacheUtil
 * disk cache and installs a crash handler that opens ExceptionActivity and then kills the process.
 * It also holds the current column's playlist as one shared list reference, replaced through
 * putOnLineMusicList and read through getOnLineMusicList. getInstance returns the instance stored
 * in onCreate, so it is null until onCreate has run.
 */
package com.galnonex.galnonex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galnonex.galnonex.http.HttpCacheUtil;
import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.ui.activity.ExceptionActivity;
import com.galnonex.galnonex.utility.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：读取保存的服务器地址，初始化接口缓存，崩溃时打开 ExceptionActivity；
 * 另外保存当前专栏的在线音频列表，作为播放列表。
 */
public class App extends Application {

    private static App instance;

    /**
     * 当前播放列表（所在专栏的音频）
     */
    private List<AudioVo> onLineMusicList = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ServerConfigDialog 把选定的地址写在 "serverConfig" 的 "serverAdd" 中
        String serverAdd = getSharedPreferences("serverConfig", Context.MODE_PRIVATE).getString("serverAdd", null);
        // A missing or empty value leaves the default address in Config untouched.
        if (serverAdd != null && !serverAdd.isEmpty()) {
            Config.SERVER_ADD = serverAdd;
        }
        HttpCacheUtil.instance().initDiskCache(this);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    public List<AudioVo> getOnLineMusicList() {
        return onLineMusicList;
    }

    /**
     * 以列表页的数据作为播放列表（保存引用）；null 视为空列表。
     */
    public void putOnLineMusicList(List<AudioVo> list) {
        onLineMusicList = list != null ? list : new ArrayList<AudioVo>();
    }

    /**
     * 未捕获的异常：记日志，打开 ExceptionActivity 让用户选择重启，然后结束本进程。
     */
    private class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e("uncaught exception in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
            Intent intent = new Intent(App.this, ExceptionActivity.class);
            // NEW_TASK is required to start an activity from the application context, and
            // CLEAR_TASK drops the existing activity stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // The process is killed right after the start request, so no code of the crashed
            // process keeps running.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
