/*
 * Stand-in for the carson_ho SearchView library class of the same name (library not served): an
 * EditText with a clear icon at its right end while it holds text.
 */
package scut.carson_ho.searchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：有文字时右侧显示清除图标，点它清空文字并通知监听器。
 */
public class EditText_Clear extends EditText {

    public interface OnClearIconClickListener {
        void onClearClick();
    }

    private final Drawable mClearIcon;
    private OnClearIconClickListener mOnClearIconClickListener;

    public EditText_Clear(Context context) {
        this(context, null);
    }

    public EditText_Clear(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        mClearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    public void setOnClearIconClickListener(OnClearIconClickListener listener) {
        mOnClearIconClickListener = listener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearIcon : null, drawables[3]);
    }

    /** 点击落在清除图标上时清空文字 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            clear();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** 清空文字，通知监听器 */
    public void clear() {
        setText("");
        if (mOnClearIconClickListener != null) {
            mOnClearIconClickListener.onClearClick();
        }
    }
}
