/*
 * ListView that measures itself to the full height of all its rows, so a scrolling parent rather
 * than the list does the scrolling.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：嵌在 ScrollView（或列表头部）里的列表：按全部条目的高度展开，不自己滚动
 */
public class ListViewForScrollView extends android.widget.ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加上极大的尺寸，ListView 会量出全部条目的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec holds, since its top two
        // bits store the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
