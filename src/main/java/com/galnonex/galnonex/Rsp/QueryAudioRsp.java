/*
 * Holds audio entries for a column: the column cover URL, a total count and a list of AudioVo
 * items.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.AudioVo;

import java.util.List;

public class QueryAudioRsp extends Rsp {

    private String columnCoverUrl;
    /**
     * total is stored separately from the list, so it need not equal audioListVoList.size(), and
     * nothing here checks the two against each other.
     */
    private int total;
    private List<AudioVo> audioListVoList;

    public String getColumnCoverUrl() {
        return columnCoverUrl;
    }

    public void setColumnCoverUrl(String columnCoverUrl) {
        this.columnCoverUrl = columnCoverUrl;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AudioVo> getAudioListVoList() {
        return audioListVoList;
    }

    public void setAudioListVoList(List<AudioVo> audioListVoList) {
        this.audioListVoList = audioListVoList;
    }

}
