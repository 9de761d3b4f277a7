/*
 * Holds intent action strings shared across the music code as constants.
 */
package com.galnonex.galnonex.music.constants;

/**
 * Actions
 */
public interface Actions {

    String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    String ACTION_STOP = "me.wcy.music.ACTION_STOP";
}
