/*
 * Stand-in for the Youzan Android SDK class of the same name. The Youzan SDK is not served and the
 * Youzan shop/sign-in service is not rebuilt here: a plain WebView that loads the shop page,
 * carries the synced login as the shop's cookie, asks the app to log in (auth event) when a page
 * finishes loading without one, and hands the current page to the share subscribers.
 */
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 有赞店铺页面。
 */
public class YouzanBrowser extends WebView {
    private final List<AbsAuthEvent> mAuthEvents = new ArrayList<>();
    private final List<AbsShareEvent> mShareEvents = new ArrayList<>();
    private YouzanToken mToken;

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 店铺页面要知道用户是谁：还没有同步过登录凭证时，请应用去登录
                if (mToken == null) {
                    for (AbsAuthEvent event : new ArrayList<>(mAuthEvents)) {
                        event.call(getContext(), true);
                    }
                }
            }
        });
    }

    public void subscribe(AbsAuthEvent event) {
        mAuthEvents.add(event);
    }

    public void subscribe(AbsShareEvent event) {
        mShareEvents.add(event);
    }

    /**
     * 同步登录凭证：设为店铺域名下的 cookie，已打开的页面重新加载以带上它。
     */
    public void sync(YouzanToken token) {
        mToken = token;
        YouzanSDK.setToken(token);
        CookieManager cookieManager = CookieManager.getInstance();
        if (!TextUtils.isEmpty(token.getCookieKey())) {
            cookieManager.setCookie(YouzanSDK.SHOP_DOMAIN, token.getCookieKey() + "=" + token.getCookieValue());
        }
        cookieManager.flush();
        if (getUrl() != null) {
            reload();
        }
    }

    /**
     * 分享当前页面：标题和地址交给分享事件的订阅者。
     */
    public void sharePage() {
        String url = getUrl();
        if (url == null) {
            return;
        }
        String title = TextUtils.isEmpty(getTitle()) ? url : getTitle();
        GoodsShareModel model = new GoodsShareModel(title, "", url, "");
        for (AbsShareEvent event : new ArrayList<>(mShareEvents)) {
            event.call(getContext(), model);
        }
    }
}
