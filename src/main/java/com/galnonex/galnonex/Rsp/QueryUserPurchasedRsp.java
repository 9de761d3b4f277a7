/*
 * Holds two separate lists for purchased content: ColumnVo entries in purchasedColumnVos and
 * CourseVo entries in videoVos. It does not implement ListRspInterface, so callers must read each
 * list through its own getter.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.ColumnVo;
import com.galnonex.galnonex.model.CourseVo;

import java.util.List;

public class QueryUserPurchasedRsp extends Rsp {

    private List<ColumnVo> purchasedColumnVos;
    private List<CourseVo> videoVos;

    public List<ColumnVo> getPurchasedColumnVos() {
        return purchasedColumnVos;
    }

    public void setPurchasedColumnVos(List<ColumnVo> purchasedColumnVos) {
        this.purchasedColumnVos = purchasedColumnVos;
    }

    public List<CourseVo> getVideoVos() {
        return videoVos;
    }

    public void setVideoVos(List<CourseVo> videoVos) {
        this.videoVos = videoVos;
    }
}
