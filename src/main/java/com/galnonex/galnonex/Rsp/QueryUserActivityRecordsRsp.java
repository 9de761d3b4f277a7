/*
 * Carries a list of UserActivityVo records and returns that same list from getList. Code that
 * works on ListRspInterface can therefore read the records without using the typed getter.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.UserActivityVo;

import java.util.List;

/**
 * 我参加过的活动列表
 */
public class QueryUserActivityRecordsRsp extends Rsp implements ListRspInterface {

    private List<UserActivityVo> userActiveRecordVos;

    public List<UserActivityVo> getUserActiveRecordVos() {
        return userActiveRecordVos;
    }

    public void setUserActiveRecordVos(List<UserActivityVo> userActiveRecordVos) {
        this.userActiveRecordVos = userActiveRecordVos;
    }

    @Override
    public List getList() {
        return userActiveRecordVos;
    }
}
