package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 描述：放在 ScrollView（或列表头部）里的 RecyclerView 用的 LinearLayoutManager。
 * LinearLayoutManager 已开启 RecyclerView 的自动测量：测量时先布局条目，再按条目实际尺寸定 RecyclerView 的大小
 * （横向取最高条目的高度，纵向在不限高的滚动容器里取全部条目高度之和），wrap_content 才能完整显示。
 */
public class MeasuredLinearLayoutManager extends LinearLayoutManager {

    public MeasuredLinearLayoutManager(Context context) {
        super(context);
    }
}
