/*
 * Runs the app by hand under Robolectric rather than asserting anything. It points the saved
 * server address at a running server and starts LaunchActivity. It then polls the main looper
 * until a deadline. Each activity the app starts by itself is built from its recorded intent, and
 * the current screen's visible texts are printed whenever they change.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonex.galnonex.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (README): LaunchActivity under Robolectric, pointed at a running server stand-in
 * (-Dserver=http://127.0.0.1:PORT) through the app's server setting, following each screen the app
 * opens by itself and printing it with its visible texts, for -Dseconds (default 15).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the address is stored before onCreate is called again to
        // read it.
        app.getSharedPreferences("serverConfig", Context.MODE_PRIVATE).edit()
                .putString("serverAdd", System.getProperty("server", "http://127.0.0.1:8084")).commit();
        app.onCreate();
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        String shown = print(screen, "");
        // The run length is the seconds property times 1000 ms, for example 15 s by default, so
        // the deadline is 15000 ms from now.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 15);
        while (System.currentTimeMillis() < end) {
            // Runs pending main-looper work so timers and callbacks posted by the app can fire
            // between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Implicit intents have no component and are ignored; only intents naming an activity
            // class become the new screen.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
            // print returns the current text, so the next round prints only when something on
            // screen has changed.
            shown = print(screen, shown);
            Thread.sleep(50);
        }
    }

    /** Prints the screen when it differs from what was last shown; returns what it shows. */
    private static String print(Activity screen, String shown) {
        // The output starts with the activity's simple name, then each text joined by " | ", for
        // example "== LoginActivity | ...".
        StringBuilder texts = new StringBuilder("== " + screen.getClass().getSimpleName());
        collect(screen.getWindow().getDecorView(), texts);
        if (!texts.toString().equals(shown)) {
            System.out.println(texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false for a hidden view or any view inside a hidden parent, so whole hidden
        // branches are skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are listed as well; empty
        // texts add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
