/*
 * Splash screen that starts the push SDK, asks the server for an opening-screen ad and then sends
 * the user on to MainActivity or LoginActivity. gotoNextActivity schedules a task on the shared
 * timer that navigates only while advBitmap is null. A downloaded ad image therefore holds back
 * the default 2000 ms exit, and initAdvUi puts a one-second countdown in its place. Tapping the
 * server config control cancels the timer and opens ServerConfigDialog; dismissing it drops the ad
 * and navigates at once. The timer, advBitmap and isVisible are shared by the UI thread, the timer
 * thread and the image callback.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Rsp.OpenScreenBannerResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.OpenScreenBannerVo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.ui.dialog.ServerConfigDialog;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.StringUtils;
import com.galnonex.third.getui.GetuiIntentService;
import com.galnonex.third.getui.GetuiPushService;
import com.igexin.sdk.PushManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 *
 */
public class LaunchActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    /**
     * Created on the first config tap and reused on later taps; this activity is passed as both
     * constructor arguments.
     */
    private ServerConfigDialog serverDialog = null;
    private TextView serverView;

    /**
     * Replaced with a new Timer whenever scheduling must resume, because a cancelled
     * java.util.Timer rejects new tasks.
     */
    private Timer timer = new Timer();

    /**
     * Seconds left on the ad countdown, starting at 3; the timer thread decrements it and the UI
     * thread reads it.
     */
    private int advShowTimes = 3;//广告显示时间
    /**
     * Target height for the ad image, the screen height minus the bottom layout's height; for
     * example, a 1920 px screen with a 200 px layout gives 1720.
     */
    private int imageHeigh;//图片下面去掉网站的高度
    private String path;
    private String url;
    /**
     * Cleared in onDestroy so that an image arriving late does not build the ad UI.
     */
    private boolean isVisible=true;

    /**
     * Non-null means an ad is shown or about to be; while it is set, the default navigation task
     * does nothing.
     */
    private Bitmap advBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1，定义窗体风格
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        initPushService();
        initAD();
        // Default exit after 2000 ms; if the ad image arrives first, initAdvUi cancels this task.
        gotoNextActivity(2000);
    }

    /**
     * 获取广告
     */
    private void initAD() {
        //获取下面ll的高度
        LinearLayout rl_image = (LinearLayout) findViewById(R.id.ll_image);
        // A spec of size 0 with UNSPECIFIED lets the layout report its natural height before the
        // first layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rl_image.measure(w, h);
        int height = rl_image.getMeasuredHeight();
        imageHeigh = getResources().getDisplayMetrics().heightPixels - height;
        RequestEntity entity = new RequestEntity.Builder(ApiPath.QUERY_SCREEN)
                .requestParams(new ReqData())
                .build();
        new HttpRequest<OpenScreenBannerResponse>(this, entity) {

            @Override
            protected void onSuccess(OpenScreenBannerResponse result) {
                super.onSuccess(result);
                // With no vo or an empty picture URL, no ad is shown and the 2000 ms exit goes
                // ahead.
                if (result.getVoList() != null){
                    OpenScreenBannerVo vo=result.getVoList();
                    path=vo.getPicUrl();
                    url=vo.getUrl();
                    if (!StringUtils.isEmpty(path)) {
                        // The image is requested at the full screen width and at imageHeigh, so it
                        // fills the space above the bottom layout.
                        ImageLoader.loadImage(LaunchActivity.this, path, null, getResources().getDisplayMetrics().widthPixels, imageHeigh, new ImageLoader.OnLoadImageCallback() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                //获取广告
                                advBitmap = bitmap;
                                // Skips building the ad UI when the image arrives after onDestroy,
                                // or while the server dialog is open: closing it goes on at once.
                                if (isVisible && (serverDialog == null || !serverDialog.isShowing())) {
                                    initAdvUi();
                                }
                            }

                            // A failed load leaves advBitmap null, so the default task still
                            // navigates.
                            @Override
                            public void onLoadFail() {

                            }
                        });

                    }

                }
            }

            // A failed request is ignored; the already scheduled task still moves on.
            @Override
            protected void onFail(Rsp result) {
            }


        }.post();

    }

    private void initPushService() {
        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        clearData();
        // The timer was cancelled when the dialog opened, so a fresh one is needed before
        // scheduling again. A delay of 0 navigates at once: with the ad's countdown cancelled too,
        // the ad no longer holds the task back.
        timer = new Timer();
        advBitmap = null;
        gotoNextActivity(0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.config_server) {
            //1,如果有广告停止计时
            timer.cancel();
            timer.purge();
            // The dialog is reused across taps, so its listener is set only once.
            if (serverDialog == null) {
                serverDialog = new ServerConfigDialog(this, this);
            }
            // Skips showing the dialog once the activity is finishing, for example after the timer
            // task has already started the next screen.
            if (!isFinishing()) {
                serverDialog.showStable();
            }
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindView() {
        super.onFindView();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Only the config control gets its listener here; the ad views get theirs in initAdvUi.
        findViewById(R.id.config_server).setOnClickListener(this);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    /**
     * 跳转到下个页面
     *
     * @param time
     */
    private void gotoNextActivity(long time) {
        // The task runs on the timer's background thread, and startActivity and finish are called
        // from there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (advBitmap == null) {
                    // A valid "accessInfo" entry in settings counts as a saved login and opens
                    // MainActivity; anything else opens LoginActivity.
                    if (StringUtils.isValid(settings.getString("accessInfo", null))) {
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }

        }, time);
    }

    private void initAdvUi() {
        // A ViewStub inflates only once and then leaves the view hierarchy, so this method depends
        // on being called at most once per activity.
        ViewStub stub = (ViewStub) findViewById(R.id.adv_stub);
        View inflated = stub.inflate();
        ImageView advImage = (ImageView) inflated.findViewById(R.id.adv_img);
        advImage.setImageBitmap(advBitmap);
        final TextView countDownBtn = (TextView) inflated.findViewById(R.id.count_down_tv);
        // The label first shows the starting count of 3.
        countDownBtn.setText(getString(R.string.count_down_skip, advShowTimes));
        // The old timer, with the 2000 ms task that would now do nothing, is cancelled before it
        // is replaced.
        timer.cancel();
        timer = new Timer();
        // Starts after 1 s and then ticks every second. With 3, the label shows 2, then 1, and the
        // third tick reaches 0 and moves on to LoginActivity about 3 s after the ad appears.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                advShowTimes--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The value 0 is never displayed, because the screen is leaving on that
                        // tick.
                        if (advShowTimes > 0) {
                            countDownBtn.setText(getString(R.string.count_down_skip, advShowTimes));
                        }
                    }
                });

                if (advShowTimes <= 0) {
                    // The tick that reaches zero cancels its own timer, which stops any further
                    // ticks.
                    timer.cancel();
                    timer.purge();
                    startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }, 1000, 1000);

        // The image opens WebViewActivity only when the ad carries a valid link.
        if (StringUtils.isValid(url)) {
            advImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timer.cancel();
                    timer.purge();
                    WebViewActivity.launch(LaunchActivity.this, null, url);
                    finish();
                }
            });
        }

        countDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip ends the countdown and chooses the next screen by the same saved-login
                // check as the default task.
                timer.cancel();
                timer.purge();
                if (StringUtils.isValid(settings.getString("accessInfo", null))) {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isVisible=false;
        // A user who left the launch screen is not sent on to another one.
        timer.cancel();
    }
}
