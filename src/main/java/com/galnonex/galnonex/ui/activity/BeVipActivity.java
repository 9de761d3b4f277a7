/*
 * Shows the VIP entry screen and fills it from a single member-info request. After the views are
 * found, onInitViewData fetches the user's avatar, nickname, phone and free-activity count, writes
 * the member flag into the shared accessInfo, and saves it. The buy rows open the purchase screens
 * for a result, and any RESULT_OK coming back closes this screen. A title-bar text button opens
 * the card-conversion screen.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Rsp.GetVipBaseRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.StringUtils;

public class BeVipActivity extends BaseActivity {
    private ImageView ivIcon;
    private TextView tvName,tvPhone,tv_free_time;
    private String protocol;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be_vip);
        getTitleBar().getTitleView().setTextColor(getResources().getColor(R.color.text_brown));

        // Adds a brown text button to the title bar that opens ConvertVipCatActivity without
        // waiting for a result.
        getTitleBar().addTextButton(R.string.vip_convert, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BeVipActivity.this,ConvertVipCatActivity.class));
            }
        }, R.color.text_brown);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        // Routes all three clickable rows through this activity's onClick switch.
        for (int id : new int[]{R.id.rl_buy_vip, R.id.rl_buy_vip_cat, R.id.tv_protocol}) findViewById(id).setOnClickListener(this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tv_free_time = (TextView) findViewById(R.id.tv_free_time);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        getPrice();
    }

    /**
     * Posts the QUERY_VIP_BASE request with an empty ReqData. On success it fills the header views
     * and updates the stored member status. The toast dialog shows the REQUEST hint while the
     * request runs.
     */
    private void getPrice() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_VIP_BASE).requestParams(new ReqData()).hintTips(Tips.REQUEST).build();
        new HttpRequest<GetVipBaseRsp>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(GetVipBaseRsp result) {
                super.onSuccess(result);
                // Avatar and nickname are set only when the server sends a valid string, so the
                // layout defaults stay otherwise.
                if (StringUtils.isValid(result.getUserPic())) {
                    ImageLoader.loadImage(BeVipActivity.this, result.getUserPic(), ivIcon);
                }


                if(StringUtils.isValid(result.getNickName())) {
                    tvName.setText(result.getNickName());
                }
                // Puts the free-activity count into the format string, so a count of 3 replaces
                // the placeholder with 3.
                tv_free_time.setText(String.format(getString(R.string.vip_power_activity_hint),result.getFreeParticipationActivities()));
                // Plain concatenation, so a null phone number is shown as the text null after the
                // prefix.
                tvPhone.setText(getString(R.string.phone_title)+result.getPhoneNumber());
                protocol = result.getProtocol();
                // accessInfo and settings are inherited fields. The member flag is changed in
                // memory first, then the whole object is serialized to JSON under the "accessInfo"
                // key. commit() writes synchronously.
                accessInfo.setMemberStatus(result.getIsMember());
                settings.edit().putString("accessInfo",JsonUtils.toJson(accessInfo)).commit();

            }
        }.post();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.rl_buy_vip:
                // Request codes 1 and 2 are not checked in onActivityResult; only the result code
                // matters.
                startActivityForResult(new Intent(this,BuyVipActivity.class),1);
                break;
            case R.id.rl_buy_vip_cat:
                startActivityForResult(new Intent(this,BuyVipCatActivity.class),2);
                break;
            case R.id.tv_protocol:
                WebViewActivity.launch(this,getString(R.string.vip_service_protocol),"http://api.vipclub.example/app/h5/user_service_agreement");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both purchase screens call setResult(RESULT_OK) before finishing on a successful
        // payment, so a completed purchase of either kind closes this screen too.
        if(resultCode == RESULT_OK){
            this.finish();
        }
    }
}
