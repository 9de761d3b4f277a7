package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

/**
 * 已购专区项（BoughtZoneRsp 的元素）。页面目前不读取其中的字段。
 */
public class ZoneVo implements JsonInterface {
}
