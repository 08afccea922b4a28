/*
 * Binds one brand entry into an inflated layout: a main banner image, an optional feature badge, a
 * logo, and range, discount, intro and sales text. updateView is the entry point; it stores the
 * beans in fields, and each display step then reads mBrandBean and mFixBean from those fields. For
 * the logo and banner, the HD URL is preferred on Wi-Fi and the LD URL otherwise, falling back to
 * whichever is non-empty, while the feature badge prefers HD on any connection. The fast-scroll
 * and refresh flags are read only while the banner loads, so their setters must be called before
 * updateView to take effect.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.NewSuperfanFixBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;

public class NewSuperfanBrandView extends SuperfanBaseView {

	private LayoutInflater mInflater = null;

	private ImageView m_ivBrandDisplay;
	private ImageView m_ivBrandHint;
	private ImageView m_ivBrandLogo;
	private TextView m_tvBrandVelronoRange;
	private TextView m_tvBrandVelronoRangeSuffix;
	private TextView m_tvBrandDiscount;
	private TextView m_tvBrandDiscountSuffix;
	private TangFontTextView m_tvBrandIntro;
	private TangFontTextView m_tvBrandSalesInfo;

	private SuperfanBrandBean mBrandBean;
	private NewSuperfanFixBean mFixBean;
	/**
	 * Kept as the activity type and used for the Wi-Fi check, dip-to-pixel conversion and the
	 * feature-image loader; only the constructors that reach the single-argument one assign it.
	 */
	private BaseSherlockActivity mContext;
	private boolean isRefreshVisibleView;
	private boolean isFastScroll;
	private long m_longTimeDiff;

	public NewSuperfanBrandView(BaseSherlockActivity context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(getContext());
		initLayout();
	}

	public NewSuperfanBrandView(BaseSherlockActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewSuperfanBrandView(BaseSherlockActivity context, String lc) {
		// Delegating to the one-argument constructor builds the layout before lc is stored.
		this(context);
		this.lc = lc;
	}

	private void initLayout() {
		// Inflating with this as root attaches the layout to this view and returns this view, so
		// the click listener covers the whole entry.
		View layoutView = mInflater.inflate(R.layout.new_superfan_brand_view,
				this);
		layoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean is read at click time, so a click follows the latest updateView; a view
				// never bound, or a bean without an action, ignores the click.
				if (mBrandBean != null) {
					SuperfanActionBean actionBean = mBrandBean.getAction();
					if (actionBean != null) {
						// only velrono scheme actions are handled here
						if (actionBean.getType() == 2) {
							Utils.openVelronoScheme(getContext(),
									actionBean.getLink());
						}
					}
				}
			}
		});

		m_ivBrandDisplay = (ImageView) layoutView
				.findViewById(R.id.iv_new_brand_display);
		m_ivBrandHint = (ImageView) layoutView
				.findViewById(R.id.iv_new_brand_new);
		m_ivBrandLogo = (ImageView) layoutView.findViewById(R.id.iv_new_brand_logo);
		m_tvBrandVelronoRange = (TextView) layoutView
				.findViewById(R.id.tv_new_velrono_range);
		m_tvBrandVelronoRangeSuffix = (TextView) layoutView
				.findViewById(R.id.tv_new_velrono_range_suffix);
		m_tvBrandDiscount = (TextView) layoutView
				.findViewById(R.id.tv_new_brand_discount);
		m_tvBrandIntro = (TangFontTextView) layoutView
				.findViewById(R.id.tv_new_brand_intro);
		m_tvBrandSalesInfo = (TangFontTextView) layoutView
				.findViewById(R.id.tv_already_buy);
		m_tvBrandDiscountSuffix = (TangFontTextView) layoutView
				.findViewById(R.id.tv_new_brand_discount_suffix);
	}

	/**
	 * A null brandBean leaves the view showing its previous content and beans; a null fixBean is
	 * allowed, because displayHints substitutes defaults. The fields are assigned before the
	 * display calls because every step reads them.
	 */
	public void updateView(SuperfanBrandBean brandBean,
			NewSuperfanFixBean fixBean, long timeDiff) {
		if (brandBean != null) {
			this.mBrandBean = brandBean;
			this.mFixBean = fixBean;
			displayMainImage();
			displayFeatureImage();
			displayLogoImage();
			displayHints();
			displaySalesInfo();
			this.m_longTimeDiff = timeDiff;
		}
	}

	private void displaySalesInfo() {
		String saleNum = mBrandBean.getSaleNum();
		// Both an empty count and the literal "0" hide the label; any other string, e.g. "25", is
		// shown as "25 人已买".
		if (TextUtils.isEmpty(saleNum) || "0".equals(saleNum)) {
			m_tvBrandSalesInfo.setVisibility(View.GONE);
		} else {
			SpannableString spSalesInfo = Utils.getTextStyle(saleNum + " 人已买",
					12, 12, -1);
			m_tvBrandSalesInfo.setText(spSalesInfo);
			m_tvBrandSalesInfo.setVisibility(View.VISIBLE);
		}
	}

	private void displayHints() {
		// The default bean built from string resources stays in mFixBean only until the next
		// updateView overwrites it with the caller's value.
		if (mFixBean == null) {
			mFixBean = new NewSuperfanFixBean();
			mFixBean.setVelronoRangePrefix(getString(R.string.superfan_prefix));
			mFixBean.setVelronoRangeSuffix(this
					.getString(R.string.percentage));
		}

		final int textColorVelronoDescription = getResources().getColor(
				R.color.text_color_grey);
		final int textColorRange = getResources().getColor(
				R.color.text_color_red);
		final int textColorBrandIntro = getResources().getColor(R.color.white);
		m_tvBrandDiscount.setTextColor(textColorRange);
		m_tvBrandIntro.setTextColor(textColorBrandIntro);
		// With an empty range the range views are left untouched, so a reused view keeps its
		// earlier text.
		if (!TextUtils.isEmpty(mBrandBean.getVelronoRange())) {
			// Span = Range同样变色
			m_tvBrandVelronoRange.setTextColor(textColorRange);
			m_tvBrandVelronoRange.setText(mBrandBean.getVelronoRange());
			m_tvBrandVelronoRange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
			m_tvBrandVelronoRangeSuffix.setText(mFixBean.getVelronoRangeSuffix());
			m_tvBrandVelronoRangeSuffix.setTextColor(textColorRange);
			m_tvBrandVelronoRangeSuffix.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					11f);
		}
		// The intro falls back to the list intro; if both are empty, the previous text stays.
		if (!TextUtils.isEmpty(mBrandBean.getBrandIntro())) {
			m_tvBrandIntro.setText(mBrandBean.getBrandIntro());
		} else {
			if (!TextUtils.isEmpty(mBrandBean.getBrandListIntro())) {
				m_tvBrandIntro.setText(mBrandBean.getBrandListIntro());
			}
		}

		m_tvBrandDiscount.setTextColor(textColorRange);
		String discount = mBrandBean.getDiscount();
		if (!TextUtils.isEmpty(discount)) {
			String prefix = mBrandBean.getDiscountStylePrefixTip();
			String suffix = mBrandBean.getDiscountStyleSuffixTip();
			// The discount is wrapped in the bean's prefix and suffix tips, e.g. "X" + "8" + "Y"
			// gives "X8Y", then styled with a fixed size and color.
			discount = prefix + discount + suffix;
	
			m_tvBrandDiscount.setText(com.velrono.android.util.Utils
					.getTextStyle(discount, 15, 15, -983037));
			m_tvBrandDiscountSuffix.setText(mFixBean.getDiscountSuffix());
		}

	}

	private void displayLogoImage() {
		String logoImageUrlHD = mBrandBean.getLogoImageUrlHD();
		String logoImageUrlLD = mBrandBean.getLogoImageUrlLD();
		// The block runs when either URL is non-null, but the isEmpty checks below skip empty
		// strings, so two empty URLs load nothing yet still reset the layout params.
		if (logoImageUrlHD != null || logoImageUrlLD != null) {
			VelronoBitmapHandler bitmapHelper = ImageUtil.getBitmapHandler(
					getContext(), false, false, false,
					true);
			m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			if (Utils.isWifiConnection(mContext)) {
					if (!TextUtils.isEmpty(logoImageUrlHD)) {
						// Utils.dip2px turns 5 dp into the pixel radius for the rounded corner,
						// the same radius on every branch.
						bitmapHelper.displayLeftBottomRoundImage(
								m_ivBrandLogo, logoImageUrlHD, -1, Utils.dip2px(mContext, 5.0f));
					} else if (!TextUtils.isEmpty(logoImageUrlLD)) {
						bitmapHelper.displayLeftBottomRoundImage(
								m_ivBrandLogo, logoImageUrlLD,  -1, Utils.dip2px(mContext, 5.0f));
					}
			} else {
					if (!TextUtils.isEmpty(logoImageUrlLD)) {
						bitmapHelper.displayLeftBottomRoundImage(
								m_ivBrandLogo, logoImageUrlLD,  -1, Utils.dip2px(mContext, 5.0f));
					} else if (!TextUtils.isEmpty(logoImageUrlHD)) {
						bitmapHelper.displayLeftBottomRoundImage(
								m_ivBrandLogo, logoImageUrlHD, -1, Utils.dip2px(mContext, 5.0f));
					}
			}
		}
	}

	private void displayFeatureImage() {
		String featureImageUrlHd = mBrandBean.getFeatureImageUrlHD();
		String featureImageUrlLd = mBrandBean.getFeatureImageUrlLD();
		// The badge is hidden only when both URLs are empty; otherwise the HD URL wins whenever
		// present, and the badge is made visible.
		if (TextUtils.isEmpty(featureImageUrlHd)
				&& TextUtils.isEmpty(featureImageUrlLd)) {
			m_ivBrandHint.setVisibility(View.GONE);
		} else {
			VelronoBitmapHandler bitmapHelper = new VelronoBitmapHandler(mContext);
			bitmapHelper.setShowDefaultOnStart(false);
			if (!TextUtils.isEmpty(featureImageUrlHd)) {
				bitmapHelper.displayImage(m_ivBrandHint, featureImageUrlHd,
						-1, 3, 1);
				m_ivBrandHint.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(featureImageUrlLd)) {
				bitmapHelper.displayImage(m_ivBrandHint, featureImageUrlLd, -1,
						3, 1);
				m_ivBrandHint.setVisibility(VISIBLE);
			}
		}
	}

	private void displayMainImage() {
		if (mBrandBean != null) {
			String imageHD = mBrandBean.getMainImageUrlHD();
			String imageLD = mBrandBean.getMainImageUrlLD();
			// With both URLs empty the method returns early, leaving the banner image and size
			// from any earlier binding.
			if (TextUtils.isEmpty(imageHD) && TextUtils.isEmpty(imageLD)) {
				return;
			} else {
				Context context = getContext();
				// dp5 is twice the new_superfan_brand_margin dimension; SCREEN_WIDTH minus dp5 is
				// the banner width used throughout.
				int dp5 = getContext().getResources().getDimensionPixelSize(R.dimen.new_superfan_brand_margin) *2;
				String imageWidthHD = mBrandBean.getMainImageWidthHD();
				String imageWidthLD = mBrandBean.getMainImageWidthLD();
				String imageHeightHD = mBrandBean.getMainImageHeightHD();
				String imageHeightLD = mBrandBean.getMainImageHeightLD();
				// scale the image height to the available screen width
				int imageHeightOfHD = 0;
				// The height keeps the source aspect ratio at the banner width: with SCREEN_WIDTH
				// 1080 and dp5 40, a 520×300 image scales by 1040/520 = 2.0 to height 600. A
				// missing size leaves 0, and non-numeric strings make Integer.parseInt throw
				// NumberFormatException.
				if (!TextUtils.isEmpty(imageWidthHD)
						&& !TextUtils.isEmpty(imageHeightHD)) {
					final double scaleWidthHD = (double) (VelronoApplication.SCREEN_WIDTH - dp5)
							/ Integer.parseInt(imageWidthHD);
					imageHeightOfHD = (int) Math.ceil(Integer
							.parseInt(imageHeightHD) * scaleWidthHD);
				}
				int imageHeightOfLD = 0;
				if (!TextUtils.isEmpty(imageWidthLD)
						&& !TextUtils.isEmpty(imageHeightLD)) {
					final double scaleWidthLD = (double) (VelronoApplication.SCREEN_WIDTH - dp5)
							/ Integer.parseInt(imageWidthLD);
					imageHeightOfLD = (int) Math.ceil(Integer
							.parseInt(imageHeightLD) * scaleWidthLD);
				}
			VelronoBitmapHandler bitmapHelper = ImageUtil.getBitmapHandler(
					getContext(), true, true, false,
					false);
			// These flags come from setFastScroll and setRefreshVisibleView; a true
			// isRefreshVisibleView turns off the default shown at load start.
			bitmapHelper.setFastScroll(isFastScroll);
			bitmapHelper.setShowDefaultOnStart(!isRefreshVisibleView);
			// params is the image's existing LayoutParams object, edited in place below; a derived
			// height of 0 falls back to a square of the banner width.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_ivBrandDisplay.getLayoutParams();
					if (TextUtils.isEmpty(imageHD)&& TextUtils.isEmpty(imageLD)) {
						if (imageHeightOfHD != 0) {
							params.width = VelronoApplication.SCREEN_WIDTH - dp5;
							params.height = imageHeightOfHD;
						} else {
							params.width = VelronoApplication.SCREEN_WIDTH - dp5;
							params.height = VelronoApplication.SCREEN_WIDTH - dp5;
						}
						
						m_ivBrandDisplay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.superfan_brand_background));
					}
					// Each branch applies the height derived from the URL it loads, e.g. on Wi-Fi
					// with only an LD URL, the LD height is used.
					if (Utils.isWifiConnection(mContext)) {
						if (!TextUtils.isEmpty(imageHD)) {
							bitmapHelper.displayFullRoundImage(m_ivBrandDisplay, imageHD,
									R.drawable.superfan_brand_background, Utils.dip2px(mContext, 5.0f));
							if (imageHeightOfHD != 0) {
								params.width = VelronoApplication.SCREEN_WIDTH - dp5;
								params.height = imageHeightOfHD;
							} else {
								params.width = VelronoApplication.SCREEN_WIDTH - dp5;
								params.height = VelronoApplication.SCREEN_WIDTH - dp5;
							}
						} else if (!TextUtils.isEmpty(imageLD)) {
							bitmapHelper.displayFullRoundImage(m_ivBrandDisplay, imageLD,
									R.drawable.superfan_brand_background, Utils.dip2px(mContext, 5.0f));
							if (imageHeightOfLD != 0) {
								params.width = VelronoApplication.SCREEN_WIDTH - dp5;
								params.height = imageHeightOfLD;
							} else {
								params.width = VelronoApplication.SCREEN_WIDTH - dp5;
								params.height = VelronoApplication.SCREEN_WIDTH - dp5;
							}
						}
					} else {
						if (!TextUtils.isEmpty(imageLD)) {
							bitmapHelper.displayFullRoundImage(m_ivBrandDisplay, imageLD,
									R.drawable.superfan_brand_background, Utils.dip2px(mContext, 5.0f));
							if (imageHeightOfLD != 0) {
								params.width = VelronoApplication.SCREEN_WIDTH - dp5;
								params.height = imageHeightOfLD;
							} else {
								params.width = VelronoApplication.SCREEN_WIDTH - dp5;
								params.height = VelronoApplication.SCREEN_WIDTH - dp5;
							}
						} else if (!TextUtils.isEmpty(imageHD)) {
							bitmapHelper.displayFullRoundImage(m_ivBrandDisplay, imageHD,
									R.drawable.superfan_brand_background, Utils.dip2px(mContext, 5.0f));
							if (imageHeightOfHD != 0) {
								params.width = VelronoApplication.SCREEN_WIDTH - dp5;
								params.height = imageHeightOfHD;
								m_ivBrandDisplay.setLayoutParams(new RelativeLayout.LayoutParams(VelronoApplication.SCREEN_WIDTH - dp5, imageHeightOfHD));
							} else {
								params.width = VelronoApplication.SCREEN_WIDTH - dp5;
								params.height = VelronoApplication.SCREEN_WIDTH - dp5;
							}
						}
					}
				
			}
		}
	}

	/**
	 * Resolves a string resource through the view's context, used by displayHints for the default
	 * fix bean.
	 */
	private String getString(int resId) {
		return getContext().getString(resId);
	}

	/**
	 * Read only when the banner loads, so it must be set before updateView.
	 */
	public void setFastScroll(boolean isFastScroll) {
		this.isFastScroll = isFastScroll;
	}

	public void setRefreshVisibleView(boolean isRefreshVisibleView) {
		this.isRefreshVisibleView = isRefreshVisibleView;
	}
}
