/*
 * Feeds a list with header rows followed by a feed: an optional banner row, an optional brand
 * cover-flow row, a group-tab row, then the products of the selected group with ads mixed in.
 * Callers push data through notifyDataChanged, which flags what changed, rebuilds the flat item
 * list via initData and generateItemObjects, and notifies the list. getCount, getItem and
 * getItemViewType all work out the header offset from whether the banner and brand lists are
 * non-empty, so the three must stay in step. The three header rows are single cached views,
 * rebuilt only when their flags ask for it, while product and ad rows reuse convertView.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.widget.FancyCoverFlow;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BannerView;
import com.velrono.android.view.SuperFanAdView;
import com.velrono.android.view.SuperFanProductView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperFanLimitAdapter extends BaseAdapter {

	/**
	 * Source bean for everything else; while it is null, getCount returns 0 and no row is built.
	 */
	private SuperfanLimitedBean mSuperfanLimitedBean;
	private List<SuperfanLimitedAdvertisement> mAdverCategoryList;
	private Map<Integer, List<SuperfanProductBean>> mProductMap;

	private List<SuperfanProductBean> mProductList;
	private Map<Integer, List<Integer>> mAdPosMap;
	private List<Integer> mAdPosList;
	/**
	 * Flat feed for the selected group, holding products and ads only; the header rows are not in
	 * it, so list positions are offset by 1 to 3 before indexing it.
	 */
	private List<Object> mItemObjList = new ArrayList<Object>();

	/**
	 * Replaced by the bean's group-id list in initData; its indices are the tab indices held in
	 * selectIndex.
	 */
	private List<Integer> mGroupIds = new ArrayList<Integer>();
	private Map<Integer, String> mGroupMap;
	private List<Banner> mBannerList;
	private List<SuperfanBrandBean> mBrandList;
	private LayoutInflater mInflater;
	private Context mContext;

	private View mGroupTitleView;
	private BannerView mBannerView;
	private View mCoverFlowView;
	private FancyCoverFlow mCoverFlow;
	private SuperFanBannerAdapter mBannerAdapter;
	/**
	 * Set by setRefresh; makes initData take the selected group from the bean, and makes the next
	 * group-tab row rebuild, which clears it again.
	 */
	private boolean isPullRefresh;
	private static final float SPACING_RATE = 0.19f;
	/**
	 * Static, so it is shared by all instances and overwritten by each constructor.
	 */
	private static int screenWidth;
	/**
	 * Index into mGroupIds of the chosen tab; it survives data updates unless a pull refresh
	 * resets it.
	 */
	private int selectIndex = 0;
	private boolean isRefreshBrands;
	private boolean isRefreshBanner;

	/**
	 * Types run from 0 to 4, and getViewTypeCount returns COUNT_VIEW_TYPE + 1 = 5, so the banner
	 * type 4 stays inside the range the list accepts.
	 */
	private static final int VIEW_TYPE_BANNER = 4;
	private static final int COUNT_VIEW_TYPE = 4;
	private static final int VIEW_TYPE_COVER_FLOW = 0;
	private static final int VIEW_TYPE_GROUP_TITLE = 1;
	private static final int VIEW_TYPE_PRODUCT = 2;
	private static final int VIEW_TYPE_AD = 3;
	private long timeDiff;
	private boolean isFastScroll;
	private boolean isRefreshVisibleView;

	/**
	 * The context is cast to Activity to read the screen width, so it must be one.
	 */
	public SuperFanLimitAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * One group-tab row is always counted, plus one each for a non-empty banner list and brand
	 * list; e.g. 2 banners, 3 brands and 10 feed items give 13.
	 */
	@Override
	public int getCount() {
		if (mSuperfanLimitedBean == null) {
			return 0;
		}
		if (mBannerList != null && mBannerList.size() > 0) {
			if (mBrandList != null && mBrandList.size() > 0) {
				return mItemObjList.size() + 3;
			}
			return mItemObjList.size() + 2;
		} else {
			if (mBrandList != null && mBrandList.size() > 0) {
				return mItemObjList.size() + 2;
			}
			return mItemObjList.size() + 1;
		}
	}

	/**
	 * With both banners and brands present, rows 0 to 2 are the banner list, the brand list and
	 * the group map, and position 3 maps to mItemObjList.get(0); each missing header shifts this
	 * down by one.
	 */
	@Override
	public Object getItem(int position) {
		if (mBannerList != null && mBannerList.size() > 0) {
			if (position == 0) {
				return mBannerList;
			} else {
				if (mBrandList != null && mBrandList.size() > 0) {
					if (position == 1) {
						return mBrandList;
					} else if (position == 2) {
						return mGroupMap;
					} else {
						return mItemObjList.get(position - 3);
					}
				} else {
					if (position == 1) {
						return mGroupMap;
					} else {
						return mItemObjList.get(position - 2);
					}
				}
			}
		} else {
			if (mBrandList != null && mBrandList.size() > 0) {
				if (position == 0) {
					return mBrandList;
				} else if (position == 1) {
					return mGroupMap;
				} else {
					return mItemObjList.get(position - 2);
				}
			} else {
				if (position == 0) {
					return mGroupMap;
				} else {
					return mItemObjList.get(position - 1);
				}
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the same position layout as getItem; feed rows are typed by the class of the object
	 * getItem returns, and anything else falls back to the superclass value.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mBannerList != null && mBannerList.size() > 0) {
			if (position == 0) {
				return VIEW_TYPE_BANNER;
			} else {
				if (mBrandList != null && mBrandList.size() > 0) {
					if (position == 1) {
						return VIEW_TYPE_COVER_FLOW;
					} else if (position == 2) {
						return VIEW_TYPE_GROUP_TITLE;
					} else {
						Object obj = getItem(position);
						if (obj instanceof SuperfanProductBean) {
							return VIEW_TYPE_PRODUCT;
						}
						if (obj instanceof SuperfanLimitedAdvertisement) {
							return VIEW_TYPE_AD;
						}
					}
				} else {
					if (position == 1) {
						return VIEW_TYPE_GROUP_TITLE;
					} else {
						Object obj = getItem(position);
						if (obj instanceof SuperfanProductBean) {
							return VIEW_TYPE_PRODUCT;
						}
						if (obj instanceof SuperfanLimitedAdvertisement) {
							return VIEW_TYPE_AD;
						}
					}
				}
			}
		} else {
			if (mBrandList != null && mBrandList.size() > 0) {
				if (position == 0) {
					return VIEW_TYPE_COVER_FLOW;
				} else if (position == 1) {
					return VIEW_TYPE_GROUP_TITLE;
				} else {
					Object obj = getItem(position);
					if (obj instanceof SuperfanProductBean) {
						return VIEW_TYPE_PRODUCT;
					}
					if (obj instanceof SuperfanLimitedAdvertisement) {
						return VIEW_TYPE_AD;
					}
				}
			} else {
				if (position == 0) {
					return VIEW_TYPE_GROUP_TITLE;
				} else {
					Object obj = getItem(position);
					if (obj instanceof SuperfanProductBean) {
						return VIEW_TYPE_PRODUCT;
					}
					if (obj instanceof SuperfanLimitedAdvertisement) {
						return VIEW_TYPE_AD;
					}
				}
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return COUNT_VIEW_TYPE + 1;
	}

	/**
	 * Header types return one cached view regardless of convertView, so only product and ad rows
	 * are recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		int leftMargin = mContext.getResources().getDimensionPixelSize(
				R.dimen.superfan_limited_product_margin);
		if (VIEW_TYPE_BANNER == type) {
			// Built on first use or after notifyDataChanged sets isRefreshBanner; a new BannerView
			// is started with onResume here, and setVisible pauses or resumes it later.
			if (mBannerView == null || isRefreshBanner) {
				mBannerView = new BannerView(mContext);
				mBannerView.setDefaultBgResId(R.drawable.banner_bg);
				mBannerView.setPadding(leftMargin, 0, leftMargin, 0);
				BannerList banners = new BannerList();
				banners.setBannerList(mBannerList);
				mBannerView.updateView(banners);
				mBannerView.onResume();
				isRefreshBanner = false;
			}
			return mBannerView;
		} else if (type == VIEW_TYPE_COVER_FLOW) {
			if (mCoverFlowView == null || isRefreshBrands) {
				mCoverFlowView = getCoverFlowView();
				isRefreshBrands = false;
			} else {
				if (mBrandList != null) {
					mCoverFlow.setSelection(mBrandList.size() / 2);
				}
			}
			return mCoverFlowView;
		} else if (VIEW_TYPE_GROUP_TITLE == type) {
			if (mGroupTitleView == null || isPullRefresh) {
				mGroupTitleView = getGroupTitleView();
				isPullRefresh = false;
			}
			return mGroupTitleView;

		} else if (VIEW_TYPE_PRODUCT == type) {
			// A recycled row may belong to another type, so it is replaced unless it already is a
			// product view.
			if (convertView == null || !(convertView instanceof SuperFanProductView)) {
				convertView = new SuperFanProductView(mContext);
			}
			((SuperFanProductView) convertView).setTimeDiff(timeDiff);
			((SuperFanProductView) convertView).setFastScroll(isFastScroll);
			((SuperFanProductView) convertView)
					.setRefreshVisibleView(isRefreshVisibleView);
			((SuperFanProductView) convertView).updateView(
					(SuperfanProductBean) getItem(position), mSuperfanLimitedBean);
		} else if (VIEW_TYPE_AD == type) {
			if (convertView == null
					|| !(convertView instanceof SuperFanAdView)) {
				convertView = new SuperFanAdView(mContext);
			}
			((SuperFanAdView) convertView).setFastScroll(isFastScroll);
			((SuperFanAdView) convertView)
					.setRefreshVisibleView(isRefreshVisibleView);
			((SuperFanAdView) convertView).updateView(
					(SuperfanLimitedAdvertisement) getItem(position));
		}
		return convertView;
	}

	/**
	 * Inflates the cover-flow layout and stores the FancyCoverFlow and its SuperFanBannerAdapter
	 * in fields, which getView and the click handler use later.
	 */
	private View getCoverFlowView() {
		View view = mInflater.inflate(R.layout.fancy_cover_flow, null);
		mCoverFlow = (FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);
		mBannerAdapter = new SuperFanBannerAdapter(mContext, mBrandList);

		mBannerAdapter.setReflectionRatio(0.3f);

		// Negative spacing makes items overlap; a 1080 px wide screen gives (int)(-1080 * 0.19) =
		// -205 px.
		mCoverFlow.setSpacing((int) (-screenWidth * SPACING_RATE));
		mCoverFlow.setMaxRotation(75);
		mCoverFlow.setUnselectedAlpha(1.0f);
		mCoverFlow.setUnselectedSaturation(1.0f);
		mCoverFlow.setUnselectedScale(0.6f);
		mCoverFlow.setScaleDownGravity(0.5f);

		mCoverFlow.setAdapter(mBannerAdapter);

		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SuperfanBrandBean brandBean = (SuperfanBrandBean) mBannerAdapter
						.getItem(position);
				if (brandBean != null) {
					MobclickAgent.onEvent(mContext, "sf-band",
							brandBean.getName());
					SuperfanActionBean action = brandBean.getAction();
					if (action != null) {
						int actionType = action.getType();
						// Every tap on a brand logs an event, but only action type 2 opens the
						// action's link.
						if (actionType == 2) {
							Utils.openVelronoScheme(mContext, action.getLink());
						}
					}
				}
			}
		});
		mCoverFlow.setReflectionEnabled(true);
		mCoverFlow.setReflectionRatio(0.3f);

		if (mBrandList != null) {
			mCoverFlow.setSelection(mBrandList.size() / 2);
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCoverFlow
				.getLayoutParams();
		// add bottom margin
		float textHeight = screenWidth * 0.923f * 0.387f;
		// Negative margin pulls the next row up; on a 1080 px screen, 1080 * 0.923 * 0.387 is
		// about 385.8, times 0.3 is about 115.7, giving -115 px.
		params.bottomMargin = -(int) (textHeight * 0.3f);
		return view;
	}

	/**
	 * Builds a fixed label followed by one tab per group id, each a quarter of the screen width
	 * less twice the side padding; the selected tab uses the taller heightsel.
	 */
	private View getGroupTitleView() {
		final int heightnor = mContext.getResources().getDimensionPixelSize(
				R.dimen.superfan_channel_height_nor);
		final int heightsel = mContext.getResources().getDimensionPixelSize(
				R.dimen.superfan_channel_height_sel);
		LinearLayout group_title_view = (LinearLayout) mInflater.inflate(
				R.layout.superfan_group_title, null);
		LinearLayout ll_group_title = (LinearLayout) group_title_view
				.findViewById(R.id.ll_group_title);
		ll_group_title.getLayoutParams().height = heightnor;
		HorizontalScrollView hs_group_title = (HorizontalScrollView) group_title_view
				.findViewById(R.id.hs_group_title);
		// clip children on devices below API 11
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ll_group_title.setClipChildren(true);
			hs_group_title.setClipChildren(true);
			group_title_view.setClipChildren(true);
		}

		final TextView tvName = new TextView(mContext);
		tvName.setText(mContext.getString(R.string.limit_time_buy));
		tvName.setTextColor(mContext.getResources().getColor(
				R.color.superfan_main_color));

		final int padding = mContext.getResources().getDimensionPixelSize(
				R.dimen.superfan_limit_padding_left);
		int toppadding = mContext.getResources().getDimensionPixelSize(
				R.dimen.group_title_padding_top);
		LinearLayout.LayoutParams paramsnor = new LinearLayout.LayoutParams(
				(screenWidth - padding * 2) / 4, heightnor);
		tvName.setGravity(Gravity.CENTER_HORIZONTAL);
		tvName.setPadding(0, toppadding, 0, 0);
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TXET_SIZE);
		ll_group_title.addView(tvName, paramsnor);

		// The click listeners read this array; the loop fills every slot before any tab can be
		// tapped.
		final TextView tvs[] = new TextView[mGroupIds.size()];
		for (int i = 0; i < mGroupIds.size(); i++) {
			final int index = i;
			final TextView tv = new TextView(mContext);
			tv.setText(mGroupMap.get(mGroupIds.get(i)));
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setPadding(0, toppadding, 0, 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TXET_SIZE);
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.bg_superfan_channel));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(screenWidth - padding * 2) / 4, heightnor);
			ll_group_title.addView(tv, params);

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every tab goes back to normal height and black text before the tapped tab is
					// highlighted.
					for (int i = 0; i < tvs.length; i++) {
						tvs[i].setSelected(false);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(screenWidth - padding * 2) / 4, heightnor);
						tvs[i].setLayoutParams(params);
						tvs[i].setTextColor(mContext.getResources().getColor(
								R.color.text_color_black));
					}
					tv.setSelected(true);
					tv.setTextColor(mContext.getResources().getColor(
							R.color.background1));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(screenWidth - padding * 2) / 4, heightsel);
					tv.setLayoutParams(params);
					// The feed is regenerated for the tapped group before the list is notified;
					// selectIndex is stored so a rebuilt tab row keeps this selection.
					generateItemObjects(index);
					notifyDataSetChanged();
					selectIndex = index;
					MobclickAgent.onEvent(mContext, "sf-screen", tv.getText()
							.toString());
				}
			});
			tvs[i] = tv;
		}

		// Guards against a selectIndex beyond the tab count, e.g. when there are no groups.
		if (tvs.length > selectIndex) {
			tvs[selectIndex].setSelected(true);
			tvs[selectIndex].setTextColor(mContext.getResources().getColor(
					R.color.background1));
			// Edits the params already attached by addView, so the selected tab starts tall.
			tvs[selectIndex].getLayoutParams().height = heightsel;
		}
		return group_title_view;
	}

	/**
	 * Copies the bean's collections into fields; on a pull refresh, selectIndex becomes the index
	 * of the bean's selected group id, or 0 if that id is absent.
	 */
	private void initData() {
		if (mSuperfanLimitedBean != null) {
			mAdverCategoryList = mSuperfanLimitedBean.getAdverCategoryList();
			mProductMap = mSuperfanLimitedBean.getProductMap();
			mAdPosMap = mSuperfanLimitedBean.getAdPosMap();
			mGroupIds = mSuperfanLimitedBean.getGroupIds();
			mGroupMap = mSuperfanLimitedBean.getGroupMap();
			if (isPullRefresh) {
				int defaultId = mSuperfanLimitedBean.getSelectedGroupId();
				selectIndex = mGroupIds.indexOf(defaultId);
				if (selectIndex == -1) {
					selectIndex = 0;
				}
			}
			generateItemObjects(selectIndex);
		}
	}

	/**
	 * Starts from the group's products, then places ad k at its listed position plus j, the count
	 * of ads already inserted, so positions count products only. With P0 to P4, positions [1, 3]
	 * and two ads, A0 lands at 1 and A1 at 3 + 1 = 4, giving P0 A0 P1 P2 A1 P3 P4. A non-empty
	 * position list needs an entry for every ad.
	 */
	private void generateItemObjects(int i) {
		mProductList = mProductMap.get(mGroupIds.get(i));
		mAdPosList = mAdPosMap.get(mGroupIds.get(i));
		mItemObjList.clear();
		mItemObjList.addAll(mProductList);

		// j counts ads already inserted into the product list
		int j = 0, pos = 0;
		if (mAdverCategoryList != null) {
			for (int k = 0; k < mAdverCategoryList.size(); k++) {
				if (mAdPosList != null && mAdPosList.size() != 0) {
					pos = mAdPosList.get(k) + j;
					// Same as testing the listed position against the product count; a position at
					// or past the end appends the ad.
					if (pos < (j + mProductList.size())) {
						mItemObjList.add(pos, mAdverCategoryList.get(k));
						j++;
					} else {
						mItemObjList.add(mAdverCategoryList.get(k));
					}
				} else {
					mItemObjList.add(mAdverCategoryList.get(k));
				}
			}
		}
	}

	/**
	 * Takes effect on the next notifyDataChanged and the next build of the group-tab row.
	 */
	public void setRefresh(boolean isRefresh) {
		isPullRefresh = isRefresh;
	}

	/**
	 * Only the banner view is paused or resumed; it does nothing before the banner row exists.
	 */
	public void setVisible(boolean isVisible) {
		if (!isVisible) {
			if (mBannerView != null) {
				mBannerView.onPause();
			}
		} else {
			if (mBannerView != null) {
				mBannerView.onResume();
			}
		}
	}

	/**
	 * Passed to every product view in getView; it is not applied to rows already shown until they
	 * rebind.
	 */
	public void setTimeDiff(long timeDiff) {
		this.timeDiff = timeDiff;
	}

	/**
	 * Brand changes are only detected when both old and new lists are non-null, either through a
	 * size change or an element that is not equal. On the first call the cover flow does not exist
	 * yet, so it is built anyway. The banner row is always flagged for a rebuild.
	 */
	public void notifyDataChanged(SuperfanLimitedBean superfanLimitedBean,
			List<SuperfanBrandBean> brandList, List<Banner> bannerList) {
		this.mSuperfanLimitedBean = superfanLimitedBean;
		// Changed contents of a same-sized list, or a change in size, trigger a cover flow
		// rebuild.
		if (mBrandList != null && brandList != null
				&& mBrandList.size() == brandList.size()) {
			for (int i = 0; i < mBrandList.size(); i++) {
				if (!mBrandList.get(i).equals(brandList.get(i))) {
					isRefreshBrands = true;
				}
			}
		} else if (mBrandList != null && brandList != null) {
			isRefreshBrands = true;
		}
		this.mBrandList = brandList;
		this.mBannerList = bannerList;
		isRefreshBanner = true;
		initData();
		notifyDataSetChanged();
	}

	public void setFastScroll(boolean isFastScroll) {
		this.isFastScroll = isFastScroll;
	}

	public void setRefreshVisibleView(boolean isRefreshVisibleView) {
		this.isRefreshVisibleView = isRefreshVisibleView;
	}

	/**
	 * Text size in sp for the fixed label and every group tab.
	 */
	private final int TITLE_TXET_SIZE = 14;
}
