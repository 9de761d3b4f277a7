/*
 * Shows a list of VIP card exchange codes, one code per row, fetched with query argument 2. The
 * query runs once when the views are found and again from onLoadMore. Each response, fresh or
 * restored from cache, replaces the backing list and refreshes the list view.
 */
package com.galnonex.galnonex.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.VipCardExchangeQueryRequest;
import com.galnonex.galnonex.Rsp.VipCardExchangeQueryResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.VipCardExchangeQueryVo;
import com.galnonex.galnonex.ui.view.ListView;

import java.util.ArrayList;
import java.util.List;

public class VipCatConvertedFragment extends BaseFragment implements ListView.OnLoadMoreListener {
    private com.galnonex.galnonex.ui.view.ListView listView;
    private MyAdapter adapter;
    private List<VipCardExchangeQueryVo> data = new ArrayList<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_hot_activity, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        listView = (com.galnonex.galnonex.ui.view.ListView) findViewById(R.id.lv_course);
        listView.setAdapter(adapter = new MyAdapter());
        // The first load asks for page 1.
        getConvertedData(1);
    }

    @Override
    public void onLoadMore() {
        // Derives the next page number from the row count, assuming ten rows per page: 25 rows
        // give 25 / 10 + 1 = 3.
        getConvertedData(adapter.getCount() / 10 + 1);
    }

    public void getConvertedData(final int pageNum) {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.VIP_CARD_QUERY)
                .requestParams(new VipCardExchangeQueryRequest(2))
                .isShouldCache(true)
                .extraCacheKey("2")
                .build();
        new HttpRequest<VipCardExchangeQueryResponse>(getBaseActivity(), requestEntity, listView) {
            @Override
            protected void onSuccess(VipCardExchangeQueryResponse result) {
                super.onSuccess(result);
                // Assigning data is enough, because the adapter reads that field on every call and
                // notifyDataSetChanged redraws from it.
                data = result.getQueryVoList();
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onRestore(VipCardExchangeQueryResponse result) {
                super.onRestore(result);
                if (result != null) {
                    // A null restored result leaves the current rows in place.
                    data = result.getQueryVoList();
                    adapter.notifyDataSetChanged();
                }
            }
        }.post();
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is offered; a reused view just gets its
            // code text replaced.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_vip_cat_unconvert, null);
            }
            TextView tvId;
            tvId = (TextView) view.findViewById(R.id.tv_vip_cat_no);
            tvId.setText(data.get(i).getExchangeCode());
            return view;
        }
    }
}
