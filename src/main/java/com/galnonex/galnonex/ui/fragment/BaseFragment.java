/*
 * Base for fragments that splits view creation into steps. The framework's onCreateView calls the
 * two-argument onCreateView for the root view and stores it. It then runs onInit, onFindViews and
 * onBindListener in that order, so subclasses find views after the root exists and bind listeners
 * after the views are found.
 */
package com.galnonex.galnonex.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.dialog.ToastDialog;

/**
 * 所有 Fragment 的基类：与 BaseActivity 相同，建好视图后依次调用
 * onInit、onFindViews、onBindListener。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onCreateView(inflater, container);
        onInit();
        onFindViews();
        onBindListener();
        return mRootView;
    }

    /**
     * Subclasses return their root here. With the null default, findViewById cannot be used.
     */
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void onInit() {
    }

    protected void onFindViews() {
    }

    protected void onBindListener() {
    }

    /**
     * Searches only the stored root, so it works only from the onFindViews step onward.
     */
    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public BaseActivity getBaseActivity() {
        // Assumes the host activity is a BaseActivity; the cast fails for any other host.
        return (BaseActivity) getActivity();
    }

    public ToastDialog getToastDialog() {
        return getBaseActivity().getToastDialog();
    }

    @Override
    public void onClick(View v) {
    }
}
