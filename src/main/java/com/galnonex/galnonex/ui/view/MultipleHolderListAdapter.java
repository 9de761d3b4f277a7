/*
 * List adapter that supports several row types by mapping each item's exact class to a type index,
 * then building a holder for that type by reflection. onInitItemView creates the holder, binds its
 * View fields to ids derived from the field names and stores it in the row's tag; onFillItemView
 * reads that tag back and passes it to the subclass.
 */
package com.galnonex.galnonex.ui.view;

import android.content.res.Resources;
import android.view.View;

import com.galnonex.galnonex.utility.AndroidUtils;
import com.galnonex.galnonex.utility.StringUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

public abstract class MultipleHolderListAdapter<D> extends ListAdapter<View, D> {

	private Class<?>[] mHolderClass, mObjClass;

	public MultipleHolderListAdapter(List<D> list, Class<?>[] holderClass) {
		super(list);
		mHolderClass = holderClass;
	}

    /**
     * @param holderClass 每种视图类型对应的holder类
     * @param Objects 每种视图类型对应的数据类
     */
    public MultipleHolderListAdapter(List<D> list, Class<?>[] holderClass, Class<?>[] Objects) {
        super(list);
        mHolderClass = holderClass;
		mObjClass = Objects;
	}


	@Override
	public int getViewTypeCount() {
		return mObjClass == null ? 1 : mObjClass.length;
	}

	@Override
	public int getItemViewType(int position) {
		return getTypeByData(mList.get(position));
	}

	/**
	 * Only an exact class match counts; subclasses, unmatched items and fewer than two data
	 * classes all map to type 0.
	 */
	public int getTypeByData(D data){
		if (mObjClass == null || mObjClass.length < 2){
			return 0;
		}
		for (int i = 0; i < mObjClass.length; i++){
			if (data.getClass().equals(mObjClass[i])){
				return i;
			}
		}
		return 0;
	}

	@Override
	protected final void onInitItemView(int position, View itemView) {
		Object holder = createHolder(position, itemView);
		itemView.setTag(holder);
        onInitItemView(itemView, holder);
	}

    protected void onInitItemView(View itemView, Object holder){
    };

	/** 通过反射创建holder，并按字段名（驼峰转下划线）绑定对应id的View **/
	private final Object createHolder(int position, View itemView) {
		Object o = null;
		int type = getItemViewType(position);
		try {
			// Uses the first declared constructor with the adapter as its only argument, which
			// fits a non-static inner holder class with a single constructor.
			Constructor<?> c = mHolderClass[type].getDeclaredConstructors()[0];
			c.setAccessible(true);
			o = c.newInstance(this);
			Field[] fields = mHolderClass[type].getDeclaredFields();
			int field_count = fields.length;
			Resources resources = itemView.getResources();
			String packageName = itemView.getContext().getPackageName();
			for (int i = 0; i < field_count; i++) {
				Field field = fields[i];
				if (field.getAnnotation(Ignore.class) != null) continue;
				// The field name, converted from camel case to underscores, is looked up as an id;
				// a result of 0 or less leaves the field unset.
				int identifier = AndroidUtils.getIdentify(resources, StringUtils.camelToUnderline(field.getName()), packageName);
				if (identifier > 0) {
					field.setAccessible(true);
					field.set(o, itemView.findViewById(identifier));
					if (field.getAnnotation(Clickable.class) != null) {
						((View)field.get(o)).setOnClickListener(this);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a Clickable field whose view is missing from this layout,
			// leaves a null holder in the tag.
			e.printStackTrace();
			o = null;
		}
		return o;
	}

	@Override
	protected final void onFillItemView(int position, View itemView, D item) {
		onFillItemView(position, itemView, itemView.getTag(), item);
	}

    protected abstract void onFillItemView(int position, View itemView, Object holder, D item);

	/** View字段需要忽略注解 **/
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Ignore {}
	
	/** View字段需要设置OnClickListener注解 **/
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Clickable {}

}
