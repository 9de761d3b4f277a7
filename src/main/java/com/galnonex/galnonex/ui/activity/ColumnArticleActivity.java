/*
 * Shows one column article and its reader messages. The article id comes from the launching
 * intent, and getData posts a details request for it; setData then fills the header views and
 * hands the message list to a vertical RecyclerView adapter. onFindView must run before
 * onBindListener, because onBindListener attaches the adapter and click handlers to the views
 * found there. Both must run before a response arrives, since setData writes into those views and
 * into the adapter. getData runs once when view data is first set up and again on every restart.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.QueryArticleDetailsReq;
import com.galnonex.galnonex.Rsp.QueryArticleDetailRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.MessageVo;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.XCRoundImageView;
import com.galnonex.galnonex.utility.ImageLoader;

import java.util.List;

/**
 * 专栏文章页
 *
 */

public class ColumnArticleActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvAuthor;
    private XCRoundImageView ivAuthor;
    private TextView tvTime;
    private TextView tvSynopsis;
    private Button btnWriteMessage;
    private RecyclerView recyclerView;
    private ImageButton ibtnBack;
    private MyAdapter myAdapter;
    /**
     * Article id used for the details request and passed on to the write-message screen; it stays
     * 0 when the intent carries no "id" extra.
     */
    private long id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_article);
    }


    @Override
    protected void onFindView() {
        ivIcon = ((ImageView) findViewById(R.id.iv_icon));
        tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvAuthor = ((TextView) findViewById(R.id.tv_author));
        ivAuthor = ((XCRoundImageView) findViewById(R.id.iv_author));
        tvTime = ((TextView) findViewById(R.id.tv_time));
        tvSynopsis = ((TextView) findViewById(R.id.tv_synopsis));
        btnWriteMessage = ((Button) findViewById(R.id.btn_write_message));
        recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        ibtnBack = ((ImageButton) findViewById(R.id.ibtn_back));
    }

    @Override
    protected void onBindListener() {
        // The adapter is attached before any data exists; getItemCount returns 0 while its list is
        // null, so the list starts empty.
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        btnWriteMessage.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
    }

    @Override
    protected void onInitViewData() {
        // A missing extra yields 0, and that 0 is still sent in the request.
        id = getIntent().getLongExtra("id", 0);
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 写完留言回到本页时重新取，新留言才显示
        getData();
    }

    private void getData() {
        // The request asks for caching, which is why the handler below also implements onRestore.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_ARTICLE_DETAILS)
                .requestParams(new QueryArticleDetailsReq(id))
                .isShouldCache(true)
                .build();
        new HttpRequest<QueryArticleDetailRsp>(this, requestEntity) {
            @Override
            protected void onSuccess(QueryArticleDetailRsp result) {
                super.onSuccess(result);
                ColumnArticleActivity.this.setData(result);
            }

            // Unlike onSuccess, this path checks for null, so an empty restored result leaves the
            // screen unchanged.
            @Override
            protected void onRestore(QueryArticleDetailRsp result) {
                super.onRestore(result);
                if (result != null) {
                    ColumnArticleActivity.this.setData(result);
                }
            }
        }.post();
    }

    /**
     * Images load only when their URL is non-null, so a missing URL leaves the layout's image in
     * place. Text fields are always overwritten, even with null values.
     */
    private void setData(QueryArticleDetailRsp result) {
        if (result.getCoverPictureUrl() != null) {
            ImageLoader.loadImage(this, result.getCoverPictureUrl(), ivIcon);
        }
        if (result.getLecturerPictureUrl() != null) {
            ImageLoader.loadImage(this, result.getLecturerPictureUrl(), ivAuthor);
        }
        tvAuthor.setText(result.getLecturerName());
        tvTitle.setText(result.getTitle());
        tvTime.setText(result.getReleaseTime());
        // The article body is treated as HTML and rendered to styled text rather than shown as raw
        // markup.
        tvSynopsis.setText(Html.fromHtml(result.getArticles()));
        // Replacing the list makes the adapter redraw every row, so messages fetched again on
        // restart replace the old ones.
        myAdapter.setData(result.getMessageListVos());
    }

    /**
     * Stores the id under the same "id" key that onInitViewData reads back.
     */
    public static void launchActivity(Context context, Long id) {
        Intent intent = new Intent(context, ColumnArticleActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than these two are ignored.
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_write_message:
                WriteMessageActivity.launchActivity(this, id);
                break;
        }
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list
     * appear only after another setData or notify call.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private OnItemClickListener mListener;
        private List<MessageVo> data;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_message, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MessageVo messageVo = data.get(position);
            holder.tvName.setText(messageVo.getNickName());
            if (messageVo.getAvatar() != null) {
                // The avatar is loaded only when its URL is non-null; the name and message text
                // are set for every row.
                ImageLoader.loadImage(holder.tvName.getContext(), messageVo.getAvatar(), holder.ivIcon);
            }
            holder.tvMessage.setText(messageVo.getMessageContent());
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
        }

        public void setData(List<MessageVo> data) {
            this.data = data;
            // Signals that the whole data set changed, so every visible row is rebound instead of
            // computing item-level differences.
            notifyDataSetChanged();
        }

        interface OnItemClickListener {
            void onItemClick(MessageVo messageVo);
        }


        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tvName;
            private android.widget.ImageView ivIcon;
            private TextView tvMessage;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = ((TextView) itemView.findViewById(R.id.tv_name));
                ivIcon = ((android.widget.ImageView) itemView.findViewById(R.id.iv_author));
                tvMessage = ((TextView) itemView.findViewById(R.id.tv_message));
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Looks up the tapped message by its current adapter position; nothing happens
                // unless a listener was registered with setOnItemClickListener.
                MessageVo messageVo = data.get(getAdapterPosition());
                if (mListener != null) {
                    mListener.onItemClick(messageVo);
                }
            }
        }
    }

}
