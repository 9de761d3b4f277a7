/*
 * Builds a bottom sheet with one tappable row per share target; tapping a row closes the sheet and
 * sends the ShareItem's title, description and link through the matching SDK. The WeChat API is
 * created again on each share, while the Weibo handler and the QQ instance are created on first
 * use and kept for the life of this object. The hosting activity has to pass its onActivityResult
 * and onNewIntent calls to this object, because the QQ and Weibo results come back through those
 * two methods.
 */
package com.galnonex.galnonex.utility;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.model.ShareItem;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.dialog.BottomDialog;
import com.galnonex.galnonex.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享：底部弹出分享目标（微信好友、微信朋友圈、新浪微博、QQ），点哪个分享到哪里。
 * 微博的结果经页面的 onNewIntent 回到 BaseActivity 的 WbShareCallback；QQ 的结果经 onActivityResult。
 */
public class ShareUtil {
    /** 分享到 QQ 后回到本页面的请求码 */
    private static final int REQUEST_QQ_SHARE = 10103;

    /**
     * The activity that shows the sheet and the toasts, and that the SDKs start from and report
     * back to.
     */
    private final BaseActivity mActivity;
    /**
     * Stays null until the first Weibo share; while it is null, onNewIntent does nothing.
     */
    private WbShareHandler mWbShareHandler;
    private Tencent mTencent;

    /**
     * One listener serves both the direct shareToQQ call and the result replayed later by
     * onActivityResult, so every QQ outcome ends in one of these three toasts.
     */
    private final IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            mActivity.getToastDialog().showToast("分享成功");
        }

        @Override
        public void onError(UiError error) {
            mActivity.getToastDialog().showToast("分享失败：" + error.errorMessage);
        }

        @Override
        public void onCancel() {
            mActivity.getToastDialog().showToast("分享取消");
        }
    };

    public ShareUtil(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Rows are added in this order: WeChat friend, WeChat moments, Weibo, QQ; the cancel button is
     * given a null listener.
     */
    public void show(final ShareItem item) {
        final BottomDialog dialog = new BottomDialog(mActivity);
        dialog.setTitle("分享到");
        LinearLayout content = dialog.getContentlLayout();
        addTarget(dialog, content, "微信好友", new Runnable() {
            @Override
            public void run() {
                shareToWechat(item, SendMessageToWX.Req.WXSceneSession);
            }
        });
        addTarget(dialog, content, "微信朋友圈", new Runnable() {
            @Override
            public void run() {
                shareToWechat(item, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        addTarget(dialog, content, "新浪微博", new Runnable() {
            @Override
            public void run() {
                shareToWeibo(item);
            }
        });
        addTarget(dialog, content, "QQ", new Runnable() {
            @Override
            public void run() {
                shareToQQ(item);
            }
        });
        dialog.setButton("取消", null);
        dialog.show();
    }

    private void addTarget(final BottomDialog dialog, LinearLayout content, String name, final Runnable share) {
        TextView target = new TextView(mActivity);
        target.setText(name);
        target.setTextColor(Color.parseColor("#333333"));
        target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        target.setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels, e.g. density 3.0 gives 42 px of padding at top and bottom.
        int padding = (int) (14 * mActivity.getResources().getDisplayMetrics().density);
        target.setPadding(0, padding, 0, padding);
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the share runs, so it is already gone by the time
                // the SDK call starts.
                dialog.dismiss();
                share.run();
            }
        });
        content.addView(target, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void shareToWechat(ShareItem item, int scene) {
        // The API is created and registered on every share; if WeChat is not installed, a toast is
        // shown and nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WXEntryActivity.APP_ID, true);
        api.registerApp(WXEntryActivity.APP_ID);
        if (!api.isWXAppInstalled()) {
            mActivity.getToastDialog().showToast("请安装微信后重试!");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = item.getTargetUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = item.getTitle();
        message.description = item.getDesContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // scene is the session or timeline value chosen by the tapped row, which decides whether
        // the link goes to a chat or to moments.
        req.scene = scene;
        api.sendReq(req);
    }

    private void shareToWeibo(ShareItem item) {
        if (mWbShareHandler == null) {
            mWbShareHandler = new WbShareHandler(mActivity);
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        // The title is used both as the post text and as the title of the web card.
        text.text = item.getTitle();
        message.textObject = text;
        WebpageObject webpage = new WebpageObject();
        webpage.title = item.getTitle();
        webpage.description = item.getDesContent();
        webpage.actionUrl = item.getTargetUrl();
        message.mediaObject = webpage;
        // The outcome comes back later through onNewIntent, not through this call.
        mWbShareHandler.shareMessage(message, false);
    }

    private void shareToQQ(ShareItem item) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("", mActivity.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", item.getTitle());
        params.putString("summary", item.getDesContent());
        params.putString("targetUrl", item.getTargetUrl());
        params.putString("imageUrl", item.getThumbUrl());
        mTencent.shareToQQ(mActivity, params, mQQShareListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ share request code is handled here; any other result is left to the
        // activity.
        if (requestCode == REQUEST_QQ_SHARE) {
            Tencent.handleResultData(data, mQQShareListener);
        }
    }

    /** 微博分享后回到本页面的 Intent，结果交给页面的 WbShareCallback */
    public void onNewIntent(Intent intent) {
        // With no handler yet, meaning no Weibo share was started from this object, the new intent
        // is ignored.
        if (mWbShareHandler != null) {
            mWbShareHandler.doResultIntent(intent, mActivity);
        }
    }
}
