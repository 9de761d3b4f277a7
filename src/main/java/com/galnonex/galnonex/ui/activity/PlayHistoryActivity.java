/*
 * Lists the locally stored play history, newest first, and reopens a video where it stopped.
 * getPlayHistoryData reads every PlayHistoryVo record from the LiteOrm database into the data
 * field, sorts it and notifies the adapter. The adapter reads that same field for the count, the
 * items and the rows. Tapping a row launches VideoActivity with the course, the video and the
 * position to resume from.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.model.PlayHistoryVo;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.LiteOrmManager;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayHistoryActivity extends BaseActivity implements ListView.OnLoadMoreListener {
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Each load replaces this list rather than filling it, and the adapter and the click listener
     * always read the current list through this field.
     */
    private List<PlayHistoryVo> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter = new MyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlayHistoryVo itemData = data.get(position);
                // A played length of -1 means the video was finished, so it starts again at 0
                // instead of resuming.
                VideoActivity.launchActivity(PlayHistoryActivity.this, itemData.getCourseId(), itemData.getVideoId(), itemData.getPlayedLength() > -1 ? itemData.getPlayedLength() : 0);
            }
        });
        getPlayHistoryData(0);
    }

    private void getPlayHistoryData(int page) {
        // Loads every stored record at once into a new list.
        data = LiteOrmManager.getInstance(this).queryAll(PlayHistoryVo.class);
        // newest first
        Collections.sort(data, new Comparator<PlayHistoryVo>() {
            @Override
            public int compare(PlayHistoryVo lhs, PlayHistoryVo rhs) {
                return Long.compare(rhs.getLastTime(), lhs.getLastTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Assuming 10 rows per page, 25 rows shown gives 25 / 10 + 1 = page 3.
        getPlayHistoryData(adapter.getCount() / 10 + 1);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_play_history, null);
            }
            ImageView ivIcon = (ImageView) view
                    .findViewById(R.id.iv_icon);
            TextView tvTab = (TextView) view.findViewById(R.id.tv_tab);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvHasWath = (TextView) view.findViewById(R.id.tv_has_watch);
            PlayHistoryVo itemData = data.get(position);
            // Rows may be reused, so the default image is set first. This way a reused row doesn't
            // show the previous item's icon while the new one loads.
            ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(itemData.getIconUrl())) {
                ImageLoader.loadImage(PlayHistoryActivity.this, itemData.getIconUrl(), ivIcon);
            }
            tvName.setText(itemData.getVideoName());
            // a played length of -1 marks a finished video
            if (itemData.getPlayedLength() == -1) {
                tvHasWath.setText(getString(R.string.has_watched_percent) + "100%");
            } else {
                // The multiplication comes first so the integer division keeps the percentage. For
                // example, 300 played of 1200 gives 300 * 100 / 1200 = 25%, and any fraction is
                // truncated.
                tvHasWath.setText(getString(R.string.has_watched_percent) + itemData.getPlayedLength()
                        * 100 / itemData.getTotalLength() + "%");
            }
            // The tab is shown only for boutique items. It is hidden explicitly because the row
            // may be reused.
            if (itemData.isBoutique()) {
                tvTab.setVisibility(View.VISIBLE);
            } else {
                tvTab.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
