/*
 * Lists content columns in pages of 7, appends each loaded page to columnVoList, which the adapter
 * displays, and opens a column's detail screen on tap. index is the next page number. onInit sets
 * it to 1, onBindListener builds the adapter and loads the first page, and each load-more request
 * sends the current index and advances it once the page is handled. Each row shows a cover, title,
 * lecturer, slogan and either a price or a purchased label.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.QueryColumnReq;
import com.galnonex.galnonex.Rsp.QueryColumnRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.ColumnVo;
import com.galnonex.galnonex.ui.view.HolderListAdapter;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.NoProguard;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeColumnActivity extends BaseActivity implements ListView.OnLoadMoreListener {
    /**
     * The adapter holds this same list, and responses are appended here before
     * notifyDataSetChanged, so the list must be changed in place and never reassigned.
     */
    private List<ColumnVo> columnVoList = new ArrayList<>();
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Next page number to request; onInit sets it to 1.
     */
    private int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcribe_column);
    }

    @Override
    protected void onInit() {
        super.onInit();
        index = 1;
    }

    @Override
    protected void onFindView() {
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        listView.setLoadMoreEnabled(this);
        adapter = new MyAdapter(columnVoList, MyAdapter.ViewHold.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // The first page is loaded through the same load-more path as later pages.
        onLoadMore();
    }

    @Override
    public void onLoadMore() {

        // Sends a page size of 7 and the current index.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_ALL_COLUMN)
                .requestParams(new QueryColumnReq(7, index))
                .isShouldCache(true)
                .build();
        new HttpRequest<QueryColumnRsp>(this, requestEntity) {
            @Override
            protected void onSuccess(QueryColumnRsp result) {
                super.onSuccess( result);
                // Only a null course list takes the second branch; an empty but non-null list is
                // handled like a full page.
                if(result.getCourses() != null) {
                    columnVoList.addAll(result.getCourses());
                    listView.onLoadMoreComplete(true);
                }else {
                    listView.onSuccess();
                    listView.onLoadMoreComplete(false);
                }
                adapter.notifyDataSetChanged();
                // index advances after every success, even when courses is null, so the next
                // request asks for the following page. For example, after pages 1 and 2 succeed,
                // index is 3.
                index++;
            }

            @Override
            protected void onRestore(QueryColumnRsp result) {
                super.onRestore(result);
                // A restored result advances index only when it is non-null and carries courses.
                // Unlike onSuccess, it does not call the list view's completion methods.
                if(result != null && result.getCourses() != null) {
                    columnVoList.addAll(result.getCourses());
                    adapter.notifyDataSetChanged();
                    index++;
                }
            }
        }.post();
    }

    private class MyAdapter extends HolderListAdapter<MyAdapter.ViewHold, ColumnVo> {
        /**
         * Instantiates a new Holder list adapter.
         *
         * @param list        the list
         * @param holderClass the holder class
         */
        public MyAdapter(List<ColumnVo> list, Class<ViewHold> holderClass) {
            super(list, holderClass);
        }

        @Override
        protected View onCreateItemView(ViewGroup parent) {
            // The row is inflated against the parent without being attached, so it keeps the
            // layout parameters from its XML.
            return getLayoutInflater().inflate(R.layout.item_subcribe_column, parent, false);
        }

        @Override
        protected void onFillItemView(int position, View view, ViewHold holder, ColumnVo data) {
            holder.iv_icon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(data.getColumnCoverUrl())) {
                ImageLoader.loadImage(SubscribeColumnActivity.this, data.getColumnCoverUrl(), holder.iv_icon);
            }
            holder.tv_name.setText(data.getColumnTitle());
            holder.tv_teacher.setText(data.getLecturerName());
            holder.tv_desc.setText(data.getColumnSlogan());

            // getIsPay == 1 marks a bought column: the currency label is made INVISIBLE, which
            // keeps its space, and the price is replaced by a purchased label. Any other value
            // shows the price.
            if(data.getIsPay() == 1){
                holder.tv_yuan.setVisibility(View.INVISIBLE);
                holder.tv_price.setText( "已购买");

            }else {
                holder.tv_yuan.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns the price into text for setText.
                holder.tv_price.setText( ""+data.getColumnPrice());
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // adapter is this same instance, so the lookup returns the clicked column, and its id
            // is passed to the detail screen.
            ColumnDetailActivity.launchActivity(SubscribeColumnActivity.this,
                    adapter.getItem(position).getId());
        }

        class ViewHold implements NoProguard {
            private ImageView iv_icon;
            private TextView tv_name;
            private TextView tv_teacher;
            private TextView tv_desc;
            private TextView tv_yuan;
            private TextView tv_price;
        }
    }
}
