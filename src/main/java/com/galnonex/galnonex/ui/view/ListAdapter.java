/*
 * Base adapter that owns a data list and splits row building into create, one-time init and
 * per-display fill steps. getView reuses a recycled row when one is passed in, creates and
 * initialises a row only otherwise, and always fills it. It also acts as click listener for the
 * list and for views inside rows, routing both to onItemClick.
 */
package com.galnonex.galnonex.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：列表适配器基类
 * <p />
 * 持有数据列表，条目视图只在新建时初始化一次（onInitItemView），每次显示时填充（onFillItemView）。
 * 同时是列表的条目点击监听和条目内子视图的点击监听。
 *
 * @param <V> 条目视图类型
 * @param <D> 数据类型
 */
public abstract class ListAdapter<V extends View, D> extends BaseAdapter
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    protected List<D> mList;

    public ListAdapter(List<D> list) {
        // A null list is replaced by an empty ArrayList, so the size and add paths never see null;
        // a non-null list is held as is, not copied.
        mList = list == null ? new ArrayList<D>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public D getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    public List<D> getDataList() {
        return mList;
    }

    /**
     * 替换数据列表并刷新
     */
    public void setDataList(List<D> list) {
        mList = list == null ? new ArrayList<D>() : list;
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新
     */
    public void addDataList(List<? extends D> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is unchecked; it holds as long as every recycled row was made by
        // onCreateItemView.
        V itemView = (V) convertView;
        if (itemView == null) {
            itemView = onCreateItemView(parent);
            // Runs only for new rows, with the position they were first built for, so anything
            // that depends on the item belongs in onFillItemView.
            onInitItemView(position, itemView);
        }
        onFillItemView(position, itemView, getItem(position));
        return itemView;
    }

    /**
     * 新建条目视图
     */
    protected abstract V onCreateItemView(ViewGroup parent);

    /**
     * 条目视图新建后调用一次
     */
    protected void onInitItemView(int position, V itemView) {
    }

    /**
     * 用数据填充条目视图
     */
    protected abstract void onFillItemView(int position, V itemView, D item);

    /**
     * 条目点击，子类覆盖处理；position 为列表中的位置
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 条目内子视图的点击：找到所在条目的位置，按条目点击处理
     */
    @Override
    public void onClick(View v) {
        View child = v;
        // Climbs from the clicked view until its parent is the AdapterView; for a button inside a
        // LinearLayout row the loop stops at the row.
        while (child.getParent() instanceof View && !(child.getParent() instanceof AdapterView)) {
            child = (View) child.getParent();
        }
        if (child.getParent() instanceof AdapterView) {
            AdapterView<?> parent = (AdapterView<?>) child.getParent();
            int position = parent.getPositionForView(child);
            if (position != AdapterView.INVALID_POSITION) {
                // Passes the clicked child, not the row, as the view argument.
                onItemClick(parent, v, position, parent.getItemIdAtPosition(position));
            }
        }
    }
}
