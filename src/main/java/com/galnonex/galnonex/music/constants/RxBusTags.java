/*
 * Holds one tag string used to label events on the bus.
 */
package com.galnonex.galnonex.music.constants;

public interface RxBusTags {

    String SCAN_MUSIC = "scan_music";
}
