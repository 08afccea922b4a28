/*
 * List adapter that binds ShopBean rows (name, velrono text, thumbnail) and, when a row is tapped,
 * sends the user to the item's shop URL through toTaobao. Before that it may check on a background
 * thread, via Utils.queryAppInfo, whether an app is installed. That thread reports back to the
 * Handler with message 0 when something is found and 1 when nothing is, and message 0 then
 * compares versions. The click listener, the thread and the Handler share taobaoApp,
 * progressDialog and toTaobaoitem, so toTaobaoitem must be set before toTaobao runs.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SearchShopActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The Class ShopListAdapter.
 */
public class ShopListAdapter extends DataAdapter<ShopBean> {

	/** The m inflater. */
	private LayoutInflater mInflater;

	/** The m ctx. */
	private Context mCtx;

	/** The progress dialog. */
	private ProgressDialog progressDialog;

	/** The taobao app. */
	private List<AppModel> taobaoApp;

	/** The to taobaoitem. */
	private ShopBean toTaobaoitem;

	/** The handler. */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Case 0 is only sent when the query returned a non-empty list, so taobaoApp.get(0) is
			// present. Cases 0 and 1 rely on the click listener having shown progressDialog before
			// it started the thread.
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// When Utils.compare returns true for the installed version name against
				// R.string.taobao_ver, VelronoApplication.taobaoFlag is cached so later taps skip
				// the check. Otherwise an upgrade dialog is shown.
				if (Utils.compare(
								taobaoApp.get(0).getVersionName(),
								mCtx.getResources().getString(R.string.taobao_ver))) {

					VelronoApplication.taobaoFlag = true;
					// With infoFlag set the page opens at once; otherwise toTaobao runs only from
					// the callback of the Utils.showGoTaobaoDialog dialog.
					if (VelronoApplication.infoFlag) {

						toTaobao();
					} else {
						Utils.showGoTaobaoDialog(mCtx,
								new IOnClickListener() {

									@Override
									public void onClick() {
										toTaobao();
									}
								});

					}
				} else {
					MobclickAgent.onEvent(mCtx, "lowtaobao_open");
					AlertDialog.Builder b = new AlertDialog.Builder(mCtx);
					b.setMessage(mCtx.getResources().getString(R.string.info_lowtaobao));
					b.setTitle(mCtx.getString(R.string.tip));

					b.setPositiveButton(mCtx.getString(R.string.update_now), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							MobclickAgent.onEvent(mCtx, "lowtaobao_up");

							// The address comes from Utils.spCheck keyed by TB_DOWNLOAD_URL, with
							// R.string.taobao_download_url passed as its third argument.
							Intent notificationIntent = new Intent(
									android.content.Intent.ACTION_VIEW, Uri
											.parse(Utils
													.spCheck(
															"TB_DOWNLOAD_URL",
															mCtx,
															mCtx.getResources()
																	.getString(
																			R.string.taobao_download_url))));

							mCtx
									.startActivity(notificationIntent);

						}
					});
					b.setNegativeButton(mCtx.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MobclickAgent.onEvent(mCtx, "lowtaobao_cancel");

						}
					});
					AlertDialog mDialog = b.create();

					mDialog.show();

				}
				break;
			case 1:
				progressDialog.dismiss();
				MobclickAgent.onEvent(mCtx, "notaobao_open");
				AlertDialog.Builder b = new AlertDialog.Builder(mCtx);
				b.setMessage(mCtx.getResources().getString(R.string.info_notaobao));

				b.setTitle(mCtx.getString(R.string.remind));
				b.setPositiveButton(mCtx.getString(R.string.install_now), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						MobclickAgent.onEvent(mCtx, "notaobao_Installation");
						Intent notificationIntent = new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse(
										"http://m.taobao.com/channel/act/sale/tbdl1.html"
										));
						mCtx.startActivity(notificationIntent);

					}
				});

				b.setNegativeButton(mCtx.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(mCtx, "notaobao_cancel");
					}
				});
				AlertDialog mDialog = b.create();

				mDialog.show();

				break;
			case 2:
				toTaobao();
				break;
			}

		}

	};

	/**
	 * Instantiates a new shop list adapter.
	 * 
	 * @param context
	 *            the context
	 * @param objects
	 *            the objects
	 */
	public ShopListAdapter(Context context, List<ShopBean> objects) {
		// The context must be the hosting activity, because the click listener and toTaobao cast
		// it to SearchShopActivity, BaseSherlockActivity and Activity.
		super(objects);
		mCtx = context;
		this.mInflater = LayoutInflater.from(context);

	}

	@Override
	public boolean areAllItemsEnabled() {

		return false;
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The title. */
		TextView title;

		/** The velrono. */
		TextView velrono;

		/** The image. */
		ImageView image;

	}

	@Override
	public View getTheView(int position, View contentView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义一个视图持有者对象，对列表里面的item的内容进行赋值
		ViewHolder holder = null;

		final ShopBean item = getItem(position);

		// Rows are recycled. A view is inflated and its children cached in a ViewHolder tag only
		// when convertView is null; otherwise the tag is reused, so every field below is reset for
		// the new item.
		if (null == convertView) {
			// 获取商店列表的listItem
			convertView = mInflater.inflate(R.layout.list_item_shop_search, null);
			holder = new ViewHolder();
			// 赋值给holder
			holder.title = (TextView) convertView.findViewById(R.id.shop_name);
			holder.velrono = (TextView) convertView.findViewById(R.id.velrono);
			// 加载图片
			holder.image = (ImageView) convertView.findViewById(R.id.thumb);

			convertView.setTag(holder);
		} else {
			// 复用已有的holder
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载标题
		holder.title.setText(item.name);
		holder.velrono.setText(item.velrono);

		// 图片url，加载图片地址
		String url = item.thumb;
		// A new VelronoBitmapHandler is created on each bind to load item.thumb into the row's
		// ImageView.
		VelronoBitmapHandler handlerBitmap = new VelronoBitmapHandler(mCtx);
		handlerBitmap.displayImage(holder.image, url);
		// The listener captures this row's item. A tap stores it in the activity and in
		// toTaobaoitem, which toTaobao reads later, possibly after the background check.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((SearchShopActivity) mCtx).shopBean = item;
				toTaobaoitem = item;
				// The installed-app check runs only when updateInfo exists, isSuckByTb() is true
				// and the URL contains the host string; every other case goes straight to
				// toTaobao.
				if (VelronoApplication.updateInfo != null && VelronoApplication.updateInfo.isSuckByTb()) {
					if (item.url.contains("m.taobao.com")) {

						if (VelronoApplication.taobaoFlag) {
							if (VelronoApplication.infoFlag) {

								toTaobao();
							} else {
								Utils.showGoTaobaoDialog(mCtx,
										new IOnClickListener() {

											@Override
											public void onClick() {
												toTaobao();
											}
										});
							}
						} else {
							// Shows an indeterminate, non-cancelable progress dialog, which the
							// Handler dismisses in cases 0 and 1.
							progressDialog = ProgressDialog.show(
									mCtx, mCtx.getString(R.string.check_taobao),
									mCtx.getString(R.string.search_taobao),
									true, false);
							// The query runs off the calling thread, and its result comes back
							// through handler so the dialogs are built on the Handler's thread.
							new Thread() {
								@Override
								public void run() {
									taobaoApp = Utils.queryAppInfo(mCtx);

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

				} else {

					toTaobao();

				}
			}
		});

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * To taobao.
	 */
	private void toTaobao() {

		// With valid OAuth, the item URL is converted by Utils.urlToLc under LcGroup.MALL_SEARCH
		// and wrapped by Utils.getAlreadyPackedAuthGoshop. It is then opened through the activity
		// helper with the raw URL, wap flag, velrono text and id. Otherwise the login dialog's
		// button starts LoginActivity for result with request code 0.
		if (Utils.isUserOAuthValid()) {

			((BaseSherlockActivity) mCtx)
				.getActivityHelper()
				.goUrl(Utils.getAlreadyPackedAuthGoshop(
								mCtx,
								Utils.urlToLc(
										toTaobaoitem.url, 
										LcGroup.MALL_SEARCH)),
										toTaobaoitem.url, 
										null,
										toTaobaoitem.mIsWap, 
										toTaobaoitem.velrono,
										String.valueOf(toTaobaoitem.id),
										toTaobaoitem.velrono);
		} else {
			((BaseSherlockActivity) mCtx).showLoginDialog(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(
							mCtx,				//Context
							"FL65");			//跳转登录页面
					Intent i = new Intent(mCtx, LoginActivity.class);
					((Activity) mCtx).startActivityForResult(i, 0);
				}
			});
		}

	}
}
