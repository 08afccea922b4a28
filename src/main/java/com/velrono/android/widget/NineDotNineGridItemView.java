/*
 * Lays out one grid cell for a product from grid_item_nine_dot_nine: a square thumbnail, a title,
 * a current price, a struck-through original price and two optional badge images.
 * setDoBitmapRequest decides whether update() fetches real images from their URLs or only shows
 * the stub drawable. Image loading goes through a new VelronoBitmapHandler per call. The
 * thumbnail's URL depends on whether the device is on Wi-Fi. The price colour follows the skin
 * type read once in the constructor.
 */
package com.velrono.android.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.StringFormater;
import com.velrono.android.util.Utils;

import java.util.List;

public class NineDotNineGridItemView extends RelativeLayout{
    private LayoutInflater mInflater;
	private ImageView thumb1;
	private TextView title1;
	private TextView price1;
	private TextView oldprice1;
	private ImageView new1;
	private ImageView bouyou;
	private SkinSettingManager mSkinSettingManager;
	/**
	 * Skin type read once at construction, so a skin change after that does not recolour an
	 * existing cell.
	 */
	private int mThemeType;
	private int iDisplayWidth;

    /**
     * Defaults to false, so until setDoBitmapRequest(true) is called update() shows placeholders
     * instead of fetching product and badge images.
     */
    private boolean doBitmapRequest;

    private Context context;

	@SuppressWarnings("deprecation")
	public NineDotNineGridItemView(Context context) {
		super(context);
        this.context = context;
		mSkinSettingManager = SkinSettingManager.getInstance(context);
        mThemeType = mSkinSettingManager.getSkinType();
        // Side of the square thumbnail: half the screen width minus one padding. For example, a
        // 1080 px wide screen and a padding of 10 px give 530 px.
        iDisplayWidth = context.getResources().getDisplayMetrics().widthPixels / 2
                - context.getResources().getDimensionPixelOffset(R.dimen.global_page_padding_5);
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.grid_item_nine_dot_nine, this);
		
		thumb1 = (ImageView) findViewById(com.velrono.android.young.apps.R.id.thumb1);
		title1 = (TextView) findViewById(com.velrono.android.young.apps.R.id.title1);
		price1 = (TextView) findViewById(com.velrono.android.young.apps.R.id.price1);
		oldprice1 = (TextView) findViewById(com.velrono.android.young.apps.R.id.oldprice1);
		new1 = (ImageView) findViewById(com.velrono.android.young.apps.R.id.new1);
		bouyou = (ImageView) findViewById(com.velrono.android.young.apps.R.id.baoyou);

