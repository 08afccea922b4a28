/*
 * Shows the limited-time superfan list with pull-to-refresh, image prefetching while scrolling,
 * and taps that open scheme links. The update method starts three network tasks together: limited
 * items, brands and banners. The limited and brand tasks each clear a running flag, and updateUI
 * merges their results into the adapter only once both flags are false. Loading is driven by the
 * visibility hint: the first show loads everything, and a later show reloads only if more than
 * five minutes have passed since the fragment was last hidden. A back-to-foreground broadcast also
 * triggers a reload, and a server-device clock offset is fetched once in onCreate and pushed to
 * the adapter.
 */
package com.velrono.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment.ListData;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuperFanLimitAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetServerTimeTask;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.requestParam.GetSuperfanCommonParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级返利-限时抢
 *
 */
public class SuperfanLimitFragment extends BaseFragment {

	/**
	 * Fling speed threshold in milliseconds per row passed; onScroll turns fast-scroll mode on
	 * when rows pass faster than this.
	 */
	public static final int MILL_SECONDS_PER_ITEM_LOAD_IMAGE = 200;
	/**
	 * Staleness window of 300000 ms (five minutes) between being hidden and shown again before
	 * setUserVisibleHint asks for a reload.
	 */
	private static final int REFRESH_TIME_INTERNAL = 300000;
	/**
	 * Preference key holding the wall-clock time at which the fragment was last hidden.
	 */
	private static final String LAST_TIME_VISIBLE = "last_time_visible";
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshView;
	private SuperFanLimitAdapter mAdapter;
	private View viewLoadingBar;
	/**
	 * Both running flags are set together in update and cleared by their own task; update refuses
	 * to start and updateUI refuses to merge while either one is true.
	 */
	private boolean isGetSuperfanLimitedTaskRunning;
	private boolean isGetSuperfanBrandsTaskRunning;
	private SuperfanLimitedBean mSuperfanLimitedBean;
	private List<SuperfanBrandBean> mBrandList;
	/**
	 * Passed to the adapter's setRefresh in updateUI, and reset to false when the limited task
	 * finishes or is cancelled.
	 */
	private boolean isRefresh;
	private GetSuperfanLimitedTask mGetSuperfanLimitedTask;
	private GetSuperfanBrandsTask mGetSuperfanBrandsTask;

	private GetBannerTask mGetBannerTask;
	private ImageView mIvToTop;
    /**
     * How many adapter rows past the last visible one have their images prefetched.
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2;
	/**
	 * Set after the first update request, so initData later reloads only when the data is stale.
	 */
	private boolean mInitFlag;

