/*
 * Builds a dialog with a fixed frame of title, content box and a cancel/confirm button row, set up
 * once in the constructor. The setContentView overloads are redirected so that subclasses fill
 * only the content box. setButton makes the button row visible with one label per button. Both
 * buttons report to onClick, which dispatches by view id to onCancel or onConfirm; subclasses
 * override these to act before closing.
 */
package com.galnonex.galnonex.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;

/**
 * 对话框基类：标题、内容区和取消/确定两个按钮（见 dialog_base.xml）。
 * setContentView 只替换内容区；按钮在 setButton / setDefaultButton 之后才显示，
 * 点击分别走 onCancel / onConfirm，默认都是关闭对话框。
 */
public class Dialog extends android.app.Dialog implements View.OnClickListener {

    private TextView mTitleView;
    private FrameLayout mContentBox;
    private View mButtonBox;
    private TextView mCancelButton, mConfirmButton;

    public Dialog(Context context) {
        super(context);
        // Must come before content is set, because requestWindowFeature is rejected once the
        // window has content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This class overrides setContentView, so super is called to install the frame itself
        // rather than filling mContentBox, which is still null at this point.
        super.setContentView(R.layout.dialog_base);
        mTitleView = (TextView) super.findViewById(R.id.dialog_title);
        mContentBox = (FrameLayout) super.findViewById(R.id.dialog_content);
        mButtonBox = super.findViewById(R.id.dialog_button_box);
        mCancelButton = (TextView) super.findViewById(R.id.dialog_button_cancel);
        mConfirmButton = (TextView) super.findViewById(R.id.dialog_button_confirm);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    /**
     * 标题为空时隐藏标题栏。
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // Unlike the buttons, an empty string also hides the title, not only null.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        mContentBox.removeAllViews();
        // Inflating with attachToRoot true resolves the layout's own params against the
        // FrameLayout and adds the view in one step.
        LayoutInflater.from(getContext()).inflate(layoutResID, mContentBox, true);
    }

    @Override
    public void setContentView(View view) {
        // The default params fill the width and let the height follow the content.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Existing views are cleared first, so each call replaces the content instead of stacking
        // it.
        mContentBox.removeAllViews();
        mContentBox.addView(view, params);
    }

    /**
     * 文字为 null 的按钮不显示。
     */
    public Dialog setButton(String cancel, String confirm) {
        mCancelButton.setText(cancel);
        // Only null hides a button; an empty string still shows an empty one.
        mCancelButton.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        mConfirmButton.setText(confirm);
        mConfirmButton.setVisibility(confirm == null ? View.GONE : View.VISIBLE);
        // The row is shown even when both labels are null, which leaves it empty.
        mButtonBox.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 只有一个确定按钮。
     */
    public Dialog setButton(int confirmResId) {
        // For example, setButton(someStringId) hides cancel and shows only confirm with that text.
        return setButton(null, getContext().getString(confirmResId));
    }

    public Dialog setDefaultButton() {
        return setButton("取消", "确定");
    }

    /**
     * 点外面和返回键都关不掉，只能点按钮。
     */
    public void showStable() {
        // setCancelable(false) blocks the back key and setCanceledOnTouchOutside(false) blocks
        // outside touches, leaving the buttons or dismiss as the only ways to close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons are ignored here.
        if (v.getId() == R.id.dialog_button_cancel) {
            onCancel();
        } else if (v.getId() == R.id.dialog_button_confirm) {
            onConfirm();
        }
    }

    /**
     * Override point. The default for both buttons just closes the dialog.
     */
    public void onCancel() {
        dismiss();
    }

    public void onConfirm() {
        dismiss();
    }
}
