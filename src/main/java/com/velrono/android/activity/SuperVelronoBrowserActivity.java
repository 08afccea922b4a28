/*
 * Web browser screen that hosts one SuperVelronoFragmentWebview under the tag "single_pane" and
 * acts as its side-panel listener. onCreate sets the title and extras and can show a shop message
 * toast. onNewIntent either hands a login code to the fragment or reloads it from the new intent.
 * Title bar events go back, refresh, or close the outer page. When the fragment reports a return
 * URL, the activity sends it back as its result and closes.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.asynctask.GetShopInfoTask;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

public class SuperVelronoBrowserActivity extends BaseBrowserActivity implements
			BaseSherlockActivity.ISideListener {

	private String shopid;
	public static final String TITLE = "title";
	public static final String NOLOADING = "noloading";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setOnGestureEnable(true);
		// A null bundle means a fresh start, so the pane is created and added. Otherwise the
		// restored fragment is found by its tag.
		if (bundle == null) {
			// 新建
			onCreatePane();
			mFragmentWebview.setArguments(intentToFragmentArguments(intent));
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.root_container, mFragmentWebview,
							"single_pane").commit();
		} else {
			// 恢复
			mFragmentWebview = (SuperVelronoFragmentWebview) getSupportFragmentManager()
					.findFragmentByTag("single_pane");
		}

		// 初始化数据
		if (bundleData != null) {
			title = bundleData.getString(TITLE);
		}

		// A missing extras bundle would make the getExtras() call throw, so callers are expected
		// to supply extras.
		shopid = intent.getStringExtra("shop_id");
		postdata = intent.getExtras().getString("posts");

		setTitlebar(title, R.drawable.ico_title_back, R.drawable.icon_refresh,
				3);

		// The shop message is fetched only when the popup-prompt preference is off and a shop id
		// was given. It is shown as a long toast rendered from HTML; errors are ignored.
		if (!VelronoPerference.getPopupPrompt(this) && !TextUtils.isEmpty(shopid)) {
			mGetShopInfoTask = new GetShopInfoTask(this, new AbstractController.IAdapter<ShopInfoBean>() {
				public void requestStart() {}
				public void requestSuccess(ShopInfoBean info) {
					if (info != null && !TextUtils.isEmpty(info.getM_info())) {
						VelronoToast.makeText(context, Html.fromHtml(info.getM_info()), Toast.LENGTH_LONG).show();
					}
				}
				public void requestError(int errorCode, String errorMsg) {}
				public void requestEnd() {}
			}, shopid);
			mGetShopInfoTask.execute2();
		}

		mFragmentWebview
				.setTaobaoListener(new TaobaoUrlListener() {

					@Override
					public void fetchUrl(String url) {
						Intent intent = new Intent();
						intent.putExtra("taobao_return_url", url);
						// The URL goes back to the caller under "taobao_return_url" with result
						// code 0, and the screen closes.
						setResult(0, intent);
						finish();
					}
				});
		setThemeTitle(this, -1,title);
		mSideListener = this;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // The fragment can be null if this runs before the pane exists. It is looked up by tag
        // first and created only if that also fails.
        if (mFragmentWebview == null) {
            // 恢复
            mFragmentWebview = (SuperVelronoFragmentWebview)getSupportFragmentManager().findFragmentByTag("single_pane");
            if (mFragmentWebview == null) {
                // 新建
                onCreatePane();
                mFragmentWebview.setArguments(intentToFragmentArguments(intent));
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.root_container, mFragmentWebview,
                                "single_pane").commit();
            }
        }

		if (bundleData != null) {
			noNav = bundleData.getInt("nonav", 0);
			// A non-zero "nonav" hides the title bar, and "noback" then defaults to 1 instead of
			// 0.
			if (noNav != 0) {
				setTitlebarVisible(false);
				noBack = bundleData.getInt("noback", 1);
			} else {
				noBack = bundleData.getInt("noback", 0);
			}

			String weixinCode = bundleData
					.getString("wechat_code");
			// A non-empty "wechat_code" extra sends the code, with "cb" and "cd", to the
			// fragment's login handler. Otherwise the page is set up from the intent.
			if (!TextUtils.isEmpty(weixinCode)) {
				String cb = bundleData
						.getString("cb");
				String cd = bundleData
						.getString("cd");
				mFragmentWebview.doWeixinLogin(cb, cd, weixinCode);
			}else{
				mFragmentWebview.initSingle(intent);
			}
		} else {
			mFragmentWebview.initSingle(intent);
		}
	}

	protected Fragment onCreatePane() {
        mFragmentWebview = new SuperVelronoFragmentWebview();
        mFragmentWebview.setIFragmentListener(this);
        return mFragmentWebview;
	}
	
	@Override
	protected void cancelTask() {
		Utils.cancelTask(mGetShopInfoTask);
		// Both of this screen's tasks are cancelled before the base class cleans up its own.
		Utils.cancelTask(mTask);
		super.cancelTask();
	}
	
    @Override
    protected void handleTitleBarEvent(int eventId) {
        switch (eventId) {

            case 0:
                onBackPressed();
                break;
            case 1:
            	mFragmentWebview.refresh();
            	break;
            // Event 3 closes the outer web view when one is open and the page is outside.
            // Otherwise it finishes the activity.
            case 3:
                if(mFragmentWebview.isOutside()){
                	if(mFragmentWebview.webViewBean!=null&&mFragmentWebview.webViewBean.getWebView()!=null){
                		mFragmentWebview.doCloseWv("");
                	}else{
                		finish();
                	}
                }else{
                	finish();
                }
                break;
        }
    }
    
    @Override
    public void updateTitle(String title) {
    	super.updateTitle(title);
    }
    
	/**
	 * Hiding or destroying the side panel closes the fragment's outer page; showing and creating
	 * it do nothing.
	 */
	@Override
	public void onSideHide() {
		((SuperVelronoFragmentWebview)mFragmentWebview).closeOutPage();
	}

	@Override
	public void onSideShow() {
	}

	@Override
	public void onSideCreate() {
	}

	@Override
	public void onSideDestory() {
		((SuperVelronoFragmentWebview)mFragmentWebview).closeOutPage();
	}

}
