package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.asynctask.ScreenLockClickUploadTask;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.ScreenVelronoMainPageBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.ScreenLockManager;
import com.velrono.android.manager.UnlockManager;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.view.UnlockBar;
import com.velrono.android.view.UnlockVelronoContentView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reward page shown over the lock screen after the screen goes off: a product (types 1, 2) or an
 * app (type 3) from the "extra_screen_unlock_data" bean. Either slide of the bar uploads the click for
 * its reward and unlocks; the left slide also opens the product or the app.
 */
public class UnlockPageActivity extends BaseSherlockActivity implements UnlockBar.OnUnlockListener {

	private ScreenVelronoMainPageBean mBean;
	private SuperfanProductBean mProduct;
	private ScreenLockVelronoAppDetailBean mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_unlock_page);
		mBean = (ScreenVelronoMainPageBean) getIntent().getSerializableExtra("extra_screen_unlock_data");
		if (mBean == null || !showContent()) {
			finish();
			return;
		}
		UnlockBar bar = (UnlockBar) findViewById(R.id.unlock_bar);
		bar.setLeftUnlockImage(mBean.getType(), mApp != null && !TextUtils.isEmpty(mApp.getAction().getLink()));
		bar.setOnUnlockListener(this);
	}

	/** Shows the first product, or the app UnlockManager selects with its cached background; false if none. */
	private boolean showContent() {
		if (mBean.getType() == ScreenVelronoMainPageBean.TYPE_APP) {
			mApp = UnlockManager.selectUnlockData(this, mBean, null);
			if (mApp == null) {
				return false;
			}
			ImageView bg = (ImageView) findViewById(R.id.iv_unlock_page_bg);
			bg.setVisibility(View.VISIBLE);
			new VelronoBitmapHandler(this).displayImage(bg, mApp.getBgImageList().get(0),
					R.drawable.screen_unlock_default, 3, 1);
			return true;
		}
		if (mBean.getProductSuperfanList() == null || mBean.getProductSuperfanList().isEmpty()) {
			return false;
		}
		mProduct = mBean.getProductSuperfanList().get(0);
		View content = new UnlockVelronoContentView(this).updateView(mProduct, String.valueOf(mBean.getType()));
		if (content == null) {
			return false;
		}
		((FrameLayout) findViewById(R.id.fl_unlock_page_content)).addView(content);
		return true;
	}

	@Override
	public void onUnlockLeft() {
		uploadClick();
		if (mApp != null) {
			if (!TextUtils.isEmpty(mApp.getAction().getLink())) {
				Utils.openUrl(this, mApp.getAction().getLink());
			} else {
				startActivity(new Intent(this, AppIntroActivity.class).putExtra(AppIntroActivity.APP_ID_KEY, mApp));
			}
		} else {
			SuperfanActionBean action = mProduct.getAction();
			if (action != null) {
				Utils.openUrl(this, action.getLink());
			}
		}
		finish();
	}

	@Override
	public void onUnlockRight() {
		uploadClick();
		finish();
	}

	/** Sends the click on the shown item, whose reward the server answers with; runs on past finish(). */
	private void uploadClick() {
		final Context context = getApplicationContext();
		String id = mApp != null ? String.valueOf(mApp.getId()) : mProduct.getProductId();
		JSONObject body = new JSONObject();
		try {
			body.put("id", id);
			body.put("type", mBean.getType());
		} catch (JSONException e) {
		}
		ScreenLockManager.getInstance(context).upload(ScreenLockManager.TYPE_CLICK, id, body,
				new ScreenLockClickUploadTask.UploadUnlockVelronoListener() {

					@Override
					public void onSuccess(UnlockVelronoUploadBean bean) {
						if (bean != null && UnlockVelronoUploadBean.SUCCESS.equals(bean.getStatus())
								&& !TextUtils.isEmpty(bean.getPrice())) {
							VelronoToast.makeText(context, context.getString(R.string.screen_lock_velrono_got,
									bean.getPrice()), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onException(int code, String errorMsg) {
					}
				});
	}
}
