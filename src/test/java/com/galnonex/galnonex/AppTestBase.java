package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galnonex.galnonex.Req.LoginReq;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.RetrofitHttpUtil;
import com.galnonex.galnonex.ui.activity.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started in-process for each test
 * and set as the app's server through its own setting ("serverConfig" / "serverAdd").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        server = StubServer.start(0);
        // the login state is kept in statics that outlive one test
        BaseActivity.settings = null;
        BaseActivity.accessInfo = null;
        BaseActivity.auth = null;
        App app = (App) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("serverConfig", Context.MODE_PRIVATE).edit()
                .putString("serverAdd", server.address()).commit();
        app.onCreate();
    }

    /** The text of the TextView with that id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Signs the seeded user in as LoginPasswordActivity does: the LOGIN answer kept under "accessInfo". */
    protected static void signIn() {
        try {
            String info = RetrofitHttpUtil.getInstance().getService()
                    .commonPost(ApiPath.LOGIN.path(), new LoginReq("13800000000", "123456")).execute().body().toString();
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString("accessInfo", info).commit();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
