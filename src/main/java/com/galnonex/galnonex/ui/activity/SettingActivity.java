/*
 * Settings screen that opens the password-change and about pages, clears the image cache and shows
 * its size, stores a no-Wi-Fi switch value and logs out through reLoad. The switch is created in
 * onFindView and given its stored value in onBindListener, so it must exist before listeners are
 * bound.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.view.Preference;
import com.galnonex.galnonex.ui.view.SwitchButton;
import com.galnonex.galnonex.utility.GlideCacheUtil;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
	private Preference pfChangePassword;
	private Preference pfClearCache;
	private Preference pfNoWifiWorm;
	private Preference pfMineAddress;
	private Preference pfAboutUs;
	private SwitchButton sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		pfChangePassword = (Preference) findViewById(R.id.pf_change_password);
		pfClearCache = (Preference) findViewById(R.id.pf_clear_cache);
		pfNoWifiWorm = (Preference) findViewById(R.id.pf_no_wifi_worm);
		pfMineAddress = (Preference) findViewById(R.id.pf_mine_address);
		pfAboutUs = (Preference) findViewById(R.id.pf_about_us);
		findViewById(R.id.tv_logout).setOnClickListener(this);
		// The switch is built in code and placed inside the preference row instead of coming from
		// the layout.
		pfNoWifiWorm.addContent(sb = new SwitchButton(this));

	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		// Reads the saved flag, which defaults to true if it was never stored. The listener is
		// attached afterwards, so this initial setChecked cannot reach it.
		sb.setChecked(settings.getBoolean("noWifiWorm", true));
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the new value is stored before the callback
				// returns.
				settings.edit().putBoolean("noWifiWorm", isChecked).commit();
			}
		});
		initClearCache();
	}

	private void initClearCache() {
		// The cache size text is shown as the row's hint and is read once, when listeners are
		// bound.
		pfClearCache.setHint(GlideCacheUtil.getInstance().getCacheSize(this));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.pf_change_password:
				startActivity(new Intent(this, ForgetPassWordActivity.class));
				break;
			case R.id.pf_clear_cache:
				clearCache();
				break;
			case R.id.pf_about_us:
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			case R.id.tv_logout:
				reLoad();
				break;
		}
	}

	/**
	 * Clears all image caches, confirms with a toast and blanks the size hint instead of measuring
	 * the cache again.
	 */
	private void clearCache(){
		GlideCacheUtil.getInstance().clearImageAllCache(this);
		getToastDialog().showToast("清除缓存完成");
		pfClearCache.setHint("");
	}
}
