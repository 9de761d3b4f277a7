/*
 * Holds a single YouzanLoginVo in loginResult. The getter returns it by reference, and it is null
 * until set.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.YouzanLoginVo;

public class YouzanRsp extends Rsp {
    private YouzanLoginVo loginResult;

    public YouzanLoginVo getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(YouzanLoginVo loginResult) {
        this.loginResult = loginResult;
    }
}
