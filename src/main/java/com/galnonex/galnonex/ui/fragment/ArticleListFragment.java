/*
 * Lists the articles of one column in a RecyclerView. The column id travels through the arguments
 * from newInstance, and onBindListener reads it, builds the list and fetches the audio records for
 * that id with the current sort order. Both fresh and restored responses replace the adapter's
 * whole list and update the total-count text. Tapping the sort view flips the order between 0 and
 * 1 and fetches again, while tapping a row opens the article screen for that item's id.
 * onBindListener uses tvSort and recyclerView, so onFindViews must have looked them up first.
 */
package com.galnonex.galnonex.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.QueryAudioReq;
import com.galnonex.galnonex.Rsp.QueryAudioRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.ui.activity.ColumnArticleActivity;

import java.util.List;

/**
 * 专栏文章列表
 */
public class ArticleListFragment extends BaseFragment {


    private TextView tvNum;
    private TextView tvSort;
    private RecyclerView recyclerView;
    /**
     * Read back from the "id" argument and reused by every refetch.
     */
    private long columnId;
    private MyAdapter myAdapter;
    /**
     * Either 0 or 1, sent with each QUERY_AUDIO request and flipped by the sort view.
     */
    private int sort = 0;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    protected void onBindListener() {

        // Requires arguments from newInstance, because getArguments() would be null otherwise. If
        // the key is absent, Bundle.getLong yields 0.
        columnId = getArguments().getLong("id");

        // Routes sort taps to this fragment's onClick below.
        tvSort.setOnClickListener(this);

        // The adapter must exist before getData, since setData writes into it.
        initList();
        getData(columnId);
    }


    private void initList() {

        myAdapter = new MyAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(myAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        myAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AudioVo audioVo) {

                ColumnArticleActivity.launchActivity(getBaseActivity(), audioVo.getId());
            }
        });
    }

    @Override
    protected void onFindViews() {

        tvNum = (TextView) findViewById(R.id.tv_num);
        tvSort = (TextView) findViewById(R.id.tv_sort);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }


    /**
     * The Long is unboxed by putLong, so passing null throws a NullPointerException.
     */
    public static ArticleListFragment newInstance(Long columnId) {

        Bundle args = new Bundle();
        args.putLong("id", columnId);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getData(long columnId) {

        // Builds the query from the column id and the sort field read at call time, so a toggle
        // changes the next request.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_AUDIO)
                .requestParams(new QueryAudioReq(columnId, sort)).isShouldCache(true).build();

        new HttpRequest<QueryAudioRsp>(getBaseActivity(), requestEntity) {

            @Override
            protected void onSuccess(QueryAudioRsp result) {
                super.onSuccess(result);
                // A null response leaves the list and count unchanged.
                if (result != null) {
                    setData(result);
                }
            }


            @Override
            protected void onRestore(QueryAudioRsp result) {
                super.onRestore(result);
                if (result != null) {
                    setData(result);
                }
            }

        }.post();
    }

    /**
     * Swaps in the response's list wholesale and shows the server's total, not the list size. For
     * example, a total of 12 reads "共12篇".
     */
    private void setData(QueryAudioRsp result) {

        myAdapter.setData(result.getAudioListVoList());
        tvNum.setText("共" + result.getTotal() + "篇");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_sort:
                //更新sort
                sort = sort == 0 ? 1 : 0;
                getData(columnId);
                break;
        }
    }


    /**
     * The list stays null until setData is called, and getItemCount reports 0 meanwhile.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<AudioVo> data;
        private OnItemClickListener mListener;

        interface OnItemClickListener {
            void onItemClick(AudioVo audioVo);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_article, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            AudioVo audioVo = data.get(position);

            holder.tvTitle.setText(audioVo.getAudioTitle());
            // Draws a vertical timeline by hiding the upper line on the first row and the lower
            // line on the last. With three rows, row 0 hides its top line and row 2 hides its
            // bottom line. A single row hides both.
            if (position == 0) {
                holder.vLineUp.setVisibility(View.INVISIBLE);
            } else {
                holder.vLineUp.setVisibility(View.VISIBLE);
            }

            if (position + 1 == getItemCount()) {
                holder.vLineDown.setVisibility(View.INVISIBLE);
            } else {
                holder.vLineDown.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private View vLineUp;
            private View vLineDown;
            private TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                vLineUp = itemView.findViewById(R.id.v_line_up);
                vLineDown = itemView.findViewById(R.id.v_line_down);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // Looks up the item by the holder's current adapter position at click time, not
                // the position it was bound at.
                AudioVo audioVo = data.get(getAdapterPosition());
                if (mListener != null) {
                    mListener.onItemClick(audioVo);
                }

            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {

            this.mListener = listener;
        }

        /**
         * Keeps the given list itself rather than a copy, then rebinds every row.
         */
        public void setData(List<AudioVo> data) {

            this.data = data;
            notifyDataSetChanged();
        }

    }


}
