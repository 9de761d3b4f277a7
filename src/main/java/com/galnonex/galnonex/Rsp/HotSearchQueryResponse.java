/*
 * Wraps a list of HotSearchQueryVo entries and hands back exactly the list reference given to the
 * setter.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.HotSearchQueryVo;

import java.util.List;

public class HotSearchQueryResponse extends Rsp {

    private List<HotSearchQueryVo> hotSearchList;

    public List<HotSearchQueryVo> getHotSearchList() {
        return hotSearchList;
    }

    public void setHotSearchList(List<HotSearchQueryVo> hotSearchList) {
        this.hotSearchList = hotSearchList;
    }
}
