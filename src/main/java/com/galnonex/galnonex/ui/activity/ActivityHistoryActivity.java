/*
 * Two-tab history screen: TabActivity sets up the layout and tabs, and a pager adapter supplies
 * the upcoming page at position 0 and the ended page at position 1.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.fragment.ActivityHistoryAlreadyEndFragment;
import com.galnonex.galnonex.ui.fragment.ActivityHistoryComingFragment;

/**
 * 活动记录：即将开始、已结束两页
 */
public class ActivityHistoryActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_activity_history);
        setTabAdapter(new MyPageAdapter(getSupportFragmentManager()));
    }

    /**
     * Extends the support library adapter directly, which creates a page only when the
     * FragmentManager does not already hold a fragment for it.
     */
    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the ended page; getCount limits positions to 0 and
            // 1.
            return position == 0 ? ActivityHistoryComingFragment.newInstance() : new ActivityHistoryAlreadyEndFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
