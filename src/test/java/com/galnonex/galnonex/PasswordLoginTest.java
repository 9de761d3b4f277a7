/*
 * Walks the password login flow, from the login screen's account-login link to MainActivity and
 * its tabs. An empty form must give a toast at once. A wrong password must give an error toast and
 * keep the screen open. The right password must finish the screen and start MainActivity.
 * Robolectric only records started activities, so each next screen is built by hand from the
 * captured intent.
 */
package com.galnonex.galnonex;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.LoginActivity;
import com.galnonex.galnonex.ui.activity.LoginPasswordActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.fragment.ActivityFragment;
import com.galnonex.galnonex.ui.fragment.BoughtFragment;
import com.galnonex.galnonex.ui.fragment.CourseFragment;
import com.galnonex.galnonex.ui.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordLoginTest extends AppTestBase {

    /**
     * Reads the message TextView of the activity's toast dialog, so each check sees the most
     * recent toast text.
     */
    static String toast(BaseActivity screen) {
        return ((TextView) screen.getToastDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void accountLoginOpensMainWithFourTabs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_account_login).performClick();
        // The click only records the intent; the login screen is then built from it so any extras
        // are carried over.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginPasswordActivity.class.getName(), next.getComponent().getClassName());
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class, next).setup().get();
        EditText phone = screen.findViewById(R.id.et_account);
        EditText password = screen.findViewById(R.id.et_password);

        // With both fields empty the check is local, so the toast is compared right away without
        // waiting.
        screen.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入手机号", toast(screen));

        phone.setText("13800000000");
        password.setText("wrong1");
        screen.findViewById(R.id.tv_login).performClick();
        // A wrong password needs the server's reply, so the test waits for the error toast to
        // appear.
        waitUntil(() -> "账号或密码错误".equals(toast(screen)));
        assertFalse(screen.isFinishing());

        password.setText("123456");
        screen.findViewById(R.id.tv_login).performClick();
        // Success finishes the login screen; only after that is the MainActivity intent read.
        waitUntil(screen::isFinishing);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity fetches the youzanInfo setting on start; the tabs are checked only once
        // that non-empty value is saved.
        waitUntil(() -> BaseActivity.settings.getString("youzanInfo", "").length() > 0);
        assertFalse(home.isFinishing());
        ViewPager pages = home.findViewById(R.id.view_pager);
        assertEquals(4, pages.getAdapter().getCount());
        Class<?>[] tabs = {CourseFragment.class, ActivityFragment.class, BoughtFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            final Class<?> tab = tabs[i];
            // Each expected tab class must be among the added fragments; the simple name is the
            // failure message.
            assertTrue(tab.getSimpleName(), home.getSupportFragmentManager().getFragments().stream().anyMatch(tab::isInstance));
        }
    }
}
