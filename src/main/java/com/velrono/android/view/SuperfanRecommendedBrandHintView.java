/*
 * Inflates the recommended-brand hint layout into this LinearLayout and keeps references to its
 * heart image and its hint text. Both constructors call initLayout, so the children exist once the
 * view is built; the shown code only looks the two views up and never changes them afterwards.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;

public class SuperfanRecommendedBrandHintView extends LinearLayout {
	private ImageView m_ivHeart;
	private TextView m_tvHint;

	private String TAG = "SuperfanRecommendedBrandHintView";
	private Context mContext;

	public SuperfanRecommendedBrandHintView(Context context) {
		super(context);
		initLayout();
	}

	public SuperfanRecommendedBrandHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		mContext = getContext();
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.item_recommended_brand_hint, this);
		m_ivHeart = (ImageView) layout
				.findViewById(R.id.iv_brands_you_may_interest_in);
		m_tvHint = (TextView) layout
				.findViewById(R.id.tv_brands_you_may_interest_in);
	}

}
