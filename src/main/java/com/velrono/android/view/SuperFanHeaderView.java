/*
 * Builds the header shown above a product list. It inflates one layout holding a tab view, a
 * banner carousel, a category strip and a flag view, then fills them. Banner data arrives in two
 * steps: a list handed to the constructor is shown at once, then a background task fetches fresh
 * banners and hands them to the same update routine. Categories are built as views only when
 * `updateCats` is called, and each one routes its tap either to a search screen or to an in-app
 * scheme URL. Tab calls are passed straight through to the tab view.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetBannerParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;

import java.util.List;
import java.util.Map;

public class SuperFanHeaderView extends LinearLayout implements View.OnClickListener {
	private Context context;

	private SuperFanTabView mTabView;

	private LinearLayout mCatsContainer;

	private BannerView mBannerView;
	private View mCategoryView;
	private View mPingAnView;

	private LayoutInflater mInflater;

	/**
	 * The most recent fetch, kept so `loadBanner` can skip starting a second one while this one is
	 * still running.
	 */
	private GetBannerTask mGetBannerTask;

	/**
	 * The banner list currently shown. Because it is compared with `equals`, an identical list is
	 * not re-applied.
	 */
	private BannerList banners;

	private SuperFanFloatView.FloatViewClickListener mListener;

	public SuperFanHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// A null list still reaches `updateBanner`, which keeps the banner visible and passes null
		// to `updateView` until the fetch returns.
		initLayout(null);
	}

	public SuperFanHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout(null);
	}

	/**
	 * Shows the given list right away, before the network result arrives.
	 */
	public SuperFanHeaderView(Context context, BannerList bannerList) {
		super(context);
		this.context = context;
		initLayout(bannerList);
	}

	private void initLayout(BannerList bannerList) {
		mInflater = LayoutInflater.from(context);
		View rootView = mInflater.inflate(R.layout.superfan_header_layout, this);

		mTabView = (SuperFanTabView) rootView.findViewById(R.id.tabview);
		mBannerView = (BannerView) rootView.findViewById(R.id.bannerView);
		mBannerView.setLc(LcGroup.SF_BANNER);
		mCategoryView = rootView.findViewById(R.id.cats_layout);
		mPingAnView = rootView.findViewById(R.id.tv_pinan);
		
		mCatsContainer = (LinearLayout) mCategoryView.findViewById(R.id.container);

		mBannerView.setDefaultBgResId(R.drawable.banner_bg_new);

		// The given list is applied before the fetch starts, so the header has content while the
		// request is in flight.
		updateBanner(bannerList);
		loadBanner();
	}

	/**
	 * Stored and forwarded to the tab view, which handles the actual clicks.
	 */
	public void setFloatViewClickListener(SuperFanFloatView.FloatViewClickListener listener){
		mListener = listener;
		mTabView.setFloatViewClickListener(mListener);
	}

	public void updateSelectedTab(int pos){
		mTabView.updateSelectedTab(pos);
	}

	public void updateTabView(Map<Integer,String> tabMap, int selectedTab){
		mTabView.updateTabView(tabMap, selectedTab);
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * A null or empty list hides the whole strip. Otherwise the strip is rebuilt from scratch.
	 */
	public void updateCats(List<SuperfanCategoryBean> cats) {
		if(cats==null || cats.size()==0){
			mCategoryView.setVisibility(View.GONE);
			return;
		}
		// Clears earlier columns so that repeated calls do not append duplicates.
		mCatsContainer.removeAllViews();
		mCategoryView.setVisibility(View.VISIBLE);
		int imageH = getResources().getDimensionPixelSize(R.dimen.superfan_cats_image_height);
		for (int i = 0; i < cats.size(); i++) {
			final SuperfanCategoryBean cat = cats.get(i);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			// Each column is one fifth of the screen width, e.g. 1080 px gives 216 px, whatever
			// the number of categories.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(VelronoApplication.SCREEN_WIDTH / 5, LinearLayout.LayoutParams.MATCH_PARENT);
			mCatsContainer.addView(layout, param);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams paramImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageH);
			layout.addView(image);
			image.setLayoutParams(paramImage);
			VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
			handler.displayImage(image, cat.getDefaultIcon(), -1, 3, 0);
			TangFontTextView tv = new TangFontTextView(context);
			LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramTv.topMargin = getResources().getDimensionPixelSize(R.dimen.sf_cats_padding);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(0xff40494D);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setText(cat.getShortName());
			layout.addView(tv, paramTv);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The category with id -4 logs a fixed label and opens the search activity.
					// Any other category logs its name and opens the scheme URL built from its id.
					if (cat.getId() == -4) {
						UserActLogCenter.onEvent(context, "sf_home_fl", "\u66f4\u591a");
						Intent i = new Intent(context, SuperfanSearchActivity.class);
						context.startActivity(i);
					} else {
						UserActLogCenter.onEvent(context, "sf_home_fl", cat.getName());
						String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/native?name=sfCategoty&cid=" + cat.getId();
						Utils.openVelronoScheme(context, ifanli);
					}
				}
			});
		}
	}

	public void loadBanner() {
		// Starts a new task when there is none or the last one is not RUNNING, so a finished or
		// pending task is replaced.
		if (null == mGetBannerTask || mGetBannerTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetBannerTask = new GetBannerTask(context);
			mGetBannerTask.execute2();
		}
	}

	public void pauseBanner() {
		mBannerView.onPause();
	}

	public void resumeBanner() {
		mBannerView.onResume();
	}

	//设置是否显示ping an flag
	public void setPinAnViewVisible(boolean isPinANVisible){
		if(isPinANVisible){
			mPingAnView.setVisibility(VISIBLE);
		}else{
			mPingAnView.setVisibility(GONE);
		}
	}

	/**
	 * For example, a list with `isNeedShow` false hides the banner. A list that must show but has
	 * no items makes the view visible and keeps the old content and `banners` unchanged. A list
	 * equal to `banners` changes nothing.
	 */
	private void updateBanner(BannerList bannerlist){
		if (bannerlist != null && !bannerlist.isNeedShow()) {
			mBannerView.setVisibility(View.GONE);
		} else {
			mBannerView.setVisibility(View.VISIBLE);
			if (null == bannerlist || !bannerlist.equals(banners)) {
				if (null != bannerlist && bannerlist.isNeedShow()
						&& (bannerlist.getBannerList() == null || bannerlist
								.getBannerList().size() == 0)) {
					return;// 返回的是空结点
				}
				banners = bannerlist;
				mBannerView.updateView(banners);
				// Resumes the banner after new content is set.
				mBannerView.onResume();
			}
		}
	}

	private class GetBannerTask extends FLGenericTask<BannerList> {

		public GetBannerTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected BannerList getContent() throws HttpException {
			GetBannerParam params = new GetBannerParam(ctx);
			// Asks the API for banners at the "superindex" position.
			params.setPos("superindex");
			return VelronoApi.getInstance(ctx).getBanners(params);
		}

		@Override
		protected void onTaskFinished() {

		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		public void onAnyError(int status, String mesg) {
		}

		/**
		 * Fetched banners go through the same checks as the constructor's list. Errors and empty
		 * callbacks leave the current banner as it is.
		 */
		@Override
		protected void onSuccess(BannerList result) {
			updateBanner(result);
		}

	}
}
