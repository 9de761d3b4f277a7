/*
 * Holds a list of MessageQueryVo entries and implements ListRspInterface. Its getList returns the
 * same list as the typed getter, so shared list code can read this response generically.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.MessageQueryVo;

import java.util.List;

public class MessageIndexQueryResponse extends Rsp implements ListRspInterface {

    private List<MessageQueryVo> messageQueryVoList;

    public List<MessageQueryVo> getMessageQueryVoList() {
        return messageQueryVoList;
    }

    public void setMessageQueryVoList(List<MessageQueryVo> messageQueryVoList) {
        this.messageQueryVoList = messageQueryVoList;
    }

    @Override
    public List getList() {
        return messageQueryVoList;
    }
}