	/**
	 * Server time minus device time, in whole seconds.
	 */
	private long m_longTimeDiff;
	/**
	 * Shared with the adapter on each merge; GetBannerTask refills this same list object only when
	 * the banners have changed.
	 */
	private List<Banner> banners = new ArrayList<Banner>();
	/**
	 * Mirrors the last visibility hint, so onResume and onPause do not repeat a hint that is
	 * already in effect.
	 */
	private boolean isVisible;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(PullService.BACK_TO_FORGROUND);
		// Registered on the activity here and unregistered in onDestroy; the two calls must stay
		// paired.
		getActivity().registerReceiver(receiver, filter);
		getServerTime();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Any foreground broadcast requests a quiet reload (refresh=false); update ignores it while a
	 * load is already running.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			update(false);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_superfan_limit, container, false);
		mIvToTop = (ImageView) rootView.findViewById(R.id.ivToTop);
		mIvToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
                MobclickAgent.onEvent(getActivity(), "sf-gotop");
            }
        });

        mPullToRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh);
        mPullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts a full refresh only when neither tracked task is running.
                if (!isGetSuperfanLimitedTaskRunning
				        && !isGetSuperfanBrandsTaskRunning)
                    update(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Only pull-down is enabled, so the empty pull-up callback is never used.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        // The handlers below treat list positions as one ahead of adapter indices (position - 1,
        // first + i - 1).
        mListView = mPullToRefreshView.getRefreshableView();
        mAdapter = new SuperFanLimitAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));

        viewLoadingBar = rootView.findViewById(R.id.ll_loading_bar);

        mListView.setOnScrollListener(new OnScrollListener() {
            int mScrollState;
            int lastVisibleIndex;// 预加载计算的最后一个索引
            int preLastIndex;
            long lastTime = 0;
            int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:

                        if (mAdapter != null) {
                            mAdapter.setFastScroll(false);
                            // On idle, each visible row is re-bound in place so the adapter can
                            // load images it skipped during a fast fling. Example: first=3, last=6
                            // re-binds children 0..3 to adapter items 2..5; with first=0 the index
                            // -1 is skipped.
                            int first = mListView.getFirstVisiblePosition();
                            int last = mListView.getLastVisiblePosition();
                            for (int i = 0; i <= (last - first); i++) {
                                if ((first + i - 1) >= mAdapter.getCount()) {
                                    break;
                                }
                                if (first + i - 1 < 0)
                                    continue;
                                View childview = mListView.getChildAt(i);
                                mAdapter.setRefreshVisibleView(true);
                                mAdapter.getView(first + i - 1, childview,
                                        mListView);
                            }
                            // The re-bind flag is only true during the loop above, so ordinary
                            // getView calls are unaffected.
                            mAdapter.setRefreshVisibleView(false);
                        }

                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 手指滚动列表时
                        if (mAdapter != null) {
                            mAdapter.setFastScroll(false);
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        // 手指松开，列表zi惯性滚动时
                        lastTime = System.currentTimeMillis();
                        break;
                    default:
                        if (mAdapter != null)
                            mAdapter.setFastScroll(false);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

                long nowTime = System.currentTimeMillis();
                // Samples only when the top row changed during a fling. contrast is milliseconds
                // per row, negative because lastTime precedes nowTime: 300 ms over 3 rows gives
                // -100, and |-100| < 200 turns fast scroll on.
                if (lastFirstVisibleItem != firstVisibleItem
                        && mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    float contrast = 1.0f
                            * (lastTime - nowTime)
                            / (firstVisibleItem - lastFirstVisibleItem);
                    if (Math.abs(contrast) < MILL_SECONDS_PER_ITEM_LOAD_IMAGE) {
                        if (mAdapter != null) {
                            mAdapter.setFastScroll(true);
                        }
                    } else {
                        if (mAdapter != null) {
                            mAdapter.setFastScroll(false);
                        }
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                    lastTime = nowTime;
                }

                // The back-to-top button appears once the top visible list position is past 1.
                if (firstVisibleItem > 1) {
                    mIvToTop.setVisibility(View.VISIBLE);
                } else {
                    mIvToTop.setVisibility(View.GONE);
                }

                // Prefetching happens only when the last visible index grew since the previous
                // callback, meaning a downward scroll, and not during a fling.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
                    if (mScrollState != OnScrollListener.SCROLL_STATE_FLING) {
                        // Example: firstVisibleItem=4 and visibleItemCount=5 give
                        // lastVisibleIndex=8, so adapter items 8 and 9 are prefetched; the loop
                        // stops at the adapter's end.
                        for (int i = lastVisibleIndex + 1; i < lastVisibleIndex
                                + 1 + NUM_LOAD_IN_ADVANCE; i++) {

                            int realPos = i - 1;
                            int count = mAdapter.getCount();
                            if (realPos >= count) {
                                break;
                            }

                            Object item = mAdapter.getItem(realPos);
                            // A separate handler is created for each prefetched item.
                            VelronoBitmapHandler hander = new VelronoBitmapHandler(getActivity());
                            String urlHD = null, urlLD = null;
                            if (item instanceof SuperfanLimitedAdvertisement) {
                                urlHD = ((SuperfanLimitedAdvertisement)item).getAdImg().getImageUrlHD();
                                urlLD = ((SuperfanLimitedAdvertisement)item).getAdImg().getImageUrlLD();
                            } else if (item instanceof SuperfanProductBean) {
                                List<SuperfanImageBean> imageBeanList = ((SuperfanProductBean)item).getImageList();
                                if (imageBeanList != null && !imageBeanList.isEmpty()) {
                                    SuperfanImageBean imageBean = imageBeanList.get(0);
                                    if (imageBean != null) {
                                        urlHD = imageBean.getImageUrlHD();
                                        urlLD = imageBean.getImageUrlLD();
                                    }
                                }
                            }

                            // On Wi-Fi the HD image is preferred, otherwise the LD one; each falls
                            // back to the other URL when its own is empty.
                            if (Utils.isWifiConnection(getActivity())) {
                                if (!TextUtils.isEmpty(urlHD)) {
                                    hander.downloadImage(urlHD);
                                } else if (!TextUtils.isEmpty(urlLD)) {
                                    hander.downloadImage(urlLD);
                                }
                            } else {
                                if (!TextUtils.isEmpty(urlLD)) {
                                    hander.downloadImage(urlLD);
                                } else if (!TextUtils.isEmpty(urlHD)) {
                                    hander.downloadImage(urlHD);
                                }
                            }
                        }
                    }
                }

                // Updated on every callback, so the growth test compares against the previous
                // scroll event only.
                preLastIndex = lastVisibleIndex;
            }
        });

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Converts the list position to an adapter index using the same one-row offset as
                // the scroll code.
                Object item = mAdapter.getItem(position - 1);

                if (item instanceof SuperfanProductBean) {
                    SuperfanProductBean product = (SuperfanProductBean) item;
                    int type = product.getAction().getType();
                    // Only action type 2 is handled; taps with any other type do nothing.
                    if (type == 2) // velrono scheme
                    {
                        Utils.openVelronoScheme(getActivity(),
                                product.getAction().getLink());
                    }
                } else if (item instanceof SuperfanLimitedAdvertisement) {
                    SuperfanLimitedAdvertisement ad = (SuperfanLimitedAdvertisement) item;
                    int type = ad.getAction().getType();
                    if (type == 2) // velrono scheme
                    {
                        String link = ad.getAction().getLink();
                        if (Utils.isVelronoScheme(link)) {
                        	// The scheme is swapped for http only so VelronoUrl can read the query.
                        	// A link with a cid and name=sfmain opens SuperFanActivity directly;
                        	// other scheme links are handed to openVelronoScheme.
                        	VelronoUrl linkUrl = new VelronoUrl(link.replace(VelronoConfig.VELRONO_SCHEME, "http"));
                        	String cid = linkUrl.getQueryParameter("cid");
                        	String name = linkUrl.getQueryParameter("name");
                        	if (!TextUtils.isEmpty(cid) && "sfmain".equals(name)) {
	                        	Intent intent = new Intent(getActivity(), SuperFanActivity.class);
	                        	// cid must be a decimal integer string here, because parseInt
	                        	// throws on anything else.
	                        	intent.putExtra("cid", Integer.parseInt(cid));
	                        	startActivity(intent);
                        	} else {
	                            Utils.openVelronoScheme(getActivity(), link);
                        	}
                        }
                    }
                }
            }
        });
        return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Resume and pause go through setUserVisibleHint, so returning to the activity counts as
        // becoming visible and can trigger the stale check.
        if (!isVisible) {
            setUserVisibleHint(true);
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
        if (isVisible) {
            setUserVisibleHint(false);
        }
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			long now = System.currentTimeMillis();
			// A stored 0 means the fragment was never hidden, so no stale reload. Example: hidden
			// at t and shown at t+400000 gives a gap above 300000, so needRefresh is true.
			long last = VelronoPerference.getLong(getActivity(), LAST_TIME_VISIBLE, 0);
			boolean needRefresh = false;
			if (last != 0 && (now - last > REFRESH_TIME_INTERNAL)) {
				needRefresh = true;
			}
			initData(needRefresh);
		} else {
			// The hide time is stored with the application instance as the context.
			VelronoPerference.saveLong(VelronoApplication.instance, LAST_TIME_VISIBLE, System.currentTimeMillis());
		}
		// The adapter may not exist yet if the hint arrives before onCreateView.
		if (mAdapter != null) {
			mAdapter.setVisible(isVisibleToUser);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * The first call, or any call while no limited data has arrived, forces a full refresh;
	 * afterwards a quiet reload happens only when the data is stale.
	 */
	private void initData(boolean needRefresh) {
		if (mInitFlag && mSuperfanLimitedBean != null) {
			if (needRefresh) {
				this.update(false);
			}
		} else {
			this.update(true);
			mInitFlag = true;
		}
	}
	
	/**
	 * Does nothing while either tracked task runs. The banner task is not tracked by a flag, so it
	 * can overlap an earlier banner request.
	 */
	private void update(boolean refresh) {
		if(!isGetSuperfanLimitedTaskRunning && !isGetSuperfanBrandsTaskRunning){
        	this.isRefresh = refresh;
        	isGetSuperfanLimitedTaskRunning = isGetSuperfanBrandsTaskRunning = true;
        	mGetSuperfanBrandsTask = new GetSuperfanBrandsTask(getActivity());
        	mGetSuperfanBrandsTask.execute2();
        	mGetSuperfanLimitedTask = new GetSuperfanLimitedTask(getActivity());
        	mGetSuperfanLimitedTask.execute2();
			mGetBannerTask = new GetBannerTask(getActivity());
			mGetBannerTask.execute2();
        }
	}
	
	@Override
	protected void cancelTask() {
		super.cancelTask();
		Utils.cancelTask(mGetSuperfanBrandsTask);
		Utils.cancelTask(mGetSuperfanLimitedTask);
		Utils.cancelTask(mGetBannerTask);
	}
	
	/**
	 * Merges only when both tracked tasks have completed. If banners arrive first, their later
	 * updateUI call is skipped, but the shared list is included in the next merge. Below Honeycomb
	 * the brand list is passed as null.
	 */
	private void updateUI() {
		if (!isGetSuperfanBrandsTaskRunning
				&& !isGetSuperfanLimitedTaskRunning) {
			
			mAdapter.setRefresh(isRefresh);
			if (VERSION.SDK_INT < VERSION_CODES.HONEYCOMB) {
				mAdapter.notifyDataChanged(mSuperfanLimitedBean, null, banners);
			} else {
				mAdapter.notifyDataChanged(mSuperfanLimitedBean, mBrandList, banners);
			}
		}
	}

	/**
	 * 获取后台时间差
	 */
	private void getServerTime() {
		GetServerTimeTask task = new GetServerTimeTask(getActivity());
		task.setListener(new GetServerTimeTask.getServerTimeListener() {


			@Override
			public void onSuccess(Long serverTime) {
				SuperfanLimitFragment.this.getTimeDiff(serverTime);
			}

			@Override
			public void onException(int code, String msg) {

			}
		});
		task.execute2();
	}

	protected void getTimeDiff(Long serverTime) {
		if (serverTime != null && serverTime > 0) {
			long currentTime = System.currentTimeMillis();
			// Integer division truncates toward zero. Example: server 1000005000 and device
			// 1000000000 give a difference of 5000 ms, which becomes 5 seconds.
			m_longTimeDiff = (serverTime - currentTime) / 1000;
			if (mAdapter != null){
				mAdapter.setTimeDiff(m_longTimeDiff);
			}
		}
	}

	private class GetSuperfanLimitedTask extends FLGenericTask<SuperfanLimitedBean>{

		public GetSuperfanLimitedTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected SuperfanLimitedBean getContent() throws HttpException {
			GetSuperfanCommonParam getSuperfanLimitedParams = new GetSuperfanCommonParam(getActivity());
			return VelronoBusiness.getInstance(getActivity()).getSuperfanLimited(getSuperfanLimitedParams);
		}
		
		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onSuccess(SuperfanLimitedBean result) {
			// A null result leaves the old data in place; the running flag is then cleared by
			// onTaskFinished rather than here.
			if(result != null){
        		mSuperfanLimitedBean = result;
        		isGetSuperfanLimitedTaskRunning = false;
        		updateUI();
        	}
		}
		@Override
		protected void onAnyError(int errCode, String msg) {
			// This only stops the spinners; the running flag is cleared in onTaskFinished and
			// onCancelled, not here.
			mPullToRefreshView.onRefreshComplete();
			viewLoadingBar.setVisibility(View.GONE);
		}
		
		@Override
		protected void onTaskFinished() {
			mPullToRefreshView.onRefreshComplete();
			viewLoadingBar.setVisibility(View.GONE);
			isRefresh = false;
			isGetSuperfanLimitedTaskRunning = false;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mPullToRefreshView.onRefreshComplete();
			viewLoadingBar.setVisibility(View.GONE);
			isRefresh = false;
			isGetSuperfanLimitedTaskRunning = false;
		}
	}
	
	private class GetSuperfanBrandsTask extends FLGenericTask<ListData<SuperfanBrandBean>>{

		public GetSuperfanBrandsTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected ListData<SuperfanBrandBean> getContent() throws HttpException {
			GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(getActivity());
			return VelronoApi.getInstance(getActivity()).getSuperfanBannerBrands(getSuperfanBrandsParams);
		}
		
		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onSuccess(ListData<SuperfanBrandBean> result) {
			// The result is used without a null check, so getContent is expected to return a
			// non-null ListData.
			mBrandList = result.getDataset();
					
			isGetSuperfanBrandsTaskRunning = false;

			updateUI();
		}
		@Override
		protected void onAnyError(int errCode, String msg) {
			// The error still clears the flag and calls updateUI, so the limited items can be
			// shown without brands.
			VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
			isGetSuperfanBrandsTaskRunning = false;
			updateUI();
		}
		
		@Override
		protected void onTaskFinished() {
			isGetSuperfanBrandsTaskRunning = false;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isGetSuperfanBrandsTaskRunning = false;
			mPullToRefreshView.onRefreshComplete();
			viewLoadingBar.setVisibility(View.GONE);
		}
	}

	private class GetBannerTask extends FLGenericTask<List<Banner>> {
		public GetBannerTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected List<Banner> getContent() throws HttpException {
			return VelronoApi.getInstance(getActivity()).getBannersSuperfan();
		}

		@Override
		protected void onSuccess(List<Banner> result) {
			// A null or empty response keeps the banners already shown.
			if (result == null || result.size() == 0)
				return;
			boolean isSame = true;
			// Banners are compared pairwise with equals, in order; a size change alone counts as
			// different.
			if (banners != null && result.size() == banners.size()) {
				for (int i = 0; i < result.size(); i++) {
					if (!result.get(i).equals(banners.get(i))) {
						isSame = false;
					}
				}
			} else {
				isSame = false;
			}

			if (!isSame) {
				// The existing list object is refilled rather than replaced, and only a real
				// change triggers a merge.
				banners.clear();
				for (int i = 0; i < result.size(); i++) {
					banners.add(result.get(i));
				}
				updateUI();
			}
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
		}

		@Override
		public void onAnyError(int errCode, String msg) {
		}

	}
}
