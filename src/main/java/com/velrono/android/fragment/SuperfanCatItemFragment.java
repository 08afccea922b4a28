/*
 * Shows one category's brands as a paged list, with pull-down to reload and automatic loading of
 * the next page when the last row scrolls into view. loadNextPage starts a GetSuperfanBrandsTask
 * for the current m_intPageIndex, and a successful result goes to updateUI. updateUI copies the
 * shared prefix and suffix tips onto each brand, appends the brands to mListBrands and advances
 * the page index. ListViewAdapter reads mListBrands directly, so rows change only after
 * notifyDataSetChanged. The first load runs once, when setUserVisibleHint reports the fragment
 * visible, and onScroll also prefetches images for the rows just below the screen.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseListFragment.ListData;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.NewSuperfanBrandsBean;
import com.velrono.android.bean.NewSuperfanFixBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperfanCatItemFragment extends BaseFragment {
	private final String TAG = "SuperfanCategoryItemFragment";
	/**
	 * The next page to request, 1-based. Pull-down resets it to 1, and each successful updateUI
	 * adds one, so page 1 is the page that clears the list.
	 */
	private int m_intPageIndex = 1;
	private int m_intPageSize = 10;
	/**
	 * Total count reported by the server. It stays 0 until the first success, so before then
	 * onScroll never loads more and only initData or a pull-down fetches.
	 */
	private int m_intTotalNum;
	/**
	 * Makes initData run its load only once, however often the fragment becomes visible.
	 */
	private boolean m_bInitFlag = false;
	private static final int NUM_LOAD_IN_ADVANCE = 2;// 预加载的数量
	/**
	 * These four keys link getContent, which fills the extra map, with updateUI, which reads it
	 * back.
	 */
	final String VELRONO_PREFIX = "velronoPrefix";
	final String VELRONO_SUFFIX = "velronoSuffix";
	final String DISCOUNT_PREFIX = "discountPrefix";
	final String DISCOUNT_SUFFIX = "discountSuffix";

	private List<SuperfanBrandBean> mListBrands;
	private ListViewAdapter mListViewAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private Button m_btnToTop;

	private View viewLoadingBar;
	private GetSuperfanBrandsTask mGetSuperfanBrandsTask;
	private View mMainView;
	private int m_intCatId;
	/**
	 * Screen density divided by the 160 dpi baseline. requestLogoBitmap uses it to pick the logo
	 * size.
	 */
	private double pixelsPerDp;

	@Override
	protected void cancelTask() {
		super.cancelTask();
	}
	
	public SuperfanCatItemFragment(){}

	/**
	 * When the system recreates the fragment it uses the empty constructor, so m_intCatId is then
	 * 0 unless setCatId is called.
	 */
	public SuperfanCatItemFragment(int catId) {
		super();
		m_intCatId = catId;
		VelronoLog.d(TAG, "catId: " + m_intCatId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list must exist before onCreateView, because initViews hands this same instance to
		// the adapter.
		mListBrands = new ArrayList<SuperfanBrandBean>();
		// 获取pixel密度系数
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, 320 dpi gives 2.0 and 480 dpi gives 3.0.
		pixelsPerDp = dm.densityDpi / 160D;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_superfan_category_item,
				container, false);
		// initViews looks up views inside mMainView, so the layout has to be inflated first.
		initViews();
		return mMainView;
	}

	/**
	 * Handles only action type 2, which opens the action's link through Utils.openVelronoScheme. A
	 * null brand, a null action or any other type does nothing.
	 */
	protected void itemClick(SuperfanBrandBean brandData) {
		if (brandData != null) {
			SuperfanActionBean actionBean = brandData.getAction();
			if (actionBean != null) {
				int type = actionBean.getType();
				switch (type) {
				case 2:
					Utils.openVelronoScheme(getActivity(), actionBean.getLink());
					break;
				}
			}
		}
	}

	/**
	 * Sets up the back-to-top button, the adapter over mListBrands, pull-down refresh (pull-up is
	 * a no-op), row clicks, and the scroll listener that handles image prefetch and paging.
	 */
	private void initViews() {
		viewLoadingBar = mMainView.findViewById(R.id.ll_loading_bar);

		m_btnToTop = (Button) mMainView.findViewById(R.id.btn_to_top);
		m_btnToTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mListView.setSelection(0);
			}
		});

		mListViewAdapter = new ListViewAdapter(getActivity(), mListBrands);
		mPullToRefreshListView = (PullToRefreshListView) mMainView
				.findViewById(R.id.lv_superfan_category_item);
		// The adapter and the listeners go on the inner ListView, while the refresh listener and
		// mode go on the pull-to-refresh wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(mListViewAdapter);

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> arg0) {
						m_intPageIndex = 1;
						// A page fetch still running is left to finish, but its result is ignored.
						mGetSuperfanBrandsTask = null;
						loadNextPage();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> arg0) {
					}
				});
		mPullToRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClick((SuperfanBrandBean) parent.getAdapter().getItem(
						position));
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			int preLastIndex;

			int lastVisibleIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the first visible position is past 1.
				if (firstVisibleItem > 1) {
					m_btnToTop.setVisibility(View.VISIBLE);
				} else {
					m_btnToTop.setVisibility(View.GONE);
				}

				// 预加载数据
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
				// 向上滚动不计算
				if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
					// The loop reads adapter indices lastVisibleIndex and lastVisibleIndex+1. For
					// example, first=3 and visible=4 give last=6, so items 6 and 7 are fetched,
					// and the loop stops early when an index reaches getCount.
					for (int preLoadIndex = lastVisibleIndex + 1; preLoadIndex < lastVisibleIndex
							+ 1 + NUM_LOAD_IN_ADVANCE; preLoadIndex++) {
						// 超过数量则不预加载
						int i = preLoadIndex - 1;
						int count = mListViewAdapter.getCount();
						if (i >= count) {
							break;
						}
						SuperfanBrandBean brandBean = (SuperfanBrandBean) mListViewAdapter
								.getItem(i);
						// These downloads only warm the image loader. No view is bound here, and
						// getView shows the image later.
						VelronoBitmapHandler hander = new VelronoBitmapHandler(
								getActivity());
						String urlHD = brandBean.getMainImageUrlHD();
						String urlLD = brandBean.getMainImageUrlLD();
						// 对于wifi网络，优先加载高清环绕图
						if (Utils.isWifiConnection(getActivity())) {
							if (!TextUtils.isEmpty(urlHD)) {
								hander.downloadImage(urlHD, 3);
							} else if (!TextUtils.isEmpty(urlLD)) {
								hander.downloadImage(urlLD, 3);
							}
						} else {
							// 对于非wifi网络，则优先加载低清环绕图
							if (!TextUtils.isEmpty(urlLD)) {
								hander.downloadImage(urlLD, 3);
							} else if (!TextUtils.isEmpty(urlHD)) {
								hander.downloadImage(urlHD, 3);
							}
						}
					}
				}

				// Remembering this index means the next onScroll prefetches only if the last
				// visible row has moved further down.
				preLastIndex = lastVisibleIndex;
				// Loads more only when no fetch is running, the bottom row is fully reached, and
				// m_intPageIndex is neither 0 nor at least m_intTotalNum.
				if ((mGetSuperfanBrandsTask == null || mGetSuperfanBrandsTask
						.getStatus() != AsyncTask.Status.RUNNING)
						&& (firstVisibleItem + visibleItemCount == totalItemCount)
						&& (m_intPageIndex != 0)
						&& (m_intPageIndex < m_intTotalNum)) {
					loadNextPage();
				}
			}
		});
	}

	/**
	 * Shows SuperfanBrandBean rows through a ViewHolder cached in each row's tag. The screen width
	 * is read once, in the constructor, and used to size the main image.
	 */
	class ListViewAdapter extends BaseAdapter {
		private final String TAG = "GridViewAdapter";
		private Context context;
		private List<SuperfanBrandBean> items;
		private LayoutInflater mInflater;
		private int m_intDisplayWidth;
		/**
		 * When false, getView puts a stub into the main image and leaves the logo and the badge
		 * untouched.
		 */
		private boolean m_bDoBitmapRequest = true;

		public ListViewAdapter(Context context, List<SuperfanBrandBean> items) {
			super();
			this.context = context;
			this.items = items;
			mInflater = LayoutInflater.from(context);
			m_intDisplayWidth = context.getResources().getDisplayMetrics().widthPixels;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SuperfanBrandBean item = (SuperfanBrandBean) getItem(position);
			ViewHolder holder;
			// A new row gets its child views found and stored in the tag once. A recycled row
			// reuses them through getTag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listview_item_superfan_brand, null);
				holder = new ViewHolder();
				initConvertView(convertView, holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置内容
			if (isDoBitmapRequest()) {
				requestMainBitmap(holder, item);
				requestFeatureBitmap(holder, item);
				requestLogoBitmap(holder, item);
			} else {
				VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
				handler.displayImage(holder.brandDisplay, null,
						R.drawable.stub_ths, 1, 0);
			}
			// 设置并显示文字
			setTextView(holder, item);
			return convertView;
		}

		/**
		 * Hides the badge view when neither URL is set. Otherwise it prefers the HD URL whatever
		 * the network, unlike the logo and the main image.
		 */
		private void requestFeatureBitmap(ViewHolder holder,
				SuperfanBrandBean brandBean) {
			String urlHD = brandBean.getFeatureImageUrlHD();
			String urlLD = brandBean.getFeatureImageUrlLD();
			if (TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD)) {
				holder.brandNew.setVisibility(View.GONE);
			} else {
				VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
				if (!TextUtils.isEmpty(urlHD)) {
					handler.displayImage(holder.brandNew, urlHD, -1, 3, 1);
					holder.brandNew.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(urlLD)) {
					handler.displayImage(holder.brandNew, urlLD, -1, 3, 1);
					holder.brandNew.setVisibility(View.VISIBLE);
				}

			}
		}

		/**
		 * The prefix is grey and the range and suffix are red. Texts are set only when all three
		 * strings are non-empty, and each is parsed as HTML.
		 */
		private void setTextView(ViewHolder holder, SuperfanBrandBean item) {
			int textColorPrexif = context.getResources().getColor(
					R.color.text_color_grey);
			int textColorRange = context.getResources().getColor(
					R.color.text_color_red);

			holder.superfanPrefix.setTextColor(textColorPrexif);
			holder.superfanRange.setTextColor(textColorRange);
			holder.superfanSuffix.setTextColor(textColorRange);

			// If any of the three is empty, the TextViews keep whatever text they already had.
			if (TextUtils.isEmpty(item.getVelronoStylePrefixTip())
					|| TextUtils.isEmpty(item.getVelronoRange())
					|| TextUtils.isEmpty(item.getVelronoStyleSuffixTip())) {

			} else {
				holder.superfanPrefix.setText(Html.fromHtml(item
						.getVelronoStylePrefixTip()));
				holder.superfanRange.setText(Html.fromHtml(item.getVelronoRange()));
				holder.superfanSuffix.setText(Html.fromHtml(item
						.getVelronoStyleSuffixTip()));
			}

		}

		/**
		 * On Wi-Fi the HD logo is preferred, otherwise the LD logo, each falling back to the
		 * other. Without any URL the view is neither loaded nor resized.
		 */
		private void requestLogoBitmap(ViewHolder holder,
				SuperfanBrandBean brandBean) {
			String urlHD = brandBean.getLogoImageUrlHD();
			String urlLD = brandBean.getLogoImageUrlLD();
			if (!TextUtils.isEmpty(urlHD) || !TextUtils.isEmpty(urlLD)) {
				VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
				if (Utils.isWifiConnection(context)) {
					if (!TextUtils.isEmpty(urlHD)) {
						handler.displayImage(holder.brandLogo, urlHD, -1, 3, 1);
					} else if (!TextUtils.isEmpty(urlLD)) {
						handler.displayImage(holder.brandLogo, urlLD, -1, 3, 1);
					}
				} else {
					if (!TextUtils.isEmpty(urlLD)) {
						handler.displayImage(holder.brandLogo, urlLD, -1, 3, 1);
					} else if (!TextUtils.isEmpty(urlHD)) {
						handler.displayImage(holder.brandLogo, urlHD, -1, 3, 1);
					}
				}
				// 得到正确的图片尺寸
				if (pixelsPerDp > 2) {
					holder.brandLogo
							.setLayoutParams(new LayoutParams(300, 80));
				} else if (pixelsPerDp <= 2 && pixelsPerDp > 1.5) {
					holder.brandLogo
							.setLayoutParams(new LayoutParams(200, 55));
				} else if (pixelsPerDp <= 1.5) {
					holder.brandLogo
							.setLayoutParams(new LayoutParams(160, 44));
				}
			}
		}

		/**
		 * Sizes the main image to the screen width minus twice the margin, with a height that
		 * keeps the aspect ratio of the HD or LD size strings. If those strings are missing, the
		 * image is square.
		 */
		private void requestMainBitmap(ViewHolder holder,
				SuperfanBrandBean brandBean) {
			String urlHD = brandBean.getMainImageUrlHD();
			String urlLD = brandBean.getMainImageUrlLD();
			if (!TextUtils.isEmpty(urlHD) || !TextUtils.isEmpty(urlLD)) {
				// 获取合适的图片高度，根据屏幕宽度
				int marginInPixels = getActivity().getResources()
						.getDimensionPixelSize(R.dimen.superfan_brands_margin) * 2;
				int imageWidthHD = 0;
				int actualHeightHD = 0;
				int imageHeightHD = 0;
				int imageWidthLD = 0;
				int actualHeightLD = 0;
				int imageHeightLD = 0;
				// 高清和低清图各自宽高比
				String imageWidthStrHD = brandBean.getMainImageWidthHD();
				String imageWidthStrLD = brandBean.getMainImageWidthLD();
				String imageHeightStrHD = brandBean.getMainImageHeightHD();
				String imageHeightStrLD = brandBean.getMainImageHeightLD();
				if (!TextUtils.isEmpty(imageWidthStrHD)
						&& !TextUtils.isEmpty(imageHeightStrHD)) {
					// Size strings that are present but not numeric make Integer.parseInt throw a
					// NumberFormatException out of getView.
					imageWidthHD = Integer.parseInt(imageWidthStrHD);
					imageHeightHD = Integer.parseInt(imageHeightStrHD);
					double ratioHD = (m_intDisplayWidth - marginInPixels)
							/ Double.valueOf(imageWidthHD);
					// For example, a 1080 px screen with a 32 px total margin gives a width of
					// 1048. A 640x320 image then has a ratio of 1.6375 and a height of ceil(524.0)
					// = 524.
					actualHeightHD = (int) Math.ceil(ratioHD * imageHeightHD);
				}
				if (!TextUtils.isEmpty(imageWidthStrLD)
						&& !TextUtils.isEmpty(imageHeightStrLD)) {
					imageWidthLD = Integer.parseInt(imageWidthStrLD);
					imageHeightLD = Integer.parseInt(imageHeightStrLD);
					double ratioLD = (m_intDisplayWidth - marginInPixels)
							/ Double.valueOf(imageWidthLD);
					actualHeightLD = (int) Math.ceil(ratioLD * imageHeightLD);
				}

				VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
				// The URL choice follows the same Wi-Fi rule as the logo. The height comes from
				// the same variant's dimensions as the URL, and the square fallback applies when
				// that height is 0.
				if (Utils.isWifiConnection(context)) {
					if (!TextUtils.isEmpty(urlHD)) {
						handler.displayImage(
								holder.brandDisplay,
								urlHD,
								R.drawable.superfan_brand_background,
								3,
								1);
						if (actualHeightHD != 0) {
							holder.brandDisplay
									.setLayoutParams(new LayoutParams(
											m_intDisplayWidth - marginInPixels,
											actualHeightHD));
						} else {
							holder.brandDisplay
									.setLayoutParams(new LayoutParams(
											m_intDisplayWidth - marginInPixels,
											m_intDisplayWidth - marginInPixels));
						}
					} else if (!TextUtils.isEmpty(urlLD)) {
						handler.displayImage(
								holder.brandDisplay,
								urlLD,
								R.drawable.superfan_brand_background,
								3,
								1);
						if (actualHeightLD != 0) {
							holder.brandDisplay
									.setLayoutParams(new LayoutParams(
											m_intDisplayWidth - marginInPixels,
											actualHeightLD));
						} else {
							holder.brandDisplay
									.setLayoutParams(new LayoutParams(
											m_intDisplayWidth - marginInPixels,
											m_intDisplayWidth - marginInPixels));
						}
					}
				} else {
					if (!TextUtils.isEmpty(urlLD)) {
						handler.displayImage(
								holder.brandDisplay,
								urlLD,
								R.drawable.superfan_brand_background,
								3,
								1);
						if (actualHeightLD != 0) {
							holder.brandDisplay
									.setLayoutParams(new LayoutParams(
											m_intDisplayWidth - marginInPixels,
											actualHeightLD));
						} else {
							holder.brandDisplay
									.setLayoutParams(new LayoutParams(
											m_intDisplayWidth - marginInPixels,
											m_intDisplayWidth - marginInPixels));
						}
					} else if (!TextUtils.isEmpty(urlHD)) {
						handler.displayImage(
								holder.brandDisplay,
								urlHD,
								R.drawable.superfan_brand_background,
								3,
								1);
						if (actualHeightHD != 0) {
							holder.brandDisplay
									.setLayoutParams(new LayoutParams(
											m_intDisplayWidth - marginInPixels,
											actualHeightHD));
						} else {
							holder.brandDisplay
									.setLayoutParams(new LayoutParams(
											m_intDisplayWidth - marginInPixels,
											m_intDisplayWidth - marginInPixels));
						}
					}
				}
			}
		}

		/**
		 * Must run before the row is used, because getView reads recycled rows back through
		 * getTag.
		 */
		private void initConvertView(View convertView, ViewHolder holder) {
			holder.brandDisplay = (ImageView) convertView
					.findViewById(R.id.iv_brand_display);
			holder.brandLogo = (ImageView) convertView
					.findViewById(R.id.iv_brand_logo);
			holder.brandNew = (ImageView) convertView
					.findViewById(R.id.iv_brand_new);
			holder.superfanPrefix = (TextView) convertView
					.findViewById(R.id.tv_prefix);
			holder.superfanRange = (TextView) convertView
					.findViewById(R.id.tv_range_or_discount);
			holder.superfanSuffix = (TextView) convertView
					.findViewById(R.id.tv_suffix);
			convertView.setTag(holder);
		}

		/**
		 * 缓存，提高效率
		 */
		class ViewHolder {
			ImageView brandLogo;
			ImageView brandDisplay;
			ImageView brandNew;
			TextView superfanPrefix;
			TextView superfanRange;
			TextView superfanSuffix;
		}

		public boolean isDoBitmapRequest() {
			return m_bDoBitmapRequest;
		}

		/**
		 * 设置是否请求图片
		 * 
		 * @param bDoBitmapRequest
		 */
		public void setDoBitmapRequest(boolean bDoBitmapRequest) {
			this.m_bDoBitmapRequest = bDoBitmapRequest;
		}

	}

	/**
	 * load brands data from server
	 */
	protected void loadNextPage() {
		// Skips the call while the current task is running, so only one page fetch is active.
		// Pull-down gets round this by clearing the reference first.
		if (mGetSuperfanBrandsTask == null
				|| AsyncTask.Status.RUNNING != mGetSuperfanBrandsTask.getStatus()) {
			mGetSuperfanBrandsTask = new GetSuperfanBrandsTask(getActivity(),
					m_intPageIndex, m_intPageSize);
			mGetSuperfanBrandsTask.execute2();
		}
	}

	private class GetSuperfanBrandsTask extends
			FLGenericTask<BaseListFragment.ListData<SuperfanBrandBean>> {

		/**
		 * The page index and size are copied at construction, so later changes to m_intPageIndex
		 * do not affect a request already made.
		 */
		private int requestPageIndex;
		private int requestPageSize;

		public GetSuperfanBrandsTask(Context ctx, int pageIndex, int pageSize) {
			super(ctx);
			requestPageIndex = pageIndex;
			requestPageSize = pageSize;
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected ListData<SuperfanBrandBean> getContent() throws HttpException {
			GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(
					getActivity());
			getSuperfanBrandsParams.setPageIndex(String
					.valueOf(requestPageIndex));
			getSuperfanBrandsParams
					.setPageSize(String.valueOf(requestPageSize));
			getSuperfanBrandsParams.setCategoryId(String.valueOf(m_intCatId));
			// Builds the request from the page, the size and m_intCatId as strings, then packs the
			// total count, the brand list and the fix bean's four tips into one ListData. When the
			// fix bean is null, the map stays empty.
			NewSuperfanBrandsBean brands = VelronoApi.getInstance(getActivity()).getSuperfanBrands(
					getSuperfanBrandsParams);
			NewSuperfanFixBean fix = brands.getFixBean();
			Map<String, String> extra = new HashMap<String, String>();
			if (fix != null) {
				extra.put(VELRONO_PREFIX, fix.getVelronoRangePrefix());
				extra.put(VELRONO_SUFFIX, fix.getVelronoRangeSuffix());
				extra.put(DISCOUNT_PREFIX, fix.getDicountPrefix());
				extra.put(DISCOUNT_SUFFIX, fix.getDiscountSuffix());
			}
			return new ListData<SuperfanBrandBean>(brands.getTotalCount(),
					brands.getBrandBeanList(), extra);
		}

		@Override
		protected void onTaskFinished() {
			// Runs after every fetch. It ends the pull-to-refresh indicator and hides the loading
			// bar.
			mPullToRefreshListView.onRefreshComplete();
			viewLoadingBar.setVisibility(View.GONE);
		}

		@Override
		protected void onSuccess(ListData<SuperfanBrandBean> result) {
			// Only the latest task may update the list. A result from a task replaced by pull-down
			// is dropped here.
			if (this == mGetSuperfanBrandsTask) {
				updateUI(result);
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {
			// The server or network message is shown as a long toast. The page index is not
			// advanced, so scrolling to the bottom again retries the same page.
			VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
			if (1 == requestPageIndex) {

			}
		}
	}

	/**
	 * The first load happens here, on the first visibility rather than in onCreateView.
	 */
	public void initData() {
		if (!m_bInitFlag) {
			loadNextPage();
			m_bInitFlag = true;
		}
	}

	public void onCustomActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 is the one needLogin uses to start LoginActivity. Any result other than
		// RESULT_OK shows the no-auth message.
		switch (requestCode) {
		case 0:
			if (Activity.RESULT_OK == resultCode) {

			} else {
				VelronoToast.makeText(getActivity(),
						getString(R.string.msg_no_auth_error),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public int getCatId() {
		return m_intCatId;
	}

	public void setCatId(int catId) {
		m_intCatId = catId;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A ViewPager-style host calls this with true when the page is shown, which triggers the
		// first load.
		if (isVisibleToUser) {
			initData();
		}
	}

	public void needLogin() {
		MobclickAgent.onEvent(getActivity(), "FL65");
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// The result comes back with request code 0 and is handled by onCustomActivityResult.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 更新UI
	 * @param brandBeans
	 */
	public void updateUI(ListData<SuperfanBrandBean> brandBeans) {
		// Page 1 means a fresh load or a pull-down, so the old rows are removed before the new
		// ones are appended.
		if (1 == m_intPageIndex) {
			mListBrands.clear();
		}
		m_intTotalNum = brandBeans.getTotalCnt();
		if (brandBeans.getDataset() != null) {
			// 在显示之前先添加一些信息
			String velronoStylePrefixTip = brandBeans.getExtraData().get(
					VELRONO_PREFIX);
			String velronoStyleSuffixTip = brandBeans.getExtraData().get(
					VELRONO_SUFFIX);
			String discountStylePrefixTip = brandBeans.getExtraData()
					.get(DISCOUNT_PREFIX);
			String discountStyleSuffixTip = brandBeans.getExtraData()
					.get(DISCOUNT_SUFFIX);
			for (int i = 0; i < brandBeans.getDataset().size(); i++) {
				brandBeans.getDataset().get(i)
						.setVelronoStylePrefixTip(velronoStylePrefixTip);
				brandBeans.getDataset().get(i)
						.setVelronoStyleSuffixTip(velronoStyleSuffixTip);
				brandBeans.getDataset().get(i)
						.setDiscountStylePrefixTip(discountStylePrefixTip);
				brandBeans.getDataset().get(i)
						.setDiscountStylePrefixTip(discountStyleSuffixTip);
			}
			mListBrands.addAll(brandBeans.getDataset());
		}
		// The page index advances even when the dataset is null, so the next scroll asks for the
		// following page.
		m_intPageIndex = m_intPageIndex + 1;
		// The adapter shares mListBrands, so this call is what makes the clear and the append
		// visible.
		mListViewAdapter.notifyDataSetChanged();
	}

}
