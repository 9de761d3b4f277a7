/*
 * Drives the SMS sign-in, registration and password-reset screens under Robolectric against the
 * StubServer that AppTestBase starts for each test. open() clicks a view, checks which activity
 * the click started and builds that activity from the same Intent. type() fills a field, and
 * signedIn() waits for the screen to finish and reads the stored access info. Verification codes
 * are read from the server's store through lastCode, so each test types exactly what the server
 * issued.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.ForgetPassWordActivity;
import com.galnonex.galnonex.ui.activity.LoginActivity;
import com.galnonex.galnonex.ui.activity.LoginPasswordActivity;
import com.galnonex.galnonex.ui.activity.LoginSmsActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.activity.RegisterActivity;
import com.galnonex.galnonex.utility.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.galnonex.galnonex.PasswordLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in by SMS, registration and the password change, each from its start screen. */
public class AccountTest extends AppTestBase {

    /** Opens the screen that a click on id of from starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // The click must start exactly the expected activity; its Intent is then replayed into a
        // fully set-up instance so the extras reach the new screen.
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * setText runs any TextWatcher on the field, as typing would.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The screen finished after signing in: MainActivity is next and the access info is stored. */
    static AccessInfo signedIn(Activity screen) {
        // Sign-in answers arrive on the main looper, so the test waits for the screen to finish
        // before checking the next activity and the stored "accessInfo".
        waitUntil(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        AccessInfo info = JsonUtils.fromJson(BaseActivity.settings.getString("accessInfo", ""), AccessInfo.class);
        assertFalse(info.getAccessToken().isEmpty());
        return info;
    }

    @Test
    public void smsCodeSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginSmsActivity sms = open(login, R.id.tv_message_login, LoginSmsActivity.class);
        TextView getCode = sms.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // The toast is read at once, with no wait, since this refusal comes from the screen
        // itself.
        assertEquals("请输入手机号", toast(sms));

        type(sms, R.id.et_account, "13800000000");
        getCode.performClick();
        // An accepted request disables the button and shows a 60 second countdown on it.
        assertFalse(getCode.isEnabled());
        assertEquals("60s", getCode.getText().toString());
        waitUntil(() -> server.store().lastCode("login", "13800000000") != null);
        String code = server.store().lastCode("login", "13800000000");

        // Picks a code certain to differ from the issued one: 1111 when the server issued 0000,
        // otherwise 0000.
        type(sms, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        sms.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "验证码错误".equals(toast(sms)));
        // A wrong code keeps the screen open.
        assertFalse(sms.isFinishing());

        type(sms, R.id.et_code, code);
        sms.findViewById(R.id.tv_login).performClick();
        assertEquals("13800000000", signedIn(sms).getPhoneNumber());
        // The countdown started before sign-in keeps running on the main looper; seeing 59s shows
        // it ticked at least once.
        waitUntil(() -> getCode.getText().toString().equals("59s"));
    }

    @Test
    public void registerSignsInTheNewUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity reg = open(login, R.id.tv_register_fast, RegisterActivity.class);
        type(reg, R.id.et_account, "13800000000");
        reg.findViewById(R.id.tv_get_code).performClick();
        // 13800000000 is the account that signIn uses, so registering it again is refused.
        waitUntil(() -> "该手机号已注册，请直接登录".equals(toast(reg)));

        EditText password = reg.findViewById(R.id.et_password);
        password.setText("secret7");
        // The eye icon toggles the field between plain and masked text; two clicks return it to
        // masked.
        reg.findViewById(R.id.iv_eye).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        reg.findViewById(R.id.iv_eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A new RegisterActivity is built directly, without passing through the login screen.
        RegisterActivity fresh = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(fresh, R.id.et_nick, "新用户");
        type(fresh, R.id.et_account, "13900000001");
        type(fresh, R.id.et_password, "secret7");
        fresh.findViewById(R.id.tv_get_code).performClick();
        waitUntil(() -> server.store().lastCode("register", "13900000001") != null);
        type(fresh, R.id.et_code, server.store().lastCode("register", "13900000001"));
        fresh.findViewById(R.id.tv_finish).performClick();
        AccessInfo info = signedIn(fresh);
        assertEquals("新用户", info.getNickName());
        assertEquals("13900000001", info.getPhoneNumber());
        // The server keeps the password as sent, so the test reads it back from the new user
        // record.
        assertEquals("secret7", server.store().users.get("13900000001").get("password").getAsString());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginPasswordActivity pw = open(login, R.id.tv_account_login, LoginPasswordActivity.class);
        ForgetPassWordActivity forget = open(pw, R.string.forget_password, ForgetPassWordActivity.class);
        type(forget, R.id.et_account, "13800000000");
        forget.findViewById(R.id.tv_get_code).performClick();
        waitUntil(() -> server.store().lastCode("pwd", "13800000000") != null);
        type(forget, R.id.et_code, server.store().lastCode("pwd", "13800000000"));
        type(forget, R.id.et_password, "newpass1");
        forget.findViewById(R.id.tv_finish).performClick();
        waitUntil(forget::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());

        type(pw, R.id.et_account, "13800000000");
        // 123456, the password signIn uses, must now be refused.
        type(pw, R.id.et_password, "123456");
        pw.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "账号或密码错误".equals(toast(pw)));
        type(pw, R.id.et_password, "newpass1");
        pw.findViewById(R.id.tv_login).performClick();
        assertNotNull(signedIn(pw));
        // After the reset the stored code is gone from the server.
        assertNull(server.store().lastCode("pwd", "13800000000"));
    }
}
