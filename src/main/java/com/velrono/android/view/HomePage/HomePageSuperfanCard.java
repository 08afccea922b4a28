/*
 * Builds a home-page card with a title bar above a row that holds one large picture on the left
 * and a right column split into an upper priced-item panel and a lower panel showing an animated
 * buyer count. initViews inflates or creates every child view and layout param once. getView then
 * detaches and reattaches those same instances on each call and fills them from the bean's item
 * list: item 0 feeds the big picture and later items fill the right column by item type. The buyer
 * count reaches updateBuyerNum through a delayed Handler message, which splits it into digits and
 * adds one RiseNumberTextView per digit.
 */
package com.velrono.android.view.HomePage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.bean.CardItem;
import com.velrono.android.bean.CardItemInfo;
import com.velrono.android.bean.CardPictureBean;
import com.velrono.android.bean.CardViewBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFont2TextView;
import com.velrono.android.view.TangFontTextView;
import com.velrono.android.view.risenumbertextview.RiseNumberTextView;

import java.util.ArrayList;
import java.util.List;

public class HomePageSuperfanCard extends HomePageCardBaseView {

	/**
	 * Pixel sizes read from dimension resources in initViews; hMargin is used both around the big
	 * picture and at the right edge of the right column.
	 */
	private int vMargin, hMargin, vMarginBigPic;

	/**
	 * Built once in initViews and reused on every getView call; only lpBigPicContainer gets its
	 * margins later, in getView.
	 */
	private LinearLayout.LayoutParams lpBottom, lpBigPicContainer,
			lpBigPic, lpInnerRight, lpInnerRightUpper,
			lpLine, lpInnerRightBottom;

	private FrameLayout rlType1, type0;

	private LayoutInflater mInflater;
	private TangFont2TextView tvType1Name, type0Name;
	private TextView type0Price, type0FanAmount;

	private ImageView bigPic, type0Image, type0FanPic;

	private ImageView ivType1Image;

	private LinearLayout containerInner,
			containerInnerRight, picContainer, m_llBottomBuyNumContainer;

	/**
	 * Holds the list from the latest bean: index 0 is the big picture and every later index is a
	 * candidate for the right column.
	 */
	private List<CardItem> cardItemList;

	private String TAG = "HomePageSuperfanCard";

	/**
	 * Milliseconds per unit of a digit's value, so a digit 7 animates for 7 * 200 = 1400 ms and a
	 * 0 for none.
	 */
	private final int UNIT_ANIMATION_DURATION = 200;

	private TangFontTextView tvType1Hint;

	/**
	 * Text sizes in dip for the price amount and its trailing unit character, applied by
	 * processSpannableString.
	 */
	private final int PRICE_AMOUNT_SIZE = 13;
	private final int PRICE_UNIT_SIZE = 9;

	/**
	 * Cleared once the buyer animation is scheduled, so later getView calls on the same instance
	 * never replay it.
	 */
	private boolean isAnimationFirstTime = true;
	private final int MESSAGE_ANIMATION = 1000;
	private final int ANIMATION_DELAY = 1200;

