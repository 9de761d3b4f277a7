package com.galnonex.galnonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.YouzanLoginReq;
import com.galnonex.galnonex.Rsp.YouzanRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.ui.fragment.ActivityFragment;
import com.galnonex.galnonex.ui.fragment.BoughtFragment;
import com.galnonex.galnonex.ui.fragment.CourseFragment;
import com.galnonex.galnonex.ui.fragment.MineFragment;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.StringUtils;
import com.igexin.sdk.PushManager;

public class MainActivity extends TabActivity {

    enum PageEnum {
        COURSE(CourseFragment.class),
        ACTIVITY(ActivityFragment.class),
        BOUGHT(BoughtFragment.class),
        MINE(MineFragment.class);

        Class<?> aClass;

        PageEnum(Class<?> aClass) {
            this.aClass = aClass;
        }
    }

    private long checkTime = 0;
    private CourseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main);
        setTabAdapter(new MyPageAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(4);

        if (accessInfo != null) {
            PushManager.getInstance().bindAlias(this, accessInfo.getId() + "");
            if (!StringUtils.isValid(settings.getString("youzanInfo", ""))) {
                getYouzanInfo();
            }
        }
    }

    private void getYouzanInfo() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.YOUZAN_LOGIN)
                .requestParams(new YouzanLoginReq(accessInfo.getGender(), accessInfo.getNickName(), accessInfo.getId(), accessInfo.getPhoneNumber())).build();
        new HttpRequest<YouzanRsp>(this, requestEntity) {
            @Override
            protected void onSuccess(YouzanRsp result) {
                super.onSuccess(result);
                if (result.getLoginResult() != null && result.getLoginResult().getData() != null) {
                    settings.edit().putString("youzanInfo", JsonUtils.toJson(result.getLoginResult().getData())).commit();
                }
            }

            @Override
            protected void onFail(Rsp result) {
                getToastDialog().showToast("授权信息已过期，请重新登录。");
                reLoad();
            }
        }.post();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        tab.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - checkTime < 1000 && fragment != null) {
                    fragment.toTop();
                }
                checkTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getAccessInfo() == null || StringUtils.isEmpty(getAccessInfo().getAccessToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

    }

    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment p = Fragment.instantiate(MainActivity.this, PageEnum.values()[i].aClass.getName());
            if (i == 0) {
                fragment = (CourseFragment) p;
            }
            return p;
        }

        @Override
        public int getCount() {
            return PageEnum.values().length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return super.instantiateItem(container, position);
        }
    }

}
