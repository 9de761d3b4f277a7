/*
 * Bottom popup for picking a province, a city and a district from three WheelPicker columns. The
 * area data is read from the assets file and cached in a static array after the first successful
 * load. Selection changes flow through onSelectLineChange. A new province line rebuilds the city
 * wheel from that province's city array, kept in mCities, and a new city line rebuilds the
 * district wheel. The header's cancel and confirm texts share onClick, which either hands the
 * three selected texts to onConfirm or just dismisses.
 */
package com.galnonex.galnonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnonex.galnonex.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从底部弹出的省、市、区三级选择，数据来自 assets/area.json：
 * [{"name": 省, "city": [{"name": 市, "area": [区, ...]}, ...]}, ...]。
 * 换省时市回到第一个，换市时区回到第一个；点确定把三者交给 onConfirm。
 */
public class AddrPickerWindow extends PopupWindow implements WheelPicker.OnSelectLineChangeListener, View.OnClickListener {

    private static final String AREA_FILE = "area.json";
    /**
     * Shared by all instances. It stays null until a load succeeds.
     */
    private static JSONArray sProvinces;

    private WheelPicker mProvinceWheel, mCityWheel, mAreaWheel;
    // 当前省的城市
    private JSONArray mCities;

    public AddrPickerWindow(Activity activity, String title) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setBackgroundColor(0xfff6f6f6);
        // Cancel and confirm reuse the dialog button ids so that onClick can tell them apart. The
        // title takes weight 1 to fill the space between them.
        header.addView(newText(activity, R.id.dialog_button_cancel, "取消", 0xff666666), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * density)));
        header.addView(newText(activity, View.NO_ID, title, 0xff333333), new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        header.addView(newText(activity, R.id.dialog_button_confirm, "确定", 0xffff6600), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * density)));
        content.addView(header);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mProvinceWheel = newWheel(activity, R.id.addr_province_wheel, wheels);
        mCityWheel = newWheel(activity, R.id.addr_city_wheel, wheels);
        mAreaWheel = newWheel(activity, R.id.addr_area_wheel, wheels);
        content.addView(wheels);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the background drawable, focus and outside touch let a tap outside or the
        // back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setAnimationStyle(R.style.BottomWindowAnimation);

        // 设置省会依次带出市和区
        mProvinceWheel.setAdapter(new WheelPicker.StringArrayAdapter(names(loadProvinces(activity))));
    }

    private TextView newText(Context context, int id, String text, int color) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        if (id != View.NO_ID) textView.setOnClickListener(this);
        return textView;
    }

    private WheelPicker newWheel(Context context, int id, LinearLayout parent) {
        WheelPicker wheel = new WheelPicker(context);
        wheel.setId(id);
        wheel.setOnSelectLineChangeListener(this);
        // Zero width with weight 1 splits the row equally, one third per wheel.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Static and synchronized, so calls from different instances run one at a time and share a
     * single parsed copy once loading succeeds.
     */
    private static synchronized JSONArray loadProvinces(Context context) {
        if (sProvinces == null) {
            try {
                InputStream in = context.getAssets().open(AREA_FILE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                in.close();
                // The bytes are decoded as UTF-8 before JSON parsing.
                sProvinces = new JSONArray(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                // On failure an empty array is returned but not cached, so a later instance tries
                // again. The wheels then have no items.
                return new JSONArray();
            }
        }
        return sProvinces;
    }

    /** 数组里每个对象的 name；元素本身是字符串时就用它 */
    private static String[] names(JSONArray array) {
        // A null array gives no names. For example, a province without a "city" key leaves the
        // city wheel empty.
        int length = array == null ? 0 : array.length();
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            // Handles both shapes: names([{"name":"A"},"B"]) gives ["A","B"]. An object without
            // "name" yields "".
            names[i] = array.optJSONObject(i) != null ? array.optJSONObject(i).optString("name") : array.optString(i);
        }
        return names;
    }

    @Override
    public void onSelectLineChange(WheelPicker wheelPicker, int selectLine) {
        if (wheelPicker == mProvinceWheel) {
            // selectLine indexes sProvinces, the same array that fed the province wheel. If
            // loading failed, sProvinces is null and the city wheel gets no items.
            mCities = sProvinces == null || sProvinces.optJSONObject(selectLine) == null ? null : sProvinces.optJSONObject(selectLine).optJSONArray("city");
            mCityWheel.setAdapter(new WheelPicker.StringArrayAdapter(names(mCities)));
        } else if (wheelPicker == mCityWheel) {
            // Districts are looked up in the current province's cities, so this relies on mCities
            // having been set by a province change first.
            JSONArray areas = mCities == null || mCities.optJSONObject(selectLine) == null ? null : mCities.optJSONObject(selectLine).optJSONArray("area");
            mAreaWheel.setAdapter(new WheelPicker.StringArrayAdapter(names(areas)));
        }
    }

    public void show(View anchor) {
        // The anchor only supplies the window; the popup is placed at the bottom of the screen
        // with no offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Confirm does not close the popup itself; the default onConfirm does.
        if (v.getId() == R.id.dialog_button_confirm) {
            onConfirm(selected(mProvinceWheel), selected(mCityWheel), selected(mAreaWheel));
        } else {
            dismiss();
        }
    }

    private static String selected(WheelPicker wheel) {
        Object item = wheel.getSelectItem();
        // An empty wheel yields null, which is reported as "".
        return item == null ? "" : item.toString();
    }

    /**
     * 选中的省、市、区（没有的为 ""）；默认只关闭窗口。
     */
    public void onConfirm(String provinceItem, String cityItem, String areaItem) {
        dismiss();
    }
}
