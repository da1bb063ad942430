/*
 * Gives every settings screen the same setup order: the content first, then the subclass hook.
 */
package com.calbevex.simpletools.common;

import android.os.Bundle;

/**
 * Shows the app's layout_setting, then lets the subclass bind its controls in initUI().
 */
public class BaseSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is the app's own, so it is looked up by name in the app's package.
		setContentView(getResources().getIdentifier("layout_setting", "layout", getPackageName()));
		// Runs only after setContentView, so views an override looks up in initUI already exist.
		initUI();
	}

	protected void initUI() {
	}
}
