package com.galnonex.galnonex;

import android.content.Context;
import android.widget.LinearLayout;

import com.galnonex.galnonex.Req.LoginReq;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.RetrofitHttpUtil;
import com.galnonex.galnonex.ui.activity.LaunchActivity;
import com.galnonex.galnonex.ui.activity.LoginActivity;
import com.galnonex.galnonex.ui.view.WheelPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

public class ServerSettingTest extends AppTestBase {

    /** A server stand-in on a port the dialog's port wheel offers (80–8100). */
    private static StubServer startInWheelRange() {
        // StubServer.start signals a taken port with IllegalStateException, which moves the search
        // on to the next port.
        for (int port = 8000; port <= 8100; port++) {
            try {
                return StubServer.start(port);
            } catch (IllegalStateException taken) {
                // next port
            }
        }
        throw new IllegalStateException("no free port in 8000-8100");
    }

    @Test
    public void pickedAddressIsSavedUsedAndKeptAfterRestart() throws Exception {
        StubServer other = startInWheelRange();
        try {
            // the launch screen goes on after 2 s: a first screen warms Robolectric up so the tap comes in time
            Robolectric.buildActivity(LoginActivity.class).setup();
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            launch.findViewById(R.id.config_server).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            LinearLayout wheels = dialog.findViewById(R.id.wheel_picker_box);
            int[] lines = {127, 0, 0, 1, other.port() - 80};
            for (int i = 0; i < lines.length; i++) {
                ((WheelPicker) wheels.getChildAt(i)).setSelectLine(lines[i], false);
            }
            dialog.findViewById(R.id.dialog_button_confirm).performClick();

            String saved = RuntimeEnvironment.getApplication().getSharedPreferences("serverConfig", Context.MODE_PRIVATE)
                    .getString("serverAdd", null);
            // The confirm click must store exactly the picked server's address under serverAdd.
            assertEquals(other.address(), saved);
            // Changing the server must not stop the launch screen from going on to LoginActivity.
            assertEquals(LoginActivity.class.getName(), LaunchTest.nextScreen(launch));

            // the first server is gone: the app's requests reach the picked one
            server.stop();
            assertEquals(0, login().get("errCode").getAsInt());

            // a new start of the app reads the saved address
            Config.SERVER_ADD = "http://127.0.0.1:1";
            ((App) RuntimeEnvironment.getApplication()).onCreate();
            // SERVER_ADD now points at an unusable address, so a successful login after onCreate
            // shows the address was read from the saved setting.
            assertEquals(0, login().get("errCode").getAsInt());
        } finally {
            // The picked server is stopped even when an assertion fails, so its port is free for
            // later tests.
            other.stop();
        }
    }

    /**
     * Sends the login request synchronously and returns the parsed JSON body, whose errCode is 0
     * on success.
     */
    private static com.google.gson.JsonObject login() throws Exception {
        return RetrofitHttpUtil.getInstance().getService()
                .commonPost(ApiPath.LOGIN.path(), new LoginReq("13800000000", "123456")).execute().body();
    }
}
