package com.galnonex.galnonex.utility;

/**
 * 标记接口：实现它的类是与服务端 JSON 互相转换（Gson）的数据模型
 */
public interface JsonInterface {
}
