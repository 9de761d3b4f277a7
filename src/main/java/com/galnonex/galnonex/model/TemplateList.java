package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 模板列表项（TemplateResponse 的元素）。目前没有页面读取其中的字段。
 */
public class TemplateList implements JsonInterface {
}
