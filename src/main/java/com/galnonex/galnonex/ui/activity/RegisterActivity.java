/*
 * Registers a new account from a nickname, a phone number, an SMS code and a password. Requesting
 * a code starts a one-second Timer whose task counts down the shared AtomicInteger on the timer's
 * thread. Each tick posts a message to backHandler, which updates the code button on the main
 * thread and enables it again when the count reaches zero. Finishing checks each field in order
 * and then posts the registration. On success the returned AccessInfo is stored in settings, the
 * result is set to OK, and MainActivity opens in place of this screen.
 */
package com.galnonex.galnonex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.GetRegisterCodeReq;
import com.galnonex.galnonex.Req.RegisterReq;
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

public class RegisterActivity extends BaseActivity {
    private EditText etNick;
    private EditText etAccount;
    private EditText etCode;
    private EditText etPassword;
    private TextView tvGetCode;
    private ImageView ivEye;
    private Timer timer;
    private static final int MAX_TIME = 60;
    /**
     * Seconds left in the countdown. The Timer thread decrements it while the main thread reads,
     * resets or zeroes it, hence the atomic type.
     */
    private final AtomicInteger currentTime = new AtomicInteger(MAX_TIME);
    /**
     * Message codes sent from TimeTask to backHandler.
     */
    private static final int SEND_SMS_ENABLE = 3;
    private static final int SEND_SMS_TIMING = 4;
    private boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        etNick = (EditText) findViewById(R.id.et_nick);
        etAccount = (EditText) findViewById(R.id.et_account);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        ivEye = (ImageView) findViewById(R.id.iv_eye);
        for (int id : new int[]{R.id.tv_get_code, R.id.tv_finish, R.id.iv_eye}) findViewById(id).setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_SMS_ENABLE:
                    // Stopping the timer and resetting the count to 60 readies the button for
                    // another request.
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_code:
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    getToastDialog().show("请输入手机号");
                } else if (!StringUtils.checkPhone(etAccount.getText().toString())) {
                    getToastDialog().show("请输入正确的手机号");
                } else {
                    // The disabled button keeps a second countdown from starting while one runs.
                    // It shows 60s at once, and 59s after the first tick.
                    tvGetCode.setEnabled(false);
                    tvGetCode.setText(getTime(currentTime.get()));
                    sendSms();
                    timer = new Timer();
                    // The first tick comes after one second, then one every second.
                    timer.schedule(new TimeTask(), 1000L, 1000L);
                }
                break;
            case R.id.tv_finish:
                // The checks stop at the first failure and show its message. The password needs at
                // least 6 characters, so five fail and six pass.
                if (StringUtils.isEmpty(etNick.getText().toString())) {
                    getToastDialog().show("请输入昵称");
                } else if (!StringUtils.checkNickName(etNick.getText().toString())) {
                    getToastDialog().show("昵称为1-10位中文、字母或数字");
                } else if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    getToastDialog().show("请输入手机号");
                } else if (!StringUtils.checkPhone(etAccount.getText().toString())) {
                    getToastDialog().show("请输入正确的手机号");
                } else if (StringUtils.isEmpty(etCode.getText().toString())) {
                    getToastDialog().show("请输入验证码");
                } else if (StringUtils.isEmpty(etPassword.getText().toString())) {
                    getToastDialog().show("请输入密码");
                } else if (etPassword.getText().toString().length() < 6) {
                    getToastDialog().show("密码长度不能小于6位");
                } else {
                    register();
                }
                break;
            case R.id.iv_eye:
                // showPassword tracks the current mode, and the icon and the transformation method
                // switch together. The cursor is then put back at the end of the text.
                if (!showPassword) {
                    ivEye.setImageResource(R.drawable.ic_pw_show);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());
                    showPassword = true;
                } else {
                    ivEye.setImageResource(R.drawable.ic_pw_hide);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());
                    showPassword = false;
                }
                break;
        }
    }

    private void register() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.REGISTER).requestParams(new RegisterReq(etNick.getText().toString(), etAccount.getText().toString(), etCode.getText().toString(), etPassword.getText().toString()))
                .hintTips(Tips.REQUEST).build();
        new HttpRequest<AccessInfo>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(AccessInfo result) {
                super.onSuccess(result);
                // The new session is saved as JSON under "accessInfo" before MainActivity starts.
                settings.edit().putString("accessInfo", JsonUtils.toJson(result)).commit();
                RegisterActivity.this.setResult(RESULT_OK);
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            }
        }.post();
    }

    private void sendSms() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.GET_REGISTER_CODE).requestParams(new GetRegisterCodeReq(etAccount.getText().toString()))
                .hintTips(Tips.REQUEST).isShouldCache(false).build();
        new HttpRequest<GetRegisterCodeRsp>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(GetRegisterCodeRsp result) {
                super.onSuccess(result);
            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
                // ends the countdown on the next tick
                currentTime.set(0);
            }
        }.post();
    }

    /**
     * The task runs on the Timer's thread, so it never touches views; it only counts and posts
     * messages. Counting from 60, the 60th tick reaches 0 and sends SEND_SMS_ENABLE. After a
     * failed send the count is 0, so the next tick gives -1 and also ends the countdown.
     */
    private class TimeTask extends TimerTask {
        @Override
        public void run() {
            if (currentTime.decrementAndGet() <= 0) {
                backHandler.sendEmptyMessage(SEND_SMS_ENABLE);
            } else {
                backHandler.sendEmptyMessage(SEND_SMS_TIMING);
            }
        }
    }

    /**
     * For example, 45 gives "45s".
     */
    private String getTime(int currentTime) {
        return currentTime + "s";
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
