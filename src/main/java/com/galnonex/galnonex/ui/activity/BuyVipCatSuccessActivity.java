/*
 * Shows the exchange code of a purchased VIP card and lets the user copy it. The code arrives in
 * the "exchangeCode" intent extra that launchActivity sets, and it is read once when the views are
 * found.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.utility.AndroidUtils;
import com.galnonex.galnonex.utility.StringUtils;

public class BuyVipCatSuccessActivity extends BaseActivity {
    private String exchangeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_cat_success);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        findViewById(R.id.tv_copy).setOnClickListener(this);
        TextView tvCode = (TextView) findViewById(R.id.tv_code);
        exchangeCode = getIntent().getStringExtra("exchangeCode");
        // With no extra, the code view keeps its layout text and the field stays null.
        if(exchangeCode!=null){
            tvCode.setText(exchangeCode);
        }
    }

    public static void launchActivity(Context context,String exchangeCode){
        Intent intent = new Intent(context,BuyVipCatSuccessActivity.class);
        intent.putExtra("exchangeCode",exchangeCode);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_copy:
                // Copies only a valid code, so a missing or empty code makes the button do nothing
                // and shows no toast.
                if(StringUtils.isValid(exchangeCode)){
                    AndroidUtils.setClipboardContent(this, exchangeCode);
                    getToastDialog().showToast(getString(R.string.copy_success));
                }
                break;
        }
    }
}
