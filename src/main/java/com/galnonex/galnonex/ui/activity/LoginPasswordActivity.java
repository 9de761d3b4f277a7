/*
 * Password login by phone number. The login button requires a filled, valid phone number and a
 * non-empty password, then posts LoginReq to ApiPath.LOGIN. On success the AccessInfo is saved as
 * JSON under "accessInfo", RESULT_OK is set for LoginActivity and MainActivity opens. The title
 * bar opens the forgotten-password screen.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.LoginReq;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.StringUtils;

/**
 * 手机密码登录
 *
 */

public class LoginPasswordActivity extends BaseActivity {

    private EditText etAccount, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pw);

        getTitleBar().addTextButton(R.string.forget_password, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginPasswordActivity.this, ForgetPassWordActivity.class));
            }
        });

    }

    @Override
    protected void onFindView() {
        super.onFindView();
        findViewById(R.id.tv_login).setOnClickListener(this);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_login) {
            // The checks run in order and stop at the first failure, so the user sees one toast at
            // a time.
            if (StringUtils.isEmpty(etAccount.getText().toString())) {
                getToastDialog().show("请输入手机号");
            } else if (!StringUtils.checkPhone(etAccount.getText().toString())) {
                getToastDialog().show("请输入正确的手机号");
            } else if (StringUtils.isEmpty(etPassword.getText().toString())) {
                getToastDialog().show("请输入验证码");
            } else {
                login();
            }
        }
    }

    private void login() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.LOGIN)
                .requestParams(new LoginReq(etAccount.getText().toString(), etPassword.getText().toString()))
                .hintTips(Tips.LOGIN).build();
        new HttpRequest<AccessInfo>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(AccessInfo result) {
                super.onSuccess(result);
                // commit() writes synchronously, so "accessInfo", which LaunchActivity checks, is
                // saved before the screen changes.
                settings.edit().putString("accessInfo", JsonUtils.toJson(result)).commit();
                // Set before finish so that LoginActivity receives RESULT_OK and closes as well.
                setResult(RESULT_OK);
                startActivity(new Intent(LoginPasswordActivity.this, MainActivity.class));
                finish();
            }
        }.post();
    }
}
