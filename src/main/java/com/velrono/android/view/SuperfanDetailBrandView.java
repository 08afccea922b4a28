/*
 * Shows one brand entry and opens the brand's link when tapped. The entry has a main banner image
 * scaled to the screen width, an optional feature badge, a logo sized by screen density and a
 * range text line. initLayout reads the display metrics and inflates the layout once. updateView
 * must then be called with a brand: it stores it in mBrandBean for the click listener, runs the
 * three image methods, and sets the texts. The main image and logo methods pick HD or LD URLs by
 * Wi-Fi state, and all three images load through VelronoBitmapHandler.
 */
package com.velrono.android.view;

import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

public class SuperfanDetailBrandView extends SuperfanBaseView
{
	private String TAG = "SuperfanDetailBrandView";

	private BaseSherlockSubActivity mContext;

	private LinearLayout m_llBrandContainer;
	private LinearLayout m_llBrands;
	private ImageView m_ivBrandDisplay;
	private ImageView m_ivBrandHint;
	private ImageView m_ivBrandLogo;
	private TangFontTextView m_tvBrandPrefix;
	private TangFontTextView m_tvBrandDiscount;
	private TangFontTextView m_tvBrandSuffix;
	
	private SuperfanBrandBean mBrandBean;

	/**
	 * Static, so its value is shared by all instances and kept between lists until setBrandCount
	 * changes it.
	 */
	private static int brandCount = 0;
	
	private int screenWidth;
	private double pixelsPerDp;
	
	public SuperfanDetailBrandView(BaseSherlockSubActivity context)
	{
		super(context);
		this.mContext = context;
		initLayout();
	}

	public SuperfanDetailBrandView(BaseSherlockSubActivity context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		initLayout();
	}

	/**
	 * Stores lc in the inherited field that the click listener passes on to onViewClicked.
	 */
	public SuperfanDetailBrandView(BaseSherlockSubActivity context, String lc)
	{
		this(context);
		this.lc = lc;
	}
	
	private void initLayout()
	{
		DisplayMetrics dm = new DisplayMetrics();

		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;

		// Density scale relative to the 160 dpi baseline, e.g. 480 dpi gives 3.0 and 240 dpi gives
		// 1.5; displayLogoImage picks its size bucket from it.
		pixelsPerDp = (double) (dm.densityDpi) / 160;
		
		View superfanDetailBrandView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_superfan_brand, this);
		
		m_ivBrandDisplay = (ImageView) superfanDetailBrandView.findViewById(R.id.iv_brand_display);
		
		m_ivBrandHint = (ImageView) superfanDetailBrandView.findViewById(R.id.iv_brand_new);
		
		m_ivBrandLogo = (ImageView) superfanDetailBrandView.findViewById(R.id.iv_brand_logo);
		
		m_tvBrandPrefix = (TangFontTextView) superfanDetailBrandView.findViewById(R.id.tv_prefix);
		
		m_tvBrandDiscount = (TangFontTextView) superfanDetailBrandView.findViewById(R.id.tv_range_or_discount);
		
		m_tvBrandSuffix = (TangFontTextView) superfanDetailBrandView.findViewById(R.id.tv_suffix);

