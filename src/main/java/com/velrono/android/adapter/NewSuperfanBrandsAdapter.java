/*
 * Feeds a list view from a flat mItemObjList holding brand beans, limited ads and a trailing
 * empty-string marker, with getItemViewType choosing the row kind from each object's class.
 * notifyDataChanged rebuilds that list from the accumulated mBrandList, splices ads in at their
 * requested positions and appends the marker before notifying. Brand rows reuse
 * NewSuperfanBrandView and also read fixBean and the application's server time difference. Ad rows
 * reuse SuperFanAdView and take the current fast-scroll and refresh flags at bind time.
 */
package com.velrono.android.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.NewSuperfanBrandsBean;
import com.velrono.android.bean.NewSuperfanFixBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.lib.R;
import com.velrono.android.view.NewSuperfanBrandView;
import com.velrono.android.view.SuperFanAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mixes brand rows, ad rows and one blank footer row. Brands pile up across calls unless
 * isUpdateAll is false, and the ads are placed again from the latest data.
 */
public class NewSuperfanBrandsAdapter extends BaseAdapter {
	private final String TAG = "NewSuperfanBrandsAdapter";
	/**
	 * Must be an activity, because its window manager is read for the screen width.
	 */
	private BaseSherlockActivity mContext;
	/**
	 * Rows in display order: brands, ads at their slots, then the blank marker last.
	 */
	private List<Object> mItemObjList = new ArrayList<Object>();
	/**
	 * Brands accumulated over calls; ads are not kept here and are placed again on every call.
	 */
	private List<SuperfanBrandBean> mBrandList = new ArrayList<SuperfanBrandBean>();
	private List<Integer> mAdPosList;
	private Map<Integer, List<Integer>> mAdPosMap;
	private LayoutInflater mInflater;
	/**
	 * Latest fix data from the bean, passed to every brand row on bind.
	 */
	private NewSuperfanFixBean fixBean;
	private int screenWidth;
	private String lc;
	/** 是否快速滑动状态 */
	private boolean isFastScroll;

	/**
	 * Like isFastScroll, this is read only in getView, so a change reaches ad rows as they are
	 * next bound.
	 */
	private boolean isRefreshVisibleView;
	private static final int VIEW_TYPE_BRAND = 0;
	private static final int VIEW_TYPE_AD = 1;
	private static final int VIEW_TYPE_BLANK = 2;
	private static final int VIEW_TYPE_COUNT = 3;

	public NewSuperfanBrandsAdapter(BaseSherlockActivity context) {
		this(context, "");
	}

	public NewSuperfanBrandsAdapter(BaseSherlockActivity context, String lc) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.lc = lc;
		getScreenWidth();
	}

	private void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}
	
	@Override
	public int getCount() {
		return mItemObjList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemObjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		if (viewType == VIEW_TYPE_BRAND) {
			if (convertView == null
					|| !(convertView instanceof NewSuperfanBrandView)) {
				// A brand view receives lc only at creation; reused views keep the lc they were
				// built with.
				convertView = new NewSuperfanBrandView(mContext, lc);
			}

			((NewSuperfanBrandView) convertView).updateView(
					(SuperfanBrandBean) getItem(position),
					fixBean, VelronoApplication.serverNativeTimeDiff);
		} else if (VIEW_TYPE_AD == viewType) {
			if (convertView == null || !(convertView instanceof SuperFanAdView)) {
				convertView = new SuperFanAdView(mContext);
			}
			((SuperFanAdView) convertView).setFastScroll(isFastScroll);
			((SuperFanAdView) convertView).setRefreshVisibleView(isRefreshVisibleView);
			((SuperFanAdView) convertView)
					.updateView((SuperfanLimitedAdvertisement) getItem(position));
		} else if (VIEW_TYPE_BLANK == viewType) {
			// The blank footer is inflated anew on every call rather than reused.
			LinearLayout blankLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.superfan_blank_view, null);
			convertView = blankLayout;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		Object object = getItem(position);
		if (object instanceof SuperfanBrandBean) {
			return VIEW_TYPE_BRAND;
		} else if (object instanceof SuperfanLimitedAdvertisement) {
			return VIEW_TYPE_AD;
		} else {
			// Only the final entry, the empty string added by notifyDataChanged, is the blank
			// footer; any other object falls back to the base type.
			if(position == mItemObjList.size()-1){
			    return VIEW_TYPE_BLANK;
			}
			return super.getItemViewType(position);
		}
	}

	/**
	 * Brands from each call are added to mBrandList; isUpdateAll false resets them first. A null
	 * bean returns early without notifying; an empty brand list returns early after notifying, and
	 * with isUpdateAll false the item list may already have been cleared by then.
	 */
	public void notifyDataChanged(NewSuperfanBrandsBean brandsBean, boolean isUpdateAll) {
		if (null == brandsBean) {
			return;
		}

		if (!isUpdateAll) {
			mItemObjList.clear();
			mBrandList.clear();
		}

		// Counts the ads already spliced in, so each later requested position is moved past them.
		int adPosOffset = 0;
		fixBean = brandsBean.getFixBean();
		List<SuperfanBrandBean> newBrandList = brandsBean.getBrandBeanList();
		if (newBrandList == null || newBrandList.size() == 0) {
			notifyDataSetChanged();
			return;
		}
		mBrandList.addAll(newBrandList);

		// Rebuilt from all accumulated brands, so ads from earlier calls are dropped and placed
		// again from this bean.
		mItemObjList.clear();
		mItemObjList.addAll(mBrandList);

		List<Integer> posList = brandsBean.getAdPositionList();
		List<SuperfanLimitedAdvertisement> adList = brandsBean.getAdverList();

		if (adList != null) {
			for (int i = 0; i < adList.size(); i++) {
				if (posList != null && posList.size() != 0) {
					// Positions are brand counts, paired with ads by index. Example: with 10
					// brands and positions 2 and 5, the first ad goes to index 2; the offset of 1
					// then puts the second at 6, after five brands. A position of 10 or more
					// appends the ad at the end instead.
					int adPos = posList.get(i) + adPosOffset;
					if (adPos < mBrandList.size() + adPosOffset) {
						mItemObjList.add(adPos, adList.get(i));
						adPosOffset++;
					} else {
						mItemObjList.add(adList.get(i));
					}
				} else {
					// Without positions, every ad goes after the brands in list order.
					mItemObjList.add(adList.get(i));
				}
			}
		}
		
		//最后添加空白
		mItemObjList.add("");
		
		notifyDataSetChanged();
	}

	/**
	 * Takes effect for ad rows bound after the call.
	 */
	public void setFastScroll(boolean isFastScroll) {
		this.isFastScroll = isFastScroll;
	}

	/**
	 * Also takes effect only for ad rows bound after the call.
	 */
	public void setRefreshVisibleView(boolean isRefreshVisibleView) {
		this.isRefreshVisibleView = isRefreshVisibleView;
	}
}
