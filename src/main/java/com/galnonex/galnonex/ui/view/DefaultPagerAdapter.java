/*
 * Abstract pager adapter with one page per list item; subclasses build each page in
 * instantiateView and react to taps in viewClick. instantiateItem adds the built view to the
 * container and returns it as the page key, and destroyItem removes it. notifyDataSetChanged
 * pushes the new count to an optional PagerIndicator.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一条数据的 PagerAdapter：页面由 instantiateView 生成，点击页面回调 viewClick。
 * 数据变化后 notifyDataSetChanged 会同步指示条的页数。
 */
public abstract class DefaultPagerAdapter<T> extends PagerAdapter {

    /**
     * The list reference is stored as passed, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    protected List<T> mListData;
    protected Context mContext;
    private PagerIndicator mPagerIndicator;

    public DefaultPagerAdapter(List<T> listData, Context context) {
        this(listData, context, null);
    }

    public DefaultPagerAdapter(List<T> listData, Context context, PagerIndicator pagerIndicator) {
        mListData = listData;
        mContext = context;
        mPagerIndicator = pagerIndicator;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The item is captured per page, so a tap reports the item that built that page.
        final T data = mListData.get(position);
        final View view = instantiateView(position, data);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewClick(v, data);
            }
        });
        container.addView(view);
        // The view itself is the page key, which destroyItem casts back to remove.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Keeps the indicator in step with the data; for example, a list grown from 3 to 5 sets
        // the indicator to 5.
        if (mPagerIndicator != null) mPagerIndicator.setPageCount(getCount());
    }

    public abstract View instantiateView(int position, T data);

    public abstract void viewClick(View view, T data);
}
