package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.music.service.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表：当前专栏的音频，正在播放的一条高亮，点一条播放它
 */
public class PlayListActivity extends BaseActivity {

    private List<AudioVo> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        if (AudioPlayer.get().getMusicList() != null) {
            data = AudioPlayer.get().getMusicList();
        }
        ListView listView = (ListView) findViewById(R.id.lv_play_list);
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioPlayer player = AudioPlayer.get();
                // 点正在播放的一条不重新开始
                if (position != player.getPlayPosition() || !(player.isPlaying() || player.isPreparing())) {
                    player.play(position);
                }
                finish();
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public AudioVo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_play_list, parent, false);
            }
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText((position + 1) + ". " + getItem(position).getAudioTitle());
            boolean current = AudioPlayer.get().getMusic() != null && position == AudioPlayer.get().getPlayPosition();
            tvTitle.setTextColor(current ? Color.parseColor("#019def") : Color.parseColor("#333333"));
            return view;
        }
    }

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, PlayListActivity.class));
    }
}
