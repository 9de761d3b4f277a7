/*
 * Covers the shop's sign-in: a signed-in start makes one shop session on the test server, stores
 * it under youzanInfo, and gives its token and cookie to the shop browser; later starts reuse it
 * until youzanInfo is blanked. A failed shop sign-in at start signs the user out. idle pumps the
 * main looper for a span of wall-clock time so a test can show that nothing more is requested
 * within it.
 */
package com.galnonex.galnonex;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.activity.SkyStoreActivity;
import com.galnonex.galnonex.ui.dialog.BottomDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.basic.YouzanBrowser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

    @Test
    public void shopFromCourseTabAndMineSignsInOnceAndShares() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shop sign-in starts with MainActivity; youzanInfo turns non-empty once its session is
        // stored.
        waitUntil(() -> !BaseActivity.settings.getString("youzanInfo", "").isEmpty());
        JsonArray sessions = server.store().made("youzanSessions");
        JsonObject session = sessions.get(0).getAsJsonObject();

        // Both the course tab's shop entry and the Mine entry start SkyStoreActivity; only the
        // second intent is built, so the browser can be checked.
        home.findViewById(R.id.ll_shop).performClick();
        assertEquals(SkyStoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.pf_sky_store).performClick();
        Intent toShop = shadowOf(home).getNextStartedActivity();
        SkyStoreActivity shop = Robolectric.buildActivity(SkyStoreActivity.class, toShop).setup().get();
        YouzanBrowser browser = shop.findViewById(R.id.yb);
        assertTrue(shadowOf(browser).getLastLoadedUrl().startsWith(YouzanSDK.SHOP_DOMAIN));
        // the stored session is the browser's: its token and its cookie
        assertEquals(session.get("access_token").getAsString(), YouzanSDK.getToken().getAccessToken());
        assertTrue(CookieManager.getInstance().getCookie(YouzanSDK.SHOP_DOMAIN)
                .contains("yz_session=" + session.get("cookie_value").getAsString()));

        // the shop's share button hands the page to the share dialog
        shop.findViewById(R.drawable.ic_share_gray).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share button is looked up by R.drawable.ic_share_gray, used as its view id, and its
        // dialog holds four targets.
        assertEquals(4, ((BottomDialog) ShadowDialog.getLatestDialog()).getContentlLayout().getChildCount());

        // a later start and shop reuse the stored session; without it the shop signs in anew
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(SkyStoreActivity.class).setup();
        // Half a second is long enough for a new sign-in to be requested, so the session count
        // staying 1 shows the stored one was reused.
        idle(500);
        assertEquals(1, sessions.size());
        // Blanking youzanInfo takes away the stored session, so the next shop makes a second one
        // and stores it.
        BaseActivity.settings.edit().putString("youzanInfo", "").commit();
        Robolectric.buildActivity(SkyStoreActivity.class).setup();
        waitUntil(() -> sessions.size() == 2 && !BaseActivity.settings.getString("youzanInfo", "").isEmpty());
        assertEquals(sessions.get(1).getAsJsonObject().get("access_token").getAsString(), YouzanSDK.getToken().getAccessToken());
    }

    @Test
    public void failedShopSignInAtStartSignsOut() {
        signIn();
        // With the server down the shop sign-in fails, which blanks accessInfo, clears its static
        // copy and restarts MainActivity.
        server.stop();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(home::isFinishing);
        assertEquals("", BaseActivity.settings.getString("accessInfo", null));
        assertEquals(null, BaseActivity.accessInfo);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper for a while (for checking that nothing more is asked). */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Wall-clock loop: the main looper is idled every 10 ms, so work posted from background
        // threads during the span also runs.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
