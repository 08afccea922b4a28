package com.velrono.android.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.NavigationActivity;
import com.velrono.android.activity.PopupWindowActivity;
import com.velrono.android.activity.SuperVelronoFragmentWebview;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.BaseController;
import com.velrono.android.fragment.IFragmentListener;
import com.velrono.android.lib.R;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.service.PullService;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.Const;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.view.BaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. setView wraps the content in a BaseLayout with the title bar, whose
 * taps reach handleTitleBarEvent (0 left, 1 right, 2 title search, 3 close). initData runs once
 * after onCreate. The activity can also show a browser fragment as a side panel.
 */
public abstract class BaseSherlockActivity extends SherlockFragmentActivity implements
        View.OnClickListener, IFragmentListener {

    public static final String ACTION_PROMOTION_SPLASH = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".action.promotion.splash";
    public static final String ACTION_PROMOTION_REG = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".action.promotion.reg";
    public static final String ACTION_PROMOTION_LOGIN = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".action.promotion.login";
    public static final String ACTION_PROMOTION_ACCOUNT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".action.promotion.account";
    /** The permission a sender of the promotion broadcasts must hold; only this app's signer has it. */
    public static final String PERMISSION_PROMOTION = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".permission.PROMOTION";

    private static final int REQUEST_NAVIGATION = 90;
    private static final int REQUEST_NEED_LOGIN = 91;

    /** True while the app is in the background; every start counts as coming back. */
    private static boolean sInBackground = true;

    protected Context context = this;
    protected BaseController controller;
    public BaseLayout mBaseLayout;
    /** False while no device id is known; the foreground broadcast then waits for it. */
    protected boolean isPrepared = true;
    protected boolean isShowInterstitialEnabled = true;
    protected boolean isPopUpClosed = true;
    protected boolean isBrowserShown;
    protected String mSchemeName;
    protected String lcLastPage;
    protected Bundle mExtras;
    protected int mThemeType;
    protected ISideListener mSideListener;

    private ActivityHelper mActivityHelper = ActivityHelper.createInstance(this);
    private Dialog mProgressDialog;
    private GestureDetector mGestureDetector;
    private SuperVelronoFragmentWebview mSideFragment;
    /** The title of the skin's bar, once setThemeTitle has shown it instead of the base one. */
    private TextView mThemeTitle;

    private BroadcastReceiver mInterstitialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showInterstitial();
        }
    };

    public interface ISideListener {
        void onSideCreate();

        void onSideShow();

        void onSideHide();

        void onSideDestory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mExtras = intent.getExtras();
        lcLastPage = intent.getStringExtra("lc");
        mSchemeName = intent.getStringExtra("scheme_name");
        if (mSchemeName == null) {
            mSchemeName = loadSchemeName("");
        }
        // A screen that needs an account (the link router's "needlogin") asks for a login first.
        if (intent.getBooleanExtra("needlogin", false) && !Utils.isUserOAuthValid()) {
            gotoLogin(REQUEST_NEED_LOGIN);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sInBackground) {
            sInBackground = false;
            if (isPrepared) {
                sendBroadcast(new Intent(PullService.BACK_TO_FORGROUND));
            }
            onBackToForground();
        }
        registerReceiver(mInterstitialReceiver, new IntentFilter(Const.ACTION_INTERSTITIAL_READY));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mInterstitialReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!Utils.isRunningForground(this)) {
            sInBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        cancelTask();
        hideProgressBar();
        if (mSideFragment != null && mSideListener != null) {
            mSideListener.onSideDestory();
        }
        super.onDestroy();
    }

    /**
     * Hook for the data of the screen, run once after onCreate.
     */
    public void initData() {
    }

    protected void handleTitleBarEvent(int eventId) {
    }

    /**
     * Cancels the screen's running tasks; called from onDestroy and when the loading dialog is
     * cancelled.
     */
    protected void cancelTask() {
    }

    protected void onBackToForground() {
    }

    /**
     * A horizontal fling while gestures are on: a swipe to the left asks for the right side menu,
     * a swipe to the right goes back.
     */
    protected void onGesture(boolean showRightSideMenu) {
        if (!showRightSideMenu) {
            finishActivity();
        }
    }

    public void setView(int layoutResId) {
        setView(layoutResId, BaseLayout.TITLE_TYPE_NORMAL);
    }

    /**
     * Sets the layout as content under the title bar; titleType is one of the BaseLayout
     * TITLE_TYPE values. Callable before super.onCreate.
     */
    public void setView(int layoutResId, int titleType) {
        mBaseLayout = new BaseLayout(this, layoutResId, titleType);
        View[] titleViews = {mBaseLayout.mIvLeft, mBaseLayout.mTvLeft, mBaseLayout.mIvRight,
                mBaseLayout.mTvRight, mBaseLayout.mHomeSearchView, mBaseLayout.mTvClose,
                mBaseLayout.mIvSideBrowser};
        for (View v : titleViews) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        setContentView(mBaseLayout);
    }

    @Override
    public void onClick(View v) {
        if (mBaseLayout == null) {
            return;
        }
        if (v == mBaseLayout.mIvLeft || v == mBaseLayout.mTvLeft) {
            handleTitleBarEvent(0);
        } else if (v == mBaseLayout.mIvRight || v == mBaseLayout.mTvRight) {
            handleTitleBarEvent(1);
        } else if (v == mBaseLayout.mHomeSearchView) {
            handleTitleBarEvent(2);
        } else if (v == mBaseLayout.mTvClose) {
            handleTitleBarEvent(3);
        } else if (v == mBaseLayout.mIvSideBrowser) {
            setSideBrowserShown(true);
        }
    }

    /**
     * Title with icons: leftResId and rightResId are drawables, -1 for none. Type TYPE_TEXT reads
     * them as strings; TYPE_BROWSER also shows the close text.
     */
    public void setTitlebar(String title, int leftResId, int rightResId, int type) {
        if (type == BaseLayout.TYPE_TEXT) {
            mBaseLayout.setTitle(title, leftResId != -1 ? getString(leftResId) : null,
                    rightResId != -1 ? getString(rightResId) : null);
            return;
        }
        Drawable left = leftResId != -1 ? getResources().getDrawable(leftResId) : null;
        Drawable right = rightResId != -1 ? getResources().getDrawable(rightResId) : null;
        mBaseLayout.setTitle(title, left, right,
                type == BaseLayout.TYPE_BROWSER ? getString(R.string.browser_close) : "");
    }

    public void setTitlebar(String title, Drawable left, Drawable right) {
        mBaseLayout.setTitle(title, left, right);
    }

    public void setTitlebar(Drawable title, Drawable left, Drawable right) {
        mBaseLayout.setTitle(title, left, right);
    }

    /**
     * Title text size in sp, color and weight.
     */
    public void setTitleStyle(int textSize, int color, boolean bold) {
        mBaseLayout.mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mBaseLayout.mTvTitle.setTextColor(color);
        mBaseLayout.mTvTitle.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setTitlebarBackground(int resId) {
        mBaseLayout.setTitleBarBackground(resId);
    }

    public void setTitlebarVisible(boolean visible) {
        mBaseLayout.setTitlebarVisible(visible);
    }

    public void setBottomLineVisible(boolean visible) {
        mBaseLayout.setBottomLineVisible(visible);
    }

    @Override
    public void updateTitle(String title) {
        if (mThemeTitle != null) {
            mThemeTitle.setText(Utils.nullToBlank(title));
        } else if (mBaseLayout != null) {
            mBaseLayout.mTvTitle.setText(Utils.nullToBlank(title));
        }
    }

    /**
     * With a nine-dot-nine skin the action bar gets the skin's title bar, titled by titleId or,
     * when that is -1, by title; it replaces the BaseLayout bar. Without a skin nothing changes.
     */
    public void setThemeTitle(final Activity activity, int titleId, String title) {
        if (!Utils.needChangeTheme()) {
            return;
        }
        mThemeType = SkinSettingManager.getInstance(activity).getSkinType();
        View titleView = LayoutInflater.from(activity).inflate(R.layout.nine_dot_nine_common_title, null);
        titleView.findViewById(R.id.iv_nine_dot_nine_common_return).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
        mThemeTitle = (TextView) titleView.findViewById(R.id.tv_nine_dot_nine_common);
        mThemeTitle.setText(titleId != -1 ? activity.getString(titleId) : title);
        titleView.findViewById(R.id.rl_nine_dot_nine_common).setBackgroundColor(getResources()
                .getColor(mThemeType == SkinSettingManager.MALE ? R.color.nine_dot_nine_male_color
                        : R.color.nine_dot_nine_female_color));
        SkinSettingManager.setCustomTitle(this, titleView);
        if (mBaseLayout != null) {
            mBaseLayout.setTitlebarVisible(false);
        }
    }

    public SkinSettingManager getSkinSettingManager() {
        return SkinSettingManager.getInstance(this);
    }

    /**
     * The buttons of a tab bar; this screen has none.
     */
    public List<Button> getButtonList() {
        return new ArrayList<Button>();
    }

    public ActivityHelper getActivityHelper() {
        return mActivityHelper;
    }

    /**
     * The scheme name this screen is registered under for the given variant, from the manifest
     * map that VelronoApplication loads, keyed by class name plus variant; null when unknown.
     */
    protected String loadSchemeName(String variant) {
        if (VelronoApplication.mSchemeActivityMap == null) {
            return null;
        }
        return VelronoApplication.mSchemeActivityMap.get(getClass().getName() + variant);
    }

    public void showProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.CustomDialogTheme);
            mProgressDialog.setContentView(R.layout.dialog_custom);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelTask();
                }
            });
        }
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showVelronoDialog(Activity activity, int messageId, int positiveId, int negativeId,
            DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        new AlertDialog.Builder(activity).setTitle(R.string.tip).setMessage(messageId)
                .setPositiveButton(positiveId, onPositive)
                .setNegativeButton(negativeId, onNegative).show();
    }

    public void showLoginDialog(DialogInterface.OnClickListener onLogin) {
        showVelronoDialog(this, R.string.login_first, R.string.login_btn_lable,
                R.string.button_cancel, onLogin, null);
    }

    /**
     * As the one-listener form, with a second button that goes on without login and rebate.
     */
    public void showLoginDialog(DialogInterface.OnClickListener onLogin,
            DialogInterface.OnClickListener onSkip) {
        showVelronoDialog(this, R.string.login_first, R.string.login_btn_lable,
                R.string.login_skip_no_velrono, onLogin, onSkip);
    }

    public void gotoLogin(int requestCode) {
        startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
    }

    /**
     * Opens the navigation screen; the entry or shop chosen there is opened from
     * onActivityResult.
     */
    public void startNavigation(String nativeName) {
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra(NavigationActivity.EXTRA_NN, nativeName);
        startActivityForResult(intent, REQUEST_NAVIGATION);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEED_LOGIN) {
            // Logged in, the screen opens again with the user's data; without a login it closes.
            if (resultCode == RESULT_OK) {
                startActivity(getIntent());
            }
            finish();
        } else if (requestCode == REQUEST_NAVIGATION && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra(NavigationActivity.EXTRA_URL);
            SuperfanActionBean action = (SuperfanActionBean) data
                    .getSerializableExtra(NavigationActivity.EXTRA_ACTION);
            if (!TextUtils.isEmpty(url)) {
                Utils.openVelronoScheme(this, url);
            } else if (action != null) {
                Utils.doAction(this, action, lcLastPage);
            }
        }
    }

    /**
     * Shows the interstitial stored for this screen's scheme name, once, while interstitials are
     * enabled, no blocking pop-up is open, its time window holds and its image is cached.
     */
    public void showInterstitial() {
        if (!isShowInterstitialEnabled || !isPopUpClosed || TextUtils.isEmpty(mSchemeName)) {
            return;
        }
        InterstitialBean bean = VelronoApplication.mInterstitialMap.get(mSchemeName);
        long now = System.currentTimeMillis() / 1000
                + VelronoApplication.getServerNativeTimeDiff(this);
        if (bean == null || bean.isHasShow() || now < bean.getTimeOfBegin()
                || now > bean.getTimeOfEnd() || !Utils.isImageExsitOnDiskCache(this, bean.getImgUrl())) {
            return;
        }
        bean.setHasShow(true);
        VelronoBusiness.getInstance(this).updateInterstitial(bean);
        startActivity(new Intent(this, PopupWindowActivity.class).putExtra(
                PopupWindowActivity.EXTRA_INTERSTITIAL_DATA, bean));
    }

    /**
     * Shows a promotion's first image as a pop-up layer, when it is still to be shown and the
     * image is cached. Returns whether it was shown.
     */
    public boolean showLayer(PromotionBean bean) {
        if (!PromotionBean.isDataValid(bean) || bean.imageList == null || bean.imageList.isEmpty()
                || !bean.isLayerValid()) {
            return false;
        }
        PromotionBean.ImageBean image = bean.imageList.get(0);
        if (!Utils.isImageExsitOnDiskCache(this, image.url)) {
            return false;
        }
        InterstitialBean layer = new InterstitialBean();
        layer.setId(String.valueOf(bean.id));
        layer.setImgUrl(image.url);
        layer.setLinkUrl(TextUtils.isEmpty(image.link) ? bean.link : image.link);
        VelronoLocalEngine.getInstance(this).savePromotionData(bean.id);
        startActivity(new Intent(this, PopupWindowActivity.class).putExtra(
                PopupWindowActivity.EXTRA_INTERSTITIAL_DATA, layer));
        return true;
    }

    /**
     * Opens the web page given by the browser extras in a side panel over this screen.
     */
    public void showSideBrowser(Bundle extras) {
        mSideFragment = new SuperVelronoFragmentWebview();
        mSideFragment.setArguments(extras);
        mSideFragment.setIFragmentListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(BaseLayout.FRAGMENT_CONTAINER_ID, mSideFragment).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        if (mSideListener != null) {
            mSideListener.onSideCreate();
        }
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        mSideFragment.initSingle(intent);
        setSideBrowserShown(true);
    }

    /**
     * Slides the side panel away, leaving its button to bring it back. Returns false when no
     * panel was showing.
     */
    public boolean hideSideBrowser() {
        if (!isBrowserShown) {
            return false;
        }
        setSideBrowserShown(false);
        return true;
    }

    private void setSideBrowserShown(boolean shown) {
        if (mSideFragment == null) {
            return;
        }
        isBrowserShown = shown;
        mBaseLayout.setFragmentContainerVisible(shown);
        mBaseLayout.setSideBrowserBtnVisible(!shown);
        if (mSideListener != null) {
            if (shown) {
                mSideListener.onSideShow();
            } else {
                mSideListener.onSideHide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isBrowserShown && (mSideFragment.goBack() || hideSideBrowser())) {
            return;
        }
        super.onBackPressed();
    }

    public void setOnGestureEnable(boolean enable) {
        if (!enable) {
            mGestureDetector = null;
            return;
        }
        final float minDistance = 100 * getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > minDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
                    onGesture(dx < 0);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mActivityHelper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mActivityHelper.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onClickEvent() {
    }

    /**
     * The intent's data and extras as fragment arguments.
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }
        Uri data = intent.getData();
        if (data != null) {
            arguments.putParcelable("_uri", data);
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(extras);
        }
        return arguments;
    }

    /**
     * Undoes intentToFragmentArguments.
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments == null) {
            return intent;
        }
        Uri data = arguments.getParcelable("_uri");
        if (data != null) {
            intent.setData(data);
        }
        intent.putExtras(arguments);
        intent.removeExtra("_uri");
        return intent;
    }
}
