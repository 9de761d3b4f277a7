/*
 * Couples a RadioGroup of tabs with a ViewPager so that each follows the other, matching tabs to
 * pages by child index. A subclass passes its layout to onCreate. onFindView looks up the tab and
 * view_pager views, and setTabAdapter installs the pages and then links the two through bindTab.
 * Other screens can also call bindTab directly.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.galnonex.galnonex.R;

/**
 * 带标签页的界面基类：布局里的 tab（RadioGroup，每个子项对应一页，顺序与页面一致）
 * 和 view_pager（ViewPager）联动，点标签翻页，滑动翻页时选中对应标签。
 */
public class TabActivity extends BaseActivity {

    protected RadioGroup tab;
    protected ViewPager viewPager;

    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        tab = (RadioGroup) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    protected void setTabAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The adapter is set before binding because bindTab reads the current item to choose the
        // first tab to check.
        bindTab(tab, viewPager);
    }

    /**
     * 让标签与页面联动，并选中当前页的标签
     */
    public static void bindTab(final RadioGroup tab, final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position is used directly as the child index, so the group needs at
                // least as many children as there are pages.
                tab.check(tab.getChildAt(position).getId());
            }
        });
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                // Checking a tab from onPageSelected fires this listener again, and the
                // current-item comparison turns that call into a no-op instead of a second page
                // change. indexOfChild gives -1 for an id that is not a direct child, and that
                // case is skipped.
                if (index >= 0 && index != viewPager.getCurrentItem()) {
                    // Passing false jumps to the page without the slide animation.
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
        // Syncs the starting tab with the current page. For example, a fresh pager on page 0
        // checks the first child.
        tab.check(tab.getChildAt(viewPager.getCurrentItem()).getId());
    }
}
