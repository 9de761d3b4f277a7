/*
 * Holds string keys for intent extras shared by the music components.
 */
package com.galnonex.galnonex.music.constants;

/**
 * Extras
 */
public interface Extras {

    String EXTRA_NOTIFICATION = "me.wcy.music.notification";
    String MUSIC = "music";
    String MUSIC_LIST_TYPE = "music_list_type";
    String TING_UID = "ting_uid";
}
