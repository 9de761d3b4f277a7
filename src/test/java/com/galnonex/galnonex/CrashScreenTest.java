/*
 * Checks the crash path: an exception left uncaught on a plain thread must start ExceptionActivity
 * from the application and kill the process. That screen's dialog must show the app_crash text,
 * and its confirm button must start LaunchActivity and finish the screen.
 */
package com.galnonex.galnonex;

import android.app.Application;
import android.content.Intent;

import com.galnonex.galnonex.ui.activity.ExceptionActivity;
import com.galnonex.galnonex.ui.activity.LaunchActivity;
import com.galnonex.galnonex.ui.dialog.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrashScreenTest extends AppTestBase {

    @Test
    public void uncaughtExceptionOpensCrashScreenWhichRestarts() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        // Joining waits until the thread has died, so the uncaught-exception handling has run
        // before the checks.
        worker.join();
        Application app = RuntimeEnvironment.getApplication();
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), crash.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The crash screen is built from the very intent that was started.
        ExceptionActivity screen = Robolectric.buildActivity(ExceptionActivity.class, crash).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_crash), dialog.getContent());
        // Confirming restarts the app at its launch screen.
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
        assertEquals(LaunchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
