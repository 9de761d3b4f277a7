/*
 * Drives sign-out and expired-session handling through Robolectric screens against the test
 * server, and maps HttpRequest failures to the codes handed to onFail. signedOut is the shared
 * check: the screen finishes, the stored access info is blanked, the shop token is gone, and a
 * rebuilt MainActivity starts LoginActivity. failCode points Config.SERVER_ADD at a chosen address
 * and waits for onFail, so each failure kind (bad gateway, refused connection, unknown host,
 * rejected session) comes from a real endpoint.
 */
package com.galnonex.galnonex;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.ForgetPassWordActivity;
import com.galnonex.galnonex.ui.activity.LoginActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.activity.SettingActivity;
import com.galnonex.galnonex.ui.fragment.MineFragment;
import com.galnonex.galnonex.utility.Md5Encrypt;
import com.sun.net.httpserver.HttpServer;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static com.galnonex.galnonex.ThirdLoginTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The end of a session (Settings' sign-out, login-state answers) and HttpRequest's failure codes. */
public class SessionTest extends AppTestBase {

    /**
     * Stored access info whose token the test server turns away: with it in settings, a request
     * fails with code 7 and the app signs out, as the second test shows.
     */
    static final String EXPIRED = "{\"id\":1,\"accessToken\":\"expired\",\"phoneNumber\":\"13800000000\"}";

    /**
     * Signed out: access info blanked, the shop signed out, and MainActivity, shown with its tabs
     * and their requests ended, hands over to sign-in.
     */
    static void signedOut(BaseActivity screen) throws InterruptedException {
        // Sign-out completes asynchronously, so the checks below would otherwise run before it.
        waitUntil(screen::isFinishing);
        // Blanked to "" rather than removed: a missing key would read as null here.
        assertEquals("", BaseActivity.settings.getString("accessInfo", null));
        assertNull(YouzanSDK.getToken());
        Intent main = next(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Half a second of main-looper time lets the rebuilt MainActivity's tab requests fail and
        // hand over to LoginActivity.
        ShopTest.idle(500);
        boolean login = false;
        // Drains every queued start: the tabs may start other screens, so LoginActivity need not
        // be first, only present.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            login |= LoginActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(login);
    }

    static void shopSignedIn() {
        YouzanToken token = new YouzanToken();
        // A non-empty shop token, so the assertNull in signedOut proves sign-out cleared it rather
        // than that none was ever set.
        token.setCookieKey("yz_session");
        YouzanSDK.setToken(token);
    }

    @Test
    public void signOutAndExpiredSessionBringBackSignIn() throws Exception {
        signIn();
        shopSignedIn();
        // Index 3 of the tab group is then clicked to open the tab holding MineFragment, whose
        // name field is read next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        TextView name = (TextView) EventTest.fragment(main, MineFragment.class).findViewById(R.id.tv_name);
        waitUntil(() -> "体验用户".equals(name.getText().toString()));
        // the user info is kept for offline use
        String key = Md5Encrypt.md5(server.address() + ApiPath.QUERY_USER_INFO.path());
        // The key is an MD5 of the server address joined to the user-info path, so it follows the
        // test server's port.
        waitUntil(() -> OfflineCacheTest.cached(key) != null);
        main.findViewById(R.id.pf_setting).performClick();
        SettingActivity settings = ColumnTest.next(main, SettingActivity.class);
        settings.findViewById(R.id.pf_change_password).performClick();
        assertEquals(ForgetPassWordActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.tv_logout).performClick();
        signedOut(settings);

        BaseActivity.settings.edit().putString("accessInfo", EXPIRED).commit();
        // Clearing the static copy makes the app read the expired value from settings instead of
        // keeping the signed-in one.
        BaseActivity.accessInfo = null;
        shopSignedIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        signedOut(home);
    }

    /** The local code that a failing request hands to onFail. */
    static int failCode(BaseActivity host, String address) {
        // The address stays in Config.SERVER_ADD after return, so later requests in the same test
        // go there too; the last call below points it back at the test server.
        Config.SERVER_ADD = address;
        // -1 marks no answer yet; the wait ends once onFail writes any other code, and the array
        // lets the anonymous class write it.
        int[] code = {-1};
        RequestEntity entity = new RequestEntity.Builder(ApiPath.YOUZAN_LOGIN).requestParams(new ReqData()).build();
        new HttpRequest<Rsp>(host, entity) {
            @Override
            protected void onFail(Rsp result) {
                code[0] = result.getErrCode();
            }
        }.post();
        waitUntil(() -> code[0] != -1);
        return code[0];
    }

    @Test
    public void failuresMapToLocalCodes() throws Exception {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            // Length -1 sends headers only, no body; this 502 answer maps to code 5.
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        broken.start();
        assertEquals(5, failCode(host, "http://127.0.0.1:" + broken.getAddress().getPort()));
        broken.stop(0);
        int closed;
        // Binding port 0 takes a free port; closing the socket leaves nothing listening there, so
        // the connection is refused and maps to code 1.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals(1, failCode(host, "http://127.0.0.1:" + closed));
        // A .invalid host name never resolves, giving code 6.
        assertEquals(6, failCode(host, "http://no-such-host.invalid"));
        // These network failures leave the screen open; only the rejected session below signs out.
        assertTrue(!host.isFinishing());

        BaseActivity.settings.edit().putString("accessInfo", EXPIRED).commit();
        assertEquals(7, failCode(host, server.address()));
        signedOut(host);
    }
}
