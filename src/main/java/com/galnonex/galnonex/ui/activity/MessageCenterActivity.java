package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.MessageQueryRequest;
import com.galnonex.galnonex.Rsp.MessageIndexQueryResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.MessageQueryVo;
import com.galnonex.galnonex.ui.view.HolderListAdapter;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements ListView.OnLoadMoreListener {

    private List<MessageQueryVo> data = new ArrayList<>();
    private ListView listView;
    private MyAdapter adapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.activity_message_center);
        switch (type) {
            case 1:
                getTitleBar().setTitle(getString(R.string.message_course_title));
                break;
            case 2:
                getTitleBar().setTitle(getString(R.string.message_activity_title));
                break;
            case 3:
                getTitleBar().setTitle(getString(R.string.message_order_title));
                break;
            case 4:
                getTitleBar().setTitle(getString(R.string.message_vip_title));
                break;
            case 5:
                getTitleBar().setTitle(getString(R.string.message_sys_title));
                break;
        }
    }

    public static void launchActivity(Context context, int type) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        listView = (ListView) findViewById(R.id.lv_message_center);
        listView.setLoadMoreEnabled(this);
        listView.setAdapter(adapter = new MyAdapter(data));
        listView.setOnItemClickListener(adapter);

        getMessageData(1);
    }

    @Override
    public void onLoadMore() {
        getMessageData(adapter.getCount() / 10 + 1);
    }

    public void getMessageData(int pageNum) {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.MESSAGE_QUERY)
                .requestParams(new MessageQueryRequest(10, pageNum, type)).isShouldCache(true).build();
        new HttpRequest<MessageIndexQueryResponse>(this, requestEntity, listView) {
            @Override
            protected void onSuccess(MessageIndexQueryResponse result) {
                super.onSuccess(result);
            }

            @Override
            protected void onRestore(MessageIndexQueryResponse result) {
                super.onRestore(result);
            }
        }.post();
    }

    private class MyAdapter extends HolderListAdapter<MyAdapter.ViewHold, MessageQueryVo> {

        public MyAdapter(List<MessageQueryVo> list) {
            super(list, ViewHold.class);
        }

        @Override
        protected View onCreateItemView(ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.item_message_center, null);
        }

        @Override
        protected void onFillItemView(int position, View view, ViewHold holder, MessageQueryVo data) {
            holder.tvTitle.setText(data.getMessageTitle());
            holder.tvContent.setText(data.getMessageContent());
            holder.tvTime.setText(DateUtils.formatDate2Community(data.getSendTime()));
            if (matchjumpType(data.getJumpType())) {
                if (data.getJumpType() != 3 && data.getBizId() <= 0) {
                    holder.tv_know_detail.setVisibility(View.GONE);
                } else {
                    holder.tv_know_detail.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_know_detail.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            MessageQueryVo data = getItem(position);
            if (data != null && matchjumpType(data.getJumpType())) {
                switch (data.getJumpType()) {
                    case 1://课程
                        if (data.getBizId() > 0) {
                            VideoActivity.launchActivity(MessageCenterActivity.this, data.getBizId(), 0);
                        }
                        break;
                    case 2://活动
                        if (data.getBizId() > 0) {
                            ActivityActivity.launchActivity(MessageCenterActivity.this, data.getBizId());
                        }
                        break;
                    case 3://vip
                        startActivity(new Intent(MessageCenterActivity.this, VipCenterActivity.class));
                        break;
                    case 4://活动订单
                        if (data.getBizId() > 0) {
                            ActivityOrderDetailActivity.launchAcitity(MessageCenterActivity.this, data.getBizId());
                        }

                        break;
                }
            }
        }

        class ViewHold implements NoProguard {
            TextView tvTitle;
            TextView tvContent;
            TextView tvTime;
            TextView tv_know_detail;
        }
    }

    public static boolean matchjumpType(int jumpType) {
        return jumpType == 1 || jumpType == 2 || jumpType == 3 || jumpType == 4;
    }

    public void jumpToActivity(int jumpType) {

    }

}
