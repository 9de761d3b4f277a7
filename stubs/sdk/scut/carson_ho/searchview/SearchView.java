/*
 * Stand-in for the carson_ho SearchView library class of the same name (library not served): a
 * search bar (back button and a clearable search box) above the history of searched keys, which
 * is kept in SharedPreferences, newest first, with a "clear history" action. Views are built in
 * code.
 */
package scut.carson_ho.searchview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框：输入关键字按搜索键回调 ICallBack，并记入搜索历史；点历史记录直接搜索该关键字。
 */
public class SearchView extends LinearLayout {
    private static final String PREFS = "carson_ho_search_history";
    private static final String KEY_HISTORY = "history";

    private final EditText_Clear mEtSearch;
    private final LinearLayout mContent;
    private final LinearLayout mHistoryList;
    private final TextView mTvClear;
    private final SharedPreferences mPrefs;
    private ICallBack mSearchCallBack;
    private bCallBack mBackCallBack;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(8), dp(6), dp(8), dp(6));
        TextView back = newText("返回", 15, Color.parseColor("#333333"));
        back.setPadding(dp(4), dp(6), dp(10), dp(6));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackCallBack != null) {
                    mBackCallBack.BackAciton();
                }
            }
        });
        bar.addView(back);
        mEtSearch = new EditText_Clear(context);
        mEtSearch.setSingleLine(true);
        mEtSearch.setHint("请输入搜索内容");
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEtSearch.setTextColor(Color.parseColor("#333333"));
        mEtSearch.setHintTextColor(Color.parseColor("#999999"));
        mEtSearch.setBackgroundColor(Color.parseColor("#F2F2F2"));
        mEtSearch.setPadding(dp(10), dp(6), dp(10), dp(6));
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        bar.addView(mEtSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContent = new LinearLayout(context);
        mContent.setOrientation(VERTICAL);
        mContent.setPadding(dp(12), dp(4), dp(12), dp(4));
        mContent.addView(newText("搜索历史", 13, Color.parseColor("#999999")));
        mHistoryList = new LinearLayout(context);
        mHistoryList.setOrientation(VERTICAL);
        mContent.addView(mHistoryList);
        mTvClear = newText("清空搜索历史", 13, Color.parseColor("#666666"));
        mTvClear.setGravity(Gravity.CENTER);
        mTvClear.setPadding(0, dp(10), 0, dp(10));
        mTvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrefs.edit().remove(KEY_HISTORY).apply();
                showHistory();
            }
        });
        mContent.addView(mTvClear, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showHistory();
    }

    public void setOnClickSearch(ICallBack callBack) {
        mSearchCallBack = callBack;
    }

    public void setOnClickBack(bCallBack callBack) {
        mBackCallBack = callBack;
    }

    public void setOnClearClickListener(EditText_Clear.OnClearIconClickListener listener) {
        mEtSearch.setOnClearIconClickListener(listener);
    }

    /** 显示搜索历史 */
    public void setContentVisible() {
        setContentVisible(VISIBLE);
    }

    public void setContentVisible(int visibility) {
        mContent.setVisibility(visibility);
    }

    public void setText(String text) {
        mEtSearch.setText(text);
        mEtSearch.setSelection(mEtSearch.length());
    }

    /** 搜索关键字（去掉首尾空白，空的不搜）：记入历史，收起键盘，回调 */
    private void search(String text) {
        String key = text.trim();
        if (key.length() == 0) {
            return;
        }
        List<String> history = readHistory();
        history.remove(key);
        history.add(0, key);
        mPrefs.edit().putString(KEY_HISTORY, new JSONArray(history).toString()).apply();
        showHistory();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
        if (mSearchCallBack != null) {
            mSearchCallBack.SearchAciton(key);
        }
    }

    private List<String> readHistory() {
        List<String> keys = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(mPrefs.getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                keys.add(array.getString(i));
            }
        } catch (JSONException e) {
            mPrefs.edit().remove(KEY_HISTORY).apply();
        }
        return keys;
    }

    private void showHistory() {
        mHistoryList.removeAllViews();
        List<String> history = readHistory();
        for (final String key : history) {
            TextView item = newText(key, 14, Color.parseColor("#333333"));
            item.setPadding(0, dp(10), 0, dp(10));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setText(key);
                    search(key);
                }
            });
            mHistoryList.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mTvClear.setVisibility(history.isEmpty() ? GONE : VISIBLE);
    }

    private TextView newText(String text, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
