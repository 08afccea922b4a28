/*
 * Inflates a single floor-title row and shows the name passed to updateView.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.lib.R;

public class SuperfanFloorNameView extends LinearLayout
{
	private String TAG = "SuperfanFloorNameView";

	private Context mContext;
	
	private TangFontTextView m_tvFloorName;

	public SuperfanFloorNameView(Context context)
	{
		super(context);
		initLayout();
	}

	public SuperfanFloorNameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	private void initLayout()
	{
		mContext = getContext();

		// Inflating with this as root attaches the row directly to this LinearLayout.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_floor_name, this);

		m_tvFloorName = (TangFontTextView) view
				.findViewById(R.id.tv_floor_name);

	}

	public void updateView(String floorName)
	{
		// A null or empty name leaves the previously shown text unchanged, so a reused view may
		// still show an earlier floor's name.
		if(!TextUtils.isEmpty(floorName))
		{
			m_tvFloorName.setText(floorName);
		}
	}
}
