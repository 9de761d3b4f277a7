package com.galnonex.galnonex.music.constants;

/**
 * RequestCode
 */
public interface RequestCode {

    int REQUEST_WRITE_SETTINGS = 0;//写入设置
    int REQUEST_ALBUM = 1;//选择本地相册
    int REQUEST_CORP = 2; //照片裁剪

}
