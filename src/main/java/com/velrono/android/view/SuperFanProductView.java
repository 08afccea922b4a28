/*
 * Fills one product card from a product bean and a shared limited-sale bean. `updateView` loads
 * the first product image, scaled to the screen width minus side margins at its reported aspect
 * ratio. It then colours the discount, name and sale tip by whether the product is still before
 * its start time on a server-corrected clock, and strikes through the original price when it
 * differs from the current price. The time offset, fast-scroll and refresh flags are only read
 * inside `updateView`, so their setters must run before it to take effect. Construction casts the
 * context to `Activity`, so the view must be created with an activity context.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.util.List;

/**
 * 类说明: 产品View
 */
public class SuperFanProductView extends LinearLayout {

	private TangFontTextView tip;

	private ImageView mainImage;

	private TangFontTextView discount;

	private TangFontTextView pricePrefix;

	private TangFontTextView price;

	private TangFontTextView velrono;

	private TangFontTextView velronoTip;

	private TangFontTextView originalPrice;

	/**
	 * Replaced on every `updateView`; supplies the price prefix and the sale tip text.
	 */
	private SuperfanLimitedBean mSuperfanLimitedBean;

	/**
	 * Offset in seconds added to the device clock, as shown by the multiplication by 1000 in
	 * `updateView`.
	 */
	private long m_longTimeDiff;

	/**
	 * Read once at construction, so later size changes are not picked up.
	 */
	private int screenWidth;
	
	/**
	 * Passed to the bitmap handler on each image load.
	 */
	private boolean isFastScroll;
	
	/**
	 * When true, the handler is told not to show its default image at load start.
	 */
	private boolean isRefreshVisibleView;

	public SuperFanProductView(Context context) {
		super(context);
		initLayout();
	}

	public SuperFanProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {

		// Throws `ClassCastException` if the context is not an `Activity`.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) this.getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;

		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.limit_item_product, this);

