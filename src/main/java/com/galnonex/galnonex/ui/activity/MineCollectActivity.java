/*
 * Two-tab favourites screen: position 0 lists followed activities and position 1 followed courses,
 * each page a new fragment created on demand by the pager adapter.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.fragment.CollectedActivityFragment;
import com.galnonex.galnonex.ui.fragment.CollectedCourseFragment;

/**
 * 我的关注：活动、课程两页
 */
public class MineCollectActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_mine_collect);
        setTabAdapter(new MyPageAdapter(getSupportFragmentManager()));
    }

    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * getItem runs only when the FragmentManager has no fragment for that position yet, so
         * each page is built once and then reused.
         */
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new CollectedActivityFragment() : new CollectedCourseFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
