/*
 * Shows three pages of activities inside a fragment, driven by a tab group. PageEnum fixes the
 * page order and the fragment class for each page, and the adapter builds pages from it.
 * TabActivity.bindTab links the tabs to the pages by index, so the children of rg_activity_tab
 * must appear in the same order as the enum.
 */
package com.galnonex.galnonex.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.activity.TabActivity;

/**
 * 活动：热门、即将开始、已结束三页
 */
public class ActivityFragment extends BaseFragment {

    /**
     * Declaration order is the page order: position i maps to values()[i].
     */
    enum PageEnum {
        HOT(HotActivityFragment.class),
        COMMING(CommingActivityFragment.class),
        EXPIRE(ExpireActivityFragment.class);

        Class<?> aClass;

        PageEnum(Class<?> aClass) {
            this.aClass = aClass;
        }
    }

    private RadioGroup tab;
    private ViewPager viewPager;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_activity, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        tab = (RadioGroup) findViewById(R.id.rg_activity_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_activity);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // A limit equal to the page count keeps every page alive off screen, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(PageEnum.values().length);
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MyPageAdapter(getChildFragmentManager()));
        TabActivity.bindTab(tab, viewPager);
    }

    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the page fragment by class name with no arguments. FragmentPagerAdapter
            // calls this only when it has no fragment for that position yet.
            return Fragment.instantiate(getActivity(), PageEnum.values()[position].aClass.getName());
        }

        @Override
        public int getCount() {
            return PageEnum.values().length;
        }
    }
}
