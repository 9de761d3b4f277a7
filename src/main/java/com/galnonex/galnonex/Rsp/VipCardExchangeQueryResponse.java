/*
 * Wraps a list of VipCardExchangeQueryVo entries. Unlike the list responses beside it, it does not
 * implement ListRspInterface, so it can be read only through getQueryVoList.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.VipCardExchangeQueryVo;

import java.util.List;

public class VipCardExchangeQueryResponse extends Rsp {
    private List<VipCardExchangeQueryVo> queryVoList;

    public List<VipCardExchangeQueryVo> getQueryVoList() {
        return queryVoList;
    }

    public void setQueryVoList(List<VipCardExchangeQueryVo> queryVoList) {
        this.queryVoList = queryVoList;
    }


}
