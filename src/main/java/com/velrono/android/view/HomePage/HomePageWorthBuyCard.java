/*
 * Builds the home page "worth buy" card, with a title row above a column of product rows. The
 * constructors create the view tree once through initViews, and each getView call reuses it.
 * getView sizes and clears the inherited container, sets the title views only while
 * isNewInfoFirstTime is true, then adds the title and the inner column. It then inflates one row
 * per CardItem, filling in the image, mall name, price, name and a relative time label.
 * setTimeHint builds that label against the server-adjusted clock and hands items 1 to 24 hours
 * old to displayHourAndMinute.
 */
package com.velrono.android.view.HomePage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CardItem;
import com.velrono.android.bean.CardItemInfo;
import com.velrono.android.bean.CardPictureBean;
import com.velrono.android.bean.CardViewBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFont2TextView;
import com.velrono.android.view.TangFontTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 首页值得买卡片
 * 
 */
public class HomePageWorthBuyCard extends HomePageCardBaseView {

	private String TAG = "HomePageWorthBuyCard";

	/**
	 * Created once in initViews and reused to inflate the title and every product row in getView.
	 */
	private LayoutInflater mInflater;

	/**
	 * Vertical column below the title that holds the product rows; it is built in code, then
	 * cleared and refilled on each getView.
	 */
	private LinearLayout containerInner;

	/**
	 * All three constructors end in initLayout, so the views exist whichever inflation path
	 * creates the card.
	 */
	public HomePageWorthBuyCard(Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public HomePageWorthBuyCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public HomePageWorthBuyCard(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		initViews();
	}

	/**
	 * The container layout is inflated with this as root, so it is attached here; the title is
	 * inflated with a null parent so getView can add it later with its own layout params.
	 */
	private void initViews() {
		// 初始化 LayoutInflater
		mInflater = LayoutInflater.from(getContext());

		// 初始化容器
		containerOuter = (LinearLayout) mInflater.inflate(R.layout.home_page_card_container, this);
		// 初始化整个卡片的容器
		container = (LinearLayout) containerOuter.findViewById(R.id.ll_home_page_card_container);

		// 初始化标题
		titleView = (RelativeLayout) mInflater.inflate(R.layout.home_page_card_title_view, null);
		titleView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.home_page_superfan_bg_shape));
		ivTitle = (ImageView) titleView.findViewById(R.id.iv_home_page_superfan_title);
		tvTitle = (TangFontTextView) titleView.findViewById(R.id.tv_home_page_superfan_title);

		ivLogo = (ImageView) titleView.findViewById(R.id.iv_home_page_type);

		tvNew = (TangFontTextView) titleView.findViewById(R.id.tv_home_page_superfan_new_hint);
		
