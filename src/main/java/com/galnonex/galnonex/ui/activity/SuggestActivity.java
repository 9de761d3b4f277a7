/*
 * Collects free-text feedback, caps it at 200 characters and shows a live count. A submit button
 * in the title bar posts it, and the screen closes once the request succeeds.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.FeedbackRequest;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.utility.StringUtils;

public class SuggestActivity extends BaseActivity {
    /**
     * Upper bound on feedback length. afterTextChanged trims the text down to it, and the counter
     * label shows the current length.
     */
    private static final int FEEDBACK_WORDS_LIMIT = 200;
    private EditText edSuggestion = null;
    private TextView mWordsNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        edSuggestion = (EditText) findViewById(R.id.et_suggustion);
        mWordsNum=(TextView) findViewById(R.id.words_num);
        // Sets the counter to 0 before any typing, because the watcher only updates it when the
        // text is edited.
        mWordsNum.setText(getString(R.string.feedback_words_num_limit,0));
        edSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text pasted past the limit is cut back here. For example, 250 characters lose
                // positions 200 to 249. The delete fires this callback again, which then sees 200
                // characters and only refreshes the count.
                if(s.length()>FEEDBACK_WORDS_LIMIT)
                    s.delete(FEEDBACK_WORDS_LIMIT,s.length());
                mWordsNum.setText(getString(R.string.feedback_words_num_limit,s.length()));
            }
        });
        getTitleBar().addTextButton(R.string.submit, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addFeedback();
            }
        });
    }

    private void addFeedback(){

        // When the helper reports the text empty, only a prompt toast is shown and no request is
        // sent.
        if(StringUtils.isEmpty(edSuggestion.getText().toString())){
            getToastDialog().showToast("请输入您的宝贵意见");
        }else{
            // Sends the raw text in a FeedbackRequest, with the REQUEST hint tip shown while it
            // runs.
            RequestEntity request=new RequestEntity.Builder(ApiPath.FEED_BACK).requestParams(new FeedbackRequest(edSuggestion.getText().toString())).hintTips(Tips.REQUEST).build();
            new HttpRequest<Rsp>(SuggestActivity.this,request,getToastDialog()){
                @Override
                protected void onSuccess(Rsp result) {
                    super.onSuccess(result);
                    getToastDialog().showToast("反馈成功");
                    finish();
                }
            }.post();
        }


    }
}
