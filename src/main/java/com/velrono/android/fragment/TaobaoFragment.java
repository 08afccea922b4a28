/*
 * Shows a list of Taobao items fetched from the server in one request, and opens a tapped item
 * either through the app's own URL scheme or, for http links, after checks for an installed Taobao
 * app and a valid login. A tap stores the item in bean, and may start a worker thread that queries
 * installed apps and posts message 0 or 1 to handler on the fragment's thread. handler compares
 * the installed version, sets the static taobaoFlag, and either shows a dialog or calls toTaobao.
 * toTaobao opens the stored URL when the login is valid, otherwise starts LoginActivity with
 * request code 0, and onActivityResult then finishes opening the same bean.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SearchActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.TaobaoItemAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.TaobaoItemBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TaobaoFragment extends BaseListFragment<TaobaoItemBean, TaobaoItemAdapter> {
	/**
	 * Set in onCreate; onCreateView uses it for event logging, so it depends on onCreate having
	 * run first.
	 */
	public BaseSherlockActivity context;
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker thread started in onContentItemClick and read by handler only after
	 * message 0, which is sent only when the list is non-empty, so get(0) has an element.
	 */
	private List<AppModel> taobaoApp;

	/**
	 * The last tapped item, kept so that toTaobao and onActivityResult can open it later.
	 */
	public TaobaoItemBean bean;
	private View titleView;
	private RelativeLayout rly_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		VelronoLog.d("MainTabActivity", "TaobaoFragment--------onCreate");
		super.onCreate(savedInstanceState);
		context = (BaseSherlockActivity) getActivity();
	}

	@Override
	protected TaobaoItemAdapter getAdapter() {
		return new TaobaoItemAdapter(getActivity(), new ArrayList<TaobaoItemBean>());
	}

	@Override
	public void onAttach(Activity activity) {
		VelronoLog.d("MainTabActivity", "TaobaoFragment--------onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		VelronoLog.d("MainTabActivity", "TaobaoFragment--------onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		VelronoLog.d("MainTabActivity", "TaobaoFragment--------onDetach");
		super.onDetach();
	}

	@Override
	protected void onError() {
		// getString needs the fragment to be attached, so a late error after detaching sets no
		// text.
		if (isAdded()) {
			setErrorTextView(getString(R.string.msg_empty_error));
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		VelronoLog.d("MainTabActivity", "TaobaoFragment--------onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		setCustomTitle();
		// A default ColorDrawable is transparent, so a 50-pixel divider leaves clear gaps between
		// rows and the empty selector shows no press highlight.
		mListView.setDivider(new ColorDrawable());
		mListView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.backgroud));
		mListView.setDividerHeight(50);
		mListView.setSelector(new ColorDrawable());
		loadPage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		VelronoLog.d("MainTabActivity", "TaobaoFragment--------onCreateView");
		UserActLogCenter.onEvent(context, "tab-taobao");
		
		titleView = inflater.inflate(R.layout.new_search_bar, container, false);
		rly_search = (RelativeLayout) titleView.findViewById(R.id.rly_search);
		// Opens SearchActivity with FLAG_ACTIVITY_CLEAR_TOP, so an instance already on the back
		// stack is brought forward instead of a new one being stacked, then applies the slide-in
		// animation pair.
		rly_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				context.overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
			}
		});
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		VelronoLog.d("MainTabActivity", "TaobaoFragment--------onDestroyView");
		super.onDestroyView();
	}

	@Override
	protected ListData<TaobaoItemBean> getListData(int pageIdx, int pageSize) throws HttpException {
		String strAppVersion = null;
		try {
			strAppVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		VelronoApi mApi = new VelronoApi(context);
		ListData<TaobaoItemBean> data = mApi.getTaobaoItem(context, strAppVersion);
		return data;
	}

	@Override
	public void loadPage() {
		loadNextPage(false, true, false);
	}

	@Override
	protected void onDataSuccessloaded() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Code 0 is the login request started by toTaobao. On success the item opens directly,
			// because the Taobao checks already passed before login was asked for.
			case 0:
				// bean is not saved, so after the screen is recreated there is nothing to open.
				if (bean == null)
					break;
				if (resultCode == Activity.RESULT_OK) {
					UserActLogCenter.onEvent(context, bean.tag);
					ActivityHelper.createInstance(context).goUrl(bean.url, bean.url, null);
				} else
					VelronoToast.makeText(getActivity(), getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onContentItemClick(TaobaoItemBean data) {
		bean = data;
		Uri uri = Uri.parse(bean.url);
		String scheme = uri.getScheme();
		if (scheme.equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
			Utils.openVelronoScheme(context, bean.url);
		} else if (scheme.equalsIgnoreCase("http")) {
			// The installed-app check runs only when updateInfo is present and reports isSuckByTb.
			// taobaoFlag records a passed check for the rest of the process, and infoFlag skips
			// the confirmation dialog.
			if (VelronoApplication.updateInfo != null && VelronoApplication.updateInfo.isSuckByTb()) {
				if (VelronoApplication.taobaoFlag) {
					if (VelronoApplication.infoFlag) {
						toTaobao();
					} else {
						Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {

							@Override
							public void onClick() {
								toTaobao();
							}
						});
					}
				} else {
					// The dialog cannot be cancelled by the user; it stays until handler dismisses
					// it in case 0 or 1. The app query runs off the UI thread, and its result goes
					// back through handler so that the dialogs are shown on the fragment's thread.
					progressDialog = ProgressDialog.show(context, getString(R.string.check_taobao), getString(R.string.search_taobao), true, false);
					new Thread() {
						@Override
						public void run() {
							taobaoApp = Utils.queryAppInfo(context);
							if (taobaoApp.size() > 0) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					}.start();
				}
			} else {
				toTaobao();
			}
		}

	}

	public void setCustomTitle() {

	}

	/**
	 * Created when the fragment is constructed, on that thread's looper. Message 0 means a Taobao
	 * app was found, 1 means none was found, and 2 opens the item directly.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					String ver = getResources().getString(R.string.taobao_ver);
					// If Utils.compare rejects the installed version name against the taobao_ver
					// string, the low-version event is logged and showDialog is shown. Otherwise
					// taobaoFlag is set, so later taps skip the query.
					if (!Utils.compare(taobaoApp.get(0).getVersionName(), ver)) {
						UserActLogCenter.onEvent(getActivity(), "lowtaobao_open");
						showDialog();
					} else {
						VelronoApplication.taobaoFlag = true;
						if (VelronoApplication.infoFlag) {
							toTaobao();
						} else {
							Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {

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
					UserActLogCenter.onEvent(getActivity(), "notaobao_open");
					showDialog();
					break;
				case 2:
					toTaobao();
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * Both branches rely on bean having been set by onContentItemClick.
	 */
	private void toTaobao() {
		if (Utils.isUserOAuthValid()) {
			UserActLogCenter.onEvent(context, bean.tag);
			ActivityHelper.createInstance(context).goUrl(bean.url, bean.url, null);
		} else {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(i, 0);
		}
	}
}
