/*
 * Robolectric tests of the launch screen: when the server offers an open-screen ad, it counts down
 * and then opens the login screen. Without the ad, it opens login, or the main screen once a user
 * is signed in. It also covers the server-address dialog shown during or before the ad, and
 * leaving the screen early, which must open nothing. Each test builds a fresh LaunchActivity and
 * reads where it went through nextScreen, which polls with waitUntil because the ad and the
 * routing arrive asynchronously.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galnonex.galnonex.ui.activity.LaunchActivity;
import com.galnonex.galnonex.ui.activity.LoginActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    /** Waits for the next screen the app opens and returns its class name. */
    static String nextScreen(Activity from) {
        AtomicReference<Intent> next = new AtomicReference<>();
        // Robolectric's getNextStartedActivity removes the intent it returns, so updateAndGet
        // keeps the first non-null one across polls instead of losing it on a later retry that
        // would return null.
        waitUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(from).getNextStartedActivity()) != null);
        // Assumes the started intent is explicit; an implicit intent has no component and this
        // line would throw.
        return next.get().getComponent().getClassName();
    }

    @Test
    public void openScreenAdCountsDownThenGoesOn() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The countdown view only exists after the ad has been fetched and shown, so the test
        // waits for it rather than reading it right after setup.
        waitUntil(() -> launch.findViewById(R.id.count_down_tv) != null);
        TextView skip = launch.findViewById(R.id.count_down_tv);
        // The first label is the skip text formatted with 3, the number of seconds the countdown
        // starts from.
        assertEquals(launch.getString(R.string.count_down_skip, 3), skip.getText().toString());
        assertEquals(LoginActivity.class.getName(), nextScreen(launch));
    }

    @Test
    public void withoutAdGoesToLoginOrToMainWhenSignedIn() {
        // Removing the banner entry from the seeded data makes the ad request come back without an
        // ad, so the launch screen routes straight on.
        server.store().seed.remove("openScreenBanner");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(launch));
        // Without an ad, the countdown view is never added.
        assertNull(launch.findViewById(R.id.count_down_tv));

        // After signing in, a second launch screen must choose the main screen instead of login.
        signIn();
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(again));
    }

    @Test
    public void closingTheServerDialogDuringTheAdGoesOn() {
        // the launch screen goes on after 2 s: a first screen warms Robolectric up so the ad comes in time
        Robolectric.buildActivity(LoginActivity.class).setup();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitUntil(() -> launch.findViewById(R.id.count_down_tv) != null);
        launch.findViewById(R.id.config_server).performClick();
        // the dialog shows this machine's address, which confirm keeps
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(launch));
    }

    @Test
    public void adArrivingWhileTheServerDialogIsOpenWaitsForIt() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.config_server).performClick();
        // 4.5 s is longer than the ad's load plus its 3-second countdown, so without the dialog
        // holding it back the screen would already have moved on.
        long end = System.currentTimeMillis() + 4500; // the ad loads and would count down meanwhile
        waitUntil(() -> System.currentTimeMillis() > end);
        // The queue must still be empty: nothing may start while the dialog is open, even though
        // the countdown had time to finish.
        assertNull(shadowOf(launch).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(launch));
    }

    @Test
    public void leavingTheLaunchScreenOpensNoOther() throws Exception {
        server.store().seed.remove("openScreenBanner");
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        launch.get().onBackPressed();
        launch.pause().stop().destroy();
        // Sleeps past the 2 s routing delay, then idles the main looper so any posted navigation
        // would run before the check.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        // Since the activity was backed out and destroyed before the delay ran out, no screen may
        // have been started.
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }
}
