/*
 * The three states of a load: in progress, succeeded or failed.
 */
package com.galnonex.galnonex.music.enums;

public enum LoadStateEnum {

    /**
     * 加载中
     */
    LOADING,

    /**
     * 加载成功
     */
    LOAD_SUCCESS,

    /**
     * 加载失败
     */
    LOAD_FAIL
}
