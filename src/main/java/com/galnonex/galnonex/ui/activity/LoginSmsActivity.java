/*
 * SMS-code login. Tapping get-code validates the phone number, disables the button, requests a
 * code and starts a one-second countdown from 60. TimeTask decrements the shared AtomicInteger on
 * the timer thread and posts messages to backHandler. The handler updates the label on the main
 * thread; at zero it cancels the timer, resets the count and re-enables the button. Login
 * validates the phone number and code, posts LoginSMSReq and, on success, saves the AccessInfo and
 * opens MainActivity.
 */
package com.galnonex.galnonex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.GetRegisterCodeReq;
import com.galnonex.galnonex.Req.LoginSMSReq;
import com.galnonex.galnonex.Rsp.GetRegisterCodeRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 短信登录
 *
 */
public class LoginSmsActivity extends BaseActivity {

    private EditText etAccount, etCode;
    private TextView tvGetCode;//获取验证码

    private static final int MAX_TIME = 60;
    /**
     * Atomic because the timer thread decrements it while the main thread reads and resets it.
     */
    private final AtomicInteger currentTime = new AtomicInteger(MAX_TIME);
    /**
     * A new timer is made for each countdown; the button stays disabled until the countdown ends,
     * so only one runs at a time.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_message);

        getTitleBar().addTextButton(R.string.pw_login, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginActivity answers result 1 from this screen by opening password login.
                setResult(1);
                finish();
            }
        });
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        for (int id : new int[]{R.id.tv_get_code, R.id.tv_login}) findViewById(id).setOnClickListener(this);
        etAccount = (EditText) findViewById(R.id.et_account);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_get_code:
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    getToastDialog().show("请输入手机号");
                } else if (!StringUtils.checkPhone(etAccount.getText().toString())) {
                    getToastDialog().show("请输入正确的手机号");
                } else {
                    tvGetCode.setEnabled(false);
                    // Shows "60s" at once; the first tick comes one second later.
                    tvGetCode.setText(getTime(currentTime.get()));
                    sendSms();
                    timer = new Timer();
                    // Each tick lowers the count, 59, 58 and so on; the 60th tick reaches 0 and
                    // re-enables the button.
                    timer.schedule(new TimeTask(), 1000, 1000);
                }
                break;
            case R.id.tv_login:
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    getToastDialog().show("请输入手机号");
                } else if (!StringUtils.checkPhone(etAccount.getText().toString())) {
                    getToastDialog().show("请输入正确的手机号");
                } else if (StringUtils.isEmpty(etCode.getText().toString())) {
                    getToastDialog().show("请输入验证码");
                } else {
                    login();
                }
                break;
            default:
                break;
        }
    }

    private void login() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.LOGIN_SMS)
                .requestParams(new LoginSMSReq(etAccount.getText().toString(), etCode.getText().toString()))
                .hintTips(Tips.LOGIN)
                .build();
        new HttpRequest<AccessInfo>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(AccessInfo result) {
                super.onSuccess(result);
                settings.edit().putString("accessInfo", JsonUtils.toJson(result)).commit();
                setResult(RESULT_OK);
                startActivity(new Intent(LoginSmsActivity.this, MainActivity.class));
                finish();
            }
        }.post();
    }

    /**
     * Message codes sent from TimeTask to backHandler.
     */
    private static final int SEND_SMS_ENABLE = 3;
    private static final int SEND_SMS_TIMING = 4;

    @SuppressLint("HandlerLeak")
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_SMS_ENABLE:
                    // The timer is cancelled on the main thread after the final tick, and the
                    // count is reset to 60 for the next request.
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

    private void sendSms() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.GET_SMS_CODE)
                .requestParams(new GetRegisterCodeReq(etAccount.getText().toString()))
                .hintTips(Tips.REQUEST)
                .isShouldCache(false)
                .build();
        new HttpRequest<GetRegisterCodeRsp>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(GetRegisterCodeRsp result) {
                super.onSuccess(result);

            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
                // A failed request sets the count to 0. The next tick's decrement then gives -1,
                // which is at most 0, so the countdown ends and the button comes back early.
                currentTime.set(0);
            }
        }.post();
    }

    private String getTime(int time) {
        // For example, 45 gives "45s".
        return time + "s";
    }

    private class TimeTask extends TimerTask {

        @Override
        public void run() {
            // The value is decremented before the comparison, so the label never shows 0.
            if (currentTime.decrementAndGet() <= 0) {
                // Messages are posted here instead of touching views directly, because this runs
                // on the timer thread.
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
