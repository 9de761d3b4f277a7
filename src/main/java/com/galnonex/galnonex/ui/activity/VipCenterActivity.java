/*
 * Shows the member centre. Each time the screen resumes it queries QUERY_VIP_BASE and fills in the
 * avatar, name, phone, plan name, free-activity count and membership status. It then writes the
 * member status back into the cached access info. A title-bar button and two body views open the
 * card, buying and protocol screens.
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

public class VipCenterActivity extends BaseActivity {
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvVipEndDays;
    private TextView tv_vip_name,tv_free_time;
    private String protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        getTitleBar().getTitleView().setTextColor(getResources().getColor(R.color.brown));
        getTitleBar().addTextButton(R.string.vip_cat, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VipCenterActivity.this, ConvertVipCatActivity.class));
            }
        }, R.color.text_brown);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying in onResume refreshes the page whenever the user returns to it, for example
        // from a purchase screen opened here.
        getPrice();
    }

    private void getPrice() {
        RequestEntity request = new RequestEntity.Builder(ApiPath.QUERY_VIP_BASE).requestParams(new ReqData()).hintTips(Tips.REQUEST).build();
        new HttpRequest<GetVipBaseRsp>(this, request, getToastDialog()) {
            @Override
            protected void onSuccess(GetVipBaseRsp result) {
                super.onSuccess(result);
                // Avatar and nickname are set only when the response carries them; otherwise the
                // layout's defaults remain.
                if (StringUtils.isValid(result.getUserPic()))
                    ImageLoader.loadImage(VipCenterActivity.this, result.getUserPic(), ivIcon);

                if (StringUtils.isValid(result.getNickName())) {
                    tvName.setText(result.getNickName());
                }
                tvPhone.setText(getString(R.string.phone_title) + result.getPhoneNumber());
               // The free-activity count is formatted into the placeholder of the string resource.
               tv_free_time.setText(String.format(getString(R.string.vip_power_activity_hint),result.getFreeParticipationActivities()));
                if (StringUtils.isValid(result.getName())){
                    tv_vip_name.setText(result.getName());
                }else {
                    // Without a plan name, the app name is shown instead.
                    tv_vip_name.setText(getString(R.string.app_name));
                }

                // isMember 1 shows the be_vip text in white and makes it open BeVipActivity. Any
                // other value shows the remaining days and free activities in brown.
                if (result.getIsMember() == 1) {
                    tvVipEndDays.setText(getString(R.string.be_vip));
                    tvVipEndDays.setTextColor(getResources().getColor(R.color.white));
                    tvVipEndDays.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(VipCenterActivity.this, BeVipActivity.class));
                        }
                    });
                } else {

                    // The days and activity hints are joined with a full-width comma, each filled
                    // with its own number, such as 30 days and 5 activities.
                    tvVipEndDays.setText(String.format(getString(R.string.vip_end_days_hint), result.getRemainingDays()) +"，"+ String.format(getString(R.string.vip_end_times_hint), result.getFreeParticipationActivities()));
                    tvVipEndDays.setTextColor(getResources().getColor(R.color.brown));
                    // Clears any listener set by an earlier refresh, because this view is reused
                    // across resumes.
                    tvVipEndDays.setOnClickListener(null);
                }
                // Copies the status into the shared accessInfo and persists it as JSON under
                // "accessInfo", the same key ThirdBindActivity writes.
                accessInfo.setMemberStatus(result.getIsMember());
                settings.edit().putString("accessInfo", JsonUtils.toJson(accessInfo)).commit();
                protocol = result.getProtocol();
            }
        }.post();
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvVipEndDays = (TextView) findViewById(R.id.tv_end_days);
        tv_vip_name = (TextView) findViewById(R.id.tv_vip_name);
        tv_free_time = (TextView) findViewById(R.id.tv_free_time);
        // The buy and protocol views route to onClick below.
        for (int id : new int[]{R.id.rl_buy_vip_cat, R.id.tv_protocol}) findViewById(id).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.rl_buy_vip_cat:
                startActivity(new Intent(this, BuyVipCatActivity.class));
                break;
            case R.id.tv_protocol:
                // Opens the service agreement page in WebViewActivity, titled with the protocol
                // string.
                WebViewActivity.launch(this, getString(R.string.vip_service_protocol), "http://api.app.example/app/h5/user_service_agreement");
                break;
        }
    }

}
