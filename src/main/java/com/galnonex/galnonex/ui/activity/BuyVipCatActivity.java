/*
 * Sells a VIP card. The screen loads the card price, name and notes from QUERY_VIP_CART_BASE,
 * whose reply is parsed with the same GetVipBaseRsp type as the membership query. The user picks
 * Alipay or WeChat Pay, and CommonPayTools runs the payment with VIP_CART_TYPE. On success it
 * reports RESULT_OK, passes the exchange code from the pay helper to BuyVipCatSuccessActivity and
 * finishes.
 */
package com.galnonex.galnonex.ui.activity;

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

public class BuyVipCatActivity extends BaseActivity {

    private  ImageView ivAlipay, ivWxpay;
    /**
     * Defaults to Alipay, so tapping pay without touching a row pays through Alipay.
     */
    private int currentPayTpye = CommonPayTools.TYPE_ALIPAY;
    private TextView tv_money,tv_cart_notes,tv_cart_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_cat);
        getTitleBar().getTitleView().setTextColor(getResources().getColor(R.color.text_brown));
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        ivWxpay = (ImageView) findViewById(R.id.iv_wx_pay);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_cart_notes = (TextView) findViewById(R.id.tv_cart_notes);
        tv_cart_name = (TextView) findViewById(R.id.tv_cart_name);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        for (int id : new int[]{R.id.ll_alipay, R.id.ll_wx_pay, R.id.tv_pay_now}) findViewById(id).setOnClickListener(this);
        getPrice();
    }

    private void getPrice() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_VIP_CART_BASE).requestParams(new ReqData()).hintTips(Tips.REQUEST).build();
        new HttpRequest<GetVipBaseRsp>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(GetVipBaseRsp result) {
                super.onSuccess(result);
                // Unlike the membership screen, no yuan prefix is added here; only the formatted
                // number is set.
                tv_money.setText(StringUtils.formatPrice(result.getPrice()));

                // An empty or invalid name from the server falls back to the built-in card name
                // string. Empty notes fall back to the usage hint in the same way.
                if(StringUtils.isValid(result.getName())){
                    tv_cart_name.setText(result.getName());
                }else{
                    tv_cart_name.setText(getString(R.string.galnonex_vip_cat));
                }
                if(StringUtils.isValid(result.getNotes())){
                    tv_cart_notes.setText(result.getNotes());
                }else{
                    tv_cart_notes.setText(getString(R.string.use_must_know_hint));
                }


            }
        }.post();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ll_alipay:
                currentPayTpye = CommonPayTools.TYPE_ALIPAY;
                ivAlipay.setImageResource(R.drawable.ic_check_box_checked);
                ivWxpay.setImageResource(R.drawable.ic_check_box_uncheck);
                break;
            // Selecting WeChat swaps both checkbox images and the pay type together.
            case R.id.ll_wx_pay:
                currentPayTpye = CommonPayTools.TYPE_WXPAY;
                ivAlipay.setImageResource(R.drawable.ic_check_box_uncheck);
                ivWxpay.setImageResource(R.drawable.ic_check_box_checked);
                break;
            case R.id.tv_pay_now:
                // A card purchase yields an exchange code.
                new CommonPayTools(this,null,currentPayTpye,CommonPayTools.VIP_CART_TYPE,view){
                    @Override
                    public void onPaySuccess() {
                        super.onPaySuccess();
                        // RESULT_OK lets BeVipActivity close itself once this purchase completes.
                        setResult(RESULT_OK);
                        // getExchangeCode() is read inside onPaySuccess, after the pay helper has
                        // finished its success handling.
                        BuyVipCatSuccessActivity.launchActivity(BuyVipCatActivity.this,getExchangeCode());
                        finish();
                    }
                }.pay();
                break;
        }
    }
}
