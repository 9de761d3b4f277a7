/*
 * Every instance gets the same settings whichever constructor code or XML inflation uses, because
 * each constructor calls initSettings right after the platform constructor, before any page can
 * load.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

/**
 * 描述：应用内的网页控件：打开 JavaScript 和 DOM 存储，页面按屏幕宽度自适应，供活动详情等 H5 页面使用
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
        initSettings();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode follows the page's viewport width and starts zoomed
        // out so the whole page width is visible.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
