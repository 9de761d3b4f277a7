/*
 * Provides one borderless message box used both as a timed toast and as the progress display for
 * requests. Every message goes through showMessage, which updates the text and spinner and opens
 * the dialog only if it is hidden, so repeated calls reuse the open window. A main-looper Handler
 * posts mDismissRunnable for timed closing. Each entry point first removes any pending post so
 * that an earlier toast's timer cannot close a later message, and dismiss clears it as well.
 */
package com.galnonex.galnonex.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnonex.galnonex.http.RequestUiHandler;

/**
 * 页面共用的提示框（BaseActivity.getToastDialog()）。
 * show(msg) 一直显示到 dismiss 或点外面；showToast(msg) 显示一会儿后自动关闭。
 * 作为请求的 RequestUiHandler 时：开始显示等待文字，成功关闭，失败显示错误信息。
 */
public class ToastDialog extends android.app.Dialog implements RequestUiHandler {

    /**
     * Auto-close delay in milliseconds.
     */
    private static final long TOAST_DURATION = 2000;

    private final TextView mMessageView;
    private final ProgressBar mProgressBar;
    /**
     * Bound to the main looper, so the timed dismiss runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public ToastDialog(Context context) {
        super(context);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        // The rounded 8dp box is the layout's own background; the window background is made
        // transparent below so that only this box shows.
        layout.setBackground(background);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        layout.addView(mProgressBar);

        mMessageView = new TextView(context);
        mMessageView.setId(android.R.id.message);
        mMessageView.setTextColor(0xffffffff);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessageView.setGravity(Gravity.CENTER);
        layout.addView(mMessageView);
        setContentView(layout);

        Window window = getWindow();
        // A transparent window background and no dimming leave only the message box visible over
        // the screen.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A touch outside closes the box, including while a loading message is shown.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 显示 msg，直到 dismiss。
     */
    public void show(String msg) {
        showMessage(msg, false);
        // Removing after showing cancels a timer still pending from an earlier showToast, so this
        // message stays up.
        mHandler.removeCallbacks(mDismissRunnable);
    }

    /**
     * 显示 msg，一会儿后自动关闭。
     */
    public void showToast(String msg) {
        showMessage(msg, false);
        mHandler.removeCallbacks(mDismissRunnable);
        // Removing before posting keeps a single timer. For example, with a second toast 1.5s
        // after the first, the second still stays the full 2s.
        mHandler.postDelayed(mDismissRunnable, TOAST_DURATION);
    }

    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    private void showMessage(String msg, boolean loading) {
        mMessageView.setText(msg);
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // show() here is the no-argument Dialog.show, not show(String). It is skipped when the
        // dialog is already visible.
        if (!isShowing()) show();
    }

    @Override
    public void dismiss() {
        // Cancels any pending auto-close so that it cannot fire on a later showing.
        mHandler.removeCallbacks(mDismissRunnable);
        super.dismiss();
    }

    @Override
    public void onStart(String msg) {
        // The timer is removed first so that a pending toast close cannot hide the loading
        // message.
        mHandler.removeCallbacks(mDismissRunnable);
        showMessage(msg, true);
    }

    @Override
    public void onSuccess() {
        dismiss();
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        // The error text replaces the loading message, the spinner is hidden, and the box closes
        // after TOAST_DURATION.
        showToast(errMsg);
    }
}
