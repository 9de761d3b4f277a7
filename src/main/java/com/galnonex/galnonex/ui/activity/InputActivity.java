/*
 * Lets the user type a nickname and hands it back to the calling screen as an activity result. The
 * title bar's save button runs saveNick. A nickname that passes StringUtils.checkNickName is
 * returned under the "nick" extra with RESULT_OK and the screen closes; any other text shows a
 * toast with the allowed format and the user stays.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.utility.StringUtils;

public class InputActivity extends BaseActivity {

    private EditText etInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        getTitleBar().addTextButton(R.string.save, false, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveNick();
            }
        });

    }

    private void saveNick() {

        // The same text is read twice, here for the check and below for the extra, so the value
        // returned is the one that passed the check.
        if (StringUtils.checkNickName(etInput.getText().toString())) {
            Intent i=new Intent();
            i.putExtra("nick",etInput.getText().toString());
            setResult(RESULT_OK,i);
            finish();
        } else {
            getToastDialog().showToast("昵称为1-10位中文、字母或数字");
        }

    }

    @Override
    protected void onFindView() {
        super.onFindView();
        etInput = (EditText) findViewById(R.id.et_input);

    }
}
