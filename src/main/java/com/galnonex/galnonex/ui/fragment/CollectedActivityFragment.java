/*
 * Lists the user's collected activities page by page. onFindViews binds a ListView to MyAdapter,
 * registers the adapter as the item click handler and the fragment as the load-more listener, and
 * requests page 1. onLoadMore derives the next page number from the number of rows already in the
 * adapter. Each row shows cover, price or free label, a free or best tag, title and the
 * registration window. Tapping a row with a positive id opens ActivityActivity.
 */
package com.galnonex.galnonex.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.CollectionQueryRequest;
import com.galnonex.galnonex.Rsp.CollectionQueryResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.CollectionQueryVo;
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

public class CollectedActivityFragment extends BaseFragment implements ListView.OnLoadMoreListener {
    private ListView listView;
    private List<CollectionQueryVo> data = new ArrayList<>();
    private MyAdapter adapter;


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_hot_activity, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        listView = (ListView) findViewById(R.id.lv_course);
        listView.setLoadMoreEnabled(this);
        // The adapter wraps the field data, so both names refer to one shared list.
        listView.setAdapter(adapter = new MyAdapter(data));
        listView.setOnItemClickListener(adapter);
        // Pages are 1-based, consistent with onLoadMore: with 0 rows loaded, 0 / 10 + 1 = 1.
        getCollectActivityData(1);

    }

    /**
     * Integer division rounds down. With 20 rows loaded it requests page 3, and with 25 rows it
     * also requests page 3.
     */
    @Override
    public void onLoadMore() {
        // pages hold 10 items each, so request the page after the loaded ones
        getCollectActivityData(adapter.getCount() / 10 + 1);
    }

    public void getCollectActivityData(int pageNum) {
        // The page size of 10 in this request matches the divisor used in onLoadMore. Changing one
        // without the other would make the page arithmetic skip or repeat pages.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_FOCUS).
                requestParams(new CollectionQueryRequest(10, pageNum, 2)).
                isShouldCache(true).
                build();
        new HttpRequest<CollectionQueryResponse>(getBaseActivity(), requestEntity, listView) {
            @Override
            protected void onSuccess(CollectionQueryResponse result) {
                super.onSuccess(result);
            }

            @Override
            protected void onRestore(CollectionQueryResponse result) {
                super.onRestore(result);
            }
        }.post();
    }

    private class MyAdapter extends HolderListAdapter<MyAdapter.ViewHold, CollectionQueryVo> {
        /**
         * The pattern "#.#" prints at most one decimal and drops a trailing zero: 12.50 becomes
         * "12.5" and 12.0 becomes "12". The default HALF_EVEN rounding turns 9.96 into "10".
         */
        private DecimalFormat priceFormat = new DecimalFormat("#.#");

        public MyAdapter(List<CollectionQueryVo> list) {
            super(list, ViewHold.class);
        }

        @Override
        protected View onCreateItemView(ViewGroup parent) {
            return getActivity().getLayoutInflater()
                    .inflate(R.layout.item_course_activity, null);
        }

        @Override
        protected void onFillItemView(int position, View view, ViewHold holder, CollectionQueryVo data) {
            // Both extra views are hidden up front. The tab is shown again only for free or best
            // items, so a recycled row never keeps the previous item's tag.
            holder.tv_tab.setVisibility(View.GONE);
            holder.tv_watch_no.setVisibility(View.GONE);
            holder.iv_icon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(data.getPicUrl())) {
                ImageLoader.loadImage(getActivity(), data.getPicUrl(), holder.iv_icon);
            }
            // Free items show the free string in green. Others show the yuan_logo string followed
            // by the formatted price in red.
            if (data.isFree()) {
                holder.tv_price.setText(getString(R.string.free));
                holder.tv_price.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.tv_price.setText(getString(R.string.yuan_logo) + priceFormat.format(data.getPrice()));
                holder.tv_price.setTextColor(getResources().getColor(R.color.red));
            }
            // Free takes precedence: an item that is both free and best gets only the green free
            // tag.
            if (data.isFree()) {
                holder.tv_tab.setText(getString(R.string.free));
                holder.tv_tab.setVisibility(View.VISIBLE);
                holder.tv_tab.setBackgroundResource(R.drawable.bg_green_cn_radius_biggest_left);
            } else if (data.isBest()) {
                holder.tv_tab.setText(getString(R.string.best));
                holder.tv_tab.setVisibility(View.VISIBLE);
                holder.tv_tab.setBackgroundResource(R.drawable.bg_red_cn_radius_biggest_left);
            }
            holder.tv_name.setText(data.getTitle());
            // The start and end of registration are formatted by DateUtils.formatYMDT and joined
            // with a newline, so the time view shows two lines.
            holder.tv_time.setText(getString(R.string.start_registration) + DateUtils.formatYMDT(data.getRegistrationStartTime()) + "\n" +
                    getString(R.string.end_registration) + DateUtils.formatYMDT(data.getRegistrationDeadlineTime()));
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // Only entries with an id greater than 0 open ActivityActivity. Rows with id 0 or
            // below get only the base class's click handling.
            if (adapter.getItem(position).getId() > 0) {
                ActivityActivity.launchActivity(getActivity(), adapter.getItem(position).getId());
            }
        }

        class ViewHold implements NoProguard {
            TextView tv_name;
            TextView tv_time;
            TextView tv_price;
            ImageView iv_icon;
            TextView tv_tab;
            TextView tv_watch_no;
        }
    }
}
