/*
 * Supplies a Gallery with pre-built title TextViews, one per title, coloured for the current skin
 * type. With more than five titles getCount reports Integer.MAX_VALUE and getView wraps positions
 * with modulo, so the strip appears endless. setSelectedPosition colours the selected tab with the
 * skin colour, its neighbours in mid-grey and the rest in light grey.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.young.apps.R;

import java.util.ArrayList;
import java.util.List;

public class TabTitleAdapter extends BaseAdapter{
	private Context context;
	private int screenWidth;
	private List<String> titles;
	private int mCount;
	public List<TextView> views;

	public TabTitleAdapter(Context context){
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        updateViews();
	}
	
	/**
	 * Each tab is a fifth of the screen width, e.g. 216 px on a 1080 px screen; with no titles,
	 * views becomes null and the count is 0.
	 */
	private void updateViews() {
		if(titles != null && titles.size() != 0) {
			int theme = SkinSettingManager.getInstance((Activity)context).getSkinType();
			mCount = titles.size();
			views = new ArrayList<TextView>();
			for(int i = 0; i < titles.size(); i++) {
				String title = titles.get(i);
				TextView view = new TextView(context);
				view.setText(title);
				int height = context.getResources().getDimensionPixelSize((R.dimen.item_height));
				Gallery.LayoutParams params = new Gallery.LayoutParams((int)(1.0f * screenWidth / 5.0f), height);
				view.setLayoutParams(params);
				if(SkinSettingManager.FEMALE == theme) {
					view.setTextColor(0xFFFF6192);
				}else {
					view.setTextColor(0xFF3CB9FD);
				}
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setGravity(Gravity.CENTER);
				views.add(view);
			}
		} else {
			mCount = 0;
			views = null;
		}
	}
	
	@Override
	public int getCount() {
		if(views == null || views.size() == 0) {
			return 0;
		}else {
			// Five titles or fewer fit on screen and are shown once, with no wrapping.
			return views.size() > 5 ? Integer.MAX_VALUE : views.size();
		}
	}
	
	public void notifyDataChanged(List<String> list) {
		this.titles = list;
		updateViews();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Wraps the position; e.g. with 7 titles, position 15 shows title 1.
		return views.get(position % mCount);
	}

	/**
	 * Positions may be the large wrapped values from getCount; e.g. with 4 titles, position 9
	 * selects index 1 and greys indices 0 and 2 as neighbours.
	 */
	public void setSelectedPosition(int position) {
		int theme = SkinSettingManager.getInstance((Activity) context)
				.getSkinType();
		for (int index = 0; index < mCount; index++) {
			if (index == position % mCount) {
				TextView tv = views.get(index);
				if (SkinSettingManager.FEMALE == theme) {
					tv.setTextColor(0xFFFF6192);
				} else {
					tv.setTextColor(0xFF3CB9FD);
				}
			} else if (index == (position - 1) % mCount
					|| index == (position + 1) % mCount) {
				views.get(index).setTextColor(0xFF7E7E7E);
			} else {
				views.get(index).setTextColor(0xFFCECECE);
			}
		}
	}

}
