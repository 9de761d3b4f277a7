package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Rsp.MessageIndexQueryResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.MessageQueryVo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.EmptyUtil;
import com.galnonex.galnonex.utility.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageMainActivity extends BaseActivity {

    private TextView tvCouser;
    private TextView tvActivity;
    private TextView tvOrder;
    private TextView tvVip;
    private TextView tvSys;
    private TextView tvCouserTime;
    private TextView tvActivityTime;
    private TextView tvOrderTime;
    private TextView tvVipTime;
    private TextView tvSysTime;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private List<Integer> unreadTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        getTitleBar().addTextButton(R.string.read_all, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAll();
            }
        });
        unreadTypes = (List<Integer>) JsonUtils.fromJson(settings.getString("messageType", ""),
                new TypeToken<List<Integer>>() {
                }.getType());
        if (!EmptyUtil.isValidList(unreadTypes)) {
            unreadTypes = new ArrayList<>();
        }
        tvCouser = (TextView) findViewById(R.id.tv_new_course);
        tvCouserTime = (TextView) findViewById(R.id.tv_new_course_time);
        tvActivity = (TextView) findViewById(R.id.tv_new_activity);
        tvActivityTime = (TextView) findViewById(R.id.tv_new_activity_time);
        tvOrder = (TextView) findViewById(R.id.tv_new_order);
        tvOrderTime = (TextView) findViewById(R.id.tv_new_order_time);
        tvVip = (TextView) findViewById(R.id.tv_new_vip);
        tvVipTime = (TextView) findViewById(R.id.tv_new_vip_time);
        tvSys = (TextView) findViewById(R.id.tv_new_sys);
        tvSysTime = (TextView) findViewById(R.id.tv_new_sys_time);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        view3 = findViewById(R.id.view_3);
        view4 = findViewById(R.id.view_4);
        view5 = findViewById(R.id.view_5);
        for (int id : new int[]{R.id.rl_course, R.id.rl_activity, R.id.rl_order, R.id.rl_vip, R.id.rl_sys}) findViewById(id).setOnClickListener(this);
        getData();
    }

    private void getData() {
        RequestEntity entity = new RequestEntity.Builder(ApiPath.MESSAGE_INDEX_QUERY).requestParams(new ReqData())
                .isShouldCache(true).build();
        new HttpRequest<MessageIndexQueryResponse>(MessageMainActivity.this, entity) {

            @Override
            protected void onSuccess(MessageIndexQueryResponse result) {
                super.onSuccess(result);
                setData(result);
            }

            @Override
            protected void onRestore(MessageIndexQueryResponse result) {
                super.onRestore(result);
                if (result != null) {
                    setData(result);
                }
            }
        }.post();
    }

    private void setData(MessageIndexQueryResponse result) {
        for (MessageQueryVo messageQueryVo : result.getMessageQueryVoList()) {
            switch (messageQueryVo.getMessageBizType()) {
                case 1:
                    tvCouser.setText(messageQueryVo.getMessageContent());
                    tvCouserTime.setText(DateUtils.formatYMDT(messageQueryVo.getSendTime()));
                    if (unreadTypes.contains(1))
                        view1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvActivity.setText(messageQueryVo.getMessageContent());
                    tvActivityTime.setText(DateUtils.formatYMDT(messageQueryVo.getSendTime()));
                    if (unreadTypes.contains(2))
                        view2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvOrder.setText(messageQueryVo.getMessageContent());
                    tvOrderTime.setText(DateUtils.formatYMDT(messageQueryVo.getSendTime()));
                    if (unreadTypes.contains(3))
                        view3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvVip.setText(messageQueryVo.getMessageContent());
                    tvVipTime.setText(DateUtils.formatYMDT(messageQueryVo.getSendTime()));
                    if (unreadTypes.contains(4))
                        view4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tvSys.setText(messageQueryVo.getMessageContent());
                    tvSysTime.setText(DateUtils.formatYMDT(messageQueryVo.getSendTime()));
                    if (unreadTypes.contains(5))
                        view5.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void readAll() {
        unreadTypes.clear();
        settings.edit().putString("messageType", "").commit();
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_course:
                view1.setVisibility(View.GONE);
                if (unreadTypes.contains(1)) {
                    unreadTypes.remove(Integer.valueOf(1));
                }
                if (tvCouser.getText().equals(getString(R.string.message_no_data))) {
                    return;
                }
                MessageCenterActivity.launchActivity(MessageMainActivity.this, 1);
                break;
            case R.id.rl_activity:
                view2.setVisibility(View.GONE);
                if (unreadTypes.contains(2)) {
                    unreadTypes.remove(Integer.valueOf(2));
                }
                if (tvActivity.getText().equals(getString(R.string.message_no_data))) {
                    return;
                }
                MessageCenterActivity.launchActivity(MessageMainActivity.this, 2);
                break;
            case R.id.rl_order:
                view3.setVisibility(View.GONE);
                if (unreadTypes.contains(3)) {
                    unreadTypes.remove(Integer.valueOf(3));
                }
                if (tvOrder.getText().equals(getString(R.string.message_no_data))) {
                    return;
                }
                MessageCenterActivity.launchActivity(MessageMainActivity.this, 3);
                break;
            case R.id.rl_vip:
                if (unreadTypes.contains(4)) {
                    unreadTypes.remove(Integer.valueOf(4));
                }
                if (tvVip.getText().equals(getString(R.string.message_no_data))) {
                    return;
                }
                view4.setVisibility(View.GONE);
                MessageCenterActivity.launchActivity(MessageMainActivity.this, 4);
                break;
            case R.id.rl_sys:
                if (unreadTypes.contains(5)) {
                    unreadTypes.remove(Integer.valueOf(5));
                }
                view5.setVisibility(View.GONE);
                if (tvSys.getText().equals(getString(R.string.message_no_data))) {
                    return;
                }
                MessageCenterActivity.launchActivity(MessageMainActivity.this, 5);
                break;
        }
        settings.edit().putString("messageType", JsonUtils.toJson(unreadTypes)).commit();
    }
}
