/*
 * Screen that shows the app name and the installed version name, both set once in onCreate after
 * the layout is inflated.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.utility.AndroidUtils;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two findViewById lookups below.
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + AndroidUtils.getVersionName(this));
    }
}
