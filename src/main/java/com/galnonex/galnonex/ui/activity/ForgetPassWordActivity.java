/*
 * Resets a password using a phone number, an SMS code and a new password. Tapping get-code checks
 * the number, disables the button, sends the SMS request and starts a one-second timer. The timer
 * thread counts down a shared AtomicInteger and posts messages to backHandler, which updates the
 * button on the main thread and re-enables it when the count runs out. Tapping finish validates
 * all three fields in order before posting the update, and on success returns RESULT_OK. The eye
 * icon toggles plain-text display of the password.
 */
package com.galnonex.galnonex.ui.activity;

import android.annotation.SuppressLint;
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
import com.galnonex.galnonex.Req.UpdatePWDReq;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class ForgetPassWordActivity extends BaseActivity {

    /**
     * These two codes are the only messages backHandler handles: one ends the countdown, the other
     * redraws the remaining seconds.
     */
    private static final int SEND_SMS_ENABLE = 3;
    private static final int SEND_SMS_TIMING = 4;
    private static final int MAX_TIME        = 60;

    private EditText etAccount;
    private EditText etCode;
    private EditText etPassword;
    private TextView tvGetCode;

    private ImageView ivEye;

    private Timer timer;

    /**
     * Shared between the timer thread, which decrements it, and the main thread, which reads and
     * resets it, hence the atomic type.
     */
    private final AtomicInteger currentTime = new AtomicInteger(MAX_TIME);
    private boolean showPassword = false;

    /**
     * Created without a Looper argument while the activity is constructed, so it handles messages
     * on the main thread, where the views may be touched.
     */
    @SuppressLint("HandlerLeak") private Handler backHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_SMS_ENABLE:
                    // The timer is cancelled and the count restored to 60, so the next tap starts
                    // a full countdown again.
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

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }

    @Override protected void onFindView() {
        super.onFindView();
        for (int id : new int[]{R.id.tv_get_code, R.id.tv_finish, R.id.iv_eye}) findViewById(id).setOnClickListener(this);

        etAccount = (EditText) findViewById(R.id.et_account);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        ivEye = (ImageView) findViewById(R.id.iv_eye);
    }

    @Override public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_get_code:
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
                    getToastDialog().show("请输入手机号");
                } else if (!StringUtils.checkPhone(etAccount.getText().toString())) {
                    getToastDialog().show("请输入正确的手机号");
                } else {
                    // The button is disabled and shows "60s" at once, and the first tick comes one
                    // second later; the ticks then show 59s down to 1s, and the tick that takes
                    // the count to 0 re-enables the button about 60 seconds after the tap.
                    tvGetCode.setEnabled(false);
                    tvGetCode.setText(getTime(currentTime.get()));
                    sendSms();
                    timer = new Timer();
                    timer.schedule(new TimeTask(), 1000, 1000);
                }
                break;

            case R.id.tv_finish:
                // The checks run in order and stop at the first failure, so only one message
                // shows: phone empty, phone invalid, code empty, password empty, then password
                // shorter than six characters.
                if (StringUtils.isEmpty(etAccount.getText().toString())) {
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
                    updatePWD();
                }
                break;

            case R.id.iv_eye:
                if (!showPassword) {
                    ivEye.setImageResource(R.drawable.ic_pw_show);
                    // HideReturnsTransformationMethod shows the password text; moving the
                    // selection to the end keeps the cursor after the last character after each
                    // switch.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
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

    private void updatePWD() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.UPDATE_PWD)
                .requestParams(new UpdatePWDReq(etAccount.getText().toString(),
                        etCode.getText().toString(), etPassword.getText().toString()))
                .hintTips(Tips.REQUEST).build();
        new HttpRequest<Rsp>(ForgetPassWordActivity.this, requestEntity, getToastDialog()) {

            @Override protected void onSuccess(Rsp rsp) {
                super.onSuccess(rsp);

                // RESULT_OK tells the activity that started this screen for a result that the
                // password was changed, before this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        }.post();
    }


    private void sendSms() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.SEND_VERIFICATION_CODE)
                .requestParams(new GetRegisterCodeReq(etAccount.getText().toString()))
                .hintTips(Tips.REQUEST).build();
        new HttpRequest<Rsp>(ForgetPassWordActivity.this, requestEntity, getToastDialog()) {

            @Override protected void onSuccess(Rsp rsp) {
                super.onSuccess(rsp);
            }

            @Override protected void onFail(Rsp rsp) {
                super.onFail(rsp);
                // Setting the count to zero on failure makes the next tick decrement it to -1,
                // which takes the <= 0 branch and re-enables the button within a second instead of
                // after the full minute.
                currentTime.set(0);
            }
        }.post();
    }

    /**
     * Formats a number of seconds for the button, e.g. 42 becomes "42s".
     */
    private String getTime(int time) {
        return time + "s";
    }

    private class TimeTask extends TimerTask {

        @Override public void run() {

            // Runs on the timer's own thread, so it only changes the counter and leaves all view
            // updates to backHandler.
            if (currentTime.decrementAndGet() <= 0) {
                backHandler.sendEmptyMessage(SEND_SMS_ENABLE);
            } else {
                backHandler.sendEmptyMessage(SEND_SMS_TIMING);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
