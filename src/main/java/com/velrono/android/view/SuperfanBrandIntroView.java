/*
 * Fills a brand page header from one detail bean: updateView stores the bean and then runs five
 * display steps, each of which returns early when the bean is null. The image steps choose the
 * high- or low-definition URL depending on whether the device is on Wi-Fi, fall back to the other
 * URL, and size the view to the screen width with a height scaled from the image's own dimensions.
 * The countdown hint compares the bean's start and end times, in seconds, with the device clock
 * shifted by an offset from setTimeDiff, so that offset should be set before updateView. Screen
 * width and density are read once, at construction.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

/**
 * Shows the header of a brand detail page: main image, countdown hint, logo, velrono and discount
 * text, and a feature banner. The context must be an Activity, because initLayout casts it to read
 * the screen width.
 */
public class SuperfanBrandIntroView extends LinearLayout {

	/**
	 * Taken from getContext in initLayout; it is used for string lookups, the image loader and the
	 * Wi-Fi check.
	 */
	private Context mContext;

	public SuperfanBrandIntroView(Context context) {
		super(context);

		initLayout();
	}

	public SuperfanBrandIntroView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLayout();
	}

	private String TAG = "SuperfanBrandIntroView";
	private TangFontTextView m_tvBrandHint;
	private ImageView m_ivBrandImage;
	private ImageView m_ivBrandLogo;

	private ImageView m_ivTmallTip;
	private TangFontTextView m_tvBrandIntro;
	private TangFontTextView m_tvBrandVelronoPrefix;
	private TangFontTextView m_tvBrandVelronoRange;
	private TangFontTextView m_tvBrandDiscount;
	// 自适应宽
	private int screenWidth;
	/**
	 * Density scale, computed as densityDpi / 160; for example, 480 dpi gives 3.0.
	 * displayBrandLogo uses it to pick one of three fixed logo sizes.
	 */
	private double pixelsPerDp;

	/**
	 * Offset in seconds added to the device clock to get the reference time for the countdown; it
	 * stays 0 until setTimeDiff is called.
	 */
	private long m_longTimeDiff;

	/**
	 * The cast to Activity throws if this view is created with any other kind of context.
	 * screenWidth becomes the target width for the main and banner images.
	 */
	private void initLayout() {
		mContext = this.getContext();
		// 得到屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		pixelsPerDp = dm.densityDpi / 160.0;
		// Passing this as the root attaches the inflated children directly to this view, so the
		// lookups below search this view's own tree.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_brand_intro, this);

		m_ivBrandImage = (ImageView) v
				.findViewById(R.id.iv_brand_detail_display);
		m_tvBrandHint = (TangFontTextView) v
				.findViewById(R.id.tv_brand_hint);
		m_tvBrandIntro = (TangFontTextView) v
				.findViewById(R.id.tv_brand_intro);
		m_ivBrandLogo = (ImageView) v.findViewById(R.id.iv_brand_detail_logo);
		m_tvBrandVelronoPrefix = (TangFontTextView) v
				.findViewById(R.id.tv_superfan_brand_prefix);
		m_tvBrandVelronoRange = (TangFontTextView) v
				.findViewById(R.id.tv_superfan_velrono_range);
		m_tvBrandDiscount = (TangFontTextView) v
				.findViewById(R.id.tv_superfan_discount);
		m_ivTmallTip = (ImageView) v.findViewById(R.id.iv_tmall);
	}

	private SuperfanBrandDetailBean mSuperfanBrandDetailBean;

	/**
	 * The bean is stored first because every display step reads it from the field rather than
	 * taking it as an argument; calling this again redraws the header from the new bean.
	 */
	public void updateView(SuperfanBrandDetailBean detailBean) {
		// 设置view的数据
		mSuperfanBrandDetailBean = detailBean;
		displayMainImage();
		displayBrandHint();
		displayBrandLogo();
		displayVelronoTip();
		displayTmallTip();
	}

	// 活动还有XX天开始、结束
	private void displayBrandHint() {
		if (null == mSuperfanBrandDetailBean)
			return;
		// request time sec
		final long curTime = (System.currentTimeMillis() + 1000l
				* m_longTimeDiff) / 1000l;
		// end effective time（秒）
		final long endEffective = mSuperfanBrandDetailBean.getEEffectiveTime();
		// end time（秒）
		final long endTime = mSuperfanBrandDetailBean.getEndTime();
		// satrt effective （秒）
		final long startEffective = mSuperfanBrandDetailBean
				.getSEffectiveTime();
		// start time（秒）
		final long startTime = mSuperfanBrandDetailBean.getStartTime();

		// start tip
		final String startTip = mSuperfanBrandDetailBean.getStartTip();
		// end tip
		final String endTip = mSuperfanBrandDetailBean.getEndTip();
		// Both values are in seconds. For example, startTime 1,000,000 and curTime 900,000 give
		// 100,000 seconds until the start. The start hint is shown only when this value is
		// positive and no more than startEffective.
		final long timeDueToStart = startTime - curTime;
		final long timeDueToEnd = endTime - curTime;
		// if case is start
		if ((timeDueToStart > 0) && (timeDueToStart <= startEffective)) {
			String prefix = null;
			// The last two characters of the tip are dropped to form the prefix. A tip of two
			// characters or fewer leaves the prefix null, and text stays null.
			if (2 < startTip.length()) {
				prefix = startTip.substring(0, startTip.length() - 2);
			}
			String text = null;
			// The start countdown rounds down: 100,000 s / 86,400 shows 1 day, and 7,200 s shows 2
			// hours. Under one hour the method returns and leaves the hint's earlier text and
			// visibility unchanged.
			if (timeDueToStart / 86400l > 0) {
				if ((null != prefix) && (prefix.length() > 0))
					text = prefix + String.valueOf(timeDueToStart / 86400l)
							+ mContext.getString(R.string.superfan_day);
			} else if (timeDueToStart / 3600l > 0) {
				if ((null != prefix) && (prefix.length() > 0))
					text = prefix + String.valueOf(timeDueToStart / 3600l)
							+ mContext.getString(R.string.superfan_hour);
			} else {
				// less than 1 hour
				return;
			}
			m_tvBrandHint.setText(text);
			m_tvBrandHint.setVisibility(View.VISIBLE);
		} else {
			// not star case , think is end
			if (timeDueToEnd <= endEffective) {// in effecitve time
				// This branch also runs when the start is further away than startEffective or has
				// already passed. An event that has already ended gives a negative timeDueToEnd,
				// which passes the window check, fails both unit checks and returns.
				String prefix = null;
				if (2 < endTip.length()) {
					prefix = endTip.substring(0, endTip.length() - 2);
				}
				String text = null;
				// The end countdown rounds up on any remainder: 90,000 s is 1 day plus 3,600 s,
				// which shows 2 days, while exactly 86,400 s shows 1 day. Likewise, 5,000 s shows
				// 2 hours.
				if (timeDueToEnd / 86400l > 0) {
					if (null != prefix && prefix.length() > 0)
						if (timeDueToEnd % 86400l > 0) {// 大于一天按照上取整计算
							text = prefix
									+ String.valueOf(timeDueToEnd / 86400l
											+ 1)
									+ mContext.getString(R.string.superfan_day);
						} else {
							text = prefix
									+ String.valueOf(timeDueToEnd / 86400l)
									+ mContext.getString(R.string.superfan_day);
						}
				} else if (timeDueToEnd / 3600l > 0) {
					if (null != prefix && prefix.length() > 0)
						if (timeDueToEnd % 3600l > 0) {
							text = prefix
									+ String.valueOf(timeDueToEnd / 3600l + 1)
									+ mContext
											.getString(R.string.superfan_hour);
						} else {
							text = prefix
									+ String.valueOf(timeDueToEnd / 3600l)
									+ mContext
											.getString(R.string.superfan_hour);
						}
				} else {
					// 不足一个小时，不显示
					return;
				}
				m_tvBrandHint.setText(text);
				m_tvBrandHint.setVisibility(View.VISIBLE);
			} else {
				// not in effective time
				m_tvBrandHint.setVisibility(View.GONE);
			}
		}
	}

	// 主图
	private void displayMainImage() {
		// The brief text is set at the end of this method, so it is left unset when the bean has
		// no main image or neither URL is present.
		if (null == mSuperfanBrandDetailBean)
			return;
		SuperfanImageBean imageBean = mSuperfanBrandDetailBean
				.getBrandMainImage();
		if (null == imageBean)
			return;
		VelronoBitmapHandler gh = new VelronoBitmapHandler(mContext);

		String urlLD = imageBean.getImageUrlLD();
		String urlHD = imageBean.getImageUrlHD();
		if (TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD))
			return;
		// The dimensions are strings that are parsed as ints only when both the width and the
		// height are non-empty; otherwise the computed height stays 0.
		String hd_width = imageBean.getImageWidthHD();
		String ld_width = imageBean.getImageWidthLD();

		String hd_height = imageBean.getImageHeightHD();
		String ld_height = imageBean.getImageHeightLD();

		int hd_height_finial = 0;
		int ld_height_finial = 0;

		// hd
		if (!TextUtils.isEmpty(hd_width) && !TextUtils.isEmpty(hd_height)) {
			// The height is scaled so the image fills the screen width with its aspect ratio kept.
			// For example, screen 1080 and image 750x400 give a scale of 1.44 and a height of 576
			// after Math.ceil.
			double shd = (double) screenWidth / Integer.parseInt(hd_width);
			hd_height_finial = (int) (Math.ceil(Integer.parseInt(hd_height)
					* shd));
		}
		// ld
		if (!TextUtils.isEmpty(ld_width) && !TextUtils.isEmpty(ld_height)) {
			double sld = (double) screenWidth / Integer.parseInt(ld_width);
			ld_height_finial = (int) (Math.ceil(Integer.parseInt(ld_height)
					* sld));
		}

		// On Wi-Fi the HD URL is preferred and LD is the fallback; off Wi-Fi the order is
		// reversed. The view size follows whichever URL was chosen.
		if (Utils.isWifiConnection(mContext)) {
			// high
			if (!TextUtils.isEmpty(urlHD)) {
				gh.displayImage(m_ivBrandImage, urlHD, -1, 3, 1);
				// When the chosen definition has no usable dimensions, the view falls back to a
				// square of screen width by screen width.
				if (0 != hd_height_finial) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							screenWidth, hd_height_finial);
					m_ivBrandImage.setLayoutParams(lp);
				} else {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							screenWidth, screenWidth);
					m_ivBrandImage.setLayoutParams(lp);
				}
				// low
			} else if (!TextUtils.isEmpty(urlLD)) {
				gh.displayImage(m_ivBrandImage, urlLD, -1, 3, 1);
				if (0 != ld_height_finial) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							screenWidth, ld_height_finial);
					m_ivBrandImage.setLayoutParams(lp);
				} else {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							screenWidth, screenWidth);
					m_ivBrandImage.setLayoutParams(lp);
				}
			}
		} else {
			// low
			if (!TextUtils.isEmpty(urlLD)) {
				gh.displayImage(m_ivBrandImage, urlLD, -1, 3, 1);
				if (0 != ld_height_finial) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							screenWidth, ld_height_finial);
					m_ivBrandImage.setLayoutParams(lp);
				} else {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							screenWidth, screenWidth);
					m_ivBrandImage.setLayoutParams(lp);
				}
				// high
			} else if (!TextUtils.isEmpty(urlHD)) {
				gh.displayImage(m_ivBrandImage, urlHD, -1, 3, 1);
				if (0 != hd_height_finial) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							screenWidth, hd_height_finial);
					m_ivBrandImage.setLayoutParams(lp);
				} else {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							screenWidth, screenWidth);
					m_ivBrandImage.setLayoutParams(lp);
				}
			}
		}

		m_tvBrandIntro.setText(mSuperfanBrandDetailBean.getBrief());
	}

	// logo
	private void displayBrandLogo() {
		// The logo URL is chosen with the same Wi-Fi preference as the main image, but the logo
		// size comes only from the screen density.
		if (null == mSuperfanBrandDetailBean)
			return;
		SuperfanImageBean imageBean = mSuperfanBrandDetailBean
				.getBrandLogoImage();
		if (null == imageBean)
			return;
		String urlHD = imageBean.getImageUrlHD();
		String urlLD = imageBean.getImageUrlLD();

		if (TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD))
			return;
		VelronoBitmapHandler gh = new VelronoBitmapHandler(mContext);

		String logoHeightHd = imageBean.getImageHeightHD();
		String logoHeightSD = imageBean.getImageHeightLD();
		String logoSizeHd = imageBean.getImageWidthHD();
		String logoSizeSd = imageBean.getImageWidthLD();

		if (Utils.isWifiConnection(mContext)) {
			// high
			if (!TextUtils.isEmpty(urlHD)) {
				gh.displayImage(m_ivBrandLogo, urlHD, -1, 3, 1);
				// low
			} else if (!TextUtils.isEmpty(urlLD)) {
				gh.displayImage(m_ivBrandLogo, urlLD, -1, 3, 1);
			}
		} else {
			// low
			if (!TextUtils.isEmpty(urlLD)) {
				gh.displayImage(m_ivBrandLogo, urlLD, -1, 3, 1);
				// high
			} else if (!TextUtils.isEmpty(urlHD)) {
				gh.displayImage(m_ivBrandLogo, urlHD, -1, 3, 1);
			}
		}

		// These are fixed pixel sizes in three density buckets: above 2.0 gives 300x80, above 1.5
		// up to 2.0 gives 200x55, and 1.5 or less gives 160x44. For example, pixelsPerDp 3.0
		// selects 300x80.
		if (pixelsPerDp > 2.0)
			m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(300,
					80));
		else if (pixelsPerDp <= 2.0 && pixelsPerDp > 1.5)
			m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(200,
					55));
		else if (pixelsPerDp <= 1.5)
			m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(160,
					44));
	}

	// 返利说明
	private void displayVelronoTip() {
		// Each text is built by plain string concatenation of the bean's prefix, value and suffix
		// fields, in that order.
		if (null == mSuperfanBrandDetailBean)
			return;
		// 返利前缀
		m_tvBrandVelronoPrefix.setText(mSuperfanBrandDetailBean
				.getBrandVelronoPrefix());
		// 返利范围
		m_tvBrandVelronoRange.setText(mSuperfanBrandDetailBean
				.getBrandVelronoValue()
				+ mSuperfanBrandDetailBean.getBrandVelronoSuffix());
		// 折扣
		m_tvBrandDiscount.setText(mSuperfanBrandDetailBean
				.getDiscountPrefixTip()
				+ mSuperfanBrandDetailBean.getDiscountValue()
				+ mSuperfanBrandDetailBean.getDiscountSuffixTip());

		// The discount color is applied from resources on each update.
		m_tvBrandDiscount
				.setTextColor(getResources().getColor(R.color.brand_discount));
	}

	// 天猫广告
	private void displayTmallTip() {
		// The banner is sized like the main image, with the same scaled or square fallback heights
		// and the same Wi-Fi order. Unlike the main image, the unqualified LayoutParams here
		// resolve to LinearLayout.LayoutParams, because this class extends LinearLayout.
		if (null == mSuperfanBrandDetailBean)
			return;
		SuperfanImageBean imageBean = mSuperfanBrandDetailBean
				.getFeatureBannerImage();
		if (null == imageBean)
			return;
		String urlHD = imageBean.getImageUrlHD();
		String urlLD = imageBean.getImageUrlLD();
		if (TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD))
			return;

		String hd_width = imageBean.getImageWidthHD();
		String ld_width = imageBean.getImageWidthLD();

		String hd_height = imageBean.getImageHeightHD();
		String ld_height = imageBean.getImageHeightLD();

		int hd_height_finial = 0;
		int ld_height_finial = 0;

		// hd
		if (!TextUtils.isEmpty(hd_width) && !TextUtils.isEmpty(hd_height)) {
			double shd = (double) screenWidth / Integer.parseInt(hd_width);
			hd_height_finial = (int) (Math.ceil(Integer.parseInt(hd_height)
					* shd));
		}
		// ld
		if (!TextUtils.isEmpty(ld_width) && !TextUtils.isEmpty(ld_height)) {
			double sld = (double) screenWidth / Integer.parseInt(ld_width);
			ld_height_finial = (int) (Math.ceil(Integer.parseInt(ld_height)
					* sld));
		}
		VelronoBitmapHandler gh = new VelronoBitmapHandler(mContext);

		if (Utils.isWifiConnection(mContext)) {
			// high
			if (!TextUtils.isEmpty(urlHD)) {
				gh.displayImage(m_ivTmallTip, urlHD, -1, 3, 1);

				if (0 != hd_height_finial) {
					// The height scaled to the screen width is used here; a height of 0 means the
					// chosen definition had no usable dimensions.
					LayoutParams lp = new LayoutParams(screenWidth,
							hd_height_finial);
					m_ivTmallTip.setLayoutParams(lp);

				} else {
					LayoutParams lp = new LayoutParams(screenWidth, screenWidth);
					m_ivTmallTip.setLayoutParams(lp);
				}
				// low
			} else if (!TextUtils.isEmpty(urlLD)) {
				gh.displayImage(m_ivTmallTip, urlLD, -1, 3, 1);
				if (0 != ld_height_finial) {
					LayoutParams lp = new LayoutParams(screenWidth,
							ld_height_finial);
					m_ivTmallTip.setLayoutParams(lp);
				} else {
					LayoutParams lp = new LayoutParams(screenWidth, screenWidth);
					m_ivTmallTip.setLayoutParams(lp);
				}

			}
		} else {
			// low
			if (!TextUtils.isEmpty(urlLD)) {
				gh.displayImage(m_ivTmallTip, urlLD, -1, 3, 1);
				if (0 != ld_height_finial) {
					LayoutParams lp = new LayoutParams(screenWidth,
							ld_height_finial);
					m_ivTmallTip.setLayoutParams(lp);
				} else {
					LayoutParams lp = new LayoutParams(screenWidth, screenWidth);
					m_ivTmallTip.setLayoutParams(lp);
				}
				// high
			} else if (!TextUtils.isEmpty(urlHD)) {
				gh.displayImage(m_ivTmallTip, urlHD, -1, 3, 1);
				if (0 != hd_height_finial) {
					LayoutParams lp = new LayoutParams(screenWidth,
							hd_height_finial);
					m_ivTmallTip.setLayoutParams(lp);
				} else {
					LayoutParams lp = new LayoutParams(screenWidth, screenWidth);
					m_ivTmallTip.setLayoutParams(lp);
				}

			}
		}
	}

	/**
	 * The value is in seconds and is read only when updateView next draws the countdown hint.
	 */
	public void setTimeDiff(long timeDiff) {
		this.m_longTimeDiff = timeDiff;
	}
}
