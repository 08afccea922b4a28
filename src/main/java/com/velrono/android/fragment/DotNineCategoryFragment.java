/*
 * Shows one product category as a paged grid with pull-to-refresh, an optional banner header and
 * tap-through to product links. onCreate reads the category and channel from the arguments.
 * onCreateView builds the grid and its listeners, and initData starts the first refresh once the
 * fragment is visible. refresh either fetches the banner first, whose task then calls
 * loadNextPage, or calls loadNextPage directly. Each item task appends to the shared items list
 * and advances pageindex. A tap runs through itemClick, an optional installed-app check via
 * handler, toTaobao (login check) and then goUrl, with the tapped item held in mItemTHSBean.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.NineDotNineGridAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.NineDotNineCatlogBean;
import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.GetZcBannerParam;
import com.velrono.android.requestParam.NineDotNineProductsParam;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.BannerView;
import com.velrono.android.young.apps.R;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DotNineCategoryFragment extends BaseFragment {

	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	public static final String EXTRA_THS_CATE = "thscate";
	public static final String EXTRA_CHANNEL_ID = "channel_id";

	private PullToRefreshHeaderGridView mPullRefreshHeaderGridView;
	/**
	 * Backing list shared by the adapter and the item task; it is created in the constructor so
	 * neither ever sees null, and updateUI clears it on page 1 and appends on later pages.
	 */
	private List<NineDotNineProductItemBean> items;
	private NineDotNineGridAdapter thsGridAdapter;
	private GetNineDotNineItemTask getTHSItemTask;
	private NineDotNineProductItemBean mItemTHSBean;
	private List<AppModel> taobaoApp;
	private ProgressDialog progressDialog;
	private NineDotNineCatlogBean mThsCate;
	private int channel;
	/**
	 * One-based page requested by the next load; refresh resets it to 1 and updateUI increments it
	 * after every applied result, including the cached fallback.
	 */
	private int pageindex = 1;
	/**
	 * Page size, sent as psize and used by the scroll listener to compute the page count.
	 */
	private int size = 40;
	/**
	 * Total item count from the last applied response; until one arrives it is 0, which keeps the
	 * scroll listener from paging.
	 */
	private int totalCnt;
	private HeaderGridView mHeaderGridView;

	private BannerView mBannerView;
	private BannerList mBannerList;
	private View mainView;
	private View listLoadingBar;
	private GetZcBannerTask mGetZcBannerTask;

	public DotNineCategoryFragment() {
		items = new ArrayList<NineDotNineProductItemBean>();
	}

	public static DotNineCategoryFragment newInstance(
			NineDotNineCatlogBean thsCate, int channelI) {

		DotNineCategoryFragment fragment = new DotNineCategoryFragment();
		Bundle args = new Bundle();

		args.putSerializable(EXTRA_THS_CATE, thsCate);
		args.putInt(EXTRA_CHANNEL_ID, channelI);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mThsCate is dereferenced straight away, so newInstance must have been given a non-null
		// category.
		Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
		mThsCate = (NineDotNineCatlogBean) intent
				.getSerializableExtra(EXTRA_THS_CATE);
		channel = intent.getIntExtra(EXTRA_CHANNEL_ID, 0);
		MobclickAgent.onEvent(getActivity(), "pageview", mThsCate.getId());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(com.velrono.android.lib.R.layout.fragment_nine_dot_nine, container,
				false);

		listLoadingBar = mainView.findViewById(R.id.listLoadingBar);

		mPullRefreshHeaderGridView = (PullToRefreshHeaderGridView) mainView
				.findViewById(R.id.gv_list);
		mHeaderGridView = mPullRefreshHeaderGridView.getRefreshableView();

		mPullRefreshHeaderGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						// A pull resets to the first page without the loading bar, since the pull
						// indicator already shows progress.
						refresh(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {

					}
				});

		mPullRefreshHeaderGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		thsGridAdapter = new NineDotNineGridAdapter(getActivity(), items);
		// A zcid of 0 or more gets a banner header, added before setAdapter; mBannerList is still
		// null here and is filled later by GetZcBannerTask and applied in updateUI.
		if (mThsCate.getZcid() >= 0) {
			mBannerView = new BannerView(getActivity());
			mBannerView.setDefaultBgResId(R.drawable.banner_bg);
			mBannerView.updateView(mBannerList);
			mHeaderGridView.addHeaderView(mBannerView, null, true);
			mHeaderGridView.setAdapter(thsGridAdapter);
		} else {
			mHeaderGridView.setAdapter(thsGridAdapter);
		}
		mHeaderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				itemClick((NineDotNineProductItemBean) parent.getAdapter().getItem(position));

			}
		});

		mHeaderGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

					// scrollState holds the last reported state, and preLastIndex holds the last
					// visible index from the previous callback, so preloading only runs while
					// moving down.
					int scrollState;
					int visibleLastIndex = 0;
					int preLastIndex = 0;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						this.scrollState = scrollState;
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						visibleLastIndex = firstVisibleItem + visibleItemCount
                            - 1;
						// Preload images of the next few items when scrolling down
						if (visibleLastIndex > 0
								&& visibleLastIndex > preLastIndex
								&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
							int realVisibleLastIndex = visibleLastIndex;
							int realTotalItemCount = totalItemCount;
							// With a header, two is subtracted to turn grid positions into adapter
							// indices: a last visible position of 9 becomes item 7.
							if (mHeaderGridView.getHeaderViewCount() > 0) {
								realVisibleLastIndex = visibleLastIndex - 2;
								realTotalItemCount = totalItemCount - 2;
							}
							// Preloads only when at least four items follow the last visible one,
							// and then exactly four. For 20 items with last index 7: 19 >= 11, and
							// 12 > 4 gives total 12, so items 8 to 11 load. For 12 items, total
							// stays 12, again items 8 to 11.
							if (realTotalItemCount - 1 >= realVisibleLastIndex
									+ 4) {
								int total = realTotalItemCount;
								if (realTotalItemCount
										- (realVisibleLastIndex + 1) > 4) {
									total = realVisibleLastIndex + 5;
								}
								for (int i = realVisibleLastIndex + 1; i < total; i++) {
									NineDotNineProductItemBean item = (NineDotNineProductItemBean) thsGridAdapter
											.getItem(i);
									VelronoBitmapHandler hander = new VelronoBitmapHandler(
											getActivity());
									List<NineDotNineProductItemBean.MainImageBean> imageBeanList = item.mainImageBeanList;
									if (imageBeanList != null
											&& imageBeanList.size() != 0) {
										NineDotNineProductItemBean.MainImageBean imageBean = imageBeanList
												.get(0);
										if (imageBean != null) {
											String productUrlHD = imageBean.url;
											String productUrlLD = imageBean.urlLD;
											if (TextUtils.isEmpty(productUrlHD)
													&& TextUtils
															.isEmpty(productUrlLD)) {
												// This return leaves onScroll entirely, so the
												// remaining preloads, the preLastIndex update and
												// the paging check are skipped for this callback.
												return;
											}

											String url = "";
											// On Wi-Fi the HD URL is preferred and otherwise the
											// LD one; each case falls back to the other when its
											// first choice is empty.
											if (Utils.isWifiConnection(getActivity())) {
												if (!TextUtils.isEmpty(productUrlHD)) {
													url = productUrlHD;
												} else if (!TextUtils
														.isEmpty(productUrlLD)) {
		                                            url = productUrlLD;
		                                        }
											} else {
												if (!TextUtils.isEmpty(productUrlLD)) {
													url = productUrlLD;
												} else if (!TextUtils
														.isEmpty(productUrlHD)) {
		                                            url = productUrlHD;
		                                        }
											}
											hander.downloadImage(url,3);
										}
									}
								}
							}
						}
						preLastIndex = visibleLastIndex;
						// Pages when the last cell is on screen, the list is not at the top, no
						// item task is running and pageindex is within ceil(totalCnt / size). For
						// totalCnt 95 and size 40, (95 + 39) / 40 = 3, so paging stops once
						// pageindex reaches 4.
						if (firstVisibleItem != 0
								&& visibleItemCount != 0
								&& (getTHSItemTask == null || getTHSItemTask
										.getStatus() != AsyncTask.Status.RUNNING)
								&& firstVisibleItem + visibleItemCount == totalItemCount
								&& pageindex != 0
								&& pageindex <= (totalCnt + size - 1) / size) {
							if (items.size() > 0) {
								loadNextPage();
							}
						}

					}
				});
		// Loads only if already visible; otherwise setUserVisibleHint starts the load later.
		if (getUserVisibleHint()) {
			initData();
		}
		return mainView;
	}

	public void refresh(boolean needLoading) {
		if (listLoadingBar != null) {
			if (needLoading) {
				listLoadingBar.setVisibility(View.VISIBLE);
			} else {
				listLoadingBar.setVisibility(View.GONE);
			}
		}
		// Cancelling the running item task keeps an older page's result from being merged after
		// the reset to page 1.
		pageindex = 1;
		Utils.cancelTask(getTHSItemTask);
		getTHSItemTask = null;
		// The banner task calls loadNextPage itself on error or on a non-null result. If a banner
		// task is already running, no new one starts and that task's completion loads the page.
		if (mThsCate.getZcid() >= 0) {
			if (mGetZcBannerTask == null
					|| mGetZcBannerTask.getStatus() != AsyncTask.Status.RUNNING) {
				mGetZcBannerTask = new GetZcBannerTask(getActivity(),
						mThsCate.getZcid());
				mGetZcBannerTask.execute2();
			}
		} else {
			loadNextPage();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerView != null) {
            // The banner is resumed only when it was actually added as a header.
            if (mHeaderGridView.getHeaderViewCount() > 0) {
            	mBannerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBannerView != null) {
        	mBannerView.onPause();
        }
    }

	private boolean initFalg = false;

	private void initData() {
		// Refreshes on first visibility, and again on every later visibility while the list is
		// still empty, so an empty tab retries.
		if (!initFalg || items == null || items.size() == 0) {
			refresh(false);
			initFalg = true;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mThsCate is set in onCreate; the null check skips loading if the hint arrives before
		// that.
		if (isVisibleToUser && mThsCate != null) {
			initData();
		}
	}

	public void loadNextPage() {
		// Does nothing while an item task is running. The task captures the current pageindex, and
		// pageindex advances only when a result is applied.
		if (getTHSItemTask == null
				|| getTHSItemTask.getStatus() != AsyncTask.Status.RUNNING) {
			getTHSItemTask = new GetNineDotNineItemTask(getActivity());
			getTHSItemTask.setCid(mThsCate.getId());
			getTHSItemTask.setGdid(Const.GENDER);
			getTHSItemTask.setChid(channel);
			getTHSItemTask.setPsize(String.valueOf(size));
			getTHSItemTask.setPidx(pageindex);
			getTHSItemTask.execute2();
		}
	}

	/**
	 * Stores the tapped item for toTaobao() and goUrl(). When the update info requires it, the
	 * installed Taobao app is checked once per process before going on, and
	 * VelronoApplication.taobaoFlag caches a successful check.
	 */
	private void itemClick(NineDotNineProductItemBean thsdata) {
		mItemTHSBean = thsdata;
		if (VelronoApplication.updateInfo != null
				&& VelronoApplication.updateInfo.isSuckByTb()) {
			if (VelronoApplication.taobaoFlag) {
				if (VelronoApplication.infoFlag) {
					toTaobao();
				} else {
					Utils.showGoTaobaoDialog(getActivity(),
							new IOnClickListener() {

								@Override
								public void onClick() {
									toTaobao();
								}
							});
				}
			} else {
				progressDialog = ProgressDialog.show(getActivity(),
                        getString(R.string.check_taobao),
						getString(R.string.search_taobao), true, false);

				// The installed-app query runs off the main thread; its outcome is posted to
				// handler so the dialog and navigation happen on the main thread.
				new Thread() {
					public void run() {
						taobaoApp = Utils.queryAppInfo(getActivity());

						if (taobaoApp.size() > 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					};
				}.start();
			}
		} else {
			toTaobao();
		}
	}

	/**
	 * Message 0 means the app was found, 1 means it was not, and 2 goes straight to toTaobao().
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				progressDialog.dismiss();

				// Message 0 is sent only when the list is non-empty, so get(0) has an element. A
				// failed compare against the configured version shows the low-version dialog; a
				// passing one caches taobaoFlag.
				if (!Utils.compare(taobaoApp.get(0).getVersionName(),
						getResources().getString(R.string.taobao_ver))) {
					MobclickAgent.onEvent(getActivity(), "lowtaobao_open");
					showDialog();
				} else {
					VelronoApplication.taobaoFlag = true;
					// With infoFlag set, navigation proceeds directly; otherwise a confirmation
					// dialog comes first.
					if (VelronoApplication.infoFlag) {
						toTaobao();
					} else {

						Utils.showGoTaobaoDialog(getActivity(),
								new IOnClickListener() {

									@Override
									public void onClick() {
										toTaobao();
									}
								});
					}

				}
				break;
			case 1:
				progressDialog.dismiss();
				MobclickAgent.onEvent(getActivity(), "notaobao_open");
				showDialog();
				break;
			case 2:
				toTaobao();

				break;

			}

		}

	};

	public void toTaobao() {
		if (mItemTHSBean == null) {
			return;
		}

		// A logged-in user goes straight on. Otherwise the first dialog button asks the parent
		// fragment, which must be a DotNineFragment, to log in, and the second continues without
		// login.
		if (Utils.isUserOAuthValid()) {
			goUrl();
		} else {
			((BaseSherlockActivity) getActivity()).showLoginDialog(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					((DotNineFragment) getParentFragment()).needLogin();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(getActivity(), "nologin_nofanli");
					goUrl();
				}
			});
		}
	}

	private void goUrl() {
		// Action type 2 opens the link directly. Any other type shows a dialog for the first
		// choice only, and a null or empty choice list does nothing.
		if (mItemTHSBean.actionBean.type == 2) {
			onViewClicked(mItemTHSBean.actionBean.link, getActivity());
		} else {
			List<NineDotNineProductItemBean.ActionBean.ChoiceBean> choiceList = mItemTHSBean.actionBean.choiceBeanList;
			if (choiceList != null && !choiceList.isEmpty()) {
				final NineDotNineProductItemBean.ActionBean.ChoiceBean bean = choiceList.get(0);
				showChoiceDialog(bean.name, bean.link,
						mItemTHSBean.actionBean.info);
			}
		}
	}

	private void onViewClicked(String link, Context context) {

		String lc;
		// The tracking tag depends on the link host and the category id. For id "12" and a
		// taobao.com link it is VELRONO_LC + "_home_taohuasuan_tao_12".
		if (link.contains("taobao.com")) {
			lc = VelronoConfig.VELRONO_LC + "_home_taohuasuan_tao_"
					+ mThsCate.getId();
		} else {
			lc = VelronoConfig.VELRONO_LC + "_home_taohuasuan_b2c_"
					+ mThsCate.getId();
		}

		StringBuffer goshopUrlBuf;
		// Links that are already goshop links use the already-packed variant; all others are
		// packed with auth here. Both receive the link with the lc tag applied.
		if (WebUtils.isGoshop(link)) {
			goshopUrlBuf = new StringBuffer(Utils.getAlreadyPackedAuthGoshop(
					getActivity(), Utils.urlToLc(link, lc), lc));
		} else {
			goshopUrlBuf = new StringBuffer(Utils.getAuthPacketGoshop(
					getActivity(), Utils.urlToLc(link, lc), lc));
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("ths", true);
		bundle.putInt("default_id", 19);
		((BaseSherlockActivity) getActivity()).getActivityHelper().goUrlNew(
				mItemTHSBean.id, goshopUrlBuf.toString(), link, null, bundle);
	}

	protected void showChoiceDialog(String name, final String link, String info) {
		View layoutAction = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_dialog_with_one_button, null);

		TextView tvInfo = (TextView) layoutAction
				.findViewById(com.velrono.android.lib.R.id.tv_superfan_presell_hint);
		TextView tvBottom = (TextView) layoutAction
				.findViewById(com.velrono.android.lib.R.id.tv_bottom_button);

		// The layout's default texts stay when info or name is empty.
		if (!TextUtils.isEmpty(info)) {
			tvInfo.setText(info);
		}

		if (!TextUtils.isEmpty(name)) {
			tvBottom.setText(name);
		}
		int[] viewId = {R.id.rl_bottom_button};
		
		// The layout and click handler are passed to initDialog before the activity starts, since
		// the intent carries no extras. Only the bottom button is handled: it opens the link and
		// closes the dialog activity.
		NoAnimationDialogActivity.initDialog(layoutAction, viewId, new NoAnimationDialogActivity.OnClickDialogListener() {
			
			@Override
			public void onClickDialog(View view, Activity activity) {
				switch(view.getId()) {
				case R.id.rl_bottom_button:
					onViewClicked(link, getActivity());
					activity.finish();
					break;
				default:
					break;
				
				}
			}
		});
		getActivity().startActivity(
				new Intent(getActivity(), NoAnimationDialogActivity.class));
	}

	/**
	 * Returns -1 when the category id is not numeric.
	 */
	public int getCatId() {
		try {
			return Integer.parseInt(mThsCate.getId());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void setCatId(int catId) {
		mThsCate.setId(String.valueOf(catId));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 continues to the stored item's URL on RESULT_OK, and otherwise shows a
		// no-authorization toast.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				goUrl();
			} else {
				VelronoToast.makeText(getActivity(),
						getString(R.string.msg_no_auth_error),
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	private class GetNineDotNineItemTask extends
			FLGenericTask<NineDotNineProductsBean> {
		private String cid;
		private int gdid;
		private int chid;
		private int pidx;
		private String psize;
		private String ids;
		private int zcid;

		public void setCid(String cid) {
			this.cid = cid;
		}

		public void setGdid(int gdid) {
			this.gdid = gdid;
		}

		public void setChid(int chid) {
			this.chid = chid;
		}

		public void setPidx(int pidx) {
			this.pidx = pidx;
		}

		public void setPsize(String psize) {
			this.psize = psize;
		}

		public void setIds(String ids) {
			this.ids = ids;
		}

		public void setZcid(int zcid) {
			this.zcid = zcid;
		}

		public GetNineDotNineItemTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected NineDotNineProductsBean getContent() throws HttpException {
			NineDotNineProductsParam param = new NineDotNineProductsParam(ctx);
			param.setCid(cid);
			param.setGdid(String.valueOf(gdid));
			param.setChid(String.valueOf(chid));
			param.setPidx(String.valueOf(pidx));
			param.setPsize(psize);
			param.setIds(ids);
			param.setZcid(String.valueOf(zcid));

			NineDotNineProductsBean thsCateList = VelronoApi.getInstance(ctx)
					.getNineDotNineProducts(param);
			return thsCateList;
		}

		/**
		 * Shows the error, then for the first page only falls back to cached JSON. Parse failures
		 * are printed, and the list is left unchanged.
		 */
		@Override
		public void onAnyError(int code, String msg) {
			VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
			// Fall back to the locally buffered first page
			if (pidx == 1) {
				// The leading "" makes the numbers concatenate instead of adding: gdid 1, chid 3
				// and cid "12" give "1312", read from "1312ndn_buffer.txt".
				String preFix = "" + gdid + chid + cid;
				String jsonData = VelronoLocalEngine.getInstance(ctx)
						.getNineDotNineDataInternal(preFix + "ndn_buffer.txt");
				if (!TextUtils.isEmpty(jsonData)) {
					try {
						JSONObject jsonObj = (JSONObject) new JSONTokener(
								jsonData).nextValue();
						NineDotNineProductsBean bean = NineDotNineProductsBean
								.parseJson(jsonObj);
						updateUI(bean);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		protected void onSuccess(NineDotNineProductsBean tItemTHSBeans) {
			updateUI(tItemTHSBeans);

		}

		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onTaskFinished() {
			// Runs after success or error and clears both the pull indicator and the loading bar.
			mPullRefreshHeaderGridView.onRefreshComplete();
			listLoadingBar.setVisibility(View.GONE);
		}

		private void updateUI(NineDotNineProductsBean tItemTHSBeans) {
			// The first page replaces the list; later pages append to it.
			if (pidx == 1) {
				items.clear();
			}

			totalCnt = tItemTHSBeans.getTotalCnt();

			if (tItemTHSBeans.itemBeanList != null) {
				for (int i = 0; i < tItemTHSBeans.itemBeanList.size(); i++) {
					NineDotNineProductItemBean bean = tItemTHSBeans.itemBeanList
							.get(i);
					// The response-level itemStyle is copied onto each item, presumably for the
					// adapter to read per cell.
					bean.itemStyle = tItemTHSBeans.itemStyle;
				}

				items.addAll(tItemTHSBeans.itemBeanList);
			}
			// pageindex advances even when the response has no item list.
			pageindex++;
			// The banner is updated only once a non-empty banner list has arrived and the header
			// view exists.
			if (mBannerList != null && mBannerList.getBannerList() != null && mBannerList.getBannerList().size() > 0
					&& mBannerView != null) {
				mBannerView.updateView(mBannerList);
				mBannerView.onResume();
			}
			thsGridAdapter.notifyDataSetChanged();
		}
	}

	private class GetZcBannerTask extends FLGenericTask<BannerList> {
		private int cid;

		public GetZcBannerTask(Context ctx, int cid) {
			super(ctx);
			this.cid = cid;
		}

		@Override
		protected BannerList getContent() throws HttpException {
			GetZcBannerParam param = new GetZcBannerParam(ctx);
			param.setCid(cid);
			return VelronoApi.getInstance(ctx).getZcBanner(param);
		}

		@Override
		protected void onSuccess(BannerList result) {
			// A null result stores nothing and loads no page; an error still loads the page, so a
			// banner failure does not block the grid.
			if (result != null) {
				mBannerList = result;
				loadNextPage();
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {
			loadNextPage();
		}

		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onTaskFinished() {

		}

	}

	@Override
	protected void cancelTask() {
		super.cancelTask();
		Utils.cancelTask(mGetZcBannerTask);
		Utils.cancelTask(getTHSItemTask);
		
	}
}
