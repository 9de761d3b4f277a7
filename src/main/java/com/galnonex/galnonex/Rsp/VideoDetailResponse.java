/*
 * Holds a list of VideoDetailVo items plus a totalVideoNum count. getList exposes only the list,
 * so code reading through ListRspInterface does not see the total.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.VideoDetailVo;

import java.util.List;

public class VideoDetailResponse extends Rsp implements ListRspInterface {

    /**
     * The count is stored separately from videos, so it may differ from videos.size().
     */
    private int totalVideoNum;
    private List<VideoDetailVo> videos;

    public int getTotalVideoNum() {
        return totalVideoNum;
    }

    public void setTotalVideoNum(int totalVideoNum) {
        this.totalVideoNum = totalVideoNum;
    }

    public List<VideoDetailVo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoDetailVo> videos) {
        this.videos = videos;
    }

    @Override
    public List getList() {
        return videos;
    }
}
