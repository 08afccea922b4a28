/*
 * Renders one product cell of a two-column search-result grid. updateView stores the product and
 * style, then fills the image, title, prices, shop logo and start-time tip, and sets click
 * handlers that open the product or toggle a start reminder. processTextViewsWithColor derives the
 * sale state from the product status and a server-adjusted clock. For a product that has not
 * started, it schedules a task on a per-cell Timer that swaps the tip when the start time arrives.
 * The task checks the bean field, so a cell that has been rebound to another product ignores it.
 * Leaving the window cancels the Timer, and re-attaching reschedules a task that was pending.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.widget.CustomToast;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanClockBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShopInfo;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.lib.R;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SuperfanSearchResultItemGridView extends SuperfanBaseView{
	
	private Context context;
	private LayoutInflater mInflater;
	private View m_llShopContainer;
	private ImageView mProductImg;	
	private TangFontTextView mProductTxt;
	private ImageView mShopIconView;
	private ImageView clockImg;
	private TextView mOriginalPriceTxt;
	private TextView mOriginalPriceStyleTxt;
	private TextView mVelronoTxt;
	private TangFontTextView mTipsTxt;
	private SuperfanProductBean bean;
	private ProductStyle styleBean;
	/**
	 * Set only in initLayout for screens narrower than 720 px; it lowers the point at which the
	 * velrono value is shown as a whole number from 1000 to 100.
	 */
	private boolean isSmallScreen;
	/**
	 * This flag and isRefreshVisibleView are read only when displayProductImage runs, so they must
	 * be set before updateView to affect that bind.
	 */
	private boolean isFastScroll;
	private boolean isRefreshVisibleView;
	private LinearLayout velronoLayout;
	/**
	 * Static, so it is computed once from the first cell's screen width and dimensions and then
	 * shared by every cell in the process: half the width left after both outer margins and the
	 * column spacing.
	 */
	private static int itemWidth;
	/**
	 * 预热中
	 */
	private final int PREACTION = 1;
	
	/**
	 * 在售中
	 */
	private final int ACTION_IN_SELL = 2;
	
	/**
	 * 已下架
	 */
	private final int ACTION_SOLD_OUT = 3;
	
	/**
	 * Offset in seconds from device time to server time, set by setTimeDiff; it is scaled to
	 * milliseconds before being added to currentTimeMillis.
	 */
	private long m_longTimeDiff;
	/**
	 * One timer per cell, created when first needed and cancelled when the cell leaves the window.
	 * Each call to processTextViewsWithColor cancels the task it scheduled before.
	 */
	private Timer timer;
	/**
	 * The task last scheduled on timer; it is kept after onDetachedFromWindow cancels the timer,
	 * so onAttachedToWindow can tell that a start-time switch was pending.
	 */
	private TimerTask pendingTask;

	public SuperfanSearchResultItemGridView(Context context,
			AttributeSet attri) {
		super(context, attri);
		this.context = context;
		initLayout();
	}

	/**
	 * lc is kept and passed to Utils.doAction when the cell is clicked.
	 */
	public SuperfanSearchResultItemGridView(Context context, String lc) {
		super(context);
		this.context = context;
		this.lc = lc;
		initLayout();
	}

	private void initLayout() {
		mInflater = LayoutInflater.from(getContext());
		m_llShopContainer = mInflater.inflate(R.layout.item_superfan_grid,this);
		mProductImg = (ImageView) m_llShopContainer.findViewById(R.id.iv_product);
		mProductTxt = (TangFontTextView) m_llShopContainer.findViewById(R.id.tv_product_name);
		mShopIconView = (ImageView) m_llShopContainer.findViewById(R.id.iv_shop_icon);
		mOriginalPriceTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_original_price);
		mOriginalPriceStyleTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_original_price_style);
		mVelronoTxt = (TextView) m_llShopContainer.findViewById(R.id.tv_velrono);
		mTipsTxt = (TangFontTextView) m_llShopContainer.findViewById(R.id.tv_prouct_hint);
		// A width below 720 px counts as small: the three price texts drop to 14sp, and
		// isSmallScreen changes how the velrono value is formatted.
		if(UIUtils.getScreenWidth(context)<720){
			mOriginalPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mOriginalPriceStyleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mVelronoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			isSmallScreen = true;
		}
		clockImg = (ImageView) m_llShopContainer.findViewById(R.id.iv_clock);
		velronoLayout = (LinearLayout) m_llShopContainer.findViewById(R.id.velrono_area);
	}
	
	/**
	 * A null product or style leaves the cell showing whatever was bound before.
	 */
	public void updateView(SuperfanProductBean product, ProductStyle styleBean){
		displayProduct(product, styleBean);
	}
	
	private void displayProduct(final SuperfanProductBean product, ProductStyle styleBean) { 
		if(product == null || styleBean == null){
			return;
		}
		setProductViewData(product, styleBean);	
		// The listener is replaced on each bind, so it captures the product currently shown.
		m_llShopContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick(800)){
					UserActLogCenter.onEvent(getContext(), "sf_result_click");
					SuperfanActionBean actionBean;
					long startTime = product.getProductStartTime();
					// Device seconds shifted by the application-wide offset; a start time still
					// ahead of this picks the pre-sale action, otherwise the normal action.
					long now = System.currentTimeMillis() / 1000 +  VelronoApplication.serverNativeTimeDiff;
					if(startTime > now){
						actionBean= product.getPreAction();
					}else{
						actionBean = product.getAction();
					}
					// Assumes context is a BaseSherlockActivity; the cast throws otherwise.
					Utils.doAction((BaseSherlockActivity)context, actionBean, lc, 1);
				}
			}
		});
	}
	
	/**
	 * Stores product and style in the fields that the timer task and onAttachedToWindow read, then
	 * fills each part of the cell.
	 */
	private void setProductViewData(final SuperfanProductBean product, ProductStyle styleBean) {
		if (product == null || styleBean == null) {
			return;
		}
		this.bean = product;
		this.styleBean = styleBean;
		displayProductImage(mProductImg,  product);
		if(!TextUtils.isEmpty(product.getBrandName())){
			// The span ends at the index of 】, which leaves it out: for 【AB】C the index is 3, so
			// 【AB is black and bold and 】C keeps the default style.
			String spanedStr = "【" + product.getBrandName() + "】" + product.getProductName();
			SpannableString sp = new SpannableString(spanedStr);
			sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanedStr.indexOf("】"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new StyleSpan(Typeface.BOLD), 0, spanedStr.indexOf("】"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mProductTxt.setText(sp);
		}else{
			mProductTxt.setText(product.getProductName());
		}
		mOriginalPriceStyleTxt.setText(styleBean.getPricePrefixTip());
		String strPrice = product.getProductPrice();
		mOriginalPriceTxt.setText(strPrice);
		try {
			// A value that parses at or above the threshold is shown cut to an integer: 123.45
			// shows as 123 on a small screen but as 123.45 otherwise. A value that does not parse
			// leaves the text from the previous bind.
			float velronoF = Float.parseFloat(product.getProductVelrono());
			if (isSmallScreen) {// 当屏幕小于720时
				if (velronoF >= 100) {
					mVelronoTxt.setText(String.valueOf((int) velronoF));
				} else {
					mVelronoTxt.setText(product.getProductVelrono());
				}
			} else {
				if (velronoF >= 1000) {
					mVelronoTxt.setText(String.valueOf((int) velronoF));
				} else {
					mVelronoTxt.setText(product.getProductVelrono());
				}
			}
		} catch (NumberFormatException e) {
		}
		SuperfanShopInfo shopInfo = product.getShop();
		// The logo is requested only when a URL exists; otherwise mShopIconView keeps what it
		// showed before.
		if(shopInfo != null && shopInfo.getLogoImg() != null && !TextUtils.isEmpty(shopInfo.getLogoImg().getUrl())){
			Loader.ILoaderEvent<Bitmap> iLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {
				@Override
				public void loadStart(String url, Bitmap bitmap) {

				}

				@Override
				public void loadFinish(String url, Bitmap bitmap) {
					if (bitmap != null) {
						// Height follows the bitmap's aspect ratio at the layout width: a 200x100
						// bitmap in a view 60 px wide gets a height of 30.
						int imgWidth = bitmap.getWidth();
						int imgHeight = bitmap.getHeight();
						int viewWidth = mShopIconView.getLayoutParams().width;
						double ratio = (double) imgHeight / imgWidth;
						ViewGroup.LayoutParams params = mShopIconView
								.getLayoutParams();
						params.height = (int) (viewWidth * ratio);
						mShopIconView.setLayoutParams(params);
						mShopIconView.setImageBitmap(bitmap);
					}

				}

				@Override
				public void loadFail(String url, Bitmap defaultBitmap) {

				}
			};
			BitmapProperty mProperty = new BitmapProperty();
			mProperty.dir = VelronoConfig.VELRONO_CACHE_NAME;
			mProperty.expiringIn = -1;
			mProperty.bitmapType = 3;
			mProperty.iLoaderEvent = iLoaderEvent;
			VelronoBitmapHandler bh = new VelronoBitmapHandler(getContext(),mProperty);
			bh.downloadImage(shopInfo.getLogoImg().getUrl());			
		}
		// Server time in seconds: the offset is scaled to ms, added, and the sum divided back, so
		// 1000000 ms with an offset of 5 gives 1005.
		long currentServerTime = (System.currentTimeMillis() + m_longTimeDiff * 1000) / 1000;
		 processTextViewsWithColor(product, currentServerTime);
		// key, set and pid live on the listener and are reset on each click, so the success
		// callback reads the values of the click that sent the request.
		clockImg.setOnClickListener(new View.OnClickListener() {
            	String key;
            	int set = 0;
                long pid = 0;
        			@Override
        			public void onClick(View v) {
        				if(!Utils.isFastDoubleClick(800)){
        					set = 0;
        					pid = 0;
            				final ClockManager manager = new ClockManager(context);
            				// The key is the start time and brand id joined by an underscore, such
            				// as 500_12; the lookup below narrows it by product id.
            				key = product.getProductStartTime()+"_"+product.getBrandId();
            				try{
            					// A non-numeric id leaves pid at 0, and that 0 is still sent and
            					// stored.
            					pid = Long.parseLong(product.getProductId());
            				}catch(NumberFormatException e){
            					
            				}
            				// With no reminder for this key and id, the click turns one on (set
            				// 1). With an existing one, it is deleted locally and the request is
            				// sent with set 0.
            				AlarmInfo alarmInfo = manager.queryPidClock(key, product.getProductId());
                            if (alarmInfo == null) {
                                set = 1;
                            } else {
                                manager.deleteClock(key, String.valueOf(pid));
                            }
                            manager.startClock((int) product.getProductStartTime(),
                                    product.getBrandId(), pid, set,new AbstractController.IAdapter<SuperfanClockBean>() {

        						@Override
        						public void requestStart() {
        						}

        						@Override
        						public void requestEnd() {
        						}

        						@Override
        						public void requestError(
        								int errorCode, String errorMessage) {
        							VelronoToast.makeText(
        									context,
        									errorMessage, Toast.LENGTH_SHORT)
        									.show();
        						}

        						@Override
        						public void requestSuccess(SuperfanClockBean result) {
        							if (!TextUtils.isEmpty(result.getTip())) {
        								String tips = result.getTip();
        								String widlcards = result.getWildcards();
        								if(widlcards == null){
        									widlcards = "";
        								}
        								// The first ${ up to the first } is replaced by the
        								// wildcard text, and only that position is painted red.
        								// For the tip "Remind ${n} early" and wildcard 5, the
        								// result is "Remind 5 early" with the 5 at index 7 in red.
        								int indexStartTips = tips.indexOf("${");
        								int indexEndTips = tips.indexOf("}");
        								if (indexStartTips > -1
        										&& indexEndTips > -1
        										&& indexStartTips < indexEndTips) {
        									String newtips = tips
        											.replace(
        													tips.substring(
        															indexStartTips,
        															indexEndTips + 1),
        													widlcards);

        									SpannableString spanStr = new SpannableString(
        											newtips);
        									spanStr.setSpan(
        											new ForegroundColorSpan(
        													Color.RED),
        											indexStartTips,
        											indexStartTips
        													+ widlcards
        															.length(),
        											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        									CustomToast.createToast(
        											spanStr, context).show();
        								} else {
        									CustomToast.createToast(
        											tips, context).show();
        								}
        							}
        							// Only a switch-on that the server allowed is saved and armed;
        							// the alarm time subtracts the application-wide offset from
        							// result.getAhead().
        							if (set == 1 && result.getAllow() == 1) {
        								manager.saveClockInfo2DB(result,String.valueOf(pid), null, "and_sf_search", product.getBrandName(), key, product.getBrandId()); 
        								manager.setAlarm(result.getAhead() - VelronoApplication.serverNativeTimeDiff, key);
        							}

        						}

                            });
        					
        				
        					
        				}
            			
            		}
        		});
	}
	
	/**
	 * Touches views, so it must run on the UI thread. It cancels the previous task first, so a
	 * rebound cell never fires a switch for its old product.
	 */
	private void processTextViewsWithColor(final SuperfanProductBean product, long currentServerTime){
		final long startTime = product.getProductStartTime();
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
		// A missing or non-numeric status stays -1 and is handled like a normal product.
		int status = -1;
        try{
        	status = Integer.parseInt(product.getProductStatus());
        }catch(NumberFormatException e){
        	
        }        
        // Status 2 shows the pop tip on a dark background and hides the reminder clock; the
        // velrono area keeps its earlier visibility.
        if(2 == status){
        	// 商品已过时或下架。
        	 String popTip = product.getProductPopTip();
             if(!TextUtils.isEmpty(popTip)){
             	mTipsTxt.setText(popTip);
             	mTipsTxt.setBackgroundColor(context.getResources().getColor(
 						R.color.semi_transparent_black));
             	mTipsTxt.setTextColor(context.getResources().getColor(
 						R.color.white));
             	mTipsTxt.setVisibility(View.VISIBLE);
             } else {
             	mTipsTxt.setVisibility(View.GONE);
             }
             clockImg.setVisibility(View.GONE);
             product.setActionType(ACTION_SOLD_OUT);
        }else{
        	// 商品正常
        	velronoLayout.setVisibility(View.VISIBLE);
        	// A start time equal to now already counts as on sale.
        	if(startTime <= currentServerTime){
        		mTipsTxt.setVisibility(View.GONE);
        		clockImg.setVisibility(View.GONE);
        		product.setActionType(ACTION_IN_SELL);
        	}else{
        		// The reminder clock is offered only when the start is more than 300 s away: at
        		// 400 s ahead it shows, at 200 s ahead it is hidden.
        		if(startTime - currentServerTime > 300){
            		clockImg.setVisibility(View.VISIBLE);
        		}else{
        			clockImg.setVisibility(View.GONE);
        		}
        		String preTip = product.getProductPrePopTip();
				if (!TextUtils.isEmpty(preTip)) {
					mTipsTxt.setText(preTip);
					mTipsTxt.setBackgroundColor(context.getResources().getColor(
							R.color.semi_transparent_white));
	               	mTipsTxt.setTextColor(context.getResources().getColor(
	     						R.color.black));
					mTipsTxt.setVisibility(View.VISIBLE);
				} else {
					mTipsTxt.setVisibility(View.GONE);
				}
        		// Seconds until start, converted to the Timer delay in ms: 90 s ahead fires after
        		// 90000 ms.
        		long timeCount = (startTime - currentServerTime)*1000;        		
        		TimerTask task = new TimerTask() {

					@Override
					public void run() {
			        	((Activity)context).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// bean changes on each bind, so a task for a product this cell no
								// longer shows does nothing.
								if (bean != product) {
									return;
								}
								String popTip = product.getProductPopTip();
				              	if(TextUtils.isEmpty(popTip)){
				              		mTipsTxt.setVisibility(View.GONE);
				              	}else{
                                  	mTipsTxt.setText(popTip);
                                  	mTipsTxt.setBackgroundColor(context.getResources().getColor(
              							R.color.semi_transparent_black));
                                  	mTipsTxt.setTextColor(context.getResources().getColor(
              							R.color.white));
                                  	mTipsTxt.setVisibility(View.VISIBLE);
				              	}
			              		mVelronoTxt.setText(product.getProductVelrono());								
			                  	clockImg.setVisibility(View.GONE);
							}
						});
					}        			
        		};
        		// Created when first needed and reused for later tasks until onDetachedFromWindow
        		// cancels it.
        		if (timer == null) {
        			timer = new Timer();
        		}
        		timer.schedule(task, timeCount);
        		pendingTask = task;
                product.setActionType(PREACTION);
        	}
        }     
	}

	private void displayProductImage(ImageView imageView, SuperfanProductBean product) {
		if(product == null){
			return;
		}
		// Both outer margins count, hence the factor of 2.
		int parentmarginInPixels =  2 * ((Activity) getContext()).getResources().getDimensionPixelSize(
				R.dimen.superfan_search_result_product_grid_margin);
		int marginInPixels = 0;
		// For a 720 px screen, 10 px margins and 20 px spacing: (720 - 20 - 20) / 2 = 340 px per
		// item.
		if(itemWidth == 0 ){
			itemWidth = (UIUtils.getScreenWidth(context) - parentmarginInPixels - ((Activity)getContext()).getResources().getDimensionPixelSize(R.dimen.superfan_search_result_product_grid_horizontalspacing)) / 2;
		}
		List<SuperfanImageBean> imageBeanList = product.getImageList();
		if (imageBeanList != null && !imageBeanList.isEmpty()) {
			SuperfanImageBean imageBean = imageBeanList.get(0);
			if (imageBean != null) {
				String urlHD = imageBean.getImageUrlHD();
				String urlLD = imageBean.getImageUrlLD();
				if (!TextUtils.isEmpty(urlHD) || !TextUtils.isEmpty(urlLD)) {
					String imageWidthHD = imageBean.getImageWidthHD();
					String imageWidthLD = imageBean.getImageWidthLD();
					String imageHeightHD = imageBean.getImageHeightHD();
					String imageHeightLD = imageBean.getImageHeightLD();
					int actualHeightHD = 0;
					if (!TextUtils.isEmpty(imageWidthHD)
							&& !TextUtils.isEmpty(imageHeightHD)) {
						double ratioHD = (double) (itemWidth - marginInPixels)
								/ Integer.parseInt(imageWidthHD);
						actualHeightHD = (int) Math.ceil(Integer
								.parseInt(imageHeightHD) * ratioHD);
					}

					int actualHeightLD = 0;
					if (!TextUtils.isEmpty(imageWidthLD)
							&& !TextUtils.isEmpty(imageHeightLD)) {
						double ratioLD = (double) (itemWidth - marginInPixels)
								/ Integer.parseInt(imageWidthLD);
						actualHeightLD = (int) Math.ceil(Integer
								.parseInt(imageHeightLD) * ratioLD);
					}

					// The default image is shown at load start only when visible cells are not
					// being refreshed.
					VelronoBitmapHandler bh = ImageUtil.getBitmapHandler(
							getContext(), true, true, false, false, 3);
					bh.setFastScroll(isFastScroll);
					bh.setShowDefaultOnStart(!isRefreshVisibleView);
					final int actualWidth = itemWidth - marginInPixels;
					// On Wi-Fi the HD URL is tried first and LD is used only when HD is empty;
					// otherwise the order is reversed. In each branch the view is laid out as a
					// square of actualWidth.
					if (Utils.isWifiConnection(getContext())) {
						if (!TextUtils.isEmpty(urlHD)) {
							bh.displayRoundImage(imageView, urlHD,R.drawable.superfan_product_background600,0, Utils.dip2px(context, 5));
							if (actualHeightHD != 0) {
								imageView
										.setLayoutParams(new RelativeLayout.LayoutParams(
												actualWidth,
												actualWidth));
							} else {
								imageView.setLayoutParams(new RelativeLayout.LayoutParams(
										actualWidth, actualWidth));
							}
						} else if (!TextUtils.isEmpty(urlLD)) {
							bh.displayRoundImage(imageView, urlLD,R.drawable.superfan_product_background600,Utils.dip2px(context, 5));
							if (actualHeightLD != 0) {
								imageView
										.setLayoutParams(new RelativeLayout.LayoutParams(
												actualWidth,
												actualWidth));
							} else {
								imageView.setLayoutParams(new RelativeLayout.LayoutParams(
										actualWidth, actualWidth));
							}
						}
					} else {
						if (!TextUtils.isEmpty(urlLD)) {
							bh.displayRoundImage(imageView, urlLD,R.drawable.superfan_product_background600,Utils.dip2px(context, 5));
							if (actualHeightLD != 0) {
								imageView
										.setLayoutParams(new RelativeLayout.LayoutParams(
												actualWidth,
												actualWidth));
							} else {
								imageView.setLayoutParams(new RelativeLayout.LayoutParams(
										actualWidth, actualWidth));
							}
						} else if (!TextUtils.isEmpty(urlHD)) {
							bh.displayRoundImage(imageView, urlHD,R.drawable.superfan_product_background600,Utils.dip2px(context, 5));
							if (actualHeightHD != 0) {
								imageView
										.setLayoutParams(new RelativeLayout.LayoutParams(
												actualWidth,
												actualWidth));
							} else {
								imageView.setLayoutParams(new RelativeLayout.LayoutParams(
										actualWidth, actualWidth));
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a start-time task that leaving the window stopped is scheduled again.
		if (timer == null && pendingTask != null && bean != null) {
			// The delay is recomputed from the current time, so the switch still fires at the
			// start time; if the start has already passed, the product is treated as on sale.
			processTextViewsWithColor(bean, (System.currentTimeMillis() + m_longTimeDiff * 1000) / 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling the Timer drops all of its tasks and ends its thread; pendingTask is left set
		// for onAttachedToWindow.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setFastScroll(boolean isFastScroll) {
		this.isFastScroll = isFastScroll;
	}
	
	public void setRefreshVisibleView(boolean isRefreshVisibleView) {
		this.isRefreshVisibleView = isRefreshVisibleView;
	}
	/**
	 * Seconds; only the next bind or re-attach uses the new value.
	 */
	public void setTimeDiff(long diff){
		this.m_longTimeDiff = diff;
	}
}
