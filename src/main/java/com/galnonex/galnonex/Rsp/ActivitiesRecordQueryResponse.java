/*
 * Carries a list of ActivitiesVo records on top of the shared Rsp base. It also exposes that same
 * list through ListRspInterface, so list-handling code can read it without knowing this type.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.ActivitiesVo;

import java.util.List;

public class ActivitiesRecordQueryResponse extends Rsp implements ListRspInterface{


    private List<ActivitiesVo> activitiesVoList;

    public List<ActivitiesVo> getActivitiesVoList() {
        return activitiesVoList;
    }

    public void setActivitiesVoList(List<ActivitiesVo> activitiesVoList) {
        this.activitiesVoList = activitiesVoList;
    }

    @Override
    public List getList() {
        return activitiesVoList;
    }
}