	/**
	 * A Handler built without a Looper binds to the looper of the constructing thread, so
	 * updateBuyerNum runs there after the delay; a message whose obj is null is dropped.
	 */
	private Handler m_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case MESSAGE_ANIMATION:
				String buyerNum = (String)msg.obj;
				if(buyerNum != null){
					updateBuyerNum(buyerNum);
				}
				break;
			default:
				break;
			}
		}
	};

	public HomePageSuperfanCard(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public HomePageSuperfanCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public HomePageSuperfanCard(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		initViews();
	}

	private void initViews() {

		mInflater = LayoutInflater.from(getContext());
		containerOuter = (LinearLayout) mInflater.inflate(
				R.layout.home_page_card_container, this);

		container = (LinearLayout) containerOuter
				.findViewById(R.id.ll_home_page_card_container);

		// Inflated with no parent so the title can be added to container, and removed again, on
		// each getView call.
		titleView = (RelativeLayout) mInflater.inflate(
				R.layout.home_page_card_title_view, null);
		titleView.setBackgroundDrawable(getContext().getResources().getDrawable(
				R.drawable.home_page_superfan_bg_shape));
		ivTitle = (ImageView) titleView
				.findViewById(R.id.iv_home_page_superfan_title);
		tvTitle = (TangFontTextView) titleView
				.findViewById(R.id.tv_home_page_superfan_title);
		ivLogo = (ImageView) titleView.findViewById(R.id.iv_home_page_type);
		tvNew = (TangFontTextView) titleView
				.findViewById(R.id.tv_home_page_superfan_new_hint);

		containerInner = new LinearLayout(getContext());
		containerInner.setOrientation(LinearLayout.HORIZONTAL);
		containerInner.setBackgroundDrawable(getContext().getResources().getDrawable(
				R.drawable.home_page_card_content_bg));

		picContainer = new LinearLayout(getContext());
		picContainer.setOrientation(LinearLayout.HORIZONTAL);

		bigPic = new ImageView(getContext());
		bigPic.setScaleType(ImageView.ScaleType.FIT_XY);

		containerInnerRight = new LinearLayout(getContext());
		containerInnerRight.setOrientation(LinearLayout.VERTICAL);

		// A screen wider than 480 px gets the full lower-panel layout and 480 px or less the mini
		// one; the cast needs the Context to be an Activity.
		if(480 < Utils.getScreenWidth((Activity) getContext())){
		    rlType1 = (FrameLayout) mInflater.inflate(
	                R.layout.home_page_superfan_type1, null);
		} else {
		    rlType1 = (FrameLayout) mInflater.inflate(
                    R.layout.home_page_superfan_type1_mini, null);
		}
		
		tvType1Name = (TangFont2TextView) rlType1
				.findViewById(R.id.tv_home_page_superfan_bottom_name);
		m_llBottomBuyNumContainer = (LinearLayout) rlType1.findViewById(R.id.ll_home_page_superfan_bottom_buyer_num_container);
		tvType1Hint = (TangFontTextView) rlType1.findViewById(R.id.tv_home_page_superfan_bottom_buyer_num_hint);
		ivType1Image = (ImageView) rlType1
				.findViewById(R.id.iv_home_page_superfan_card_bottom_product_pic);

		type0 = (FrameLayout) mInflater.inflate(
				R.layout.home_page_superfan_type0, null);
		type0Name = (TangFont2TextView) type0
				.findViewById(R.id.tv_home_page_superfan_upper_name);
		type0Price = (TextView) type0
				.findViewById(R.id.tv_home_page_superfan_upper_price);
		type0FanPic = (ImageView) type0
				.findViewById(R.id.iv_home_page_superfan_velrono_icon);
		type0FanAmount = (TextView) type0
				.findViewById(R.id.tv_home_page_superfan_velrono_amount);
		type0Image = (ImageView) type0
				.findViewById(R.id.iv_home_page_superfan_card_upper_product_pic);

		hMargin = getContext().getResources().getDimensionPixelSize(
				R.dimen.superfan_big_pic_horizontal_margin);
		vMargin = getContext().getResources().getDimensionPixelSize(
				R.dimen.superfan_right_container_vertical_margin);
		vMarginBigPic = getContext().getResources().getDimensionPixelSize(
				R.dimen.superfan_big_pic_vertical_margin);

		m_llBottomBuyNumContainer = (LinearLayout) rlType1.findViewById(R.id.ll_home_page_superfan_bottom_buyer_num_container);
		
		lpBottom = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weights 9 and 10 split the row, so the picture gets 9/19 of the width left after margins
		// and the right column 10/19.
		lpBigPicContainer = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 9.0f);
		lpBigPic = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lpInnerRight = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 10.0f);
		lpInnerRight.setMargins(0, vMargin, hMargin, vMargin);
		// Upper and lower panels both have height 0 and weight 1, so they share the column's
		// height equally, with lpLine adding a 1-pixel divider.
		lpInnerRightUpper = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f);
		lpLine = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		lpInnerRightBottom = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f);
	}

	@Override
	protected View getView(CardViewBean cardBean) {
		cardItemList = cardBean.getCardList();
		setCardHeight(container, cardBean, CARD_SUPERFAN);
		// Every child here is a reused field, and a view can have only one parent, so each
		// container is emptied before its children are added back.
		container.removeAllViews();

		// The flag comes from the base view; the title is set only on the first getView call of
		// this instance.
		if (isNewInfoFirstTime) {
			setTitle(cardBean, ivTitle, tvTitle, ivLogo, tvNew, CARD_SUPERFAN);
			isNewInfoFirstTime = false;
		}

		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, cardTitleHeight);
		container.addView(titleView, lpTitle);
		container.addView(containerInner, lpBottom);
		containerInner.removeAllViews();
		// big pic first
		picContainer.removeAllViews();
		picContainer.addView(bigPic, lpBigPic);
		lpBigPicContainer.setMargins(hMargin, vMarginBigPic, hMargin, vMarginBigPic);
		containerInner.addView(picContainer, lpBigPicContainer);
		containerInner.addView(containerInnerRight, lpInnerRight);
		containerInnerRight.removeAllViews();

		// check the container info
		if (cardItemList != null && cardItemList.size() > 0) {
			// The big picture is loaded only when item 0 has type 0 and a picture bean; otherwise
			// bigPic keeps whatever it showed before.
			CardItem pic = cardItemList.get(0);
			// big picture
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

			for (int i = 1; i < cardItemList.size(); i++) {
				CardItem item = cardItemList.get(i);
				if (item != null) {
					int itemType = item.getItemType();
					if (itemType == 0) {
						// A type 0 item clears the column before adding its panel and divider, so
						// any type 1 panel added earlier is dropped; the usual order is type 0
						// first, then type 1 below it.
						containerInnerRight.removeAllViews();
						containerInnerRight.addView(type0, lpInnerRightUpper);
						View view = new View(getContext());
						view.setBackgroundDrawable(getContext().getResources().getDrawable(
								R.drawable.line_details));
						containerInnerRight.addView(view, lpLine);
						
						String name = item.getName();
						// Empty names are skipped, so the view keeps its previous text.
						processTitle(type0Name, name);
						
						CardPictureBean picImage = item.getPicBean();
						if(picImage != null){
							String url = picImage.getUrl();
							displayImage(type0Image, url);
						}
						
						List<CardItemInfo> infoList = item.getItemInfo();
						if(infoList != null && infoList.size() > 0){
							CardItemInfo info1 = infoList.get(0);
							if(info1 != null){
								String des = info1.getInfoName();
								processSpannableString(des, type0Price);
							}
							
							// The second info entry is optional; with one entry only the price is
							// updated.
							CardItemInfo info2 = infoList.size() > 1 ? infoList.get(1) : null;
							if(info2 != null){
								String des = info2.getInfoName();
								type0FanAmount.setText(des);
								
								CardPictureBean picFan = info2.getPicBean();
								if(picFan != null){
									String picFanUrl = picFan.getUrl();
									displayImage(type0FanPic, picFanUrl);
								}
							}
						}
					} else if (1 == itemType) {
						// Appended under whatever the column already holds, without clearing it.
						containerInnerRight.addView(rlType1, lpInnerRightBottom);
						
						String name = item.getName();
						processTitle(tvType1Name, name);
						
						CardPictureBean picImage = item.getPicBean();
						if(picImage != null){
							String url = picImage.getUrl();
							displayImage(ivType1Image, url);
						}
						
						List<CardItemInfo> infoList = item.getItemInfo();
						if(infoList != null && infoList.size() > 0){
							CardItemInfo info1 = infoList.get(0);
							// Only the first qualifying bind schedules the count; the string is
							// passed as the message object and shown 1200 ms later.
							if(info1 != null && isAnimationFirstTime){
								String buyerNum = info1.getInfoName();
								Message msg = new Message();
								msg.what = MESSAGE_ANIMATION;
								msg.obj = buyerNum;
								m_Handler.sendMessageDelayed(msg, ANIMATION_DELAY);
								isAnimationFirstTime = false;
							}
							
							CardItemInfo info2 = infoList.size() > 1 ? infoList.get(1) : null;
							if(info2 != null){
								String des = info2.getInfoName();
								tvType1Hint.setText(des);
							}
						}
					}
				}
			}
		}

		return container;
	}
	
	private void processTitle(TangFont2TextView tv, String name){
		if(!TextUtils.isEmpty(name)){
			tv.setText(name);
		}
	}
	/**
	 * Example: "356" gives digits 3, 5, 6 and three views; "12345" parses to at least 9999 and is
	 * shown as four 9s. A string with any non-digit fails isNumber and leaves the container empty,
	 * and an empty string passes isNumber but yields no digits.
	 */
	private void updateBuyerNum(String num){

		m_llBottomBuyNumContainer.removeAllViews();
		List<String> buyerNumList = new ArrayList<String>();
		if(isNumber(num)){
			if(!TextUtils.isEmpty(num)){
				int buyerNum = 0;
				try{
					// If the digits do not fit in an int, the parse fails, buyerNum stays 0 and
					// every character is shown one by one.
					buyerNum = Integer.valueOf(num);
				} catch (NumberFormatException e){
					
				}
				if(9999 > buyerNum){
					for(int i = 0; i < num.length(); i++){
						buyerNumList.add(num.substring(i, i+1));
					}
				}else {
					for(int i = 0; i < 4; i++){
						buyerNumList.add("9");
					}
				}
			}
			int digitNum = buyerNumList.size();
			List<Integer> buyerNumIntList = new ArrayList<Integer>();
			for(int i = 0; i < digitNum; i++){
				try{
					buyerNumIntList.add(Integer.valueOf(buyerNumList.get(i)));
				} catch (NumberFormatException e){
					
				}
			}
			addBuyerTextView(digitNum, buyerNumIntList);
		}
	}
	
	/**
	 * Adds one view per digit with a 2-pixel right margin and starts each one right away; the
	 * duration grows with the digit, so larger digits finish later.
	 */
	private void addBuyerTextView(int digitNum, List<Integer> buyerNumIntList){
		if(buyerNumIntList != null){
			for(int i = 0; i < digitNum; i++){
				RiseNumberTextView rntv = new RiseNumberTextView(getContext());
				rntv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
				rntv.setTextColor(getResources().getColor(R.color.white));
				rntv.withNumber(buyerNumIntList.get(i), 0);
				rntv.setDuration(buyerNumIntList.get(i) * UNIT_ANIMATION_DURATION);
				rntv.setGravity(Gravity.CENTER);
				rntv.setBackgroundDrawable(getResources().getDrawable(R.drawable.superfan_buyer_num_bg));
				LinearLayout.LayoutParams lpNum = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lpNum.setMargins(0, 0, 2, 0);
				rntv.setLayoutParams(lpNum);
				m_llBottomBuyNumContainer.addView(rntv);
				rntv.start();
			}
		}
	}
	/**
	 * Example: "12.5元" splits into amount "12.5", drawn in the price color at 13 dip, and unit
	 * "元", drawn at 9 dip. The last character is always taken as the unit wherever the 元 appears,
	 * and text without it leaves the view unchanged.
	 */
	private void processSpannableString(String des, TextView tv){
		if(!TextUtils.isEmpty(des)){
			if(des.contains("元")){
				String amount = des.substring(0, des.length() - 1);
				String unit = des.substring(des.length() - 1, des.length());
				SpannableString spPrice = new SpannableString(amount + unit);
				spPrice.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.superfan_type0_price)), 0, amount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				spPrice.setSpan(new AbsoluteSizeSpan(PRICE_AMOUNT_SIZE, true), 0, amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spPrice.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.velrono_gongshe_name)), amount.length(), amount.length() + unit.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				spPrice.setSpan(new AbsoluteSizeSpan(PRICE_UNIT_SIZE, true), amount.length(), amount.length() + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spPrice);
			}
		}
	}
	/**
	 * Returns true only when every character is a digit, so the empty string returns true;
	 * Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	public boolean isNumber(String str){

		boolean isNumber = true;
		char ch[] = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			 isNumber = Character.isDigit(ch[i]);
			 if(isNumber == false){
				 break;
			 }
		}

		return isNumber;
	}
}
