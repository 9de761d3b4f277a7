/*
 * Paged activity list response; getList hands activitiesVoList to generic list code through
 * ListRspInterface and returns null when the reply lacks that field.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.model.ActivitiesVo;

import java.util.List;

/**
 * 首页活动列表（推荐、即将开始、已结束），分页
 */
public class ActivitiesResponse extends Rsp implements ListRspInterface<ActivitiesVo> {

    private List<ActivitiesVo> activitiesVoList;

    @Override
    public List<ActivitiesVo> getList() {
        return activitiesVoList;
    }
}
