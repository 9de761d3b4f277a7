/*
 * Login hub offering password, SMS, registration and two social sign-ins. The password, SMS and
 * registration screens open for a result, and RESULT_OK from any of them closes this screen;
 * result 1 from the SMS screen switches to the password screen. Social sign-in runs through
 * SocialUtil, which reports back through the LoginStatesCallback methods. Both social buttons are
 * disabled while a sign-in runs and are re-enabled on success, error, cancel, a thrown exception
 * and resume. Error toasts go through backHandler.
 */
package com.galnonex.galnonex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.utility.SocialAutorize;
import com.galnonex.galnonex.utility.SocialUtil;
import com.galnonex.galnonex.utility.StringUtils;

/***
 * 登录界面
 *
 */

public class LoginActivity extends BaseActivity implements SocialAutorize.LoginStatesCallback {

    private TextView tvSNLogin, tvWXLogin;

    /**
     * Request codes for the sub-screens; onActivityResult treats all four alike when the result is
     * RESULT_OK.
     */
    public static final int REQ_CODE_PL = 1;
    public static final int REQ_CODE_ML = 2;
    public static final int REQ_CODE_RF = 3;//注册
    public static final int REQ_CODE_TB = 4;//第三方登录绑定账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A stored access token skips this screen and goes straight to MainActivity.
        if (getAccessInfo() != null && StringUtils.isValid(getAccessInfo().getAccessToken())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // This activity is passed to SocialUtil both as its context and as its callback.
        mSocialUtil = new SocialUtil(this, this);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        // One click handler, onClick, serves all five entries and tells them apart by view id.
        for (int id : new int[]{R.id.tv_account_login, R.id.tv_message_login, R.id.tv_register_fast, R.id.tv_wx_login, R.id.tv_sina_login}) findViewById(id).setOnClickListener(this);
        tvWXLogin = (TextView) findViewById(R.id.tv_wx_login);
        tvSNLogin = (TextView) findViewById(R.id.tv_sina_login);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_account_login:
                startActivityForResult(new Intent(this, LoginPasswordActivity.class), REQ_CODE_PL);
                break;
            case R.id.tv_message_login:
                startActivityForResult(new Intent(this, LoginSmsActivity.class), REQ_CODE_ML);
                break;
            case R.id.tv_register_fast:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQ_CODE_RF);
                break;
            case R.id.tv_wx_login:
                // Both social buttons stay disabled until a callback or the catch below re-enables
                // them.
                setTvButtomEnable(false);
                try {
                    // The argument 2 selects the sign-in tied to this button and 3 the one below;
                    // any exception re-enables the buttons and is otherwise swallowed.
                    mSocialUtil.login(2);
                } catch (Exception e) {
                    //微信可能客户端没有安装
                    setTvButtomEnable(true);
                }
                break;
            case R.id.tv_sina_login:
                setTvButtomEnable(false);
                try {
                    mSocialUtil.login(3);
                } catch (Exception e) {
                    //微博可能客户端没有安装
                    setTvButtomEnable(true);
                }
                break;
        }
    }

    private void setTvButtomEnable(boolean b) {
        tvWXLogin.setEnabled(b);
        tvSNLogin.setEnabled(b);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen, for example from a social client, re-enables both buttons
        // even if no callback has arrived.
        setTvButtomEnable(true);
    }

    /**
     * Message codes that backHandler turns into toasts.
     */
    private static final int LOGIN_QQ_WX_SINA_FAIL = 7;
    private static final int LOGIN_THIRD_FAIL = 9;

    /**
     * A Handler created with no arguments uses the looper of the thread that creates it, here the
     * main thread. Callbacks on other threads can therefore show toasts through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_QQ_WX_SINA_FAIL:
                    getToastDialog().showToast(getString(R.string.login_qq_wx_xl_fail));
                    break;
                case LOGIN_THIRD_FAIL:
                    // msg.obj carries the server's error text.
                    getToastDialog().showToast((String) msg.obj);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onSuccess() {
        setTvButtomEnable(true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onError(boolean isSocialError, Rsp rsp) {
        setTvButtomEnable(true);
        // A social-side failure shows a fixed message; a server failure shows its errMsg only when
        // that text is valid, and otherwise nothing is shown.
        if (isSocialError) {
            backHandler.sendEmptyMessage(LOGIN_QQ_WX_SINA_FAIL);
        } else if (rsp != null && StringUtils.isValid(rsp.getErrMsg())) {
            Message message = Message.obtain();
            message.what = LOGIN_THIRD_FAIL;
            message.obj = rsp.getErrMsg();
            backHandler.sendMessage(message);
        }

    }

    @Override
    public void onCancel() {
        setTvButtomEnable(true);
        getToastDialog().showToast(getString(R.string.cancel_login));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK closes this screen. The password and SMS screens open MainActivity themselves
        // before returning it.
        if ((requestCode == REQ_CODE_ML || requestCode == REQ_CODE_PL || requestCode == REQ_CODE_RF || requestCode == REQ_CODE_TB)
                && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQ_CODE_ML && resultCode == 1) {
            startActivityForResult(new Intent(this, LoginPasswordActivity.class), REQ_CODE_PL);
        }
    }
}
