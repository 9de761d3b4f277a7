/*
 * Narrows MultipleHolderListAdapter to one holder type: the constructor passes a one-element array
 * holding the holder class, and the final untyped fill hook casts the holder to H before calling
 * the typed abstract fill method that subclasses implement.
 */
package com.galnonex.galnonex.ui.view;

import android.view.View;

import com.galnonex.galnonex.utility.NoProguard;

import java.util.List;

/**
 * 描述：单一holder的列表适配器
 * <p />
 * holder类的字段按名字（驼峰转下划线）绑定条目视图里对应id的View，见 MultipleHolderListAdapter。
 * holder类只声明一个构造方法：非静态内部类即可（外部实例就是适配器本身）。
 *
 * @param <H> holder类型
 * @param <D> 数据类型
 */
public abstract class HolderListAdapter<H extends NoProguard, D> extends MultipleHolderListAdapter<D> {

    public HolderListAdapter(List<D> list, Class<H> holderClass) {
        super(list, new Class<?>[]{holderClass});
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onFillItemView(int position, View itemView, Object holder, D item) {
        onFillItemView(position, itemView, (H) holder, item);
    }

    protected abstract void onFillItemView(int position, View itemView, H holder, D item);
}
