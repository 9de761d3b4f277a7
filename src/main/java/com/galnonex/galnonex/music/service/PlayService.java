/*
 * Bound and started service tied to the shared player: binding returns a local binder to this
 * instance, and destroying the service stops playback.
 */
package com.galnonex.galnonex.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 后台播放服务：运行期间进程保持，离开音频页后 AudioPlayer 可继续播放；服务停止时停止播放。
 */
public class PlayService extends Service {

    private final PlayBinder binder = new PlayBinder();

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing its process.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        AudioPlayer.get().stopPlayer();
        super.onDestroy();
    }
}
