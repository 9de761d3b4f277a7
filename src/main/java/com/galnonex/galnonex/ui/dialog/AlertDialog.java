/*
 * Shows a single text message, optionally under a title. The resource-id constructors resolve
 * their strings and hand off to the (title, content) constructor, which inflates dialog_alert and
 * writes the text into its TextView. getContent and setContentStyle look that same TextView up
 * again on each call.
 */
package com.galnonex.galnonex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.galnonex.galnonex.R;

public class AlertDialog extends Dialog {

    /**
     * 对话框样式
     */
    public static int STYLE_LEFT = Gravity.LEFT;
    public static int STYLE_CENTER = Gravity.CENTER;

    public AlertDialog(Context context, int resIdContent) {
        this(context, context.getString(resIdContent));
    }

    public AlertDialog(Context context, String content) {
        this(context, null, content);
    }

    public AlertDialog(Context context, int resIdTitle, int resIdContent) {
        this(context, context.getString(resIdTitle), context.getString(resIdContent));
    }

    public AlertDialog(Context context, String title, String content) {
        super(context);
        setTitle(title);
        setContentView(R.layout.dialog_alert);
        final TextView alertTv = (TextView) findViewById(R.id.dialog_alert);
        alertTv.setText(content);
    }

    /**
     * Returns the shown text trimmed of leading and trailing whitespace, so it can differ from the
     * string that was passed in.
     */
    public String getContent() {
        return ((TextView) findViewById(R.id.dialog_alert)).getText().toString().trim();
    }

    /**
     * Expects a Gravity value such as STYLE_LEFT or STYLE_CENTER.
     */
    public void setContentStyle(int style) {
        ((TextView) findViewById(R.id.dialog_alert)).setGravity(style);
    }

}
