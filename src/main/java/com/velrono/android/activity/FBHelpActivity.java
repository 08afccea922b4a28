package com.velrono.android.activity;

import android.os.Bundle;

import com.velrono.android.lib.R;

/**
 * Help on F-coins: the help category of withdrawals and F-coins, shown as HelpExpandableActivity shows
 * any category.
 */
public class FBHelpActivity extends HelpExpandableActivity {

	/** Category id of withdrawals and F-coins in the help data (help_velrono.xml type 2). */
	private static final int FB_HELP_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(PARAM_PARENT_ID, FB_HELP_ID);
		getIntent().putExtra(PARAM_PARENT_TITLE, getResources().getStringArray(R.array.help_categories)[FB_HELP_ID]);
		super.onCreate(savedInstanceState);
	}
}
