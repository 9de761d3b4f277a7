/*
 * Holds a list of CollectionQueryVo results and exposes it twice: through its typed getter and
 * through the raw getList of ListRspInterface. Both return the same stored reference, which is
 * null until set.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.CollectionQueryVo;

import java.util.List;

public class CollectionQueryResponse extends Rsp implements ListRspInterface {

    private List<CollectionQueryVo>collectionQueryVoList;

    public List<CollectionQueryVo> getCollectionQueryVoList() {
        return collectionQueryVoList;
    }

    public void setCollectionQueryVoList(List<CollectionQueryVo> collectionQueryVoList) {
        this.collectionQueryVoList = collectionQueryVoList;
    }

    @Override
    public List getList() {
        return collectionQueryVoList;
    }
}
