/*
 * Carries one OpenScreenBannerVo object, not a list, in the voList field. The getter returns it by
 * reference.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.OpenScreenBannerVo;

public class OpenScreenBannerResponse extends Rsp {

    private OpenScreenBannerVo voList;

    public OpenScreenBannerVo getVoList() {
        return voList;
    }

    public void setVoList(OpenScreenBannerVo voList) {
        this.voList = voList;
    }
}
