/*
 * Lets the user redeem a VIP card code and shows two tab pages backed by fragments. onCreate hands
 * the layout to the tab base class, installs the pager adapter and wires the convert button. A
 * click checks that the input is not empty, then convert posts the code. On a successful response
 * the stored access info is marked with member status 2, saved as JSON, and the screen closes.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.VipCardExchangeRequest;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.ui.FragmentPagerAdapter;
import com.galnonex.galnonex.ui.fragment.VipCatConvertedFragment;
import com.galnonex.galnonex.ui.fragment.VipCatUnConvertFragment;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.StringUtils;

public class ConvertVipCatActivity extends TabActivity {

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_convert_vip_cat);
        setTabAdapter(new MyPageAdapter(getSupportFragmentManager()));
        // Keeping as many offscreen pages as there are enum values (two) means neither fragment is
        // destroyed when the user swipes between them.
        viewPager.setOffscreenPageLimit(PageEnum.values().length);

        editText = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.tv_convert).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_convert:
                //兑换微猫
                if (StringUtils.isEmpty(editText.getText().toString())) {
                    // An empty code is rejected here with a toast, so no request is sent.
                    getToastDialog().showToast(getString(R.string.please_input_vip_code));
                } else {
                    convert();
                }
                break;
        }
    }

    private void convert() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.VIP_CARD_EXCHANGE)
                .requestParams(new VipCardExchangeRequest(editText.getText().toString()))
                .hintTips(Tips.REQUEST).build();
        new HttpRequest<Rsp>(ConvertVipCatActivity.this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(Rsp result) {
                super.onSuccess(result);
                ConvertVipCatActivity.this.getToastDialog().showToast("兑换成功");
                // Status 2 is set on the in-memory access info first, and the next line writes the
                // whole object back under the "accessInfo" key, so later reads of the settings see
                // the new status; commit writes it before the activity finishes.
                accessInfo.setMemberStatus(2);
                settings.edit().putString("accessInfo", JsonUtils.toJson(accessInfo)).commit();
                ConvertVipCatActivity.this.finish();
            }
        }.post();
    }

    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 得到每个界面
         */
        @Override
        public Fragment getItem(int position) {
            // Pages are created from the enum in declaration order, so position 0 gives
            // VipCatUnConvertFragment and position 1 gives VipCatConvertedFragment, each
            // instantiated from its class name.
            return Fragment.instantiate(ConvertVipCatActivity.this, PageEnum.values()[position].aClass.getName());
        }

        /**
         * 得到界面数目
         */
        @Override
        public int getCount() {
            return PageEnum.values().length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * The declaration order of the constants fixes both the tab order and the page count, so
     * adding a constant adds a page without touching the adapter.
     */
    enum PageEnum {
        UNCONVERT(VipCatUnConvertFragment.class),
        CONVERTED(VipCatConvertedFragment.class);

        Class<?> aClass;

        PageEnum(Class<?> cls) {
            aClass = cls;
        }
    }
}
