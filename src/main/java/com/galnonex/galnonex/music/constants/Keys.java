/*
 * Holds string keys, grouped as offset and position pairs, used to store and read back list and
 * pager state.
 */
package com.galnonex.galnonex.music.constants;

/**
 * Keys
 */
public interface Keys {

    String VIEW_PAGER_INDEX = "view_pager_index";

    String PLAYLIST_OFFSET = "playlist_offset";
    String PLAYLIST_POSITION = "playlist_position";

    String LOCAL_MUSIC_OFFSET = "local_music_offset";
    String LOCAL_MUSIC_POSITION = "local_music_position";

}
