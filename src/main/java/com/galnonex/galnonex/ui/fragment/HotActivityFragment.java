/*
 * Lists recommended activities ten per page and opens an activity's detail screen when a row is
 * tapped. onFindViews attaches the adapter as both data source and click listener and requests
 * page 1. onLoadMore works out each next page from the adapter's current row count. Each row fills
 * only the header views of the item layout: picture, title, registration window, view count, price
 * and a free or best tab. Both request callbacks only call super, so HttpRequest handles the
 * result.
 */
package com.galnonex.galnonex.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Rsp.ActivitiesResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.PagingReq;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.ActivitiesVo;
import com.galnonex.galnonex.ui.activity.ActivityActivity;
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

public class HotActivityFragment extends BaseFragment implements ListView.OnLoadMoreListener {
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Backing list passed to the adapter; both read the same entries.
     */
    private List<ActivitiesVo> data = new ArrayList<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent the inflated root is returned without being attached.
        return inflater.inflate(R.layout.fragment_hot_activity, null, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        listView = (com.galnonex.galnonex.ui.view.ListView) findViewById(R.id.lv_course);
        listView.setLoadMoreEnabled(this);

        // Later calls to onLoadMore and onItemClick go through this field, so onFindViews must run
        // first.
        listView.setAdapter(adapter = new MyAdapter(data));
        listView.setOnItemClickListener(adapter);

        // Requests the first page once the list is ready.
        getActivityData(1);
    }

    @Override
    public void onLoadMore() {
        // With 10 per page, integer division maps 0 rows to page 1, 40 rows to page 5, and 45 rows
        // to page 5 too.
        getActivityData((adapter.getCount() / 10) + 1);
    }

    /**
     * 获取推荐活动
     */
    public void getActivityData(int pageNum) {
        // The page size 10 here is the value onLoadMore divides by; changing one needs the other
        // changed too.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_RECOMMEND_ACTIVITY)
                .requestParams(new PagingReq(10, pageNum))
                .isShouldCache(true)
                .build();
        // HttpRequest gets the activity and the list view; the overrides add nothing to its
        // behaviour.
        new HttpRequest<ActivitiesResponse>(getBaseActivity(), requestEntity, listView) {
            @Override
            protected void onSuccess(ActivitiesResponse result) {
                super.onSuccess(result);
            }

            @Override
            protected void onRestore(ActivitiesResponse result) {
                super.onRestore(result);
            }
        }.post();
    }

    private class MyAdapter extends HolderListAdapter<MyAdapter.ViewHold, ActivitiesVo> {
        private DecimalFormat priceFormat = new DecimalFormat("#.#");

        public MyAdapter(List<ActivitiesVo> list) {
            super(list, ViewHold.class);
        }

        @Override
        protected View onCreateItemView(ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.item_course_activity, null);
        }

        @Override
        protected void onFillItemView(int position, View view, ViewHold holder, ActivitiesVo data) {

            // The header part of the item layout is shown for every row.
            holder.head_view.setVisibility(View.VISIBLE);
            // The placeholder goes in first so a recycled row without a valid URL does not show
            // another item's picture.
            holder.iv_head_icon.setImageResource(R.drawable.ic_image_default);

            //顶部数据
            if (StringUtils.isValid(data.getPicUrl()))
                ImageLoader.loadImage(getActivity(), data.getPicUrl(), holder.iv_head_icon);
            holder.tv_head_title.setText(data.getActivitiesTitle());
            // Text is the activity_in string, then the formatted registration start, " 至 ", and
            // the formatted deadline.
            holder.tv_head_time.setText(getString(R.string.activity_in) + DateUtils.formatYMDT(data.getRegistrationStartTime()) + " 至 " + DateUtils.formatYMDT(data.getRegistrationDeadlineTime()));
            // The view count fills the single placeholder of the scan_no_hint format.
            holder.tv_head_watch_no.setText(String.format(getString(R.string.scan_no_hint), data.getViews()));
            // Free items get the free label in green; paid items get the yuan_logo string followed
            // by the price value, in red.
            if (data.isFree()) {
                holder.tv_head_price.setText(getString(R.string.free));
                holder.tv_head_price.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.tv_head_price.setText(getString(R.string.yuan_logo) + data.getPrice());
                holder.tv_head_price.setTextColor(getResources().getColor(R.color.red));
            }
            // Free is checked before best, so an item that is both shows the green free tab; items
            // that are neither have the tab hidden so reused views do not keep an old tab.
            if (data.isFree()) {
                holder.tv_head_tab.setText(getString(R.string.free));
                holder.tv_head_tab.setVisibility(View.VISIBLE);
                holder.tv_head_tab.setBackgroundResource(R.drawable.bg_green_cn_radius_biggest_left);
            } else if (data.isBest()) {
                holder.tv_head_tab.setText(getString(R.string.best));
                holder.tv_head_tab.setVisibility(View.VISIBLE);
                holder.tv_head_tab.setBackgroundResource(R.drawable.bg_red_cn_radius_biggest_left);
            } else {
                holder.tv_head_tab.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // The tapped row's id is handed to the activity detail screen.
            ActivityActivity.launchActivity(getActivity(), adapter.getItem(position).getId());
        }

        class ViewHold implements NoProguard {
            private ImageView iv_icon;
            private TextView tv_name, tv_price, tv_tab, tv_watch_no, tv_time;
            private View head_view;
            private ImageView iv_head_icon;
            private TextView tv_head_title, tv_head_watch_no, tv_head_time, tv_head_tab, tv_head_price;
        }
    }
}
