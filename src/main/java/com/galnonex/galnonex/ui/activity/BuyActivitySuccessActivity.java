/*
 * Confirms a successful activity purchase. The screen reads an activity id and a remaining-times
 * count from the intent that launchActivity builds. The count is shown only when it is not
 * negative, and the single button opens that activity's order detail.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnonex.galnonex.R;

public class BuyActivitySuccessActivity extends BaseActivity {
    private int activityId,lastTime;
    private TextView tv_times_last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_activity_success);
        activityId = getIntent().getIntExtra("id",0);
        // -1 is the default when the extra is absent and keeps the hint hidden. A value of 0 still
        // shows, as "0" in the format string.
        lastTime = getIntent().getIntExtra("lastTime",-1);
        tv_times_last = (TextView) findViewById(R.id.tv_times_last);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        if(lastTime>-1){
            tv_times_last.setText(String.format(getString(R.string.vip_end_times_hint),lastTime));
            tv_times_last.setVisibility(View.VISIBLE);
        }
    }
    public static void launchActivity(Context context,int id,int lastTime){
        Intent intent = new Intent(context,BuyActivitySuccessActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("lastTime",lastTime);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_copy:
                // Passes the id read in onCreate, which is 0 if the launcher gave none.
                ActivityOrderDetailActivity.launchAcitity(this,activityId);
                break;
        }
    }
}
