/*
 * Sells a VIP membership. The screen first loads the price from QUERY_VIP_BASE and lets the user
 * switch between Alipay and WeChat Pay. It then hands the chosen type to CommonPayTools with
 * VIP_TYPE. On a successful payment it reports RESULT_OK to its caller, opens VipCenterActivity
 * and closes itself.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Rsp.GetVipBaseRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.tool.CommonPayTools;
import com.galnonex.galnonex.utility.StringUtils;

public class BuyVipActivity extends BaseActivity {

    private  ImageView ivAlipay, ivWxpay;
    private TextView tvPrice;
    /**
     * Pay type for CommonPayTools, set by the Alipay and WeChat rows. The default must agree
     * with whichever box the layout shows checked at start.
     */
    private int currentPayTpye = CommonPayTools.TYPE_ALIPAY;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        getTitleBar().getTitleView().setTextColor(getResources().getColor(R.color.text_brown));
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        ivWxpay = (ImageView) findViewById(R.id.iv_wx_pay);
        tvPrice = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // The price request is started here, after the click listeners are bound, rather than in
        // onCreate.
        for (int id : new int[]{R.id.ll_alipay, R.id.ll_wx_pay, R.id.tv_sure_pay}) findViewById(id).setOnClickListener(this);
        getPrice();
    }

    private void getPrice() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_VIP_BASE).requestParams(new ReqData()).hintTips(Tips.REQUEST).build();
        new HttpRequest<GetVipBaseRsp>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(GetVipBaseRsp result) {
                super.onSuccess(result);
                // Prefixes the yuan symbol string to the price formatted by
                // StringUtils.formatPrice.
                tvPrice.setText(getString(R.string.yuan_logo)+ StringUtils.formatPrice(result.getPrice()));
            }
        }.post();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Each pay row updates the pay type and both checkbox images together, so the images
            // always match the type that pay() will use.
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
            case R.id.tv_sure_pay:

                // The pay type is read at click time, so switching rows after a failed attempt
                // changes the next attempt. The clicked view is passed along as the last argument.
                new CommonPayTools(this,null,currentPayTpye,CommonPayTools.VIP_TYPE,view){
                    @Override
                    public void onPaySuccess() {
                        super.onPaySuccess();
                        // Set before finish so BeVipActivity's onActivityResult sees RESULT_OK and
                        // closes as well.
                        setResult(RESULT_OK);
                        startActivity(new Intent(BuyVipActivity.this,VipCenterActivity.class));
                        finish();
                    }
                }.pay();
                break;
        }
    }
}
