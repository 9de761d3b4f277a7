/*
 * Loads one column's details by an int id taken from the intent, shows them, and keeps the
 * response for the subscribe button. The subscribe button opens the accounting center with the
 * column type, the id and the price, but only after a response has been stored. A purchased column
 * shows a disabled button instead of a price. A RESULT_OK activity result posts
 * ColumnPaySuccessEvent on the default EventBus and closes this screen.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.ColumnDetailReq;
import com.galnonex.galnonex.Rsp.ColumnDetailRsp;
import com.galnonex.galnonex.eventbus.ColumnPaySuccessEvent;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.tool.CommonPayTools;
import com.galnonex.galnonex.utility.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * 专栏详情
 *
 */

public class ColumnDetailActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView tvSlogan;
    private TextView tvTitle;
    private TextView tvSynopsis;
    private ImageButton ibtnBack;
    private Button btnSubscribe;
    /**
     * Last response received; it stays null until a reply arrives, and subscribe clicks do nothing
     * while it is null.
     */
    private ColumnDetailRsp columnDetailRsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_detail);
    }


    @Override
    protected void onInitViewData() {

        // The id is read as an int, matching launchActivity; a missing extra gives 0.
        int id = getIntent().getIntExtra("id", 0);
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_COLUMN_DETAIL)
                .requestParams(new ColumnDetailReq(id))
                .isShouldCache(true).build();

        new HttpRequest<ColumnDetailRsp>(this, requestEntity) {
            @Override
            protected void onSuccess(ColumnDetailRsp result) {
                super.onSuccess(result);
                // The fresh and restored paths both store the response before showing it, so the
                // subscribe button works with either one.
                if (result != null) {
                    columnDetailRsp = result;
                    showDetail(result);
                }
            }

            @Override
            protected void onRestore(ColumnDetailRsp result) {
                super.onRestore(result);
                if (result != null) {
                    columnDetailRsp = result;
                    showDetail(result);
                }
            }
        }.post();
    }

    @Override
    protected void onFindView() {
        ivIcon = ((ImageView) findViewById(R.id.iv_icon));
        tvSlogan = ((TextView) findViewById(R.id.tv_slogan));
        tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvSynopsis = ((TextView) findViewById(R.id.tv_synopsis));
        btnSubscribe = ((Button) findViewById(R.id.btn_subscribe));
        ibtnBack = ((ImageButton) findViewById(R.id.ibtn_back));
    }

    @Override
    protected void onBindListener() {
        btnSubscribe.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
    }

    private void showDetail(ColumnDetailRsp result) {
        if (result.getColumnCoverUrl() != null) {
            ImageLoader.loadImage(this, result.getColumnCoverUrl(), ivIcon);
        }
        tvSlogan.setText(result.getColumnSlogan());
        tvTitle.setText(result.getColumnTitle());
        if (result.getColumnDesc() != null) {
            // The description is rendered as HTML. When it is null, the layout's existing text
            // stays.
            tvSynopsis.setText(Html.fromHtml(result.getColumnDesc()));
        }
        // Only an isPay value of exactly 1 counts as purchased; any other value shows the price.
        // For example, a price of 9.9 reads "订购专栏  9.9元".
        if (result.getIsPay() == 1) {
            btnSubscribe.setText("已购买");
            btnSubscribe.setEnabled(false);
        } else {
            btnSubscribe.setText("订购专栏  " + result.getColumnPrice() + "元");
        }

    }

    public static void launchActivity(Context context, int columnId) {
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        intent.putExtra("id", columnId);
        context.startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_subscribe:
                if (columnDetailRsp != null) {
                    AccountingCenterActivity.launchActivity(this, CommonPayTools.COLUMN_TYPE, columnDetailRsp.getId(), columnDetailRsp.getColumnPrice());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code ending with RESULT_OK is treated as a completed payment. The event is
        // posted before finish so other screens can refresh their purchase state.
        if (resultCode == RESULT_OK) {
            EventBus.getDefault().post(new ColumnPaySuccessEvent());
            finish();
        }
    }
}
