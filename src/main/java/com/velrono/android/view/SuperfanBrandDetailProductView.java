/*
 * Renders one product card from a product bean and its brand-detail bean, and wires the card's
 * click to the product's link. updateView remembers the inputs and calls displayProduct, which
 * first builds the card through getProductView; that step inflates the layout, requests the image
 * in displayProductImage and colours the texts in processTextViewsWithColor, which also stores the
 * product's action type. displayProduct then reads that action type to pick the link and the click
 * behaviour: a two-button dialog when sold out, a direct open when in sell, a one-button dialog
 * before the sale. A pre-sell card gets a timer that recolours it at its start time; detaching
 * cancels the timer and reattaching renders the remembered product again.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SuperfanBrandDetailProductView extends SuperfanBaseView {
	/**
	 * Display width in pixels, set only in initLayout; every image size in displayProductImage is
	 * derived from it.
	 */
	private int screenWidth;

	private View mainLayout;
	private ImageView mainImage;

	private String TAG = "SuperfanBrandDetailProductView";
	/**
	 * The owning activity, used to post timer work to the UI thread, start the dialog activity and
	 * read resources.
	 */
	private BaseSherlockSubActivity mContext;
	private TextView discount;
	private TextView pricePrefix;
	private TextView price;

	private TextView originalPrice;
	private TextView tip;
	private TextView velrono;
	private TextView velronoTip;

	/**
	 * Action types stored on the product by processTextViewsWithColor and read back by
	 * displayProduct to choose the link and click behaviour.
	 */
	private final int PREACTION = 1;
	private final int ACTION_IN_SELL = 2;
	private final int ACTION_SOLD_OUT = 3;

	/**
	 * Seconds added to the device clock when the current time is computed; it is read on each
	 * render, so it must be set before updateView to affect that render.
	 */
	private long m_longTimeDiff;

	/**
	 * The start-time timer of the product shown. A new render or leaving the window cancels it; a
	 * view that comes back shows the product anew, which sets it again.
	 */
	private Timer timer;
	/**
	 * True only when a detach cancelled a live timer, so onAttachedToWindow knows the card must be
	 * rendered again.
	 */
	private boolean timerStopped;
	/**
	 * The last inputs of updateView, kept so that a reattached view can render them again.
	 */
	private SuperfanProductBean shownProduct;
	private SuperfanBrandDetailBean shownDetailBean;

	public SuperfanBrandDetailProductView(BaseSherlockSubActivity context) {
		super(context);
		mContext = context;
		initLayout();
	}

	public SuperfanBrandDetailProductView(BaseSherlockSubActivity context,
			AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout();
	}

	private void initLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * Stores the inputs before rendering so that onAttachedToWindow can repeat the render after a
	 * detach.
	 */
	public void updateView(SuperfanProductBean product,
			SuperfanBrandDetailBean detailBean) {
		shownProduct = product;
		shownDetailBean = detailBean;
		displayProduct(product, detailBean);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a detach that dropped a countdown triggers a re-render; the new render computes a
		// fresh delay from the current time, or shows the in-sell look if the start time passed
		// meanwhile.
		if (timerStopped) {
			timerStopped = false;
			updateView(shownProduct, shownDetailBean);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling keeps the timer task from changing the views of a detached card; timerStopped
		// records that the countdown was dropped.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timerStopped = true;
		}
	}

	private void displayProduct(final SuperfanProductBean product,
			SuperfanBrandDetailBean detailBean) {
		// Null inputs change nothing, so any earlier card and its listener stay in place.
		if (product == null || detailBean == null) {
			return;
		}
		// Must run before the action type is read below, because getProductView reaches
		// processTextViewsWithColor, which sets that type from the status and start time.
		View productView = getProductView(product, detailBean);

		final SuperfanActionBean action;
		final List<SuperfanChoice> choiceList;
		SuperfanChoice choice;
		String strLink = null;

		long startTime = product.getProductStartTime();
		long currentTime = (System.currentTimeMillis() + m_longTimeDiff * 1000) / 1000;
		// Every early return in the branches below leaves the card already rendered but without a
		// click listener; an action type matching no branch keeps a null link, and its listener
		// does nothing.
		final int actionType = product.getActionType();
		// Sold out: the link comes from the first choice; a second choice is optional.
		if (ACTION_SOLD_OUT == actionType) {
			action = product.getAction();
			if (action == null) {
				return;
			}

			String str = action.getInfo();

			choiceList = action.getChoiceList();
			if (choiceList == null || choiceList.size() == 0) {
				return;
			}

			choice = choiceList.get(0);
			if (choice == null) {
				return;
			}
			strLink = choice.getLink();

			str = choice.getName();

			// With two or more choices the second must be non-null, or the method returns before a
			// listener is set; the link still comes from the first choice.
			if (choiceList.size() > 1) {
				choice = choiceList.get(1);
				if (choice == null) {
					return;
				}
				str = choice.getName();
			}
		} else if (ACTION_IN_SELL == actionType) {
			action = product.getAction();
			if (action == null) {
				return;
			}
			strLink = action.getLink();
		} else if (PREACTION == actionType) {
			// Before the sale the link comes from the first choice of the pre-action, not from the
			// action.
			action = product.getPreAction();
			if (action == null) {
				return;
			}
			choiceList = action.getChoiceList();
			if (choiceList == null || choiceList.size() == 0) {
				return;
			}
			choice = choiceList.get(0);
			if (choice == null) {
				return;
			}
			strLink = choice.getLink();
			String strName = choice.getName();
		}

		// Copied into a final local so the anonymous listeners can capture it; actionType is
		// captured the same way, so the timer's switch to the in-sell look doesn't change what a
		// click does until the card is rendered again.
		final String clickLink = strLink;

		productView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks that Utils.isFastDoubleClick flags are dropped.
				if (!Utils.isFastDoubleClick()) {
					if (ACTION_SOLD_OUT == actionType) {
						int[] viewId = { R.id.rl_left_button,
								R.id.rl_right_button };
						// The dialog gets its layout, its button ids and its handler through
						// initDialog before its activity is started; the left button opens the
						// link, while the right one only closes the dialog.
						NoAnimationDialogActivity.initDialog(
								R.layout.activity_dialog_with_two_buttons,
								viewId, new NoAnimationDialogActivity.OnClickDialogListener() {

									@Override
									public void onClickDialog(View v,
											Activity activity) {
										if (v.getId() == R.id.rl_left_button) {
											onViewClicked(clickLink, mContext);
											activity.finish();
										} else if (v.getId() == R.id.rl_right_button) {
											activity.finish();
										}
									}
								});
						mContext.startActivity(new Intent(mContext,
								NoAnimationDialogActivity.class));
					} else if (ACTION_IN_SELL == actionType) {
						onViewClicked(clickLink, mContext);
					} else if (PREACTION == actionType) {

						int[] viewId = { R.id.rl_bottom_button };
						// One-button dialog: its bottom button opens the link and then closes the
						// dialog.
						NoAnimationDialogActivity.initDialog(
								R.layout.activity_dialog_with_one_button,
								viewId, new NoAnimationDialogActivity.OnClickDialogListener() {

									@Override
									public void onClickDialog(View v,
											Activity activity) {
										if (v.getId() == R.id.rl_bottom_button) {
											onViewClicked(clickLink, mContext);
											activity.finish();
										}
									}
								});
						mContext.startActivity(new Intent(mContext,
								NoAnimationDialogActivity.class));
					}
				}
			}
		});
	}

	private View getProductView(SuperfanProductBean product,
			SuperfanBrandDetailBean detailBean) {
		if (product == null || detailBean == null) {
			return null;
		}
		// Inflates into this view with attach enabled; the layout of an earlier call is removed
		// first, so the lookups find this one.
		removeAllViews();
		mainLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.item_product, this);
		mainImage = (ImageView) mainLayout
				.findViewById(R.id.iv_product_main_image);
		discount = (TextView) mainLayout
				.findViewById(R.id.tv_product_discount_and_brief);
		pricePrefix = (TextView) mainLayout
				.findViewById(R.id.tv_product_price_prefix);
		price = (TextView) mainLayout.findViewById(R.id.tv_product_price);

		velrono = (TextView) mainLayout.findViewById(R.id.tv_velrono_in_sell_value);
		velronoTip = (TextView) mainLayout
				.findViewById(R.id.tv_velrono_in_sell_hint);
		originalPrice = (TextView) mainLayout
				.findViewById(R.id.tv_product_original_price);
		tip = (TextView) mainLayout.findViewById(R.id.tv_prouct_hint);

		// The image is requested before the texts are filled; its view is sized from screenWidth.
		displayProductImage(product);

		// Current time in seconds, shifted by m_longTimeDiff seconds: with 10,500 ms on the clock
		// and a difference of 2, (10,500 + 2,000) / 1000 gives 12.
		long currentTime = (System.currentTimeMillis() + m_longTimeDiff * 1000) / 1000;
		processTextViewsWithColor(product, detailBean, discount, currentTime,
				velronoTip, velrono, tip);

		pricePrefix.setText(detailBean.getPricePrefixTip());

		String strPrice = product.getProductPrice();
		price.setText(strPrice);

		String originPrice = product.getOriginalPrice();
		// The struck-through original price shows only when it differs from the current price; a
		// null original price is hidden.
		if (originPrice != null && !originPrice.equals(strPrice)) {
			SpannableString spOriginPrice = new SpannableString(originPrice);
			spOriginPrice.setSpan(new StrikethroughSpan(), 0,
					originPrice.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			originalPrice.setText(spOriginPrice);
			originalPrice.setVisibility(View.VISIBLE);
		} else {
			originalPrice.setVisibility(View.GONE);
		}
		return mainLayout;
	}

	/**
	 * Colours the discount text, the velrono value, its hint and the tip by sale state, and
	 * records that state as the product's action type. Status 2 means sold out; otherwise a start
	 * time after now means pre-sell, and any other start time means in sell.
	 */
	private void processTextViewsWithColor(final SuperfanProductBean product,
			final SuperfanBrandDetailBean detailBean, final TextView discount,
			long currentTime, final TextView velronoTip, final TextView velrono,
			final TextView tip) {
		// A render replaces any countdown left from the previous product, so at most one timer is
		// live per view.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The status must parse as an int; null or non-numeric text throws NumberFormatException
		// here.
		int status = Integer.parseInt(product.getProductStatus());
		long startTime = product.getProductStartTime();
		long endTime = product.getProductEndTime();

		final String strDiscount = product.getProductDiscount();
		final String strBrief = product.getProductName();
		// Discount and name are joined by one space, and the spans rely on that layout: "30%" and
		// "Bag" give "30% Bag", with the discount at 0 to 3 and the name at 4 to 7.
		String strDiscountAndBrief = product.getProductDiscount() + " "
				+ product.getProductName();

		final SpannableString spDiscountAndBrief = new SpannableString(
				strDiscountAndBrief);
		if (2 == status) {
			spDiscountAndBrief.setSpan(new ForegroundColorSpan(getResources()
					.getColor(R.color.black)), 0, strDiscount.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			velrono.setTextColor(getResources().getColor(R.color.black));

			velronoTip.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sold_out));
			velronoTip.setTextColor(getResources().getColor(R.color.black));
			velronoTip.setPadding(10, 0, 20, 0);

			String popTip = product.getProductPopTip();
			// An empty pop tip leaves the tip view as the layout inflated it.
			if (!TextUtils.isEmpty(popTip)) {
				tip.setText(popTip);
				tip.setBackgroundColor(getResources().getColor(
						R.color.semi_transparent_black));
				tip.setTextColor(getResources().getColor(R.color.white));
				tip.setVisibility(View.VISIBLE);
			}
			product.setActionType(ACTION_SOLD_OUT);
		} else {
			if (startTime > currentTime) {
				spDiscountAndBrief.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.green)), 0,
						strDiscount.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

				velrono.setTextColor(getResources().getColor(R.color.green));

				velronoTip.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pre_sell));
				velronoTip.setTextColor(getResources().getColor(R.color.green));

				String preTip = product.getProductPrePopTip();
				if (!TextUtils.isEmpty(preTip)) {
					tip.setText(preTip);
					tip.setBackgroundColor(getResources().getColor(
							R.color.semi_transparent_white));
					tip.setTextColor(getResources().getColor(R.color.black));
					tip.setVisibility(View.VISIBLE);
				}

				// switch to the in-sell look once the start time is reached
				long timeCount = (startTime - currentTime) * 1000;
				timer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {

						// A java.util.Timer runs its task on a background thread, so the view
						// changes are posted to the UI thread.
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Reapplies the in-sell colours and tip, then sets the texts
								// again; the product's action type stays PREACTION.
								spDiscountAndBrief.setSpan(
										new ForegroundColorSpan(
												getResources()
														.getColor(
																R.color.product_velrono_in_sell)),
										0, strDiscount.length(),
										Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

								velrono.setTextColor(getResources().getColor(
										R.color.product_velrono_in_sell));

								velronoTip.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.in_sell));
								velronoTip.setTextColor(getResources().getColor(
										R.color.product_velrono_in_sell));

								String popTip = product.getProductPopTip();
								// An empty pop tip hides the pre-sell tip that was shown.
								if (TextUtils.isEmpty(popTip)) {
									tip.setVisibility(View.GONE);
								} else {
									tip.setText(popTip);
									tip.setBackgroundColor(getResources()
											.getColor(
													R.color.semi_transparent_white));
									tip.setTextColor(getResources().getColor(
											R.color.black));
									tip.setVisibility(View.VISIBLE);
								}

								// The name range is recoloured with a fixed grey, covering the
								// same range as the final span of the outer method.
								spDiscountAndBrief
										.setSpan(
												new ForegroundColorSpan(0xFF888888),
												strDiscount.length() + 1,
												strDiscount.length()
														+ strBrief.length() + 1,
												Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
								discount.setText(spDiscountAndBrief);

								velrono.setText(product.getProductVelrono());
								velronoTip.setText(detailBean.getVelronoTip());
							}
						});
					}
				};
				// Fires once after the delay, which is always positive here because this branch
				// needs a start time after now.
				timer.schedule(task, timeCount);
				product.setActionType(PREACTION);
			} else if (startTime <= currentTime) {
				tip.setVisibility(View.GONE);
				spDiscountAndBrief.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.product_velrono_in_sell)), 0,
						strDiscount.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

				velrono.setTextColor(getResources().getColor(
						R.color.product_velrono_in_sell));

				velronoTip.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.in_sell));
				velronoTip.setTextColor(getResources().getColor(
						R.color.product_velrono_in_sell));
				product.setActionType(ACTION_IN_SELL);
			}
			velronoTip.setPadding(10, 0, 20, 0);
		}

		// Applied on every path after the state branch; the name range starts one past the
		// discount to skip the joining space.
		spDiscountAndBrief.setSpan(new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.superfan_main_text)), strDiscount
				.length() + 1, strDiscount.length() + strBrief.length() + 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		discount.setText(spDiscountAndBrief);
		velrono.setText(product.getProductVelrono());
		velronoTip.setText(detailBean.getVelronoTip());
	}

	/**
	 * Sizes the image view to the screen width less twice the product margin. Its height keeps the
	 * chosen image's aspect ratio, or equals the width when that image's size strings are missing.
	 */
	private void displayProductImage(SuperfanProductBean product) {
		if (product == null) {
			return;
		}
		
		int imageGap = mContext.getResources().getDimensionPixelSize(R.dimen.superfan_product_margin);
		// The margin counts on both sides, so a margin of 20 px gives a gap of 40.
		imageGap*=2;

		String productUrlHD = "";
		String productUrlLD = "";
		List<SuperfanImageBean> imageBeanList = product.getImageList();
		if (imageBeanList == null || imageBeanList.isEmpty()) {
			return;
		}
		// Only the first image is used; an empty list shows no image.
		SuperfanImageBean imageBean = imageBeanList.get(0);
		if (imageBean == null) {
			return;
		}
		productUrlHD = imageBean.getImageUrlHD();
		productUrlLD = imageBean.getImageUrlLD();

		// With both urls empty nothing is requested, and the image view keeps its inflated size.
		if (TextUtils.isEmpty(productUrlHD) && TextUtils.isEmpty(productUrlLD)) {
			return;
		}

		String imageWidthHD = imageBean.getImageWidthHD();
		String imageWidthLD = imageBean.getImageWidthLD();
		String imageHeightHD = imageBean.getImageHeightHD();
		String imageHeightLD = imageBean.getImageHeightLD();

		int actualHeightHD = 0;
		int actualHeightLD = 0;
		if (!TextUtils.isEmpty(imageWidthHD)
				&& !TextUtils.isEmpty(imageHeightHD)) {
			// Scales the stored height to the display width: a 1,080 px screen with a 40 px gap
			// gives 1,040, so a 520 by 300 image gets a ratio of 2.0 and a height of ceil(600) =
			// 600. The size strings must parse as ints.
			double ratioHD = (double) (screenWidth - imageGap)
					/ Integer.parseInt(imageWidthHD);
			actualHeightHD = (int) Math.ceil(Integer.parseInt(imageHeightHD)
					* ratioHD);
		}

		if (!TextUtils.isEmpty(imageWidthLD)
				&& !TextUtils.isEmpty(imageHeightLD)) {
			double ratioLD = (double) (screenWidth - imageGap)
					/ Integer.parseInt(imageWidthLD);
			actualHeightLD = (int) Math.ceil(Integer.parseInt(imageHeightLD)
					* ratioLD);
		}

		// A new handler is made for each render; each callback acts only when its url equals the
		// image view's tag, so a result for another url is ignored.
		final VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
		handler.setILoaderEvent(new Loader.ILoaderEvent<Bitmap>() {

			@Override
			public void loadStart(String url, Bitmap file) {
				// loadStart shows its bitmap fitted inside the view, while loadFinish below
				// stretches the final bitmap over the whole sized view.
				if (mainImage.getTag() != null && url != null && url.equals(mainImage.getTag())) {
					mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					handler.renderBitmap(mainImage, file, 1);
				}
			}

			@Override
			public void loadFinish(String url, Bitmap file) {
				if (mainImage.getTag() != null && url != null && url.equals(mainImage.getTag())) {
					mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
					handler.renderBitmap(mainImage, file, 1);
				}
			}

			@Override
			public void loadFail(String url, Bitmap defaultFile) {
				if (mainImage.getTag() != null && url != null && url.equals(mainImage.getTag())) {
					if (defaultFile != null) {
						mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
						handler.renderBitmap(mainImage, defaultFile, 0);
					}
					// Replacing the tag makes later callbacks for the failed url miss the check
					// above.
					mainImage.setTag("");
				}
			}
		});

		// prefer the HD image on wifi, the LD image otherwise
		if (Utils.isWifiConnection(mContext)) {
			if (!TextUtils.isEmpty(productUrlHD)) {
				handler.displayImage(mainImage, productUrlHD,
						R.drawable.superfan_product_background,
						3, 1);
				// Zero means the HD size strings were missing, so the view falls back to a square
				// of the display width less the gap.
				if (0 != actualHeightHD) {
					mainImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - imageGap
							, actualHeightHD));
				} else {
					mainImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - imageGap
							, screenWidth - imageGap));
				}
			} else if (!TextUtils.isEmpty(productUrlLD)) {
				handler.displayImage(mainImage, productUrlLD,
						R.drawable.superfan_product_background,
						3, 1);
				if (0 != actualHeightLD) {
					mainImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - imageGap
							, actualHeightLD));
				} else {
					mainImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - imageGap
							, screenWidth - imageGap));
				}
			}
		} else {
			if (!TextUtils.isEmpty(productUrlLD)) {
				handler.displayImage(mainImage, productUrlLD,
						R.drawable.superfan_product_background,
						3, 1);
				if (0 != actualHeightLD) {
					mainImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - imageGap
							, actualHeightLD));
				} else {
					mainImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - imageGap
							, screenWidth - imageGap));
				}
			} else if (!TextUtils.isEmpty(productUrlHD)) {
				handler.displayImage(mainImage, productUrlHD,
						R.drawable.superfan_product_background,
						3, 1);
				if (0 != actualHeightHD) {
					mainImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - imageGap
							, actualHeightHD));
				} else {
					mainImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - imageGap
							, screenWidth - imageGap));
				}
			}
		}

	}
	
	/**
	 * Sets the seconds added to the device clock; the change applies from the next render and does
	 * not affect a timer already scheduled.
	 */
	public void setTimeDiff(long timeDiff){
		m_longTimeDiff=timeDiff;
	}
}
