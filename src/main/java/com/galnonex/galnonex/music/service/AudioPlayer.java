/*
 * Drives one lazily created MediaPlayer through idle, preparing, playing and paused states and
 * reports each change to listeners. play(Music) resets the player and prepares it asynchronously,
 * and the prepared callback starts playback and a progress loop on the main-thread handler. Pause,
 * stop, completion and errors end that loop.
 */
package com.galnonex.galnonex.music.service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galnonex.galnonex.App;
import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.model.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放器（单例）。播放列表是 App 中当前专栏的音频（AudioVo），playPosition 是正在播放的一条在其中的位置；
 * 已取得播放信息的 Music 缓存在 loadedList 中，未取得的交给监听者的 onLoadMusic 去取，取到后调用 addAndPlay。
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private static final long TIME_UPDATE = 300L;

    private MediaPlayer mediaPlayer;
    /**
     * Bound to the main looper, so progress reports run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled by addAndPlay and searched by id; nothing in this class removes entries.
     */
    private final List<Music> loadedList = new ArrayList<>();
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    private Music playMusic;
    /**
     * Index into getMusicList(); it starts at 0 and keeps its old value when a played Music is not
     * found there.
     */
    private int playPosition;
    private int state = STATE_IDLE;

    private static class SingletonHolder {
        private static final AudioPlayer instance = new AudioPlayer();
    }

    public static AudioPlayer get() {
        return SingletonHolder.instance;
    }

    private AudioPlayer() {
    }

    /**
     * Creates and wires the player on the first call only. Methods that use mediaPlayer directly
     * act only in non-idle states, and leaving idle always goes through play(Music), which calls
     * this first.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only if nothing moved the state away from preparing while preparation
                    // was running.
                    if (isPreparing()) {
                        startPlayer();
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Here and below, listeners are looped over a copy, so one may unregister
                    // itself inside a callback without a ConcurrentModificationException.
                    for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                        listener.onBufferingUpdate(percent);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Cleanup and the idle state come before notification, so a listener that
                    // calls next() from onCompletion starts from a reset player.
                    handler.removeCallbacks(mPublishRunnable);
                    mediaPlayer.reset();
                    state = STATE_IDLE;
                    for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                        listener.onCompletion();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "play error " + what + "," + extra);
                    // stopPlayer resets to idle; returning true marks the error as handled, so
                    // MediaPlayer does not also call the completion listener.
                    stopPlayer();
                    return true;
                }
            });
        }
        return mediaPlayer;
    }

    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * 加入播放列表（已在其中则替换为新取得的信息）并播放
     */
    public void addAndPlay(Music music) {
        // A cached Music with the same id is overwritten with the newer object; otherwise the
        // music is appended.
        int index = indexOf(loadedList, music.getId());
        if (index >= 0) {
            loadedList.set(index, music);
        } else {
            loadedList.add(music);
        }
        play(music);
    }

    public void play(Music music) {
        // The reset must come first because MediaPlayer accepts a new data source only from its
        // idle state.
        stopPlayer();
        playMusic = music;
        int position = indexOfOnline(music.getId());
        // If the id is not in the column list, playPosition keeps its previous value, so next and
        // prev continue from there.
        if (position >= 0) {
            playPosition = position;
        }
        try {
            MediaPlayer player = getMediaPlayer();
            player.setDataSource(music.getPath());
            state = STATE_PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "can not play " + music.getPath(), e);
            getMediaPlayer().reset();
            state = STATE_IDLE;
        }
        for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
            listener.onChange(music);
        }
    }

    /**
     * 播放当前专栏的第 position 条，位置越界时循环到另一端
     */
    public void play(int position) {
        List<AudioVo> list = getMusicList();
        if (list == null || list.isEmpty()) {
            return;
        }
        // With 5 items, play(-1) plays index 4 and play(5) plays index 0; any negative index maps
        // to the last item and any index at or past the end maps to the first.
        if (position < 0) {
            position = list.size() - 1;
        } else if (position >= list.size()) {
            position = 0;
        }
        // Updated before loading, so next and prev already count from this item while its details
        // are fetched.
        playPosition = position;
        AudioVo audioVo = list.get(position);
        int index = indexOf(loadedList, audioVo.getId());
        if (index >= 0) {
            play(loadedList.get(index));
        } else {
            // The current track is not stopped here; it keeps playing until the loaded Music
            // reaches play(Music).
            for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                listener.onLoadMusic(audioVo);
            }
        }
    }

    /**
     * One toggle for all states: preparing cancels, playing pauses and paused resumes. When idle,
     * it replays the last Music from the start or, if nothing has played yet, the item at
     * playPosition.
     */
    public void playPause() {
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else if (playMusic != null) {
            play(playMusic);
        } else {
            play(playPosition);
        }
    }

    /**
     * Only preparing (first start) and paused (resume) may start playback; posting the runnable
     * starts the loop, whose first report comes on the next main-loop turn.
     */
    public void startPlayer() {
        if (!isPreparing() && !isPausing()) {
            return;
        }
        mediaPlayer.start();
        state = STATE_PLAYING;
        handler.post(mPublishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStart();
        }
    }

    public void pausePlayer() {
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        state = STATE_PAUSE;
        handler.removeCallbacks(mPublishRunnable);
        for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerPause();
        }
    }

    public void stopPlayer() {
        if (isIdle()) {
            return;
        }
        // From playing, this sends onPlayerPause first; from preparing or paused it does nothing,
        // and the removeCallbacks below still clears the loop.
        pausePlayer();
        handler.removeCallbacks(mPublishRunnable);
        mediaPlayer.reset();
        state = STATE_IDLE;
    }

    public void next() {
        play(playPosition + 1);
    }

    public void prev() {
        play(playPosition - 1);
    }

    /**
     * 跳转到指定的播放进度（毫秒）
     */
    public void seekTo(int msec) {
        // Ignored while idle or preparing. The target is published at once, so progress displays
        // jump without waiting for the next tick.
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(msec);
            for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                listener.onPublish(msec);
            }
        }
    }

    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (OnPlayerEventListener listener : new ArrayList<>(listeners)) {
                    listener.onPublish(mediaPlayer.getCurrentPosition());
                }
            }
            // Reschedules itself even when not playing; the loop ends only through removeCallbacks
            // in pause, stop and completion.
            handler.postDelayed(this, TIME_UPDATE);
        }
    };

    /**
     * Returns the same field as getPlayMusic; it stays set after stop and after completion.
     */
    public Music getMusic() {
        return playMusic;
    }

    public Music getPlayMusic() {
        return playMusic;
    }

    /**
     * 播放列表：当前专栏的音频
     */
    public List<AudioVo> getMusicList() {
        // Read from App on every call, so the playlist follows whatever list App holds at that
        // moment; callers in this class treat null like an empty list.
        return App.getInstance().getOnLineMusicList();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public long getAudioPosition() {
        // Position in milliseconds; 0 while idle or preparing.
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    private static int indexOf(List<Music> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfOnline(long id) {
        List<AudioVo> list = getMusicList();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
