/*
 * Lists the shared column audio, marks the track at the player's position and plays a tapped one
 * before closing. The adapter is built from the same list that getMusicList returns to the player,
 * so list positions and playPosition refer to the same items.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.music.service.AudioPlayer;
import com.galnonex.galnonex.ui.view.ListAdapter;

import java.util.List;

/**
 * 播放列表：当前专栏的音频，正在播放的一条高亮，点一条播放它
 */
public class PlayListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        ListView listView = (ListView) findViewById(R.id.lv_play_list);
        MyAdapter adapter = new MyAdapter(AudioPlayer.get().getMusicList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    private class MyAdapter extends ListAdapter<TextView, AudioVo> {

        public MyAdapter(List<AudioVo> list) {
            super(list);
        }

        @Override
        protected TextView onCreateItemView(ViewGroup parent) {
            return (TextView) getLayoutInflater().inflate(R.layout.item_play_list, parent, false);
        }

        @Override
        protected void onFillItemView(int position, TextView tvTitle, AudioVo item) {
            tvTitle.setText((position + 1) + ". " + item.getAudioTitle());
            // getMusic is checked because playPosition is 0 before anything has played; without
            // this check the first row would be marked.
            boolean current = AudioPlayer.get().getMusic() != null && position == AudioPlayer.get().getPlayPosition();
            tvTitle.setTextColor(current ? Color.parseColor("#019def") : Color.parseColor("#333333"));
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AudioPlayer player = AudioPlayer.get();
            // 点正在播放的一条不重新开始
            if (position != player.getPlayPosition() || !(player.isPlaying() || player.isPreparing())) {
                player.play(position);
            }
            // The screen closes after every tap, including a tap on the track already playing.
            finish();
        }
    }

    /**
     * Needs only a Context; no extras are passed, because the list is read from the player.
     */
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, PlayListActivity.class));
    }
}
