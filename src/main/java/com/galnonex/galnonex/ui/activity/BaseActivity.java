/*
 * Base for the app's screens. It loads shared login and device state once per process and turns
 * each setContentView call into a fixed setup sequence that subclasses hook into. The static
 * settings, auth and accessInfo are filled on the first onCreate that finds them null and are then
 * shared by every screen; reLoad and clearData reset parts of them. It also lazily finds or
 * creates a loading view, toast dialog and title bar, and forwards activity results and new
 * intents to the share and social helpers.
 */
package com.galnonex.galnonex.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.http.HttpCacheUtil;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.model.Auth;
import com.galnonex.galnonex.ui.dialog.ToastDialog;
import com.galnonex.galnonex.ui.view.LoadingView;
import com.galnonex.galnonex.ui.view.TitleBar;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.ShareUtil;
import com.galnonex.galnonex.utility.SocialUtil;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.youzan.androidsdk.YouzanSDK;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, WbShareCallback {
    public static final int COMMON_REQUEST_CODE = 10011;

    public static final String COMMON_LAUNCH_KEY = "common_launch_key";
    public static final String COMMON_RESULT_KEY = "common_result_key";

    /**
     * Static, so all screens share it; it is read in onCreate only while null, and reLoad sets it
     * back to null.
     */
    public static AccessInfo accessInfo;
    private TitleBar mTitleBar;
    public static Auth auth;
    public static SharedPreferences settings;
    private LoadingView mLoadingView;
    private ToastDialog mToastDialog;
    protected ShareUtil mShareUtil;
    protected SocialUtil mSocialUtil;
    /**
     * Subclasses set this to false to keep their requests from being cleared in onDestroy.
     */
    public boolean isClearQue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (settings == null)
            settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Created once and then persisted, so later processes parse the stored auth instead of
        // building a new one.
        if (auth == null) {
            if (settings.contains("auth")) {
                auth = JsonUtils.fromJson(settings.getString("auth", null), Auth.class);
            } else {
                auth = new Auth(this);
                // commit writes before returning, so the stored auth is on disk before onCreate
                // continues.
                settings.edit().putString("auth", JsonUtils.toJson(auth)).commit();
            }
        }
        if (accessInfo == null) {
            accessInfo = JsonUtils.fromJson(settings.getString("accessInfo", null), AccessInfo.class);
        }
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onSetContentView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onSetContentView();
    }

    /**
     * Every setContentView overload ends here, so subclasses receive onInit, onFindView,
     * onBindListener and onInitViewData in this order. A field used by a later step, such as an id
     * from the intent, must be set in an earlier step or before the call. Calling setContentView
     * twice runs the whole sequence twice.
     */
    private void onSetContentView() {
        onInit();
        onFindView();
        onBindListener();
        onInitViewData();
    }

    protected void onInit() {

    }

    protected void onFindView() {

    }

    protected void onBindListener() {

    }

    protected void onInitViewData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.drawable.ic_title_back) {
            finish();
        }
    }

    protected void onLoadingRetry() {
    }


    /**
     * Logs out of the Youzan SDK and empties accessInfo in memory and in settings, along with
     * youzanInfo, then restarts at MainActivity. auth is kept. Each key is written with its own
     * commit.
     */
    public void reLoad() {
        YouzanSDK.userLogout(this);
        accessInfo = null;
        settings.edit().putString("accessInfo", "").commit();
        settings.edit().putString("youzanInfo", "").commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Looked up on first use; if the layout has no loading_view the field stays null and the next
     * call searches again.
     */
    public LoadingView getLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        }
        return mLoadingView;
    }

    /**
     * One dialog per activity, created on first use and reused after that.
     */
    public ToastDialog getToastDialog() {
        if (mToastDialog != null) {
            return mToastDialog;
        }
        mToastDialog = new ToastDialog(this);
        return mToastDialog;
    }

    protected TitleBar getTitleBar() {
        if (mTitleBar != null)
            return mTitleBar;
        mTitleBar = (TitleBar) findViewById(R.id.title_view);
        return mTitleBar;
    }

    /**
     * Unlike reLoad, this wipes all preferences including auth, so the next onCreate builds and
     * saves a new Auth; the static accessInfo is left in memory. The HTTP disk cache is cleared
     * and then initialised again right away.
     */
    public void clearData() {
        auth = null;
        settings.edit().clear().commit();
        HttpCacheUtil.clear();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        HttpCacheUtil.instance().initDiskCache(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when a subclass set isClearQue to false, for example ActivityActivity.
        if (isClearQue) {
            HttpRequest.clearRequest(this);
        }
        if (null != mSocialUtil) {
            mSocialUtil.onDestory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mSocialUtil) {
            mSocialUtil.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mShareUtil) {
            mShareUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected AccessInfo getAccessInfo() {
        // Unlike the static field, this parses settings on every call; a missing key falls back to
        // an empty JSON object.
        return JsonUtils.fromJson(settings.getString("accessInfo", "{}"), AccessInfo.class);
    }

    @Override
    public void onWbShareSuccess() {
        getToastDialog().show("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        getToastDialog().show("分享取消");
    }

    @Override
    public void onWbShareFail() {
        getToastDialog().show("分享失败");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != mShareUtil) {
            mShareUtil.onNewIntent(intent);
        }
    }
}
