/*
 * Row view that inflates its layout into itself and shows a shop, with the name as the title and,
 * when present, the getVelrono text styled as the subtitle.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrono.android.bean.Shop;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

public class SearchShopView extends RelativeLayout {

	private Context context;

	private LayoutInflater mInflater;

	private TangFontTextView mTvTitle;

	private TangFontTextView mTvSub;

	/**
	 * Last shop given to updateView; a null shop leaves it and both texts unchanged.
	 */
	private Shop shop;

	public SearchShopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		this.initLayout();
	}

	public SearchShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.initLayout();
	}

	public SearchShopView(Context context) {
		super(context);
		this.context = context;

		this.initLayout();
	}

	private void initLayout() {
		mInflater = LayoutInflater.from(context);
		// Passing this as root attaches the layout as children, so the lookups below search it.
		View view = mInflater.inflate(R.layout.search_shop_itemview, this);
		mTvTitle = (TangFontTextView) view.findViewById(R.id.tv_title);
		mTvSub = (TangFontTextView) view.findViewById(R.id.tv_sub);
	}

	public void updateView(Shop shop) {
		if (shop != null) {
			this.shop = shop;

			mTvTitle.setText(shop.getName());
			// A non-empty value goes through Utils.getTextStyle with 14, 14 and 0xff40494d; an
			// empty or null one clears the subtitle.
			if (!TextUtils.isEmpty(shop.getVelrono()))
				mTvSub.setText(Utils.getTextStyle(shop.getVelrono(), 14,
						14, 0xff40494d));
			else
				mTvSub.setText("");
		}

	}

}
