/*
 * Lets the user write a message for the item whose id arrives in the launch intent, with a back
 * button and a remaining-character counter. The message is posted through ADD_MESSAGE, and the
 * screen closes only when the response reports success.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.AddMessageReq;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;

public class WriteMessageActivity extends BaseActivity {
    private Button btnBack;
    private Button btnUpload;
    private EditText etMessage;
    private TextView textNum;
    /**
     * Target id taken from the intent; it is 0 when the extra is missing.
     */
    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_message);
    }

    @Override
    protected void onFindView() {
        btnBack=(Button) findViewById(R.id.btn_back);
        btnUpload=(Button) findViewById(R.id.btn_upload);
        etMessage=(EditText) findViewById(R.id.et_message);
        textNum=(TextView) findViewById(R.id.text_num);
    }

    @Override
    protected void onBindListener() {
        btnBack.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 255; for example, 10 characters leave 245. Nothing trims the
                // text here, so longer input shows a negative number.
                int remaining=255-s.length();
                textNum.setText("剩余"+remaining+"字");
            }
        });
    }

    @Override
    protected void onInitViewData() {
        // Read in onInitViewData; uploadMessage sends it together with the text.
        id=getIntent().getLongExtra("id",0);
    }

    /**
     * Starts the screen with plain startActivity, so no result goes back to the caller.
     */
    public static void launchActivity(Context context,Long id){
        Intent intent=new Intent(context,WriteMessageActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_upload:
                uploadMessage();
                break;
            default:
                break;
        }
    }

    private void uploadMessage() {
        String message=etMessage.getText().toString();
        // Empty text only shows a toast and sends nothing.
        if(message==null||message.isEmpty()){
            Toast.makeText(this,"请输入留言",Toast.LENGTH_SHORT).show();
        }else{
            RequestEntity request=new RequestEntity.Builder(ApiPath.ADD_MESSAGE)
                                  .requestParams(new AddMessageReq(id, message))
                                  .isShouldCache(false)
                                  .build();
            new HttpRequest<Rsp>(this,request){
                @Override
                protected void onSuccess(Rsp result) {
                    super.onSuccess(result);
                    // onSuccess still checks isSuccess. Only a success flag in the response shows
                    // the confirmation and closes the screen; otherwise the text stays for another
                    // try.
                    if(result.isSuccess()){
                        Toast.makeText(getApplication(),"留言成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }.post();
        }
    }
}
