/*
 * Completes an external account login by binding a phone number. The identity fields come from the
 * launch intent. Upload credentials are fetched, then the account's avatar is downloaded, saved
 * locally and uploaded, and the returned key is kept for the bind request. Requesting an SMS code
 * starts a 60-second countdown: Timer ticks go through a Handler to the UI thread. A
 * four-character code enables the finish button, which posts a BIND_WX or BIND_SINA request chosen
 * by suiteId, stores the returned access info and opens the main screen.
 */
package com.galnonex.galnonex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.GetRegisterCodeReq;
import com.galnonex.galnonex.Req.QnUploadRequest;
import com.galnonex.galnonex.Req.ThirdBindSinaReq;
import com.galnonex.galnonex.Req.ThirdBindWxReq;
import com.galnonex.galnonex.Rsp.GetRegisterCodeRsp;
import com.galnonex.galnonex.Rsp.QnUploadResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.tool.FileUtils;
import com.galnonex.galnonex.utility.BitmapUtils;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.StorageUtils;
import com.galnonex.galnonex.utility.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ThirdBindActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etCode;


    private TextView tvGetCode;
    private TextView tvFinish;

    /**
     * Countdown length in seconds. currentTime starts here and is reset to this value whenever the
     * countdown ends.
     */
    private static final int MAX_TIME = 60;//获取验证码倒计时
    private Timer timer;

    /**
     * Seconds left on the SMS countdown. The Timer thread decrements it while the UI thread reads
     * and resets it, so it is atomic.
     */
    private final AtomicInteger currentTime = new AtomicInteger(MAX_TIME);//60s


    private InputMethodManager manager;


    /**
     * Handler message codes. ENABLE ends the countdown and restores the button; TIMING refreshes
     * the seconds label.
     */
    private static final int SEND_SMS_ENABLE = 3;
    private static final int SEND_SMS_TIMING = 4;//倒计时中


    /**
     * Intent extra keys, written by launchActivity and read back in onCreate.
     */
    private static final String open_id = "openId";
    private static final String unit_id = "unitId";
    private static final String suite_id = "suiteId";
    private static final String PIC = "pic";
    private static final String NICK = "nick";
    private static final String SEX = "sex";


    private String openId;
    private String unitId;
    private int suiteId;
    private String imagePic;
    private String nickName;
    /**
     * Gender sent in the bind request; 3 is also the fallback when the extra is absent.
     */
    private int sex = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        nickName = getIntent().getStringExtra(NICK);
        sex = getIntent().getIntExtra(SEX, 3);
        openId = getIntent().getStringExtra(open_id);
        // suiteId falls back to 2 when the extra is absent. That selects the BIND_WX and
        // GET_WX_SMS_CODE paths, because only 3 picks the Sina variants.
        suiteId = getIntent().getIntExtra(suite_id, 2);

        unitId = getIntent().getStringExtra(unit_id);
        // Avatar handling starts right away. The bind request sends imagePic as it stands at that
        // moment, which is null until an upload completes.
        getQnConfig();
    }

    /**
     * Upload path and token from GET_QINIU. It is set only in that call's onSuccess, and
     * updateImage runs only after it, so it is set by then.
     */
    private QnUploadResponse qnUploadResponse;


    private void getQnConfig() {
        // Asks for upload credentials for the "pic" field under "userinfo".
        RequestEntity request = new RequestEntity.Builder(ApiPath.GET_QINIU).requestParams(new QnUploadRequest(PIC, "userinfo")).build();
        new HttpRequest<QnUploadResponse>(this, request) {
            @Override
            protected void onSuccess(QnUploadResponse result) {
                super.onSuccess(result);
                qnUploadResponse = result;
                downFile(getIntent().getStringExtra(PIC));
            }

            // Empty onFail that does not call super. A failed config call is silent, the avatar
            // steps never run and imagePic stays null.
            @Override
            protected void onFail(Rsp result) {
            }
        }.post();
    }

    private void downFile(String picUrl) {
        // A missing or invalid avatar URL skips the avatar steps entirely.
        if (StringUtils.isValid(picUrl)) {
            saveImage(picUrl);
        }
    }

    /**
     * 调用网络图片保存方法
     *
     * @param currentUrl
     */
    private void saveImage(String currentUrl) {
        ImageLoader.loadImage(this, currentUrl, null, Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                //成功后，保存图片到本地
                File saveImg = StorageUtils.getImageSavePath(ThirdBindActivity.this, System.currentTimeMillis() + ".jpg");
                // The file name is the current time in milliseconds, so the file normally does not
                // exist yet. If it does, saving and the media scan are skipped, but that existing
                // file is still uploaded.
                if (!saveImg.exists()) {
                    BitmapUtils.saveBitmap(bitmap, saveImg);
                    // Broadcasts a media-scan request so the saved image is indexed by the
                    // device's media store.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(saveImg.getAbsolutePath());
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }
                updateImage(saveImg.getPath());
            }

            @Override
            public void onLoadFail() {
            }
        });
    }


    private void updateImage(String path) {
        UploadManager uploadManager = new UploadManager();
        // The upload key is the server-given path, a millisecond timestamp and the file's
        // extension, with jpg passed as the helper's fallback. For example, path avatar/, time 123
        // and a .png file give avatar/123.png.
        uploadManager.put(path, qnUploadResponse.getUploadPath() + System.currentTimeMillis() + "." + FileUtils.getExtensionName(path, "jpg"),
                qnUploadResponse.getUpLoadToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(final String key, final ResponseInfo info, JSONObject response) {
                        // The completion callback is moved onto the UI thread before it touches
                        // the dialog and fields.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getToastDialog().dismiss();
                                if (info.isOK()) {
                                    // The upload key becomes the avatar value that bindPhone
                                    // sends.
                                    imagePic = key;
                                } else {
                                    getToastDialog().showToast("更新头像失败");
                                }
                            }
                        });
                    }

                }, null);
    }

    /**
     * Opens the bind screen for a result under LoginActivity.REQ_CODE_TB, packing the account
     * details into extras under the key constants.
     */
    public static void launchActivity(Activity activity, String openId, int suiteId, String unitId, String pic, String nickName, int sex) {
        Intent intent = new Intent(activity, ThirdBindActivity.class);
        intent.putExtra(open_id, openId);
        intent.putExtra(suite_id, suiteId);
        intent.putExtra(PIC, pic);
        intent.putExtra(NICK, nickName);
        intent.putExtra(SEX, sex);
        intent.putExtra(unit_id, unitId);
        // bindPhone calls setResult(RESULT_OK) once the bind succeeds.
        activity.startActivityForResult(intent, LoginActivity.REQ_CODE_TB);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        etAccount = (EditText) findViewById(R.id.et_account);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        // Both buttons route to this activity's onClick.
        for (int id : new int[]{R.id.tv_get_code, R.id.tv_finish}) findViewById(id).setOnClickListener(this);

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a code of exactly four characters enables finishing. Any other length
                // disables it again; for example, deleting one digit of 1234 turns the button off.
                if (StringUtils.isValid(s.toString()) && s.toString().length() == 4) {
                    tvFinish.setEnabled(true);
                    try {
                        // Hides the keyboard once the code is complete. The catch absorbs failures
                        // such as having no focused view, so the enabled state already set still
                        // holds.
                        manager.hideSoftInputFromWindow((getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tvFinish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_get_code://获取验证码
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    getToastDialog().show("请输入手机号");
                } else if (!StringUtils.checkPhone(etAccount.getText().toString())) {
                    getToastDialog().show("请输入正确的手机号");
                } else {
                    // Locks the button and shows the full 60s before the first tick. It then sends
                    // the code request and starts a Timer that ticks every second after a
                    // one-second delay.
                    tvGetCode.setEnabled(false);
                    tvGetCode.setText(getTime(currentTime.get()));
                    sendSms();
                    timer = new Timer();
                    timer.schedule(new TimeTask(), 1000, 1000);
                }
                break;
            case R.id.tv_finish:
                // The phone checks from the code button run again because the number may have been
                // edited after the code was sent. The code itself is only checked for being
                // non-empty here.
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    getToastDialog().show("请输入手机号");
                } else if (!StringUtils.checkPhone(etAccount.getText().toString())) {
                    getToastDialog().show("请输入正确的手机号");
                } else if (StringUtils.isEmpty(etCode.getText().toString())) {
                    getToastDialog().show("请输入验证码");
                } else {
                    bindPhone();
                }
                break;
            default:
                break;
        }
    }

    private void bindPhone() {
        // Defaults to BIND_WX with unitId included. suiteId 3 switches to BIND_SINA, whose request
        // carries no unitId.
        ApiPath apiPath = ApiPath.BIND_WX;
        ReqData request = new ThirdBindWxReq(etAccount.getText().toString(), etCode.getText().toString(), openId, unitId, imagePic, nickName, sex);
        if (suiteId == 3) {
            apiPath = ApiPath.BIND_SINA;
            request = new ThirdBindSinaReq(etAccount.getText().toString(), etCode.getText().toString(), openId, imagePic, nickName, sex);
        }
        RequestEntity requestEntity = new RequestEntity.Builder(apiPath).requestParams(request).hintTips(Tips.LOGIN).build();
        new HttpRequest<AccessInfo>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(AccessInfo result) {
                super.onSuccess(result);
                // The returned access info is stored as JSON under "accessInfo" before the main
                // screen opens and this one finishes.
                settings.edit().putString("accessInfo", JsonUtils.toJson(result)).commit();
                setResult(RESULT_OK);
                startActivity(new Intent(ThirdBindActivity.this, MainActivity.class));
                finish();
            }
        }.post();
    }

    private void sendSms() {
        // The code endpoint follows the same suiteId rule as bindPhone, so the code and the bind
        // go to the same variant.
        ApiPath apiPath = ApiPath.GET_WX_SMS_CODE;
        if (suiteId == 3) {
            apiPath = ApiPath.GET_SINA_SMS_CODE;
        }
        RequestEntity requestEntity = new RequestEntity.Builder(apiPath).requestParams(new GetRegisterCodeReq(etAccount.getText().toString())).hintTips(Tips.REQUEST).isShouldCache(false).build();
        new HttpRequest<GetRegisterCodeRsp>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(GetRegisterCodeRsp result) {
                super.onSuccess(result);

            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
                // A failed send zeroes the countdown. The next tick then decrements it to -1,
                // which ends the countdown and re-enables the button about a second later.
                currentTime.set(0);
            }
        }.post();
    }


    /**
     * Created on the main thread, so TimeTask's messages are handled there and can update the
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_SMS_ENABLE://结束
                    // Stops the Timer and refills currentTime to 60 so that the next press counts
                    // down from the start.
                    timer.cancel();
                    currentTime.set(MAX_TIME);

                    tvGetCode.setEnabled(true);
                    tvGetCode.setText(getString(R.string.get_message_code));
                    break;
                case SEND_SMS_TIMING:
                    tvGetCode.setText(getTime(currentTime.get()));
                    break;
            }
        }
    };

    /**
     * Formats seconds for the button label; for example, 59 gives 59s.
     */
    private String getTime(int time) {
        return time + "s";
    }


    private class TimeTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread. Starting from 60, the first tick gives 59 and a label
            // refresh; the sixtieth tick reaches 0 and ends the countdown.
            if (currentTime.decrementAndGet() <= 0) {
                backHandler.sendEmptyMessage(SEND_SMS_ENABLE);
            } else {
                backHandler.sendEmptyMessage(SEND_SMS_TIMING);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
