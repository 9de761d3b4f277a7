package com.galnonex.galnonex.Req;

import com.galnonex.galnonex.model.ReqData;

/**
 * 只需登录用户身份（accessToken）的查询请求，如我的活动、已购专区
 */
public class UserReqData extends ReqData {
}