        // get screen width and height
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@SuppressWarnings("deprecation")
    public void update(NineDotNineProductItemBean item) {
        if (doBitmapRequest) {
        	displayProductImage(item);
		} else {
            final VelronoBitmapHandler hander = new VelronoBitmapHandler(context);
            hander.displayImage(thumb1, null, com.velrono.android.young.apps.R.drawable.stub, 3, 0);
		}

		int productTextColor = context.getResources().getColor(com.velrono.android.young.apps.R.color.text_color_grey);

		title1.setTextColor(productTextColor);
		
		title1.setText(Html.fromHtml(item.name));

		// Parses the price string, so a null price throws NullPointerException and a non-numeric
		// one throws NumberFormatException before any price text is set.
		double priceD = Double.parseDouble(item.price);
		SpannableString mspPrice1 = new SpannableString(item.itemStyle.priceStyle.prefixTip +StringFormater.getFormatPriceOrder(priceD)+ item.itemStyle.priceStyle.suffixTip);
		// Shrinks only the first character to 60 % size, which is the prefix tip's first
		// character, or the first character of the formatted price when the prefix is empty.
		mspPrice1.setSpan(new RelativeSizeSpan(0.6f), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		price1.setText(mspPrice1);
		
		// Only FEMALE and MALE skins set a colour; any other type keeps whatever colour the
		// TextView already has.
		if(mThemeType == SkinSettingManager.FEMALE){
			price1.setTextColor(context.getResources().getColor(com.velrono.android.young.apps.R.color.nine_dot_nine_female_color));
		}else if(mThemeType == SkinSettingManager.MALE){
			price1.setTextColor(context.getResources().getColor(com.velrono.android.young.apps.R.color.nine_dot_nine_male_color));
		}

		
		// The original price is placed as given, without the formatter used for the current price,
		// and the whole string including prefix and suffix is struck through.
		SpannableString msp = new SpannableString(item.itemStyle.priceStyle.prefixTip +
				item.originalPrice + item.itemStyle.priceStyle.suffixTip);
		msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		oldprice1.setText(msp);
		
		// Hidden up front so a recycled cell never keeps a previous item's badge; it is shown
		// again only when a tag URL exists and fetching is enabled.
		new1.setVisibility(View.GONE);
		String tagImgUrl = item.tagImg;
		if(!TextUtils.isEmpty(tagImgUrl)) {
            if (doBitmapRequest) {
				new1.setVisibility(View.VISIBLE);
                final VelronoBitmapHandler hander11 = new VelronoBitmapHandler(context);
                hander11.displayImage(new1, tagImgUrl, -1, 2, 0);
			} else {
                final VelronoBitmapHandler handler1 = new VelronoBitmapHandler(context);
                handler1.displayImage(new1, null, com.velrono.android.young.apps.R.drawable.stub, 1, 0);
			}
		} else {
			new1.setVisibility(View.GONE);
		}

        String baoyouImgUrl = item.cutImg;
        // Unlike the tag badge, this one is not hidden first, so with a URL present but fetching
        // off, its visibility stays as it was before this call.
        if(!TextUtils.isEmpty(baoyouImgUrl)) {
            if (doBitmapRequest) {
				bouyou.setVisibility(View.VISIBLE);
                final VelronoBitmapHandler hander11 = new VelronoBitmapHandler(context);
                hander11.displayImage(bouyou, baoyouImgUrl, -1, 2, 0);
			} else {
                final VelronoBitmapHandler handler1 = new VelronoBitmapHandler(context);
                handler1.displayImage(bouyou, null, com.velrono.android.young.apps.R.drawable.stub, 1, 0);
			}
        } else {
            bouyou.setVisibility(View.GONE);
        }
	}

	/**
	 * Uses only the first main image. On Wi-Fi the HD URL wins and LD is the fallback; otherwise
	 * LD wins and HD is the fallback. A null or empty list, a null first entry or two empty URLs
	 * return without touching the thumbnail, so it keeps its previous image.
	 */
	private void displayProductImage(NineDotNineProductItemBean item) {
        List<NineDotNineProductItemBean.MainImageBean> imageBeanList = item.mainImageBeanList;

        if (null == imageBeanList){
            return;
        }

        if (0 == imageBeanList.size()) {
            return;
        }

        NineDotNineProductItemBean.MainImageBean imageBean = imageBeanList.get(0);
        if ( imageBean != null){
            String productUrlHD = imageBean.url;
            String productUrlLD = imageBean.urlLD;

            if (TextUtils.isEmpty(productUrlHD) && TextUtils.isEmpty(productUrlLD)) {
                return;
            }

            VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
            if (Utils.isWifiConnection(context)) {
                if (!TextUtils.isEmpty(productUrlHD)){
                    renderImage(productUrlHD, thumb1, handler);
                } else if (!TextUtils.isEmpty(productUrlLD)) {
                    renderImage(productUrlLD, thumb1, handler);
                }
            } else {
                if (!TextUtils.isEmpty(productUrlLD)){
                    renderImage(productUrlLD, thumb1, handler);
                } else if (!TextUtils.isEmpty(productUrlHD)) {
                    renderImage(productUrlHD, thumb1, handler);
                }
            }
        }
    }

	private void renderImage(String url, ImageView image, VelronoBitmapHandler handler) {
        if (!TextUtils.isEmpty(url)) {
            // Forces the thumbnail to an iDisplayWidth square, replacing any layout params from
            // the XML, before the image is requested.
            image.setLayoutParams(new RelativeLayout.LayoutParams(iDisplayWidth, iDisplayWidth));
            handler.displayImage(image, url, com.velrono.android.young.apps.R.drawable.stub, 3, 1);
        }
    }


    public void setDoBitmapRequest(boolean doBitmapRequest) {
        this.doBitmapRequest = doBitmapRequest;
    }
}
