package com.galnonex.galnonex.utility;

/**
 * 标记接口：实现它的类（如按字段名反射绑定视图的 ViewHold）不可被混淆
 */
public interface NoProguard {
}