		mainImage = (ImageView) layout.findViewById(R.id.iv_product_main_image);
		discount = (TangFontTextView) layout
				.findViewById(R.id.tv_product_discount_and_brief);
		pricePrefix = (TangFontTextView) layout.findViewById(R.id.tv_product_price_prefix);
		price = (TangFontTextView) layout.findViewById(R.id.tv_product_price);
		velrono = (TangFontTextView) layout.findViewById(R.id.tv_velrono_in_sell_value);
		velronoTip = (TangFontTextView) layout.findViewById(R.id.tv_velrono_in_sell_hint);
		originalPrice = (TangFontTextView) layout.findViewById(R.id.tv_product_original_price);
		tip = (TangFontTextView) layout.findViewById(R.id.tv_prouct_hint);
	}

	/**
	 * `superfanLimitedBean` is dereferenced without a check, so it must not be null.
	 */
	public void updateView(SuperfanProductBean product, SuperfanLimitedBean superfanLimitedBean) {
		
		mSuperfanLimitedBean = superfanLimitedBean;

		displayProductImage(mainImage, product);
		pricePrefix.setText(mSuperfanLimitedBean.getProductPricePrefixTip());

		String strPrice = product.getProductPrice();
		price.setText(strPrice);

		velrono.setText(product.getProductVelrono());
		// For example, a device time of 1,700,000,000,000 ms and an offset of 5 give
		// (1,700,000,000,000 + 5,000) / 1000 = 1,700,000,005 seconds.
		long currentServerTime = (System.currentTimeMillis() + m_longTimeDiff * 1000)/1000;
		
		processTextViewsWithColor(product, currentServerTime);
		
		String originPrice = product.getOriginalPrice();
		// `getOriginalPrice` must not be null. When it equals the current price, the
		// struck-through view is hidden.
		if (!originPrice.equals(strPrice)) {
			SpannableString spOriginPrice = new SpannableString(originPrice);
			spOriginPrice.setSpan(new StrikethroughSpan(), 0,
					originPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			originalPrice.setText(spOriginPrice);
			originalPrice.setVisibility(View.VISIBLE);
		} else {
			originalPrice.setVisibility(View.GONE);
		}
	}
	
	private void processTextViewsWithColor(SuperfanProductBean product, long currentServerTime) {
		// A status that is not numeric throws `NumberFormatException` here.
		int status = Integer.parseInt(product.getProductStatus());
		long startTime = product.getProductStartTime();
		
		String strDiscount = product.getProductDiscount();
		String strBrief = product.getProductName();
		String strDiscountAndBrief = product.getProductDiscount() + " " + product.getProductName();
		// Below, the product counts as pre-sale when its status is not 2 and its start time, in
		// seconds, is later than the corrected current time. Otherwise it uses the in-sale colours
		// and hides the tip.
		SpannableString spDiscountAndBrief = new SpannableString(strDiscountAndBrief);
		
		//预热
		if (2 != status && startTime > currentServerTime) {
			//prefix in discount color
			spDiscountAndBrief.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.green)), 0, strDiscount.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			//velrono prefix in green
			velrono.setTextColor(getResources()
					.getColor(R.color.green));
			velronoTip.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pre_sell));
			velronoTip.setTextColor(getResources().getColor(R.color.green));
			// The padding is in raw pixels: 10 on the left and 20 on the right.
			velronoTip.setPadding(10, 0, 20, 0);
			
			//tip for special text
			String preTip = product.getProductPrePopTip();
			// With no pre-sale tip the tip view is hidden.
			if (!TextUtils.isEmpty(preTip)) {
				tip.setText(preTip);
				tip.setBackgroundColor(getResources().getColor(R.color.semi_transparent_white));
				tip.setVisibility(View.VISIBLE);
			} else {
				tip.setVisibility(View.GONE);
			}
		} else {
			//prefix in discount color
			spDiscountAndBrief.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.product_velrono_in_sell)), 0, strDiscount.length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			
			//velrono prefix in sell color
			velrono.setTextColor(getResources().getColor(R.color.product_velrono_in_sell));
			velronoTip.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.in_sell));// 正在售卖
			velronoTip.setTextColor(getResources().getColor(R.color.product_velrono_in_sell));
			velronoTip.setPadding(10, 0, 20, 0);
			
			//hide tip view
			tip.setVisibility(View.GONE);
		}
		
		//brief in main text color
		spDiscountAndBrief.setSpan(
				new ForegroundColorSpan(getContext().getResources()
						.getColor(R.color.superfan_main_text)),
				strDiscount.length() + 1,
				strDiscount.length() + strBrief.length() + 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The text is the discount, a space, then the name. For "30%" and "Tea", the discount
		// colour covers 0–3 and the main text colour covers 4–7.
		discount.setText(spDiscountAndBrief);
		
		velrono.setText(product.getProductVelrono());
		velronoTip.setText(mSuperfanLimitedBean.getVelronoTip());
	}

	/**
	 * Uses only the first image. If the product, its list or that first entry is missing, or both
	 * URLs are empty, the view is left untouched.
	 */
	private void displayProductImage(ImageView imageView,
			SuperfanProductBean product) {

		if (null != product) {

			// get layout margin value
			int marginInPixels = ((Activity) getContext()).getResources().getDimensionPixelSize(
					R.dimen.superfan_limited_product_margin) * 2;

			// The margin dimension is doubled to cover both sides, and every image box is
			// `screenWidth - marginInPixels` wide.
			List<SuperfanImageBean> imageBeanList = product.getImageList();
			if (null != imageBeanList && !imageBeanList.isEmpty()) {

				SuperfanImageBean imageBean = imageBeanList.get(0);
				if (null != imageBean) {

					String urlHD = imageBean.getImageUrlHD();
					String urlLD = imageBean.getImageUrlLD();

					if (!TextUtils.isEmpty(urlHD) || !TextUtils.isEmpty(urlLD)) {

						String imageWidthHD = imageBean.getImageWidthHD();
						String imageWidthLD = imageBean.getImageWidthLD();

						String imageHeightHD = imageBean.getImageHeightHD();
						String imageHeightLD = imageBean.getImageHeightLD();

						// get the image ratio
						int actualHeightHD = 0, actualHeightLD = 0;
						if (!TextUtils.isEmpty(imageWidthHD)
								&& !TextUtils.isEmpty(imageHeightHD)) {
							// For example, a 1080 px screen with 20 px margins gives 1040 px of
							// width. An 800×600 image then gives 1040/800 = 1.3, and ceil(600 ×
							// 1.3) = 780 px high. Sizes that are not numeric throw here.
							double ratioHD = (double) (screenWidth - marginInPixels)
									/ Integer.parseInt(imageWidthHD);
							actualHeightHD = (int) Math
									.ceil(Integer.parseInt(imageHeightHD)
											* ratioHD);
						}
						if (!TextUtils.isEmpty(imageWidthLD)
								&& !TextUtils.isEmpty(imageHeightLD)) {
							double ratioLD = (double) (screenWidth - marginInPixels)
									/ Integer.parseInt(imageWidthLD);
							actualHeightLD = (int) Math
									.ceil(Integer.parseInt(imageHeightLD)
											* ratioLD);
						}
						
						// A new handler is made per call and given this view's scroll and refresh
						// flags.
						VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
						handler.setFastScroll(isFastScroll);
						handler.setShowDefaultOnStart(!isRefreshVisibleView);
						// On Wi-Fi the HD URL is tried first and the LD URL is the fallback.
						// Otherwise the order is reversed.
						if (Utils.isWifiConnection(getContext())) {

							if (!TextUtils.isEmpty(urlHD)) {
								handler.displayImage(imageView, urlHD,
										R.drawable.superfan_product_background,
										3,
										1);

								// A height of 0 means the matching dimensions were missing, so the
								// box falls back to a square as wide as the available width.
								if (actualHeightHD != 0) {
									imageView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													screenWidth - marginInPixels,
													actualHeightHD));
								} else {
									imageView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													screenWidth - marginInPixels,
													screenWidth - marginInPixels));
								}

							} else if (!TextUtils.isEmpty(urlLD)) {

								handler.displayImage(imageView, urlLD,
										R.drawable.superfan_product_background,
										3,
										1);

								if (actualHeightLD != 0) {
									imageView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													screenWidth - marginInPixels,
													actualHeightLD));
								} else {
									imageView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													screenWidth - marginInPixels,
													screenWidth - marginInPixels));
								}
							}
						} else {

							if (!TextUtils.isEmpty(urlLD)) {
								handler.displayImage(imageView, urlLD,
										R.drawable.superfan_product_background,
										3,
										1);

								if (actualHeightLD != 0) {
									imageView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													screenWidth - marginInPixels,
													actualHeightLD));
								} else {
									imageView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													screenWidth - marginInPixels,
													screenWidth - marginInPixels));
								}
							} else if (!TextUtils.isEmpty(urlHD)) {
								handler.displayImage(imageView, urlHD,
										R.drawable.superfan_product_background,
										3,
										1);

								if (actualHeightHD != 0) {
									imageView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													screenWidth - marginInPixels,
													actualHeightHD));
								} else {
									imageView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													screenWidth - marginInPixels,
													screenWidth - marginInPixels));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * function: the function to sync the time diff
	 */
	public void setTimeDiff(long timeDiff) {
		// Must be in seconds, and must be set before `updateView`, which applies it.
		m_longTimeDiff = timeDiff;
	}
	
	/**
	 * Read at the next image load in `updateView`.
	 */
	public void setFastScroll(boolean fastScroll) {
		isFastScroll = fastScroll;
	}
	
	public void setRefreshVisibleView(boolean refreshVisibleView) {
		isRefreshVisibleView = refreshVisibleView;
	}
}
