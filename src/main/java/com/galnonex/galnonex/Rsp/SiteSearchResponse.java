/*
 * Holds site search results as SiteSearchVo entries. getList from ListRspInterface returns the
 * same reference as getSearchVoList, which is null if the setter was never called.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.SiteSearchVo;

import java.util.List;

/**
 * 站内搜索
 */
public class SiteSearchResponse extends Rsp implements ListRspInterface {

    private List<SiteSearchVo> searchVoList;

    public List<SiteSearchVo> getSearchVoList() {
        return searchVoList;
    }

    public void setSearchVoList(List<SiteSearchVo> searchVoList) {
        this.searchVoList = searchVoList;
    }

    @Override
    public List getList() {
        return searchVoList;
    }
}
