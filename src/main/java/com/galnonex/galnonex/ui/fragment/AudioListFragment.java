/*
 * Lists the audio tracks of one column and starts playback of the tapped track. newInstance stores
 * the column id in the arguments, and onBindListener reads it, sets up the list and fetches the
 * audio records with the current sort order, which the sort view flips between 0 and 1 before
 * fetching again. Fresh and restored responses both replace the adapter's list and the total-count
 * text. A row tap hands the adapter's current list to App as the online music list, opens the
 * column audio screen at that position and then plays the track.
 */
package com.galnonex.galnonex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.App;
import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.QueryAudioReq;
import com.galnonex.galnonex.Rsp.QueryAudioRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.model.Music;
import com.galnonex.galnonex.music.excutor.PlayOnlineMusic;
import com.galnonex.galnonex.music.service.AudioPlayer;
import com.galnonex.galnonex.ui.activity.ColumnAudioActivity;
import com.galnonex.galnonex.utility.ToastUtils;

import java.util.List;

public class AudioListFragment extends BaseFragment {

    private TextView tvNum;
    private TextView tvSort;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private long columnId;
    private int sort = 0;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Reuses the article layout, which supplies the tv_num, tv_sort and recycler_view ids
        // looked up in onFindViews.
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    protected void onBindListener() {

        // Same argument contract as newInstance below. A missing key reads as 0.
        columnId = getArguments().getLong("id");

        initList();

        getData(columnId);
    }

    private void initList() {

        myAdapter = new MyAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(myAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        myAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AudioVo audioVo, int position) {

                //更新播放列表
                App.getInstance().putOnLineMusicList(myAdapter.getData());

                // The screen receives both the track id and its row index in the list just handed
                // to App.
                ColumnAudioActivity.launchActivity(getBaseActivity(), audioVo.getId(), position);
                //播放
                play(audioVo);
            }
        });

        tvSort.setOnClickListener(this);
    }

    /**
     * Returns early only when the player's current track has the same id and is playing. A paused
     * or different track is stopped, and the tapped one is resolved asynchronously through
     * PlayOnlineMusic. On success the resolved music is added and played with a confirmation
     * toast; on failure an "unable to play" toast is shown.
     */
    private void play(AudioVo onlineMusic) {

        Music music = AudioPlayer.get().getPlayMusic();
        if (music != null && onlineMusic.getId() == music.getId() && AudioPlayer.get().isPlaying()) {
            return;
        }
        // Stops the current playback before the asynchronous resolve starts.
        AudioPlayer.get().stopPlayer();
        new PlayOnlineMusic(getBaseActivity(), onlineMusic) {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onExecuteSuccess(Music music) {
                AudioPlayer.get().addAndPlay(music);
                ToastUtils.show("已添加到播放列表");
            }

            @Override
            public void onExecuteFail(Exception e) {
                ToastUtils.show(R.string.unable_to_play);
            }
        }.execute();
    }


    @Override
    protected void onFindViews() {

        tvNum = (TextView) findViewById(R.id.tv_num);
        tvSort = (TextView) findViewById(R.id.tv_sort);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_sort:
                //更新sort
                if (sort == 0) {
                    sort = 1;
                } else {
                    sort = 0;
                }
                getData(columnId);
                break;
        }
    }


    private void getData(long columnId) {

        // The sort field is read when the request is built, so the toggle above takes effect on
        // this call.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_AUDIO)
                .requestParams(new QueryAudioReq(columnId, sort)).isShouldCache(true).build();

        new HttpRequest<QueryAudioRsp>(getBaseActivity(), requestEntity) {

            @Override
            protected void onSuccess(QueryAudioRsp result) {
                super.onSuccess(result);
                if (result != null) {
                    setData(result);
                }
            }


            @Override
            protected void onRestore(QueryAudioRsp result) {
                super.onRestore(result);

                // A null restored response leaves the current list and count in place.
                if (result != null) {
                    setData(result);
                }
            }

        }.post();
    }

    /**
     * Replaces the list and shows the server-reported total, for example total 5 gives "共5篇".
     */
    private void setData(QueryAudioRsp result) {

        myAdapter.setData(result.getAudioListVoList());
        tvNum.setText("共" + result.getTotal() + "篇");
    }

    /**
     * Passing a null Long throws when putLong unboxes it.
     */
    public static AudioListFragment newInstance(Long columnId) {

        Bundle args = new Bundle();
        args.putLong("id", columnId);
        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the column's tracks and reports taps with both the item and its adapter position.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<AudioVo> data;
        private OnItemClickListener mListener;

        interface OnItemClickListener {
            void onItemClick(AudioVo audioVo, int position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_audio, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            AudioVo audioVo = data.get(position);

            holder.tvTitle.setText(audioVo.getAudioTitle());
            // Shows the duration value exactly as the item returns it, after the "时长:" prefix.
            holder.tvTime.setText("时长:" + audioVo.getAudioDuration());

            Context context = holder.tvTime.getContext();
            // Alternates row backgrounds by position parity, so rows 0 and 2 are white and row 1
            // is bg_gray.
            if (position % 2 == 0) {
                holder.llMain.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.llMain.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tvTitle;
            private TextView tvTime;
            private LinearLayout llMain;

            public ViewHolder(View itemView) {
                super(itemView);

                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                llMain = (LinearLayout) itemView.findViewById(R.id.ll_main);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // Reads the adapter position at click time and passes that same position to the
                // listener.
                AudioVo audioVo = data.get(getAdapterPosition());
                if (mListener != null) {
                    mListener.onItemClick(audioVo, getAdapterPosition());
                }

            }
        }

        /**
         * Stores the caller's list without copying, then rebinds all rows.
         */
        public void setData(List<AudioVo> data) {

            this.data = data;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {

            this.mListener = listener;
        }

        /**
         * Returns the stored reference, which is null before the first response arrives.
         */
        public List<AudioVo> getData() {

            return data;
        }
    }


}
