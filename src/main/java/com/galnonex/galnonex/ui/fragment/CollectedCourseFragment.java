/*
 * Shows the user's collected courses as a paged list that asks for ten entries per page and opens
 * a course video when a row with a positive id is tapped. onFindViews wires the list, the adapter
 * and the load-more callback, then requests page 1. Each later load-more request works out the
 * next page from how many rows the adapter holds. The data list is the one the adapter is built
 * on, so both read the same entries. Response handling stays in HttpRequest, whose callbacks here
 * only call up to it.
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
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.galnonex.ui.view.HolderListAdapter;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.NoProguard;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectedCourseFragment extends BaseFragment implements ListView.OnLoadMoreListener {
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Backing list for MyAdapter, created at field init so it exists before onFindViews builds the
     * adapter.
     */
    private List<CollectionQueryVo> data = new ArrayList<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_hot_activity, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        listView = (com.galnonex.galnonex.ui.view.ListView) findViewById(R.id.lv_course);
        listView.setLoadMoreEnabled(this);
        // The adapter field is only set here, so onLoadMore and onItemClick rely on onFindViews
        // having run first.
        listView.setAdapter(adapter = new MyAdapter(data));
        // The adapter doubles as the click listener and reads tapped rows back through itself.
        listView.setOnItemClickListener(adapter);
        // The first page is requested as soon as the views exist.
        getCollectCourseData(1);
    }

    @Override
    public void onLoadMore() {
        // Integer division turns the row count into the next page number for a page size of 10: 0
        // rows gives page 1, 20 rows gives page 3, and 25 rows also gives page 3.
        getCollectCourseData((adapter.getCount() / 10) + 1);
    }

    /**
     * 获取收藏课程
     */
    public void getCollectCourseData(int pageNum) {
        // The page size of 10 passed here must match the divisor in onLoadMore, or the computed
        // page numbers drift.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_FOCUS)
                .requestParams(new CollectionQueryRequest(10,pageNum,1))
                .isShouldCache(true)
                .build();
        // The activity and the list view are handed to HttpRequest; both overridden callbacks only
        // defer to the base class.
        new HttpRequest<CollectionQueryResponse>(getBaseActivity(),requestEntity,listView){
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

        public MyAdapter(List<CollectionQueryVo> list) {
            super(list, ViewHold.class);
        }

        @Override
        protected View onCreateItemView(ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.item_course_best, null);
        }

        @Override
        protected void onFillItemView(int position, View view, ViewHold holder, CollectionQueryVo data) {

            holder.tv_name.setText(data.getTitle());
            holder.tv_teacher.setText(data.getLecturerName());
            holder.tv_desc.setText(data.getDescr());
            // The default picture is set first so a reused row view does not keep another item's
            // image when this item has no valid URL.
            holder.iv_icon.setImageResource(R.drawable.ic_image_default_narrow);
            // Visibility is set in both branches so a reused row never keeps the tab state of an
            // earlier item.
            if (data.needTabs())
                holder.tv_tab.setVisibility(View.VISIBLE);
            else
                holder.tv_tab.setVisibility(View.GONE);
            if (StringUtils.isValid(data.getPicUrl()))
                ImageLoader.loadImage(getActivity(), data.getPicUrl(), holder.iv_icon);
        }
        class ViewHold implements NoProguard {
            ImageView iv_icon;
            TextView tv_name, tv_teacher, tv_desc, tv_tab;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // Rows whose id is zero or negative are not opened; any other id launches the video
            // screen with that id and 0.
            if (adapter.getItem(position).getId()>0)
                VideoActivity.launchActivity(getActivity(),adapter.getItem(position).getId(),0);
        }
    }
}
