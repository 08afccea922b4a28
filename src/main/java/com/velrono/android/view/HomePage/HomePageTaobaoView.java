/*
 * Builds a home-page card with a title bar over a content strip holding one full-width picture.
 * The views and layout params are created once at construction. getView detaches and reattaches
 * them on each call, then loads the picture from the first item of the bean's list.
 */
package com.velrono.android.view.HomePage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.bean.CardItem;
import com.velrono.android.bean.CardPictureBean;
import com.velrono.android.bean.CardViewBean;
import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class HomePageTaobaoView extends HomePageCardBaseView {

	private int margin;

	private LinearLayout.LayoutParams lpTitle, lpBottom, lpBigPic;

	private LayoutInflater mInflater;

	private ImageView bigPic;

	private LinearLayout containerInner;

	private String TAG = "HomePageTaobaoView";

	public HomePageTaobaoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public HomePageTaobaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public HomePageTaobaoView(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		initTaobaoView();
	}

	private void initTaobaoView() {

		mInflater = LayoutInflater.from(getContext());
		containerOuter = (LinearLayout) mInflater.inflate(
				R.layout.home_page_card_container, this);

		container = (LinearLayout) containerOuter
				.findViewById(R.id.ll_home_page_card_container);

		titleView = (RelativeLayout) mInflater.inflate(
				R.layout.home_page_card_title_view, null);
		titleView.setBackgroundDrawable(getContext().getResources().getDrawable(
				R.drawable.home_page_superfan_bg_shape));
		ivTitle = (ImageView) titleView
				.findViewById(R.id.iv_home_page_superfan_title);
		tvTitle = (TangFontTextView) titleView
				.findViewById(R.id.tv_home_page_superfan_title);
		ivLogo = (ImageView) titleView.findViewById(R.id.iv_home_page_type);

		containerInner = new LinearLayout(getContext());
		containerInner.setOrientation(LinearLayout.HORIZONTAL);
		containerInner.setBackgroundDrawable(getContext().getResources().getDrawable(
				R.drawable.home_page_card_content_bg));

		bigPic = new ImageView(getContext());
		bigPic.setScaleType(ImageView.ScaleType.FIT_XY);

		// cardTitleHeight is read once here at construction, so the title height is fixed for this
		// instance.
		lpTitle = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, cardTitleHeight);
		lpBottom = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Width 0 with weight 1 makes the picture take the whole width of the horizontal strip.
		lpBigPic = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f);
		margin = getContext().getResources().getDimensionPixelSize(
				R.dimen.taobao_view_padding);
	}

	@Override
	protected View getView(CardViewBean cardBean) {
		setCardHeight(container, cardBean, CARD_TAOBAO);
		// The title and content strip are reused instances, so they are removed before being added
		// again; a view can have only one parent.
		container.removeAllViews();
		// The title is filled only on the first call; later calls reuse what was set.
		if(isNewInfoFirstTime){
			setTitle(cardBean, ivTitle, tvTitle, ivLogo, tvNew, CARD_TAOBAO);
			isNewInfoFirstTime = false;
		}
		container.addView(titleView, lpTitle);
		container.addView(containerInner, lpBottom);
		containerInner.removeAllViews();
		// The same margin is applied above and below the picture, with none at the sides.
		lpBigPic.setMargins(0, margin, 0, margin);
		lpBigPic.gravity = Gravity.CENTER_VERTICAL;
		containerInner.addView(bigPic, lpBigPic);

		List<CardItem> cardItemList = cardBean.getCardList();

		// check the container info
		if (cardItemList != null && cardItemList.size() > 0) {
			// Only item 0 is read, and only when its type is 0 and it has a picture bean; any
			// other case leaves the previous image in place.
			CardItem pic = cardItemList.get(0);
			if (pic != null) {
				int itemType = pic.getItemType();
				pic.getName();
				if (itemType == 0) {
					CardPictureBean picBean = pic.getPicBean();
					if (picBean != null) {
						String url = picBean.getUrl();
						displayImage(bigPic, url);
					}
				}
			}
		}

		return container;
	}
}
