/*
 * Checkout screen for one business item. A caller starts it for a result and passes the item type,
 * id and amount; the user picks one of two payment methods. Confirming hands the choice to
 * CommonPayTools. BaseActivity runs onFindView, onBindListener and onInitViewData inside
 * setContentView, so the views exist before the extras are read into the price label. A reported
 * payment success returns RESULT_OK to the caller and closes the screen.
 */
package com.galnonex.galnonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.tool.CommonPayTools;

public class AccountingCenterActivity extends BaseActivity {
    private ImageView ivAlipay;
    private ImageView ivWxpay;
    /**
     * Pay type sent with the payment; it stays TYPE_ALIPAY until a tap on the other row changes
     * it.
     */
    private int currentPayTpye = CommonPayTools.TYPE_ALIPAY;//默认支付宝
    private TextView tvPrice;
    private int type;
    private int businessId;
    private String money;

    public static void launchActivity(Activity context, int type, int id, String money) {
        Intent intent = new Intent(context, AccountingCenterActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("businessId", id);
        intent.putExtra("money", money);
        // Started with request code 0; the caller sees RESULT_OK only after onPaySuccess, because
        // no other path here sets a result.
        context.startActivityForResult(intent, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting_center);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        ivWxpay = (ImageView) findViewById(R.id.iv_wx_pay);
        tvPrice = (TextView) findViewById(R.id.tv_sure_pay);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        for (int id : new int[]{R.id.ll_alipay, R.id.ll_wx_pay, R.id.tv_sure_pay}) findViewById(id).setOnClickListener(this);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        businessId = intent.getIntExtra("businessId", 0);
        money = intent.getStringExtra("money");
        // The amount is shown exactly as passed, with no formatting; for example "12.50" gives
        // 确认支付￥12.50元.
        tvPrice.setText("确认支付￥" + money + "元");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_alipay:
                // Each row sets its pay type. The two check icons are swapped to match.
                currentPayTpye = CommonPayTools.TYPE_ALIPAY;
                ivAlipay.setImageResource(R.drawable.ic_check_box_checked);
                ivWxpay.setImageResource(R.drawable.ic_check_box_uncheck);
                break;
            case R.id.ll_wx_pay:
                currentPayTpye = CommonPayTools.TYPE_WXPAY;
                ivAlipay.setImageResource(R.drawable.ic_check_box_uncheck);
                ivWxpay.setImageResource(R.drawable.ic_check_box_checked);
                break;
            case R.id.tv_sure_pay:
                // The item type comes from the intent and the business id is given to pay; the
                // clicked view is handed to the tool along with the chosen pay type.
                new CommonPayTools(this, null, currentPayTpye, type, view) {
                    @Override
                    public void onPaySuccess() {
                        super.onPaySuccess();
                        // The result has to be set before finish for the caller to receive
                        // RESULT_OK.
                        AccountingCenterActivity.this.setResult(RESULT_OK);
                        AccountingCenterActivity.this.finish();
                    }
                }.pay(businessId);
                break;
        }
    }
}
