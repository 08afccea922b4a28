package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.lib.R;

/**
 * Help index: one row per help category; the row's position is the category id that
 * HelpExpandableActivity shows (0 = common questions from the server, others from the local help data).
 */
public class HelpActivity extends BaseSherlockSubActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_help);
		setTitlebar(getString(R.string.layout_help), R.drawable.ico_title_back, -1, 0);
		final String[] categories = getResources().getStringArray(R.array.help_categories);
		ListView list = (ListView) findViewById(R.id.lv_help);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_simple_velrono, categories));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HelpActivity.this, HelpExpandableActivity.class);
				intent.putExtra(HelpExpandableActivity.PARAM_PARENT_ID, position);
				intent.putExtra(HelpExpandableActivity.PARAM_PARENT_TITLE, categories[position]);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void handleTitleBarEvent(int id) {
		if (id == 0) {
			finish();
		}
	}
}
