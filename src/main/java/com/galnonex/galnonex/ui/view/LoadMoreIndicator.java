/*
 * Abstract paging indicator layout; subclasses build their own layout and react to the start and
 * end of a load-more request.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 描述：分页加载指示器
 * <p />
 * 如需扩展，继承该类，拼布局即可
 */
public abstract class LoadMoreIndicator extends LinearLayout {

    public LoadMoreIndicator(Context context) {
        super(context);
    }

    /**
     * 加载开始
     */
    public abstract void onLoadMoreStart();

    /**
     * 加载完成
     */
    public abstract void onLoadMoreComplete();

}
