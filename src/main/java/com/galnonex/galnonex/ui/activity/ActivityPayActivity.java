/*
 * Pays for an event. It shows the event's picture, title, time range and price, lets the user
 * choose between two payment methods, and hands the payment to CommonPayTools with the event type.
 * A price passed by the caller is used when positive; otherwise the detail's own price is used. A
 * success sets RESULT_OK, opens the purchase success screen and closes, while a stop without
 * success sets RESULT_CANCELED. Setup relies on BaseActivity calling onInit before onInitViewData,
 * so the id is read before the detail request goes out.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.PerActivitiesRequest;
import com.galnonex.galnonex.Rsp.PerActivitiesResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.tool.CommonPayTools;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.StringUtils;

public class ActivityPayActivity extends BaseActivity {
    private int activityId;
    /**
     * Caller's price; 0 when absent, which makes setData fall back to the server price.
     */
    private float money;
    private ImageView ivAlipay;
    private ImageView ivWxpay;
    private int currentPayTpye = CommonPayTools.TYPE_ALIPAY;//默认支付宝
    private com.galnonex.galnonex.ui.view.ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_money;
    private TextView tv_pay_now;
    /**
     * Set only in onPaySuccess; it keeps onStop from replacing RESULT_OK with RESULT_CANCELED.
     */
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_pay);
    }

    @Override
    protected void onInit() {
        super.onInit();
        activityId = getIntent().getIntExtra("id", 0);
        money = getIntent().getFloatExtra("money", 0.0f);
    }

    private void getActivityDetail() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_ACTIVITY_DETAIL)
                .requestParams(new PerActivitiesRequest(activityId)).isShouldCache(true)
                .hintTips(Tips.REQUEST).build();
        new HttpRequest<PerActivitiesResponse>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(PerActivitiesResponse result) {
                super.onSuccess(result);
                setData(result);
            }

            @Override
            protected void onRestore(PerActivitiesResponse result) {
                super.onRestore(result);
                if (result != null) {
                    setData(result);
                }
            }
        }.post();
    }

    private void setData(PerActivitiesResponse result) {
        ImageLoader.loadImage(this, result.getPicUrl(), iv_icon);
        tv_title.setText(result.getActivitiesTitle());
        // Start is shown as month-day-time and end as time only, joined by a dash.
        tv_time.setText(DateUtils.formatMDT(result.getActivityStartTime()) + "-"
                + DateUtils.formatTime(result.getActivityEndTime()));
        // If money is 0 and the server price is 88, the formatted 88 is shown; if money is 50, 50
        // is shown whatever the server says.
        tv_money.setText(getString(R.string.yuan_logo) +
                StringUtils.formatPrice(money > 0 ? money : result.getPrice()));
        // Reads back the label just set, so the button repeats the shown amount after the sure_pay
        // text.
        tv_pay_now.setText(getString(R.string.sure_pay) + tv_money.getText());
    }

    public static void launchActivity(Fragment fragment, int activityId, float price) {
        Intent intent = new Intent(fragment.getActivity(), ActivityPayActivity.class);
        intent.putExtra("id", activityId);
        intent.putExtra("money", price);
        // Started from the fragment with request code 2, so that fragment's onActivityResult
        // receives the outcome.
        fragment.startActivityForResult(intent, 2);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        // Listeners are bound here in onFindView, since this class does not override
        // onBindListener.
        for (int id : new int[]{R.id.ll_alipay, R.id.ll_wx_pay, R.id.tv_pay_now}) findViewById(id).setOnClickListener(this);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        ivWxpay = (ImageView) findViewById(R.id.iv_wx_pay);
        iv_icon = (com.galnonex.galnonex.ui.view.ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_pay_now = (TextView) findViewById(R.id.tv_pay_now);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        getActivityDetail();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_alipay:
                currentPayTpye = CommonPayTools.TYPE_ALIPAY;
                ivAlipay.setImageResource(R.drawable.ic_check_box_checked);
                ivWxpay.setImageResource(R.drawable.ic_check_box_uncheck);
                break;
            case R.id.ll_wx_pay:
                currentPayTpye = CommonPayTools.TYPE_WXPAY;
                ivAlipay.setImageResource(R.drawable.ic_check_box_uncheck);
                ivWxpay.setImageResource(R.drawable.ic_check_box_checked);
                break;
            case R.id.tv_pay_now:
                new CommonPayTools(this, null, currentPayTpye, CommonPayTools.ACTIVITY_TYPE, view) {
                    @Override
                    public void onPaySuccess() {
                        super.onPaySuccess();
                        isSuccess = true;
                        setResult(RESULT_OK);
                        // RESULT_OK is set before the success screen is opened and this one
                        // finishes, so the calling fragment still gets it.
                        BuyActivitySuccessActivity.launchActivity(ActivityPayActivity.this, activityId, -1);
                        finish();
                    }
                }.pay(activityId);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop without a success marks the result as cancelled, including going to the
        // background. A later success sets RESULT_OK again before finishing.
        if (!isSuccess) {
            setResult(RESULT_CANCELED);
        }
    }
}