		containerInner = new LinearLayout(getContext());
		containerInner.setOrientation(LinearLayout.VERTICAL);
		containerInner.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.home_page_card_content_bg));
	}

	/**
	 * Returns the same container on every call, rebuilt from the given bean; it relies on
	 * initViews having set up the title and inner views.
	 */
	@Override
	protected View getView(CardViewBean cardBean) {

		// 设置 container 的高度
		setCardHeight(container, cardBean);

		// 清除之前的内容
		container.removeAllViews();

		// 设置标题
		if (isNewInfoFirstTime) {
			// The title, logo and new-hint are filled only on the first call after the flag is
			// raised, and later calls keep whatever is already shown.
			setTitle(cardBean,ivTitle,tvTitle,ivLogo,tvNew,CARD_WORTH_BUY);
			isNewInfoFirstTime = false;
		}
		// 添加标题和内容容器
		if (720 > Utils.getScreenWidth((Activity) getContext())) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cardTitleHeight);
			container.addView(titleView,lp);
			LinearLayout.LayoutParams lpInner = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
			container.addView(containerInner,lpInner);
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cardTitleHeight);
			container.addView(titleView,lp);
			LinearLayout.LayoutParams lpInner = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
			container.addView(containerInner,lpInner);
		}
		
		// Clearing first keeps rows from an earlier bean from piling up, since containerInner is
		// reused.
		containerInner.removeAllViews();
		List<CardItem> cardItemList = cardBean.getCardList();
		if (null != cardItemList && 0 < cardItemList.size()) {
			for (int i = 0; i < cardItemList.size(); i++) {
				CardItem cardItem = cardItemList.get(i);
				// A null item still produces a row, with default texts and an updateTime of 0.
				long updateTime = 0;
				String picUrl = null;
				String title = null;
				String mallName = null;
				String price = null;
				if (null != cardItem) {
					updateTime = cardItem.getAddTime();
					title = cardItem.getName();
					CardPictureBean picImage = cardItem.getPicBean();
					if (null != picImage) {
						picUrl = picImage.getUrl();
					}
					List<CardItemInfo> itemInfoList = cardItem.getItemInfo();
					if (null != itemInfoList && 0 < itemInfoList.size()) {
						for (int j = 0; j < itemInfoList.size(); j++) {
							CardItemInfo info = itemInfoList.get(j);
							if (null != info) {
								// The first info entry is the mall name and the second the price;
								// later entries are ignored. For example, ["StoreA", "¥99", "x"]
								// gives mall StoreA and price ¥99.
								if (0 == j) {
									mallName = info.getInfoName();
								} else if (1 == j) {
									price = info.getInfoName();
								}
							}
						}
					}
				}

				LinearLayout worthBuyView = null;
				if (Utils.getScreenWidth((Activity) getContext()) >= 720) {
					worthBuyView = (LinearLayout) mInflater.inflate(R.layout.home_page_card_worth_buy_new, null);
				} else {
					worthBuyView = (LinearLayout) mInflater.inflate(R.layout.home_page_card_worth_buy_new, null);
				}
				ImageView bivBig = (ImageView) worthBuyView.findViewById(R.id.biv_worth_buy_product);
				displayImage(bivBig, picUrl);
				TangFontTextView tvMallName = (TangFontTextView) worthBuyView.findViewById(R.id.tv_worth_buy_mall_name);
				TangFontTextView timeHint = (TangFontTextView) worthBuyView.findViewById(R.id.tv_worth_buy_time_hint);
				TangFontTextView productName = (TangFontTextView) worthBuyView.findViewById(R.id.tv_worth_buy_product_intro);
				TangFont2TextView productPrice = (TangFont2TextView) worthBuyView.findViewById(R.id.tv_worth_buy_price_hint);

				View line = worthBuyView.findViewById(R.id.view_worth_buy_line);

				// The divider is shown under every row but the last: with 3 items rows 0 and 1
				// show it, and a single item shows none. Otherwise the line keeps the visibility
				// set in the layout.
				if (1 != cardItemList.size()) {
					if (i != cardItemList.size() - 1) {
						line.setVisibility(View.VISIBLE);
					}
				}

				// Empty or null values leave the layout's own text in place.
				if (!TextUtils.isEmpty(title)) {
					productName.setText(title);
				}
				if (!TextUtils.isEmpty(mallName)) {
					tvMallName.setText(mallName);
				}
				if (!TextUtils.isEmpty(price)) {
					productPrice.setText(price);
				}
				setTimeHint(updateTime, timeHint);
				

				// Height 0 with weight 1 splits the inner column's height evenly among all rows.
				LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
				containerInner.addView(worthBuyView,lpItem);
			}	

		}
		return container;
	}

	/**
	 * Builds the relative-time label for an item; updateTime is in seconds, and the clock is
	 * shifted by serverNativeTimeDiff (seconds) so the difference is measured against server time.
	 */
	private void setTimeHint(long updateTime, TangFontTextView timeHint) {
		// Device time in milliseconds, shifted by the server offset (seconds, hence × 1000).
		long currentTime = System.currentTimeMillis() + VelronoApplication.serverNativeTimeDiff * 1000;
		// Elapsed seconds; zero or negative (an item dated now or in the future) leaves the label
		// untouched.
		long timeDiff = (currentTime - updateTime * 1000) / 1000;
		if (0 < timeDiff) {
			// Whole minutes elapsed, rounded down.
			int timeMinute = (int) timeDiff / 60;
			if (timeMinute == 0) {
				String under1Minute = getContext().getResources().getString(R.string.home_page_worth_buy_under_1min);
				timeHint.setText(under1Minute);
			} else if (58 >= timeMinute && timeMinute > 0) {

				// A partial minute rounds up: 125 s gives timeMinute 2 with remainder 5, so the
				// label is "3" plus the suffix; exactly 120 s gives "2".
				if (((int) timeDiff % 60) > 0) {
					String minute = String.valueOf(timeMinute + 1)
							+ getContext().getString(R.string.home_page_worth_buy_under_1hour);
					timeHint.setText(minute);
				} else if (((int) timeDiff % 60) == 0) {
					String minute = String.valueOf(timeMinute)
							+ getContext().getString(R.string.home_page_worth_buy_under_1hour);
					timeHint.setText(minute);
				}
			} else if (59 == timeMinute) {
				if (((int) timeDiff % 60) > 0) {
					String minute = getContext().getString(R.string.home_page_worth_buy_1hour_ago);
					timeHint.setText(minute);
				} else if (((int) timeDiff % 60) == 0) {
					String minute = String.valueOf(timeMinute)
							+ getContext().getString(R.string.home_page_worth_buy_under_1hour);
					timeHint.setText(minute);
				}
			} else if (60 == timeMinute) {
				if (((int) timeDiff % 60) == 0) {
					String minute = getContext().getString(R.string.home_page_worth_buy_1hour_ago);
					timeHint.setText(minute);
				} else if (((int) timeDiff % 60) > 0) {
					displayHourAndMinute(updateTime, timeHint);
				}
			} else if (60 < timeMinute && 1440 >= timeMinute) {
				displayHourAndMinute(updateTime, timeHint);
			} else if (1440 < timeMinute) {
				Date dat = new Date(updateTime * 1000);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				String sb = format.format(gc.getTime());
				timeHint.setText(sb);
			}
		}
	}

	/**
	 * Formats updateTime (seconds) as HH:mm and picks the today prefix if it falls after local
	 * midnight, else the yesterday prefix. For example, at 09:00 an item from 23:30 the night
	 * before (9.5 h old) gets the yesterday prefix plus "23:30".
	 */
	private void displayHourAndMinute(long updateTime, TangFontTextView timeHint) {
		Date dat = new Date(updateTime * 1000);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String sb = format.format(gc.getTime());
		// Midnight comes from the device clock without the server offset that setTimeHint applies.
		Calendar cal = Calendar.getInstance();

		//设置时间为0时   
		cal.set(Calendar.HOUR_OF_DAY, 0);   
		//设置秒     
		cal.set(Calendar.SECOND, 0);   
		//设置分   
		cal.set(Calendar.MINUTE, 0);   
		//设置毫秒   
		cal.set(Calendar.MILLISECOND, 0);   

		if ((updateTime * 1000) > cal.getTimeInMillis()) {
			timeHint.setText(getContext().getString(R.string.home_page_worth_buy_time_hint_prefix_today) + sb);
		} else {
			timeHint.setText(getContext().getString(R.string.home_page_worth_buy_time_hint_prefix_yesterday) + sb);
		}
	}

}
