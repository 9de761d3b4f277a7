package com.galnonex.galnonex.ui;

import android.support.v4.app.FragmentManager;

/**
 * 描述：标签页（TabActivity）用的 Fragment 分页适配器，子类给出 getItem / getCount。
 * 页面 Fragment 由支持库的 FragmentPagerAdapter 按 ViewPager 的 id 和位置挂在 FragmentManager 上，
 * 离开屏幕的页面只 detach 不销毁，回来时复用。
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
