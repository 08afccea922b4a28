/*
 * Builds the product card shown on an unlock screen, inside this RelativeLayout. The constructor
 * stores the Activity and measures the available width: the screen width minus twice a margin
 * dimension. Each updateView call re-inflates the card into this view, binds its widgets and fills
 * one of two variants chosen by a type string. The product image comes from the first image entry.
 * Its URL is chosen from a stored "flowSave" preference and the Wi-Fi state, and it is sized to
 * the available width with a height scaled from the image's stated dimensions.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.util.List;

public class UnlockVelronoContentView extends RelativeLayout {
	private String TAG = "UnlockVelronoContentView";
	/**
	 * Type codes compared against the productType passed to updateView: "1" selects the superfan
	 * variant and "2" the dot-nine variant.
	 */
	private final String TYPE_SUPERFAN = "1";
	private final String TYPE_DOT_NINE = "2";
	private Activity mContext;
	private TangFontTextView tvTitleHint;
	private ImageView ivMainPic;
	private ImageView ivFreeShipment;
	private LinearLayout llSuperfanIntro;
	private TangFontTextView tvSuperfanIntro;
	private RelativeLayout rlSuperfanIntro;
	private TangFontTextView tvSuperfanPrice;
	private TangFontTextView tvSuperfanVelrono;
	private ImageView ivSuperfanVelronoHint;
	private RelativeLayout rlDotNineIntro;
	private TangFontTextView tvDotNineName;
	private TangFontTextView tvDotNinePrice;
	/**
	 * Screen width in pixels, read once at construction; later display changes are not picked up.
	 */
	private int screenWidth;
	/**
	 * Total horizontal margin, both sides, so screenWidth minus this is the width every product
	 * image is given.
	 */
	private int marginInPixels;
	private View mainLayout;

	public UnlockVelronoContentView(Context context) {
		super(context);
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		mContext = (Activity) context;
		initLayout();
	}

	private void initLayout() {
		// Must run before any image is sized, since getActualHeight and renderImage both subtract
		// from screenWidth.
		getScreenWidth();
		marginInPixels = mContext.getResources().getDimensionPixelSize(R.dimen.screen_lock_margin) * 2;
	}

	private void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	public View updateView(SuperfanProductBean product, String productType) {
		// A null product returns null without touching the view, so whatever an earlier call
		// displayed stays in place.
		return (null == product ? null : getProductView(product, productType));
	}

	private View getProductView(SuperfanProductBean product, String productType) {
		// Inflating with this view as root attaches the layout to it, so the returned view is this
		// view itself. The copy of an earlier call is removed first, so the lookups find this one.
		removeAllViews();
		mainLayout = LayoutInflater.from(getContext()).inflate(R.layout.unlock_velrono_display_content, this);
		tvTitleHint = (TangFontTextView) mainLayout.findViewById(R.id.tv_unlock_velrono_time_hint);
		ivMainPic = (ImageView) mainLayout.findViewById(R.id.iv_unlock_velrono_main);
		ivFreeShipment = (ImageView) mainLayout.findViewById(R.id.iv_unlock_velrono_free_shipment);
		llSuperfanIntro = (LinearLayout) mainLayout.findViewById(R.id.ll_unlock_velrono_superfan_intro);
		tvSuperfanIntro = (TangFontTextView) mainLayout.findViewById(R.id.tv_unlock_velrono_product_intro);
		rlSuperfanIntro = (RelativeLayout) mainLayout.findViewById(R.id.rl_price_and_velrono);
		tvSuperfanPrice = (TangFontTextView) mainLayout.findViewById(R.id.tv_unlock_velrono_price);
		tvSuperfanVelrono = (TangFontTextView) mainLayout.findViewById(R.id.tv_unlock_velrono_amount_hint);
		ivSuperfanVelronoHint = (ImageView) mainLayout.findViewById(R.id.iv_unlock_velrono_hint);
		// These three use this view's own findViewById rather than mainLayout's; the result is the
		// same because the inflated layout is attached to this view.
		rlDotNineIntro = (RelativeLayout) findViewById(R.id.nine_dot_nine_product_intro);
		tvDotNineName = (TangFontTextView) findViewById(R.id.tv_unlock_nine_dot_nine_name);
		tvDotNinePrice = (TangFontTextView) findViewById(R.id.tv_unlock_nine_dot_nine_price);
		// A productType other than "1" or "2", null included, falls to the last branch and returns
		// null. The layout is still inflated and left with its default content.
		if (TYPE_SUPERFAN.equals(productType)) {
			displayProductImage(product, ivMainPic);
			ivFreeShipment.setVisibility(View.INVISIBLE);
			llSuperfanIntro.setVisibility(View.VISIBLE);
			rlDotNineIntro.setVisibility(View.INVISIBLE);
			String hint = ((Activity) getContext()).getString(R.string.super_products_are_limited);
			// Each empty check keeps the layout's default text when the string or field is empty,
			// instead of clearing it.
			if (!TextUtils.isEmpty(hint)) {
				tvTitleHint.setText(hint);
			}
			String name = product.getProductName();
			if (!TextUtils.isEmpty(name)) {
				tvSuperfanIntro.setText(name);
			}
			String price = product.getProductPrice();
			if (!TextUtils.isEmpty(price)) {
				tvSuperfanPrice.setText(price);
			}
			String velrono = product.getProductVelrono();
			if (!TextUtils.isEmpty(velrono)) {
				// The velrono amount is shown with the minus string in front of it.
				tvSuperfanVelrono.setText(getContext().getString(R.string.minus) + velrono);
			}
			return mainLayout;
		} else if (TYPE_DOT_NINE.equals(productType)) {
			displayProductImage(product, ivMainPic);
			ivFreeShipment.setVisibility(View.VISIBLE);
			llSuperfanIntro.setVisibility(View.INVISIBLE);
			rlDotNineIntro.setVisibility(View.VISIBLE);
			String hint = ((Activity) getContext()).getString(R.string.dot_nine_hot_product);
			if (!TextUtils.isEmpty(hint)) {
				tvTitleHint.setText(hint);
			}
			String name = product.getProductName();
			if (!TextUtils.isEmpty(name)) {
				tvDotNineName.setText(name);
			}
			String price = product.getProductPrice();
			if (!TextUtils.isEmpty(price)) {
				// The dot-nine price is shown after a currency-prefix string; the superfan branch
				// shows its price bare.
				tvDotNinePrice.setText(getContext().getString(R.string.ren_min_bi_prefix) + price);
			}
			return mainLayout;
		} else {
			return null;
		}
	}

	private void displayProductImage(SuperfanProductBean product, ImageView image) {
		// When "flowSave" is "y", the URL is chosen by network type; when it is "n", only the HD
		// URL is used. Any other value shows no image and leaves ivMainPic's size unchanged.
		String isSaveFlow = Utils.spCheck("flowSave", getContext());
		if ("y".equals(isSaveFlow)) {
			saveFlowAndDisplay(product, image);
		} else if ("n".equals(isSaveFlow)) {
			justDisplay(product, image);
		}
	}

	private void justDisplay(SuperfanProductBean productBean, ImageView image) {
		List<SuperfanImageBean> imageBeanList = productBean.getImageList();
		// Only the first image in the list is ever used; an empty or missing list leaves the image
		// view untouched.
		if (null == imageBeanList || imageBeanList.size() == 0) {
			return;
		}
		SuperfanImageBean imageBean = imageBeanList.get(0);
		if (null == imageBean) {
			return;
		}
		String productUrlHD = imageBean.getImageUrlHD();
		// This path has no LD fallback: without an HD URL the image is neither loaded nor resized.
		if (TextUtils.isEmpty(productUrlHD)) {
			return;
		}
		String imageWidthHD = imageBean.getImageWidthHD();
		String imageHeightHD = imageBean.getImageHeightHD();
		int actualHeightHD = 0;
		// 0 is the fallback, kept when either HD dimension is empty, and it makes renderImage use
		// a square box.
		actualHeightHD = getActualHeight(actualHeightHD, imageWidthHD, imageHeightHD);
		VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
		renderImage(productUrlHD, image, R.drawable.screen_unlock_default, actualHeightHD, handler);
	}

	private void saveFlowAndDisplay(SuperfanProductBean productBean, ImageView image) {
		List<SuperfanImageBean> imageBeanList = productBean.getImageList();
		if (null == imageBeanList || imageBeanList.size() == 0) {
			return;
		}
		SuperfanImageBean imageBean = imageBeanList.get(0);
		if (null == imageBean) {
			return;
		}
		String productUrlHD = imageBean.getImageUrlHD();
		String productUrlLD = imageBean.getImageUrlLD();
		// Returns only when both URLs are empty; if one is present, it is used whatever the
		// network.
		if (TextUtils.isEmpty(productUrlHD) && TextUtils.isEmpty(productUrlLD)) {
			return;
		}
		String imageWidthHD = imageBean.getImageWidthHD();
		String imageWidthLD = imageBean.getImageWidthLD();
		String imageHeightHD = imageBean.getImageHeightHD();
		String imageHeightLD = imageBean.getImageHeightLD();
		int actualHeightHD = 0;
		int actualHeightLD = 0;
		actualHeightHD = getActualHeight(actualHeightHD, imageWidthHD, imageHeightHD);
		actualHeightLD = getActualHeight(actualHeightLD, imageWidthLD, imageHeightLD);
		VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
		// On Wi-Fi the HD URL is preferred and LD is the fallback; on other networks the order is
		// reversed. The height always matches the URL that is chosen.
		if (Utils.isWifiConnection(mContext)) {
			if (!TextUtils.isEmpty(productUrlHD)) {
				renderImage(productUrlHD, image, R.drawable.screen_unlock_default, actualHeightHD, handler);
			} else if (!TextUtils.isEmpty(productUrlLD)) {
				renderImage(productUrlLD, image, R.drawable.screen_unlock_default, actualHeightLD, handler);
			}
		} else {
			if (!TextUtils.isEmpty(productUrlLD)) {
				renderImage(productUrlLD, image, R.drawable.screen_unlock_default, actualHeightLD, handler);
			} else if (!TextUtils.isEmpty(productUrlHD)) {
				renderImage(productUrlHD, image, R.drawable.screen_unlock_default, actualHeightHD, handler);
			}
		}
	}

	/**
	 * Scales the stated height by available width over stated width and rounds up. Example:
	 * available width 1020 and stated 2040x301 give ratio 0.5, so 150.5 rounds up to 151.
	 * Non-numeric dimension strings make parseInt throw NumberFormatException.
	 */
	private int getActualHeight(int actualHeight, String imageWidth, String imageHeight) {
		if (!TextUtils.isEmpty(imageWidth) && !TextUtils.isEmpty(imageHeight)) {
			double ratioHD = (double)(screenWidth - marginInPixels) / (double)Integer.parseInt(imageWidth);
			actualHeight = (int) Math.ceil(Integer.parseInt(imageHeight) * ratioHD);
		}
		return actualHeight;
	}

	private void renderImage(String url, ImageView image, int defaultDrawableId, int actualHeight, VelronoBitmapHandler handler) {
		if (!TextUtils.isEmpty(url)) {
			// Loading goes through the handler, with the default drawable as placeholder. The view
			// is resized below even when the URL is empty.
			handler.displayImage(image, url, defaultDrawableId, 3, 1);
		}
		// A height of 0 means no usable dimensions, so the image gets a square box the size of the
		// available width.
		if (actualHeight != 0) {
			image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - marginInPixels, actualHeight));
		} else {
			image.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - marginInPixels, screenWidth - marginInPixels));
		}
	}
	
}
