/*
 * Builds the settings screen by placing one feedback fragment, made for the pay_appid string, in
 * its frame.
 */
package com.zalrezo.elfin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.lib.fragment.FeedBackInfoFragment;

/**
 * The app's settings screen: hosts the feedback form for this app's guid.
 */
public class SettingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Adds the fragment only on a fresh start, because after a restore the fragment manager
		// brings it back itself and a second add would stack a copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.id_fl_setting, FeedBackInfoFragment.newInstance(getString(R.string.pay_appid), true))
					.commit();
		}
	}
}
