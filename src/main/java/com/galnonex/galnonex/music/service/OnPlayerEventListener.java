/*
 * Callbacks a player sends to listeners for track change, start, pause, progress, buffering
 * percent, completion and music loading.
 */
package com.galnonex.galnonex.music.service;

import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.model.Music;

public interface OnPlayerEventListener {

    void onChange(Music music);

    void onPlayerStart();

    void onPlayerPause();

    void onPublish(int progress);

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onLoadMusic(AudioVo music);
}
