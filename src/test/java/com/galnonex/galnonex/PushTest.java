/*
 * Checks that LaunchActivity registers the push client with the app's push and intent services.
 * The client id must arrive at GetuiIntentService in a started-service intent. MainActivity must
 * then bind the signed-in user's id as the push alias. The PushManager singleton is reset by
 * reflection first, so a run never inherits registration state from an earlier test.
 */
package com.galnonex.galnonex;

import android.app.Application;
import android.content.Intent;

import com.galnonex.galnonex.ui.activity.LaunchActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.third.getui.GetuiIntentService;
import com.galnonex.third.getui.GetuiPushService;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    @Test
    public void launchRegistersPushAndMainBindsUserAsAlias() throws Exception {
        // the Getui stand-in keeps its state in a static: start from a device never registered
        for (Field f : PushManager.class.getDeclaredFields()) {
            if (f.getName().startsWith("m")) {
                f.setAccessible(true);
                f.set(PushManager.getInstance(), null);
            }
        }
        // Removes the openScreenBanner entry from the server's seed data before the launch screen
        // runs.
        server.store().seed.remove("openScreenBanner");
        signIn();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        PushManager push = PushManager.getInstance();
        assertEquals(GetuiPushService.class, push.getPushService());
        assertEquals(GetuiIntentService.class, push.getIntentService());
        Application app = RuntimeEnvironment.getApplication();
        // The two getNextStartedService calls each take the next recorded start. The push service
        // comes first, then the intent service with the client id.
        assertEquals(GetuiPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent clientId = shadowOf(app).getNextStartedService();
        assertEquals(GetuiIntentService.class.getName(), clientId.getComponent().getClassName());
        assertNotNull(push.getClientid(app));
        assertEquals(push.getClientid(app), clientId.getStringExtra(GTIntentService.EXTRA_CLIENT_ID));

        assertEquals(MainActivity.class.getName(), LaunchTest.nextScreen(launch));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The expected alias is the id the server store holds for the signed-in phone number.
        assertEquals(server.store().users.get("13800000000").get("id").getAsString(), push.getAlias());
    }
}
