/*
 * Lists ended activity records ten per page in a ListView that loads more on demand, and opens an
 * order detail screen when a row is tapped. The first page is requested as soon as the views are
 * found. onLoadMore derives the next page number from how many rows the adapter holds. Requests
 * are cached and given the ListView. The success and restore handlers add nothing beyond the base
 * behaviour, and failures are discarded.
 */
package com.galnonex.galnonex.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.ActivitiesRecordQueryRequest;
import com.galnonex.galnonex.Rsp.ActivitiesRecordQueryResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.ActivitiesVo;
import com.galnonex.galnonex.ui.activity.ActivityOrderDetailActivity;
import com.galnonex.galnonex.ui.view.HolderListAdapter;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.NoProguard;
import com.galnonex.galnonex.utility.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 已结束的活动记录
 */
public class ActivityHistoryAlreadyEndFragment extends BaseFragment implements ListView.OnLoadMoreListener {

    private ListView listView;
    private MyAdapter adapter;
    private List<ActivitiesVo> data = new ArrayList<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_hot_activity, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        listView = (ListView) findViewById(R.id.lv_course);
        listView.setLoadMoreEnabled(this);
        // The adapter wraps the same data list the fragment keeps, and it also serves as the item
        // click listener.
        listView.setAdapter(adapter = new MyAdapter(data));
        listView.setOnItemClickListener(adapter);
        getActivityData(1);
    }

    @Override
    public void onLoadMore() {
        // Integer division gives the next page: 0 rows gives page 1, 10 rows page 2, and 25 rows
        // page 3. This relies on every earlier page having been full.
        getActivityData(adapter.getCount() / 10 + 1);
    }

    public void getActivityData(int pageNum) {
        // The 10 here must match the divisor in onLoadMore, or page numbers drift.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.ACTIVITY_RECORDS).requestParams(new ActivitiesRecordQueryRequest(10, pageNum, 2)).isShouldCache(true).build();

        new HttpRequest<ActivitiesRecordQueryResponse>(getBaseActivity(), requestEntity, listView) {
            @Override
            protected void onSuccess(ActivitiesRecordQueryResponse result) {
                super.onSuccess(result);
            }

            @Override
            protected void onFail(Rsp result) {

            }

            @Override
            protected void onRestore(ActivitiesRecordQueryResponse result) {
                super.onRestore(result);
            }
        }.post();

    }

    /**
     * Binds ActivitiesVo rows into item_course_activity through ViewHold instances, and opens the
     * order detail screen on tap.
     */
    private class MyAdapter extends HolderListAdapter<MyAdapter.ViewHold, ActivitiesVo> {

        public MyAdapter(List<ActivitiesVo> list) {
            super(list, ViewHold.class);
        }

        @Override
        protected View onCreateItemView(ViewGroup parent) {
            // With a null parent, the row root's XML layout params are ignored.
            return getActivity().getLayoutInflater().inflate(R.layout.item_course_activity, null);
        }

        private DecimalFormat priceFormat = new DecimalFormat("#.#");

        @Override
        protected void onFillItemView(int position, View view, ViewHold holder, ActivitiesVo data) {
            holder.head_view.setVisibility(View.GONE);
            holder.iv_icon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(data.getPicUrl())) {
                ImageLoader.loadImage(getActivity(), data.getPicUrl(), holder.iv_icon);
            }
            holder.tv_name.setText(data.getActivitiesTitle());
            holder.tv_time.setText(DateUtils.formatMDT(data.getRegistrationStartTime()) + "-" + DateUtils.formatTime2HM(data.getRegistrationDeadlineTime()));
            holder.tv_watch_no.setText("" + data.getViews());
            holder.tv_price.setText(getString(R.string.yuan_logo) + data.getPrice());

            // The registration period is shown in full date format as start 至 end.
            holder.tv_time.setText(getString(R.string.activity_in) + DateUtils.formatYMDT(data.getRegistrationStartTime()) + " 至 " + DateUtils.formatYMDT(data.getRegistrationDeadlineTime()));
            holder.tv_watch_no.setText(String.format(getString(R.string.scan_no_hint), data.getViews()));
            // The color is set in both branches because a recycled row keeps whatever color it had
            // last.
            if (data.isFree()) {
                holder.tv_price.setText(getString(R.string.free));
                holder.tv_price.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.tv_price.setText(getString(R.string.yuan_logo) + data.getPrice());
                holder.tv_price.setTextColor(getResources().getColor(R.color.red));
            }
            // Free takes precedence over best for the tab label. A reused row may have it hidden.
            holder.tv_tab.setVisibility(View.VISIBLE);
            if (data.isFree()) {
                holder.tv_tab.setText(getString(R.string.free));
                holder.tv_tab.setBackgroundResource(R.drawable.bg_green_cn_radius_biggest_left);
            } else if (data.isBest()) {
                holder.tv_tab.setText(getString(R.string.best));
                holder.tv_tab.setBackgroundResource(R.drawable.bg_red_cn_radius_biggest_left);
            } else {
                holder.tv_tab.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // Reads the record through the fragment's adapter field at the clicked position and
            // passes its id.
            ActivityOrderDetailActivity.launchAcitity(getActivity(), adapter.getItem(position).getId());
        }

        /**
         * Built by HolderListAdapter from ViewHold.class. Only head_view, iv_icon, tv_name,
         * tv_time, tv_watch_no, tv_price and tv_tab are used in onFillItemView.
         */
        class ViewHold implements NoProguard {
            private View head_view;
            private TextView tv_head_title;
            private TextView tv_head_time;
            private TextView tv_head_price;
            private ImageView iv_head_icon;
            private TextView tv_head_tab;
            private TextView tv_head_watch_no;
            private TextView tv_name;
            private TextView tv_time;
            private TextView tv_price;
            private TextView tv_watch_no;
            private ImageView iv_icon;
            private TextView tv_tab;
        }
    }
}
