/*
 * Carries ZoneVo entries in a field named userActiveRecordVos. getList from ListRspInterface hands
 * back that same ArrayList, so generic list code and the typed getter see one object.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.ZoneVo;

import java.util.ArrayList;
import java.util.List;

public class BoughtZoneRsp extends Rsp implements ListRspInterface {

    private ArrayList<ZoneVo> userActiveRecordVos;

    public ArrayList<ZoneVo> getUserActiveRecordVos() {
        return userActiveRecordVos;
    }

    public void setUserActiveRecordVos(ArrayList<ZoneVo> userActiveRecordVos) {
        this.userActiveRecordVos = userActiveRecordVos;
    }

    @Override
    public List getList() {
        return userActiveRecordVos;
    }
}
