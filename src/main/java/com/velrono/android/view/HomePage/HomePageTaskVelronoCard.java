/*
 * Builds a home-page card that shows only a title bar with its own background, filling the card
 * height. It inflates the shared container and title layout at construction; each getView call
 * clears the container, sets the title and re-adds the title view.
 */
package com.velrono.android.view.HomePage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.bean.CardViewBean;
import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

public class HomePageTaskVelronoCard extends HomePageCardBaseView {

	private LinearLayout.LayoutParams lp;

	private String TAG = "HomePageSingleImageCard";

	public HomePageTaskVelronoCard(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public HomePageTaskVelronoCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public HomePageTaskVelronoCard(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		initSingleImageView();
	}

	private void initSingleImageView() {
		containerOuter = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.home_page_card_container, this);

		container = (LinearLayout) containerOuter
				.findViewById(R.id.ll_home_page_card_container);

		titleView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.home_page_card_title_view, null);
		titleView.setBackgroundDrawable(getContext().getResources().getDrawable(
				R.drawable.home_page_task_bg_shape));
		ivTitle = (ImageView) titleView
				.findViewById(R.id.iv_home_page_superfan_title);
		tvTitle = (TangFontTextView) titleView
				.findViewById(R.id.tv_home_page_superfan_title);
		ivLogo = (ImageView) titleView.findViewById(R.id.iv_home_page_type);
		// Height 0 with weight 1 lets the title take all of the container's height.
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
	}

	@Override
	protected View getView(CardViewBean cardBean) {
		container.removeAllViews();
		// Unlike the other cards here, the title is set on every call, not just the first.
		setTitle(cardBean, ivTitle, tvTitle, ivLogo, tvNew, CARD_TASK_VELRONO);
		container.addView(titleView, lp);
		// The card height is applied after the title is added.
		setCardHeight(container, cardBean, CARD_TASK_VELRONO);
		return container;
	}
}