		superfanDetailBrandView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mBrandBean != null)
				{
					SuperfanActionBean actionBean = mBrandBean.getAction();

					if (actionBean != null)
					{
						int type = actionBean.getType();
						String Link = actionBean.getLink();
						// Only action type 2 with a non-empty link navigates; the event is logged
						// for any non-null action, whatever its type.
						if (type == 2 && !TextUtils.isEmpty(Link))
						{
							onViewClicked(Link, mContext, lc);
						}
						UserActLogCenter.onEvent(mContext,
								"sf-detail-band");
					}
				}
			}
		});
		
		
	}

	/**
	 * brandBean must not be null: the range check, displayFeatureImage and displayLogoImage read
	 * it without checking, while only displayMainImage guards against null.
	 */
	public void updateView(SuperfanBrandBean brandBean, int brandNum)
	{
		mBrandBean = brandBean;
		
		displayMainImage();

		displayFeatureImage();

		displayLogoImage();
		
		// Colours are reapplied on each update; when the range is empty the three text views keep
		// whatever text they already had.
		int textColorPrexif = getResources().getColor(R.color.text_color_grey);
		int textColorRange = getResources().getColor(R.color.text_color_red);
		
		m_tvBrandPrefix.setTextColor(textColorPrexif);
		m_tvBrandDiscount.setTextColor(textColorRange);
		m_tvBrandSuffix.setTextColor(textColorRange);
		
		if(!TextUtils.isEmpty(mBrandBean.getVelronoRange()))
		{				
			m_tvBrandPrefix.setText(mContext.getString(R.string.superfan));
			// The range is parsed as HTML, so markup in it is rendered as styled text rather than
			// shown literally.
			m_tvBrandDiscount.setText(Html.fromHtml(mBrandBean.getVelronoRange()));
			m_tvBrandSuffix.setText(mContext.getString(R.string.percentage));
		}
		
	}

	private void displayBrandView(int brandNum)
	{
		if (mBrandBean != null && brandNum > brandCount)
		{
			brandCount++;
			
			LinearLayout.LayoutParams brandLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			View singleView = getBrandView();
			
			View viewLine = singleView.findViewById(R.id.line_myfanli);
			
			if(1 == brandNum)
			{
				viewLine.setVisibility(View.GONE);
			}
			else
			{
				if(brandNum == (brandCount+1))
				{
					viewLine.setVisibility(View.GONE);
				}
				else
				{
					viewLine.setVisibility(View.VISIBLE);
				}
				
			}
			m_llBrandContainer.addView(singleView);
			
			singleView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{


				}
			});
		}
	}
	
	private View getBrandView()
	{
		if(mBrandBean == null)
		{
			
		}
		return null;
	}

	private void displayLogoImage()
	{
		String strLogoUrlHD = mBrandBean.getLogoImageUrlHD();
		String strLogoUrlLD = mBrandBean.getLogoImageUrlLD();
		
		// The sizing below runs whenever either URL is non-null, even if both are empty strings
		// and no load was started.
		if (strLogoUrlHD != null || strLogoUrlLD != null)
		{
			VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);

			// On Wi-Fi the HD logo is preferred with LD as fallback; on other connections the
			// order is reversed.
			if (Utils.isWifiConnection(mContext))
			{
				if (!TextUtils.isEmpty(strLogoUrlHD))
				{
					handler.displayImage(m_ivBrandLogo, strLogoUrlHD, -1, 3, 1);
				}
				else if (!TextUtils.isEmpty(strLogoUrlLD))
				{
					handler.displayImage(m_ivBrandLogo, strLogoUrlLD, -1, 3, 1);
				}
			}
			else
			{
				if (!TextUtils.isEmpty(strLogoUrlLD))
				{
					handler.displayImage(m_ivBrandLogo, strLogoUrlLD, -1, 3, 1);
				}
				else if (!TextUtils.isEmpty(strLogoUrlHD))
				{
					handler.displayImage(m_ivBrandLogo, strLogoUrlHD, -1, 3, 1);
				}
			}
			
			//适配各种密度手机的LOGO图片大小
			if (pixelsPerDp > 2.0)
			{
				// Sizes are fixed pixels per density bucket: above 2.0 gives 300x80, above 1.5 up
				// to 2.0 gives 200x55, and 1.5 or less gives 160x44, so a 480 dpi device (3.0)
				// gets 300x80.
				m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(
						300, 80));
			} 
			else if (pixelsPerDp <= 2.0 && pixelsPerDp > 1.5)
			{
				m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(
						200, 55));
			}
			else if (pixelsPerDp <= 1.5)
			{
				m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(
						160, 44));
			}

		}
	}

	private void displayMainImage()
	{
		
		if (mBrandBean != null)
		{
			String strMainImageUrlHD = mBrandBean.getMainImageUrlHD();
			String strMainImageUrlLD = mBrandBean.getMainImageUrlLD();

			if (!TextUtils.isEmpty(strMainImageUrlHD) || !TextUtils.isEmpty(strMainImageUrlLD))
			{
				// Twice the margin dimension, for the left and right sides; screenWidth minus this
				// is the width the banner is drawn at.
				int superfan_brands_margin = getContext().getResources().getDimensionPixelSize(R.dimen.superfan_brands_margin) * 2;
				
				String strImageWidthHD = mBrandBean.getMainImageWidthHD();
				String strImageWidthLD = mBrandBean.getMainImageWidthLD();
				String strImageHeightHD = mBrandBean.getMainImageHeightHD();
				String strImageHeightLD = mBrandBean.getMainImageHeightLD();

				// Zero means the source size is unknown; the layout code below then falls back to
				// a square banner as tall as it is wide.
				int newZoomHeightHD = 0;
				int newZoomHeightLD = 0;
				
				if(!TextUtils.isEmpty(strImageWidthHD)&&!TextUtils.isEmpty(strImageHeightHD))
				{				
					// The banner height keeps the source aspect ratio at that width and is rounded
					// up: with 1000 px available and a 400x333 source the rate is 2.5 and 832.5
					// becomes 833. Integer.parseInt throws NumberFormatException if a size string
					// is not a plain integer.
					double zoomRateHD = (double)(screenWidth - superfan_brands_margin) /(double)Integer.parseInt(strImageWidthHD);
					
					newZoomHeightHD = (int) Math.ceil((double) (Integer.parseInt(strImageHeightHD))
							* zoomRateHD);
				}
				
				if(!TextUtils.isEmpty(strImageWidthLD)&&!TextUtils.isEmpty(strImageHeightLD))
				{
					double zoomRateLD = (double)(screenWidth-superfan_brands_margin)/(double)Integer.parseInt(strImageWidthLD);
					
					newZoomHeightLD = (int) Math.ceil((double) (Integer.parseInt(strImageHeightLD))
							* zoomRateLD);
				}
				
				VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
				// On Wi-Fi the HD banner is tried first, otherwise LD first; each branch uses the
				// zoomed height computed for the URL it actually loads.
				if (Utils.isWifiConnection(mContext))
				{
					if (!TextUtils.isEmpty(strMainImageUrlHD))
					{
						handler.displayImage(m_ivBrandDisplay, strMainImageUrlHD,
								R.drawable.superfan_brand_background, 3, 1);
						if (newZoomHeightHD != 0)
						{
							m_ivBrandDisplay
									.setLayoutParams(new RelativeLayout.LayoutParams(
											screenWidth-superfan_brands_margin, newZoomHeightHD));
						}
						else
						{
							m_ivBrandDisplay
									.setLayoutParams(new RelativeLayout.LayoutParams(
											screenWidth-superfan_brands_margin, screenWidth-superfan_brands_margin));
						}
						
					}
					else if(!TextUtils.isEmpty(strMainImageUrlLD))
					{
						handler.displayImage(m_ivBrandDisplay, strMainImageUrlLD,
								R.drawable.superfan_brand_background, 3, 1);
						if (newZoomHeightLD != 0)
						{
							m_ivBrandDisplay
									.setLayoutParams(new RelativeLayout.LayoutParams(
											screenWidth-superfan_brands_margin, newZoomHeightLD));
						}
						else
						{
							m_ivBrandDisplay
									.setLayoutParams(new RelativeLayout.LayoutParams(
											screenWidth-superfan_brands_margin, screenWidth-superfan_brands_margin));
						}
						
					}
				}
				else
				{
					if (!TextUtils.isEmpty(strMainImageUrlLD))
					{
						handler.displayImage(m_ivBrandDisplay, strMainImageUrlLD,
								R.drawable.superfan_brand_background, 3, 1);
						
						if (newZoomHeightLD != 0)
						{
							m_ivBrandDisplay
									.setLayoutParams(new RelativeLayout.LayoutParams(
											screenWidth-superfan_brands_margin, newZoomHeightLD));
						}
						else
						{
							m_ivBrandDisplay
									.setLayoutParams(new RelativeLayout.LayoutParams(
											screenWidth-superfan_brands_margin, screenWidth-superfan_brands_margin));
						}
						
					}
					else if(!TextUtils.isEmpty(strMainImageUrlHD))
					{
						handler.displayImage(m_ivBrandDisplay, strMainImageUrlHD,
								R.drawable.superfan_brand_background, 3, 1);
						if (newZoomHeightHD != 0)
						{
							m_ivBrandDisplay
									.setLayoutParams(new RelativeLayout.LayoutParams(
											screenWidth-superfan_brands_margin, newZoomHeightHD));
						}
						else
						{
							m_ivBrandDisplay
									.setLayoutParams(new RelativeLayout.LayoutParams(
											screenWidth-superfan_brands_margin, screenWidth-superfan_brands_margin));
						}
						
					}
					
				}
				
			}
		}
	}

	private void displayFeatureImage()
	{
		String strFeatureUrlHD = mBrandBean.getFeatureImageUrlHD();
		String strFeatureUrlLD = mBrandBean.getFeatureImageUrlLD();

		// A null or empty pair of URLs hides the badge; otherwise HD is preferred over LD
		// regardless of network, and the view is made visible again in case an earlier update hid
		// it.
		if (TextUtils.isEmpty(strFeatureUrlHD) && TextUtils.isEmpty(strFeatureUrlLD))
		{
			m_ivBrandHint.setVisibility(View.GONE);
		}
		else
		{
			VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
								
            if (!TextUtils.isEmpty(strFeatureUrlHD))
            {
                handler.displayImage(m_ivBrandHint, strFeatureUrlHD, -1, 3, 1);
                m_ivBrandHint.setVisibility(View.VISIBLE);
            }
            else if (!TextUtils.isEmpty(strFeatureUrlLD))
            {
                handler.displayImage(m_ivBrandHint, strFeatureUrlLD, -1, 3, 1);
                m_ivBrandHint.setVisibility(View.VISIBLE);
            }
		}
	
	}
	/**
	 * Resets the shared static counter, affecting every instance at once.
	 */
	public static void setBrandCount(int count)
	{
		brandCount = count;
	}
}
