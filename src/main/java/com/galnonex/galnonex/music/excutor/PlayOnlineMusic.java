/*
 * Builds a Music entry for an online audio item as the play-info step of the PlayMusic base task.
 * The title is set first, so the entry has a name before any reply arrives. A details request then
 * fills in cover, url, duration, title, focus state and id. Both of its callbacks end in
 * checkCounter, so the step moves on whether or not details arrive. A second request reports
 * playback with the same id, and its reply is not read.
 */
package com.galnonex.galnonex.music.excutor;

import com.galnonex.galnonex.Rsp.QueryAudioDetailsRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.model.Music;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.ui.activity.BaseActivity;

public abstract class PlayOnlineMusic extends PlayMusic {
    private AudioVo mOnlineMusic;

    public PlayOnlineMusic(BaseActivity activity, AudioVo onlineMusic) {
        super(activity, 1);
        mOnlineMusic = onlineMusic;
    }

    @Override
    protected void getPlayInfo() {
        String title = mOnlineMusic.getAudioTitle();
        music = new Music();
        music.setType(1);
        music.setTitle(title);
        music.setArtist(null);
        ReqData reqData = new ReqData();
        reqData.setId(mOnlineMusic.getId());
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_AUDIO_DETAILS)
                .requestParams(reqData)
                .isShouldCache(true)
                .build();
        // Posted asynchronously: music is still only partly filled when getPlayInfo returns and is
        // completed later in this callback.
        new HttpRequest<QueryAudioDetailsRsp>(mActivity, requestEntity) {

            @Override
            protected void onSuccess(QueryAudioDetailsRsp result) {
                super.onSuccess(result);
                if (result != null) {
                    music.setCoverPath(result.getCoverPictureUrl());
                    music.setPath(result.getAudioUrl());
                    // The server value is scaled by 1000, so a duration of 215 is stored as 215000
                    // (seconds to milliseconds).
                    music.setDuration(result.getAudioDuration() * 1000);
                    music.setTitle(result.getAudioTitle());
                    // Any nonzero flag counts as focused: 1 or 2 gives true, 0 gives false.
                    music.setFocus(result.getIsFocus() != 0);
                    music.setFoucusNum(result.getFocusTotal());
                    music.setId(result.getId());
                }
                // Also reached on a null result, in which case only the title and type set above
                // are present.
                checkCounter();
            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
                // Without the details the step ends with no audio url, so the task reports failure.
                checkCounter();
            }
        }.post();

        // Sent alongside the details request, so neither waits for the other.
        RequestEntity playBackEntity = new RequestEntity.Builder(ApiPath.PLAY_BACK)
                .requestParams(reqData)
                .isShouldCache(true)
                .build();
        new HttpRequest<Rsp>(mActivity, playBackEntity) {

            @Override
            protected void onSuccess(Rsp result) {
                super.onSuccess(result);

            }
        }.post();
    }
}
