package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

/**
 * 发送短信验证码的结果，只有公共的 errCode/errMsg
 */
public class GetRegisterCodeRsp extends Rsp {
}
