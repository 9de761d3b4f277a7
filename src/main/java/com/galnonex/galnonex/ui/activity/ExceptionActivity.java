/*
 * Shows an alert built from the warm_prompt and app_crash strings, with its button labelled
 * restart. Cancelling closes this screen; confirming starts LaunchActivity and then closes this
 * one.
 */
package com.galnonex.galnonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.dialog.AlertDialog;

public class ExceptionActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new AlertDialog(this, R.string.warm_prompt, R.string.app_crash) {
            @Override public void onCancel() {
                finish();
            }

            @Override public void onConfirm() {
                startActivity(new Intent(ExceptionActivity.this, LaunchActivity.class));
                finish();
            }
        }.setButton(R.string.restart).showStable();
    }
}
