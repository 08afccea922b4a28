/*
 * Shows a three-column grid of shops for one of three categories, chosen by the integer "flag"
 * argument. Creating the view starts an async query of the local shops table. When the query
 * completes, its cursor is discarded and the shop list is taken from an app-wide cache keyed by
 * category. If that list is empty it is fetched over the network, cached, written to the database
 * and shown. A cached list is written to the database and shown by SetShopTask. Tapping a shop
 * opens it through the activity helper, with a login first when needed. For taobao.com links a
 * background check for the installed Taobao app may run first and report through the handler.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SearchShopActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.activity.task.FLGenericTask2;
import com.velrono.android.activity.widget.VelronoGridView;
import com.velrono.android.adapter.SimpleThumbAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.VelronoMsg;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.RequestListener;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.NotifyingAsyncQueryHandler;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class MallListFragment extends BaseFragment implements
		ViewTreeObserver.OnScrollChangedListener, NotifyingAsyncQueryHandler.AsyncQueryListener {

	private VelronoGridView gridlist;

	/**
	 * mIsWap, mUrl and mVelrono are copied from shopBean in toTaobao just before the page is
	 * opened.
	 */
	private int mIsWap; // 是否为wap店铺

	private String mUrl; // 跳转链接

	private String mVelrono; // 返利结果

	/**
	 * Argument key carrying the category: 0, 1 or 2.
	 */
	public static final String FLAG = "flag";

	/**
	 * Stays -1 when the argument is missing; then no endpoint or cache entry is chosen.
	 */
	private int flag;

	/**
	 * 热门店铺数据
	 */
	private ArrayList<ShopBean> mHotShop;

	/**
	 * 热门店铺数据适配器
	 */
	private SimpleThumbAdapter mHotMerchant;

	/**
	 * 热门店铺任务
	 */
	private FLGenericTask2 mGetHotMerchantTask;

	/**
	 * 插入数据任务
	 */
	private SetShopTask mSetShopTask;

	private ProgressDialog progressDialog;

	private View mProgressBar;

	private List<AppModel> taobaoApp;

	private View emptyMsg;

	/**
	 * The last tapped shop; toTaobao and the login result both open this one.
	 */
	private ShopBean shopBean;

	private NotifyingAsyncQueryHandler mQueryHandler;
	
	private ViewGroup mRootContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);

		mRootContainer = (ViewGroup) inflater.inflate(R.layout.activity_mall_fgm,
				null);
		// Arguments are turned into an Intent only to read the flag with a default of -1.
		flag = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments())
				.getIntExtra(FLAG, -1);
		initView();

		// The query result only triggers the load, so this call is what starts the grid filling.
		requery();
		
		return mRootContainer;
	}

	private void initView() {
		gridlist = (VelronoGridView) mRootContainer.findViewById(R.id.gridlist);
		mRootContainer.findViewById(R.id.emptyView).setVisibility(View.GONE);
		gridlist.setNumColumns(3);
		mHotMerchant = new SimpleThumbAdapter(getActivity(),
				new ArrayList<ShopBean>());
		mHotMerchant.setFlag(flag);
		mProgressBar = mRootContainer.findViewById(R.id.listLoadingBar);
		gridlist.setAdapter(mHotMerchant);
		// A transparent selector removes the default highlight on tapped cells.
		gridlist.setSelector(new ColorDrawable(0));
		gridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last mPlus cells do not respond. Example: with 12 cells and mPlus 2,
				// positions 0 to 9 respond; with flag 0, position 9 opens shop search.
				if (position < mHotMerchant.getCount() - mHotMerchant.mPlus) {
					if (flag == 0) {
						// 最后一项为搜索店铺入口
						if (position == mHotMerchant.getCount()
								- mHotMerchant.mPlus - 1) {
							Intent intent = new Intent(getActivity(),
									SearchShopActivity.class);
							startActivity(intent);
							return;
						}
					}
					shopBean = (ShopBean) mHotMerchant.getItem(position);
					// Taobao links can go through an installed-app check first, depending on the
					// app-wide update info.
					if (shopBean.getUrl().contains("taobao.com")) {
						if (VelronoApplication.updateInfo != null
								&& VelronoApplication.updateInfo.isSuckByTb()) {
							// taobaoFlag is set after an earlier check passed, so the check is
							// skipped; infoFlag decides whether the confirmation dialog appears
							// first.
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
								// Indeterminate and not cancelable; the handler dismisses it when
								// the check ends.
								progressDialog = ProgressDialog
										.show(
												getActivity(),
												getString(R.string.check_taobao),
												getString(R.string.search_taobao),
												true, false);
								// The installed-app lookup runs off the main thread, and its
								// outcome is posted to the handler: 0 when found, 1 when not.
								new Thread() {
									@Override
									public void run() {
										taobaoApp = Utils
												.queryAppInfo(getActivity());
										if (taobaoApp.size() > 0) {
											handler
													.sendEmptyMessage(0);
										} else {
											handler
													.sendEmptyMessage(1);
										}
									};
								}.start();
							}
						} else {
							toTaobao();
						}
					} else {
						toTaobao();
					}
				}
			}
		});

	}

	private void requery() {
		final VelronoContract.Shops shops = (new VelronoContract()).new Shops();
		// Token 3 with a null selection; the result serves only as a trigger.
		mQueryHandler.startQuery(ShopsQuery._TOKEN, shops.CONTENT_URI, null);
	}

	@Override
	public void onScrollChanged() {

	}

	@Override
	public void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// The cursor is closed unread; loading continues from the cache or the network.
		if (cursor != null) {
			cursor.close();
		}

		// A fresh empty list means that a cache miss leads to a network fetch.
		mHotShop = new ArrayList<ShopBean>();
		getHotMerchant();
	}

	/**
	 * Column names and their indices for the shops query. Only _TOKEN is read in this class.
	 */
	public interface ShopsQuery {
		int _TOKEN = 3;

		String[] PROJECTION = { "id", "name", "url", "thumb", "velrono",
				"updated" };

		int ID = 0;
		int NAME = 1;
		int URL = 2;
		int THUMB = 3;
		int VELRONO = 4;
		int UPDATED = 5;
	}

	/**
	 * 请求热门店铺数据
	 */
	public void getHotMerchant() {
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// 是否登录
		if (Utils.isUserOAuthValid()) {
			// The user id is sent only when logged in.
			postParams.add(new BasicNameValuePair("u_id",String.valueOf(VelronoApplication.userAuthdata.id)));
		}
		postParams.add(new BasicNameValuePair("track_code", VelronoConfig.VELRONO_LC
					+ "_home_hotmall"));
		postParams.add(new BasicNameValuePair("src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID)));
		String url = "";
		// The flag picks the endpoint; any other value leaves the URL empty.
		switch (flag) {
		case 0:
			url = VelronoConfig.API_HOT_SHOP_API_PATH_APP;
			break;
		case 1:
			url = VelronoConfig.API_TG_SHOP_API_PATH_APP;
			break;
		case 2:
			url = VelronoConfig.API_TRA_SHOP_API_PATH_APP;
			break;
		default:
			break;
		}
		// A cache hit makes mHotShop the same list object held in the cache.
		if (flag == 0) {
			if (VelronoApplication.shopbeanCatch.containsKey("hotshopbeans")) {
				mHotShop = VelronoApplication.shopbeanCatch.get("hotshopbeans");
			}
		} else if (flag == 1) {
			if (VelronoApplication.shopbeanCatch.containsKey("tgshopbeans")) {
				mHotShop = VelronoApplication.shopbeanCatch.get("tgshopbeans");
			}
		} else if (flag == 2) {
			if (VelronoApplication.shopbeanCatch.containsKey("trashopbeans")) {
				mHotShop = VelronoApplication.shopbeanCatch.get("trashopbeans");
			}
		}

		// Empty means no usable cache, so fetch. Otherwise SetShopTask stores and displays the
		// cached list.
		if (mHotShop.size() == 0) {
			RequestListener mRequestListener = new RequestListener() {
				@Override
				public void onIOException(IOException e) {

				}

				@Override
				public void onError(HttpException e) {
					// Errors hide the spinner and toast the message; onIOException does nothing,
					// so the spinner stays.
					mProgressBar.setVisibility(View.GONE);
					VelronoToast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(VelronoMsg response) {
					// Shows the current mHotShop, which onCompleteBackground replaces with the
					// parsed list.
					mHotMerchant.clear();
					mHotMerchant.append(mHotShop);
					mProgressBar.setVisibility(View.GONE);

				}

				@Override
				public void onCompleteBackground(VelronoMsg response) {
					try {
						// A parse failure is printed and swallowed, leaving mHotShop empty and the
						// cache untouched.
						mHotShop = ShopBean
								.extractFromJsonArray(response.content
										.getJSONArray("shops_list"));
						switch (flag) {
						case 0:
							VelronoApplication.shopbeanCatch.put(
									"hotshopbeans", mHotShop);
							break;
						case 1:
							VelronoApplication.shopbeanCatch.put(
									"tgshopbeans", mHotShop);
							break;
						case 2:
							VelronoApplication.shopbeanCatch.put(
									"trashopbeans", mHotShop);
							break;
						default:
							break;
						}
						VelronoBusiness.getInstance(getActivity())
								.updateHotShotInDb(mHotShop);

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			mGetHotMerchantTask = new FLGenericTask2(getActivity(), url,
					postParams, false, mRequestListener);
			mGetHotMerchantTask.execute2();
		} else {
			mSetShopTask = new SetShopTask(getActivity());
			mSetShopTask.execute2();
		}
	}

	private class SetShopTask extends FLGenericTask<String> {

		public SetShopTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected String getContent() throws HttpException {
			// 存到数据库
			VelronoBusiness.getInstance(getActivity()).updateHotShotInDb(
					mHotShop);
			return "";
		}

		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onTaskFinished() {
			// Runs whether or not the write succeeded, so the grid always shows the list.
			mHotMerchant.clear();
			mHotMerchant.append(mHotShop);
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onSuccess(String result) {
		}

		@Override
		protected void onAnyError(int code, String msg) {

		}
	}

	@Override
	protected void cancelTask() {
		// Both loading tasks are cancelled before the base cleanup.
		Utils.cancelTask(mSetShopTask);
		Utils.cancelTask(mGetHotMerchantTask);
		super.cancelTask();
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// What 0: Taobao was found. If its version fails the comparison with the required
			// version, the low-version event is logged and a dialog shown; otherwise taobaoFlag is
			// set so later taps skip the check.
			case 0:
				progressDialog.dismiss();
				if (!Utils.compare(taobaoApp.get(0).getVersionName(),
						getResources().getString(R.string.taobao_ver))) {
					UserActLogCenter.onEvent(getActivity(), "lowtaobao_open");
					showDialog();
				} else {
					VelronoApplication.taobaoFlag = true;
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
			// What 1: no Taobao app was found.
			case 1:
				progressDialog.dismiss();
				// 无淘宝访问
				UserActLogCenter.onEvent(getActivity(), "notaobao_open");
				showDialog();
				break;
			// What 2 goes straight to opening the shop.
			case 2:
				toTaobao();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 8 matches the login started in toTaobao; a successful login opens the same
		// shop.
		if (resultCode == Activity.RESULT_OK && requestCode == 8) {
			((BaseSherlockActivity) getActivity()).getActivityHelper().goUrl(
					Utils.getAlreadyPackedAuthGoshop(getActivity(), Utils
							.urlToLc(shopBean.url, LcGroup.HOTMALL_WV)),
					shopBean.url, null, shopBean.mIsWap, shopBean.velrono, String
							.valueOf(shopBean.getId()), shopBean.velrono);
		}
	}

	private void toTaobao() {
		UserActLogCenter.onEvent(getActivity(), "FL17", shopBean.getName());
		mUrl = shopBean.getUrl();
		mVelrono = shopBean.getVelrono();
		mIsWap = shopBean.mIsWap;
		// A logged-in user goes straight to the shop; otherwise login opens with request code 8.
		if (Utils.isUserOAuthValid()) {
			((BaseSherlockActivity) getActivity())
					.getActivityHelper()
					.goUrl(
							Utils.getAlreadyPackedAuthGoshop(getActivity(),
									Utils.urlToLc(shopBean.url,
											LcGroup.HOTMALL_WV)), mUrl, null,
							mIsWap, mVelrono,
							String.valueOf(shopBean.getId()), mVelrono);
		} else {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(i, 8);
		}
	}

}
