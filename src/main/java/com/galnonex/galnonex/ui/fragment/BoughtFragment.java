/*
 * Hosts a two-page ViewPager. Page 0 is BoughtCourseAndColumnFragment and page 1 is
 * ActivityHistoryComingFragment. Two buttons act as tabs: a click moves the pager, and
 * onPageSelected feeds the new page into selectedPage. selectedPage disables the button of the
 * current page so it reads as selected. The PagerIndicator follows scroll offsets, and
 * setTabAdapter sets the initial tab state after the listeners are wired.
 */
package com.galnonex.galnonex.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.view.PagerIndicator;

public class BoughtFragment extends BaseFragment {
    private Button btnBoughtArea;
    private Button btnZoneCourse;
    private PagerIndicator pagerIndicator;
    private ViewPager viewPager;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_bought, container, false);
    }

    @Override
    protected void onFindViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btnBoughtArea = (Button) findViewById(R.id.btn_bought_area);
        btnZoneCourse = (Button) findViewById(R.id.btn_zone_course);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pager_indicator);
    }

    @Override
    protected void onBindListener() {
        btnBoughtArea.setOnClickListener(this);
        btnZoneCourse.setOnClickListener(this);

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than owned by the activity.
        viewPager.setAdapter(new MyPageAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator is null-checked here and in setTabAdapter, so the pager keeps
                // working if the layout lacks that view.
                if (pagerIndicator != null) {
                    pagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btnBoughtArea.setEnabled(false);
        setTabAdapter(0);
    }

    /**
     * For initIndex > 0, setCurrentItem fires onPageSelected, which updates the buttons. For
     * example, setTabAdapter(1) leads to onPageSelected(1): bought-area enabled, zone disabled.
     * For 0 the pager is already on page 0 and no page change fires, so selectedPage is called
     * directly.
     */
    protected void setTabAdapter(int initIndex) {
        if (pagerIndicator != null) {
            // This count must match MyPageAdapter.getCount(), which is also 2.
            pagerIndicator.setPageCount(2);
        }
        if (initIndex > 0) {
            viewPager.setCurrentItem(initIndex, false);
        } else {
            selectedPage(initIndex);
        }
    }

    /**
     * Any position other than 0 is treated as the second page.
     */
    private void selectedPage(int position) {
        if (position == 0) {
            btnBoughtArea.setEnabled(false);
            btnZoneCourse.setEnabled(true);
        } else {
            btnBoughtArea.setEnabled(true);
            btnZoneCourse.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_bought_area:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_zone_course:
                viewPager.setCurrentItem(1);
                break;
        }
    }


    /**
     * A new page fragment is created in every getItem call. FragmentStatePagerAdapter saves and
     * destroys pages as they leave the retained range and calls getItem again to rebuild them.
     */
    class MyPageAdapter extends FragmentStatePagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 gives the purchased-items page; any other position gives
            // ActivityHistoryComingFragment.
            if (position == 0) {
                fragment = BoughtCourseAndColumnFragment.newInstance();
            } else {
                fragment = ActivityHistoryComingFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
