/*
 * Shows the user's registration for one event: start and end time, place, amount, participation
 * code and title. The answer can arrive from cache through onRestore and from the network through
 * onSuccess, and both fill the same views. The request is started from onBindListener, which
 * BaseActivity calls inside setContentView after onFindView, so the id must be read first.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.ActivitiesRegistrationInfoRequest;
import com.galnonex.galnonex.Rsp.ActivitiesRegistrationInfoResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.utility.DateUtils;

public class ActivityOrderDetailActivity extends BaseActivity {
    private int activityId;
    private TextView tvStartTime, tvEndTime, tvPlace, tvMoney,
            tvCode;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the request fired during that call reads
        // activityId.
        activityId = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.activity_activity_order_detail);
    }

    public static void launchAcitity(Context context, int id) {
        Intent intent = new Intent(context, ActivityOrderDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvStartTime = (TextView) findViewById(R.id.tv_start_activity_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_activity_time);
        tvPlace = (TextView) findViewById(R.id.tv_activity_place);
        tvMoney = (TextView) findViewById(R.id.tv_activity_money);
        tvCode = (TextView) findViewById(R.id.tv_activity_code);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // The fetch starts here, not in onInitViewData; the views it fills are already found
        // because onFindView runs first.
        getOrderDetail();
    }

    private void getOrderDetail() {
        RequestEntity requestEntity =
                new RequestEntity.Builder(ApiPath.ACTIVITY_ORDER).requestParams(new ActivitiesRegistrationInfoRequest(activityId)).isShouldCache(true).hintTips(Tips.REQUEST).build();
        new HttpRequest<ActivitiesRegistrationInfoResponse>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(ActivitiesRegistrationInfoResponse result) {
                super.onSuccess(result);
                ActivityOrderDetailActivity.this.setData2View(result);
            }

            @Override
            protected void onRestore(ActivitiesRegistrationInfoResponse result) {
                super.onRestore(result);
                // An empty cache comes back as null and is skipped, leaving the views blank until
                // onSuccess.
                if (result != null) {
                    setData2View(result);
                }
            }
        }.post();
    }

    private void setData2View(ActivitiesRegistrationInfoResponse result) {
        // Both times go through DateUtils.formatYMDT, so start and end share one format.
        tvStartTime.setText(DateUtils.formatYMDT(result.getActivityStartTime()));
        tvEndTime.setText(DateUtils.formatYMDT(result.getActivityEndTime()));
        tvPlace.setText(result.getLocation());
        // The amount is appended unformatted after the currency sign from resources.
        tvMoney.setText(getString(R.string.yuan_logo)+result.getOrderAmount());
        tvCode.setText(result.getParticipationCode());
        tvTitle.setText(result.getActivitiesTitle());
    }
}
