/*
 * Dialog whose content is a single-line EditText. Confirm trims the text and passes it to
 * onConfirm(String), which subclasses override to use the input.
 */
package com.galnonex.galnonex.ui.dialog;

import android.content.Context;
import android.widget.EditText;

/**
 * 单行输入对话框，hint 为输入框提示；点确定把输入的文字交给 onConfirm(String)。
 */
public class InputDialog extends Dialog {

    private EditText mEditText;

    public InputDialog(Context context, String hint) {
        super(context);
        mEditText = new EditText(context);
        mEditText.setId(android.R.id.edit);
        mEditText.setHint(hint);
        mEditText.setSingleLine(true);
        // 16dp converted to pixels; for example, density 2.0 gives 32px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mEditText.setPadding(padding, padding, padding, padding);
        setContentView(mEditText);
    }

    @Override
    public void onConfirm() {
        // Leading and trailing spaces are removed, so input made only of spaces arrives as "".
        onConfirm(mEditText.getText().toString().trim());
    }

    public void onConfirm(String input) {
        dismiss();
    }
}
