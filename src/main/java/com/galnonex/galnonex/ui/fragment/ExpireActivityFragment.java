/*
 * Lists expired activities ten per page and opens an activity's detail screen on tap. The views
 * are wired in onFindViews, which also requests page 1. Scrolling to the end calls onLoadMore,
 * which derives the next page number from the number of rows the adapter already has. Each row
 * shows only its header section: picture, title, registration period, view count, price and a tab.
 * HttpRequest receives the activity and list view and handles the result itself, because the two
 * callbacks here only call super.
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

public class ExpireActivityFragment extends BaseFragment implements ListView.OnLoadMoreListener {
    private ListView listView;
    private MyAdapter adapter;
    /**
     * The same list instance backs the adapter created in onFindViews.
     */
    private List<ActivitiesVo> data = new ArrayList<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent, so the returned view is not attached to any container.
        return inflater.inflate(R.layout.fragment_hot_activity, null, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        listView = (com.galnonex.galnonex.ui.view.ListView) findViewById(R.id.lv_course);
        listView.setLoadMoreEnabled(this);
        // The adapter field is assigned only here; onLoadMore and onItemClick rely on it being
        // set.
        listView.setAdapter(adapter = new MyAdapter(data));
        // The adapter also serves as the item click listener.
        listView.setOnItemClickListener(adapter);
        getActivityData(1);
    }

    @Override
    public void onLoadMore() {
        // Integer division by the page size of 10: 0 rows gives page 1, 10 gives page 2, and 19
        // still gives page 2.
        int page = (adapter.getCount() / 10) + 1;
        getActivityData(page);
    }

    /**
     * 获取已过期活动
     */
    public void getActivityData(int pageNum) {
        // The page size of 10 must stay in step with the divisor used in onLoadMore.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_EXPIRE_ACTIVITY)
                .requestParams(new PagingReq(10, pageNum))
                .isShouldCache(true)
                .build();
        // Both callbacks only defer to HttpRequest, which is also given the list view.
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

            // The header block is forced visible for each row before its views are filled.
            holder.head_view.setVisibility(View.VISIBLE);
            // Reset to the default picture so a reused view does not keep an earlier image when
            // this item's URL is not valid.
            holder.iv_head_icon.setImageResource(R.drawable.ic_image_default);

            //顶部数据
            if (StringUtils.isValid(data.getPicUrl()))
                ImageLoader.loadImage(getActivity(), data.getPicUrl(), holder.iv_head_icon);
            holder.tv_head_title.setText(data.getActivitiesTitle());
            // Shows the activity_in string, then the formatted registration start, " 至 ", and the
            // formatted deadline.
            holder.tv_head_time.setText(getString(R.string.activity_in) + DateUtils.formatYMDT(data.getRegistrationStartTime()) + " 至 " + DateUtils.formatYMDT(data.getRegistrationDeadlineTime()));
            // scan_no_hint is used as a format pattern with the view count as its only argument.
            holder.tv_head_watch_no.setText(String.format(getString(R.string.scan_no_hint), data.getViews()));

            // A free item reads as the free label in green; otherwise the yuan_logo string is
            // joined to the raw price value and shown in red.
            if (data.isFree()) {
                holder.tv_head_price.setText(getString(R.string.free));
                holder.tv_head_price.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.tv_head_price.setText(getString(R.string.yuan_logo) + data.getPrice());
                holder.tv_head_price.setTextColor(getResources().getColor(R.color.red));
            }
            // The free check runs before best, so an item flagged as both shows the green free
            // tab; the final branch hides the tab so recycled rows do not keep one.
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
            // Opens the detail screen with the tapped row's id.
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
