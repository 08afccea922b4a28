/*
 * Hosts one web-view fragment under a title bar and bottom bar, and overlays a shop tip panel and
 * a warning bar that report whether the current item earns velrono. startToshowDefaultTips shows
 * the shop logo or name with a waiting animation. fetchData then runs GetVelronoMsgTask for the
 * pid, and onSuccess turns the returned GoshopInfoBean into one of three bar states, judged
 * against what the first check recorded. Only that first check plays a mall or superfan tip before
 * HideTipsRunnable hides the panel and showVelronoWarn styles the bar. bottomType, localGoshopRule
 * and isFirstCheckRule carry results from one request to the next.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.AnimationManager;
import com.velrono.android.requestParam.GoshopFetchInfoParam;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * bottomType holds one of the VELRONO_STATE values and GoshopInfoBean.goShopType one of the
 * VELRONO_TYPE values; the SHOP_ID values are compared as strings against the task's shop id.
 */
public class BrowserThridActivity extends BaseBrowserActivity {
	public static final int SHOP_ID_TB = 712;
	public static final int SHOP_ID_JD = 544;

	public static final int VELRONO_STATE_VALID = 1;
	public static final int VELRONO_STATE_INVALID = 2;
	public static final int VELRONO_STATE_NOFANLI = 3;

	public static final int VELRONO_TYPE_SF_TB_PID = 1;
	public static final int VELRONO_TYPE_SF_B2C_PID = 2;
	public static final int VELRONO_TYPE_SF_TB_SID = 3;
	public static final int VELRONO_TYPE_SF_B2C_SID = 4;
	public static final int VELRONO_TYPE_NORMAL_TB = 5;
	public static final int VELRONO_TYPE_NORMAL_B2C = 6;
	private RelativeLayout content;
	private RelativeLayout subContent;
	private View backView;
	private ImageView logoImg;
	private TextView logoTxt;
	private RelativeLayout mallArea;
	private RelativeLayout superfanArea;
	private RelativeLayout sfItemPriceArea;
	private RelativeLayout sfItemVelronoArea;
	private TextView superfanPriceTxt;
	private TextView superfanVelronoTxt;
	private TextView superfanVelronoTxtPre;
	private ImageView fakeAnimateImg1;
	private ImageView fakeAnimateImg2;
	private ImageView defaultAnimaImg;
	private ImageView mallImgAnimation;
	private TextView mallTxtAnimation;
	private LinearLayout warnArea;// 底部警告条
	private RelativeLayout warnHotArea;// 底部警告热点
	private ImageView warnImg;
	private TextView warnTxt;
	private RelativeLayout bottomBar;
	private RelativeLayout refreshImg;
	private RelativeLayout backImg;
	private HideTipsRunnable hideTipsRunnable;
	/**
	 * Timer threads send empty messages here, so the shake animation on warnArea runs on the
	 * thread that created this handler; the message content is ignored.
	 */
	private Handler shakeHand = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			AnimationManager.getInstance(BrowserThridActivity.this)
					.runVelronoWarnShakeAnimation(warnArea);
			return false;
		}
	});
	/**
	 * Recorded once in initGoshopView and passed to the show and hide animations in
	 * setTitleAndBottomBarVisible.
	 */
	private int originalTitleHeight;
	private int originalBottomHeight;
	private Timer timer;

	private GetVelronoMsgTask mTask;

	/**
	 * Last successful response, or null until the first onSuccess; read by the rule popup,
	 * setB2CVelronoTypeToNormal and reshowS8VelronoRule.
	 */
	private GoshopInfoBean localGoshopRule;

	public boolean needShowVelronoRule = false;

	private Handler mainThreadHandler = new Handler();
	/**
	 * Filled only on the first check, and compared against every later response for the same shop.
	 */
	private int localType;
	private String localSellerNick = "";
	/**
	 * Pid of the last request; fetchData skips a call whose pid equals it.
	 */
	public String tbnumId = "";
	private String localPid = "";
	/**
	 * Starts at 0, which is no state, so the first real state always counts as a change and
	 * triggers the rotation in showVelronoWarn.
	 */
	private int bottomType;
	/**
	 * Stays true until the first onSuccess finishes; only while it is true does the tip panel
	 * animate.
	 */
	private boolean isFirstCheckRule = true;
	/**
	 * Cleared in onResume when more than a day has passed since the last pause.
	 */
	public Set<String> isSclickRunnedPids = new HashSet<String>();
	public boolean flagBarAndTitle;
	public boolean hideProgressBar;
	public String localShopid;
	private String[] shopinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitlebar("", -1, R.drawable.browser_close_out, 0);

		// Only a fresh start builds the fragment; after recreation the fragment manager restores
		// it, so it is looked up by tag instead of adding a second copy.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			onCreatePane();

			mFragmentWebview.setArguments(intentToFragmentArguments(intent));

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.root_container, mFragmentWebview,
					"single_pane");
			transaction.commit();
		} else {
			mFragmentWebview = (BrowserThridFragment) getSupportFragmentManager()
					.findFragmentByTag("single_pane");
		}

		initGoshopView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this intent rather than the one that first
		// started the activity.
		setIntent(intent);

		// Rebinding the views also hides the panel and warning bar, so a new intent starts from a
		// clean display.
		initGoshopView();

		// A fragment is built only when none exists; otherwise the tagged instance is reused and
		// reloaded below.
		if (mFragmentWebview == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			onCreatePane();

			mFragmentWebview.setArguments(intentToFragmentArguments(intent));

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.root_container, mFragmentWebview,
					"single_pane");
			transaction.commit();
		} else {
			mFragmentWebview = (BrowserThridFragment) getSupportFragmentManager()
					.findFragmentByTag("single_pane");
		}

		if (bundleData != null) {

			// A nonzero nonav hides the title bar and makes noback default to 1; otherwise noback
			// defaults to 0.
			noNav = bundleData.getInt("nonav", 0);

			if (noNav != 0) {
				setTitlebarVisible(false);// 无导航条设置
				noBack = bundleData.getInt("noback", 1);// 无返回
			} else {
				noBack = bundleData.getInt("noback", 0);
			}

			// 微信各种登录的code
			String weixinCode = bundleData.getString("wechat_code");
			// A WeChat code in the bundle routes to the login callback with the cb and cd values;
			// otherwise the fragment loads the intent.
			if (!TextUtils.isEmpty(weixinCode)) {
				String cb = bundleData.getString("cb");
				String cd = bundleData.getString("cd");
				mFragmentWebview.doWeixinLogin(cb, cd, weixinCode);
			} else {
				mFragmentWebview.initSingle(intent);
			}

		} else {
			mFragmentWebview.initSingle(intent);
		}

	}

	@Override
	public void onResume() {
		// The stored value is in seconds since the epoch, written by onPause; 0 means no pause was
		// recorded.
		long showedTime = VelronoPerference.getLong(context, "webview_pause_time",
				0L);
		if (showedTime > 0) {
			long now = System.currentTimeMillis() / 1000;
			// 超过一天清空已跳转过的pid记录
			if (now - showedTime > 86400L) {
				isSclickRunnedPids.clear();
			}
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing the pause time stops a later instance from reading this one's value, and
		// cancelling the timer ends its shake thread.
		VelronoPerference.remove(context, "webview_pause_time");
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Saved in seconds to match the arithmetic in onResume.
		VelronoPerference.saveLong(context, "webview_pause_time",
				System.currentTimeMillis() / 1000);
		super.onPause();
	}

	/**
	 * Registers this activity as the fragment's listener; callers still attach the fragment to
	 * root_container themselves.
	 */
	protected Fragment onCreatePane() {
		mFragmentWebview = new BrowserThridFragment();
		mFragmentWebview.setIFragmentListener(this);

		return mFragmentWebview;
	}

	@Override
	protected void cancelTask() {
		// Both the shop-info task and the velrono task are cancelled before the base class cancels
		// its own.
		Utils.cancelTask(mGetShopInfoTask);
		Utils.cancelTask(mTask);
		super.cancelTask();
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		// Event 1 closes the activity; other ids are ignored.
		if (eventId == 1) {
			finish();
		}
	}

	/**
	 * Called from onCreate and onNewIntent. Each call looks the views up again, hides the panel
	 * and warning bar, shows the bottom bar, adds fresh listeners and creates a new
	 * HideTipsRunnable.
	 */
	private void initGoshopView() {
		content = (RelativeLayout) findViewById(R.id.goshop_content);
		content.setVisibility(View.GONE);

		subContent = (RelativeLayout) findViewById(R.id.goshop_content_sub);
		backView = findViewById(R.id.back_view);

		logoImg = (ImageView) findViewById(R.id.logo);
		logoTxt = (TextView) findViewById(R.id.txt_logo);

		mallArea = (RelativeLayout) findViewById(R.id.mall_area);
		superfanArea = (RelativeLayout) findViewById(R.id.sf_area);

		mallImgAnimation = (ImageView) findViewById(R.id.iv_animation);
		mallTxtAnimation = (TextView) findViewById(R.id.tv_animation);

		superfanPriceTxt = (TextView) findViewById(R.id.sf_txt1);
		superfanVelronoTxt = (TextView) findViewById(R.id.sf_txt2);
		superfanVelronoTxtPre = (TextView) findViewById(R.id.sf_txt3);

		fakeAnimateImg1 = (ImageView) findViewById(R.id.iv_fake_animate1);
		fakeAnimateImg2 = (ImageView) findViewById(R.id.iv_fake_animate2);
		sfItemPriceArea = (RelativeLayout) findViewById(R.id.sf_item1);
		sfItemVelronoArea = (RelativeLayout) findViewById(R.id.sf_item2);

		defaultAnimaImg = (ImageView) findViewById(R.id.iv_default);

		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
		bottomBar.setVisibility(View.VISIBLE);

		refreshImg = (RelativeLayout) findViewById(R.id.iv_refresh);

		backImg = (RelativeLayout) findViewById(R.id.iv_back);

		warnHotArea = (RelativeLayout) findViewById(R.id.warn_hot_area);
		warnArea = (LinearLayout) findViewById(R.id.warn_area);
		warnArea.setVisibility(View.GONE);

		warnImg = (ImageView) findViewById(R.id.iv_velrono);
		warnTxt = (TextView) findViewById(R.id.tv_velrono);

		refreshImg.setOnClickListener(clickListener);

		backImg.setOnClickListener(clickListener);

		// Returning false leaves the touch unconsumed. Removing browser_bottom_shake and
		// cancelling the timer stop the repeated shaking after the first touch.
		warnHotArea.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				VelronoPerference.remove(BrowserThridActivity.this,
						"browser_bottom_shake");

				if (timer != null) {
					timer.cancel();
				}

				// An expired or no-velrono bar shakes once on touch; only a valid bar opens the rule
				// popup.
				if (bottomType == VELRONO_STATE_INVALID
						|| bottomType == VELRONO_STATE_NOFANLI) {
					// A bottomType of 0, before any result, matches neither branch, so the touch
					// does nothing.
					shakeHand.sendEmptyMessage(0);
				} else if (bottomType == VELRONO_STATE_VALID) {
					Intent intent = new Intent(BrowserThridActivity.this,
							GoshopPopupWindowActivity.class);
					// The bean goes in as an extra, so GoshopInfoBean must be Serializable or
					// Parcelable for this putExtra call to compile.
					intent.putExtra("goshop_pop_data", localGoshopRule);
					intent.putExtra("goshop_pop_type", bottomType);
					startActivity(intent);
				}
				return false;
			}
		});
		hideTipsRunnable = new HideTipsRunnable();

		// Heights are read from the layout params at bind time and kept as the sizes to restore
		// later.
		originalTitleHeight = mBaseLayout.mTitlebar.getLayoutParams().height;
		originalBottomHeight = bottomBar.getLayoutParams().height;
	}

	private void fetchData(String pid, String shopid, String sellernick) {
		// A request is sent only when the pid differs from the last one; a running request for
		// an earlier pid is cancelled so the new pid is fetched.
		if (TextUtils.isEmpty(tbnumId) || !tbnumId.equals(pid)) {
			tbnumId = pid;
			if (mTask != null) {
				mTask.cancel(true);
			}
			// Any earlier task was just cancelled, so isCancelled() is true and a new task starts
			// for every new pid.
			if (mTask == null || mTask.isCancelled()
					|| mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new GetVelronoMsgTask(this);
				mTask.setPid(pid);
				mTask.setShopid(shopid);
				mTask.setSellernick(sellernick);
				mTask.execute2();
			}
		}
	}

	/**
	 * Reuses the shop id and seller nick stored by the last startToshowDefaultTips.
	 */
	public void fetchDataWithPId(String pid) {
		fetchData(pid, localShopid, localSellerNick);
	}

	public void startToshowDefaultTips(String pid, String shopid,
			String sellernick) {
		localShopid = shopid;
		localSellerNick = sellernick;
		// As the code reads it, entry 1 is the shop name, entry 2 a color and entry 3 the logo
		// key, matching the array written by updateId below.
		shopinfo = VelronoBusiness.getInstance(context).getShopById(shopid);
		if (null != shopinfo) {
			// The logo path needs more than three entries and a non-empty entry 3; otherwise any
			// array with at least two entries shows the name as text.
			if (shopinfo.length > 3 && !TextUtils.isEmpty(shopinfo[3])) {
				VelronoBitmapHandler handler = new VelronoBitmapHandler(context,
						new Loader.ILoaderEvent<Bitmap>() {

							@Override
							public void loadStart(String key, Bitmap param) {

							}

							@Override
							public void loadFinish(String key, Bitmap result) {
								if (result != null) {
									logoImg.setVisibility(View.VISIBLE);
									logoTxt.setVisibility(View.GONE);
									ViewGroup.LayoutParams params = logoImg
											.getLayoutParams();
									float ratio = ((float) result.getWidth())
											/ result.getHeight();
									// Width follows the bitmap's aspect ratio at a fixed height;
									// for example a 200x50 bitmap in a 40 px tall view gives 160
									// px.
									params.width = (int) (params.height * ratio);
									logoImg.setImageBitmap(result);
								}

							}

							@Override
							public void loadFail(String key, Bitmap param) {
							}
						});

				// For SHOP_ID_TB the name is shown as text even when a logo exists, and the
				// handler built above is not used.
				if (localShopid.equals("712")) {
					logoImg.setVisibility(View.GONE);
					logoTxt.setVisibility(View.VISIBLE);
					logoTxt.setText(shopinfo[1]);
					if (shopinfo.length > 2) {
						logoTxt.setTextColor(Utils.parseColor(shopinfo[2],
								"FF"));
					}
				} else {
					handler.downloadImage(shopinfo[3]);
				}

			} else if (shopinfo.length >= 2) {
				logoImg.setVisibility(View.GONE);
				logoTxt.setVisibility(View.VISIBLE);
				logoTxt.setText(shopinfo[1]);
				if (shopinfo.length > 2) {
					logoTxt.setTextColor(Utils.parseColor(shopinfo[2], "FF"));
				}
			}
		}

		// The tag "default" marks the panel state that tryToHideDefaultTips checks. The fetch
		// starts only after the panel is visible, because the tip methods return early while it is
		// hidden.
		AnimationManager.getInstance(BrowserThridActivity.this)
				.runDefaultAnimation(defaultAnimaImg);
		content.setTag("default");
		content.setVisibility(View.VISIBLE);
		fetchData(pid, shopid, sellernick);
	}

	/**
	 * Hides the panel at once, with no animation.
	 */
	private Runnable hideDefaultRunnable = new Runnable() {

		@Override
		public void run() {
			content.setVisibility(View.GONE);
		}
	};

	/**
	 * Acts only while the panel still shows the default state. The animation image goes at once
	 * and the panel hides 2000 ms later, unless a tip starts first and clearHandlerRunnable
	 * removes the pending hide.
	 */
	public void tryToHideDefaultTips() {
		if (defaultAnimaImg.getVisibility() == View.VISIBLE
				&& content.getTag() != null
				&& content.getTag().equals("default")) {
			defaultAnimaImg.setVisibility(View.GONE);
			clearHandlerRunnable();
			mainThreadHandler.postDelayed(hideDefaultRunnable, 2000);
		}
	}

	/**
	 * Changes the params object in place; no setLayoutParams call follows.
	 */
	public void resetGoshopMargin() {
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) content
				.getLayoutParams();
		params.topMargin = 0;
	}

	private void startToshowMallTips(final GoshopInfoBean bean,
			int typeGoshop, final AnimationCallBackListener listener) {
		// When the panel is already hidden, for example after the default hide ran, nothing is
		// shown and the listener never fires, so the warning bar is not shown for this result.
		if (bean == null || content.getVisibility() != View.VISIBLE) {
			return;
		}

		mallArea.setVisibility(View.VISIBLE);
		superfanArea.setVisibility(View.GONE);
		content.setTag("mall");

		VelronoBitmapHandler handler = new VelronoBitmapHandler(context,
				new Loader.ILoaderEvent<Bitmap>() {

					@Override
					public void loadStart(String key, Bitmap param) {

					}

					@Override
					public void loadFinish(String key, Bitmap result) {
						if (result != null) {
							String[] updateData;
							// Entry 2 of the stored shop array is kept when present and left empty
							// otherwise. The record is saved only after a successful download, so
							// the next startToshowDefaultTips can use the logo.
							if(shopinfo!=null && shopinfo.length>2){
							    updateData = new String[] {
							    		String.valueOf(bean.shopId), bean.shopName,
							    		shopinfo[2],
							    		bean.logoImg };
							}else{
							    updateData = new String[] {
							    		String.valueOf(bean.shopId), bean.shopName,
							    		"",
							    		bean.logoImg };
							}
							VelronoBusiness.getInstance(context)
									.updateId(updateData);
							logoImg.setVisibility(View.VISIBLE);
							logoTxt.setVisibility(View.GONE);
							ViewGroup.LayoutParams params = logoImg.getLayoutParams();
							float ratio = ((float) result.getWidth())
									/ result.getHeight();
							params.width = (int) (params.height * ratio);
							logoImg.setImageBitmap(result);
						}

					}

					@Override
					public void loadFail(String key, Bitmap param) {
					}
				});
		handler.downloadImage(bean.logoImg);

		// The SID superfan types show the seller value and the normal types the shop value; any
		// other type leaves the text unchanged.
		if (typeGoshop == VELRONO_TYPE_NORMAL_TB
				|| typeGoshop == VELRONO_TYPE_NORMAL_B2C) {// normal
			mallTxtAnimation.setText(bean.shopVelrono);
		} else if (typeGoshop == VELRONO_TYPE_SF_TB_SID
				|| typeGoshop == VELRONO_TYPE_SF_B2C_SID) {// superfan
			mallTxtAnimation.setText(bean.sellerVelrono);
		}

		// Stopping the default animation and clearing pending hides keep the earlier timeline from
		// hiding this tip early.
		AnimationManager.getInstance(this)
				.stopDefaultAnimation(defaultAnimaImg);
		defaultAnimaImg.setVisibility(View.GONE);
		clearHandlerRunnable();
		AnimationManager.getInstance(this).runMallGoshopAnimation(
				mallImgAnimation, mallTxtAnimation,
				new AnimationManager.AnimationEventListener() {

					@Override
					public void onAnimationEnd() {
						// The one shared runnable takes the listener just before it is posted, so
						// a later tip replaces the listener of an earlier one that has not run.
						hideTipsRunnable.setListener(listener);
						mainThreadHandler.postDelayed(hideTipsRunnable, 1500);
					}
				});

	}

	private void startToshowSfTips(final GoshopInfoBean bean, int typeGoshop,
			final AnimationCallBackListener listener) {

		// Returns when the panel is hidden, as in startToshowMallTips, and the listener then never
		// runs.
		if (content.getVisibility() != View.VISIBLE) {
			return;
		}

		mallArea.setVisibility(View.GONE);
		superfanArea.setVisibility(View.VISIBLE);
		content.setTag("sf");

		VelronoBitmapHandler handler = new VelronoBitmapHandler(this,
				new Loader.ILoaderEvent<Bitmap>() {

					@Override
					public void loadStart(String key, Bitmap param) {
					}

					@Override
					public void loadFinish(String key, Bitmap result) {
						if (result != null) {
							String[] updateData;
							if(shopinfo!=null && shopinfo.length>2){
							    updateData = new String[] {
							    		String.valueOf(bean.shopId), bean.shopName,
							    		shopinfo[2],
							    		bean.logoImg };
							}else{
							    updateData = new String[] {
							    		String.valueOf(bean.shopId), bean.shopName,
							    		"",
							    		bean.logoImg };
							}
							VelronoBusiness.getInstance(context)
									.updateId(updateData);
							logoImg.setVisibility(View.VISIBLE);
							logoTxt.setVisibility(View.GONE);
							ViewGroup.LayoutParams params = logoImg.getLayoutParams();
							float ratio = ((float) result.getWidth())
									/ result.getHeight();
							params.width = (int) (params.height * ratio);
							logoImg.setImageBitmap(result);
						}
					}

					@Override
					public void loadFail(String key, Bitmap param) {
					}
				});
		handler.downloadImage(bean.logoImg);

		// Both lines start with the same prefix from the bean, followed by the price or the final
		// velrono.
		superfanPriceTxt.setText(bean.superProductPref
				+ bean.superProductPrice);
		superfanVelronoTxt.setText(bean.superProductPref
				+ bean.superProductFinalVelrono);

		int w1 = UIUtils.dynamicSetTextViewWidth(superfanPriceTxt,
				bean.superProductPref + bean.superProductPrice);
		int w2 = UIUtils.dynamicSetTextViewWidth(superfanVelronoTxt,
				bean.superProductPref + bean.superProductFinalVelrono);
		// Both price and velrono views get the wider of the two text widths plus one ninth; for
		// example 90 px gives 100 px, so they line up.
		int tmp = Math.max(w1, w2);
		ViewGroup.LayoutParams layoutParams1 = superfanPriceTxt.getLayoutParams();
		// Integer division truncates; for example a widest text of 95 px gives 950 / 9 = 105 px.
		layoutParams1.width = (tmp * 10 / 9);
		ViewGroup.LayoutParams layoutParams2 = superfanVelronoTxt.getLayoutParams();
		layoutParams2.width = (tmp * 10 / 9);

		AnimationManager.getInstance(this)
				.stopDefaultAnimation(defaultAnimaImg);
		defaultAnimaImg.setVisibility(View.GONE);
		clearHandlerRunnable();
		// The two prefix views are looked up by id on each call, not kept in fields.
		AnimationManager.getInstance(this).runSfGoshopAnimation(
				fakeAnimateImg1, sfItemPriceArea, fakeAnimateImg2,
				sfItemVelronoArea, (TextView) findViewById(R.id.sf_txt1_pre),
				superfanPriceTxt, (TextView) findViewById(R.id.sf_txt2_pre),
				superfanVelronoTxt, superfanVelronoTxtPre,
				new AnimationManager.AnimationEventListener() {

					@Override
					public void onAnimationEnd() {
						hideTipsRunnable.setListener(listener);
						mainThreadHandler.postDelayed(hideTipsRunnable, 1500);
					}
				});

	}

	/**
	 * 初始化警告条
	 */
	private void initVelronoWarn(int type) {
			// Only the look of the bar changes; its text is set elsewhere. A type of 0 changes
			// nothing.
			if (type == VELRONO_STATE_VALID) {// 有效
				warnImg.setVisibility(View.VISIBLE);
				warnArea.setBackgroundResource(R.drawable.bg_round_corner_hollow);
				warnImg.setImageResource(R.drawable.icon_velrono_notice);
				// Setting only ANTI_ALIAS_FLAG clears the strike-through left over from the
				// no-velrono state.
				warnTxt.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				warnTxt.setTextColor(Color.WHITE);
			} else if (type == VELRONO_STATE_INVALID) {// 过期
				warnImg.setVisibility(View.VISIBLE);
				warnImg.setImageResource(R.drawable.icon_velrono_info);
				warnArea.setBackgroundResource(R.drawable.bg_round_corner_gray);
				// The valid and expired states share this call, so switching from no-velrono to
				// either one drops the strike-through.
				warnTxt.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				warnTxt.setTextColor(Color.parseColor("#afd0b0"));
			} else if (type == VELRONO_STATE_NOFANLI) {// 没有返利
				warnImg.setVisibility(View.GONE);
				warnArea.setBackgroundResource(R.drawable.bg_round_corner_gray);
				// OR adds the strike flag and keeps the flags already set.
				warnTxt.setPaintFlags(warnTxt.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				warnTxt.setTextColor(Color.parseColor("#afd0b0"));
			}
	}

	private void startGoshopAnimation(final int typeGoshop, final int type,
			final boolean hasChange) {
		// On the first check the tip plays and the warning bar appears only once the panel has
		// hidden. Later checks, including reshowS8VelronoRule, go straight to the bar.
		if (isFirstCheckRule) {
			switch (typeGoshop) {
			case VELRONO_TYPE_SF_TB_PID:
			case VELRONO_TYPE_SF_B2C_PID:
				// The PID superfan types show the price and velrono panel; the SID types share the
				// mall panel with the normal types.
				startToshowSfTips(localGoshopRule, typeGoshop,
						new AnimationCallBackListener() {

							@Override
							public void onAnimationEnd() {
								showVelronoWarn(type, hasChange);
							}
						});
				break;
			case VELRONO_TYPE_NORMAL_TB:
			case VELRONO_TYPE_NORMAL_B2C:
			case VELRONO_TYPE_SF_TB_SID:
			case VELRONO_TYPE_SF_B2C_SID:
				startToshowMallTips(localGoshopRule, typeGoshop,
						new AnimationCallBackListener() {

							@Override
							public void onAnimationEnd() {
								showVelronoWarn(type, hasChange);
							}
						});
				break;
			// An unknown type on the first check shows neither a tip nor the warning bar.
			default:
				break;
			}
		} else {
			showVelronoWarn(type, hasChange);
		}

	}

	private void showVelronoWarn(final int type, final boolean hasChange) {
		initVelronoWarn(type);

		// The shake flag stays set until the hot area is touched; the alpha flag is removed after
		// one use.
		final boolean needShake = VelronoPerference.getBoolean(this,
				"browser_bottom_shake", false);
		boolean needAlpha = VelronoPerference.getBoolean(this,
				"browser_bottom_alpha", false);

		if (needAlpha) {
			VelronoPerference.remove(this, "browser_bottom_alpha");
			AnimationManager.getInstance(this).showBottomAnimation(warnArea);
			warnArea.setVisibility(View.VISIBLE);
		} else {
			warnArea.setVisibility(View.VISIBLE);
		}

		// On a state change the bar rotates after 1000 ms; at the end of the rotation
		// flagBarAndTitle is set true and shaking starts. With no change, shaking starts at once.
		if (hasChange) {
			// This post goes through a new Handler, so clearHandlerRunnable does not remove it.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					AnimationManager.getInstance(context).applyRotation(
							warnArea, new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									flagBarAndTitle = true;
									if (needShake) {
										if (timer != null) {
											timer.cancel();
										}
										timer = new Timer();
										// First shake after 100 ms, then one every 2000 ms until
										// the timer is cancelled by a touch, a new timer or
										// onDestroy.
										timer.schedule(
												new TimerTask() {
													public void run() {
														shakeHand
																.sendEmptyMessage(0);
													}
												}, 100, 2 * 1000);
									}
								}
							});
				}
			}, 1000);
		} else if (needShake) {
			// An earlier Timer is cancelled before a new one replaces the field.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					shakeHand.sendEmptyMessage(0);
				}
			}, 100, 2 * 1000);
		}
	}

	/**
	 * 将当前返利类型设为普通B2C
	 */
	public void setB2CVelronoTypeToNormal() {

		// Needs a rule from an earlier onSuccess. It changes only the cached rule, which the popup
		// and reshowS8VelronoRule read later.
		localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_B2C;

	}
	
	/**
	 * Forces the valid state; the bar rotates only when it was not already valid.
	 */
	public void reshowS8VelronoRule() {
		if (localGoshopRule != null) {
			int typeGoshop = localGoshopRule.goShopType;
			int type = VELRONO_STATE_VALID;
			startGoshopAnimation(typeGoshop, type, bottomType != type);
			bottomType = type;
		}
	}

	/**
	 * One request per pid. getContent builds the request from the three setter values, and
	 * onSuccess sets the shared activity state. The error and finish hooks are empty, so a failed
	 * request changes nothing on screen.
	 */
	private class GetVelronoMsgTask extends FLGenericTask<GoshopInfoBean> {

		private String shopid;
		private String pid;
		private String sellernick;

		public GetVelronoMsgTask(Context ctx) {
			super(ctx);
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setShopid(String shopid) {
			this.shopid = shopid;
		}

		public void setSellernick(String sellernick) {
			this.sellernick = sellernick;
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected GoshopInfoBean getContent() throws HttpException {
			GoshopFetchInfoParam param = new GoshopFetchInfoParam(ctx);
			param.pid = pid;
			param.shopid = shopid;
			param.sellernick = sellernick;

			VelronoApi api = new VelronoApi(ctx);

			return api.getGoshopInfo(param);
		}

		@Override
		protected void onSuccess(GoshopInfoBean results) {
			localGoshopRule = results;

			// The server's type is captured before the overrides below, so the tip uses it while
			// the cached rule keeps any override for the popup and reshowS8VelronoRule.
			int typeGoshop = localGoshopRule.goShopType;

			// shopid is the value given to fetchData, not localShopid.
			if (shopid.equals(String.valueOf(SHOP_ID_TB))) {
				if (isFirstCheckRule) {
					localSellerNick = localGoshopRule.sellerNick;
					localType = typeGoshop;
				}
				// When the first check was normal TB, every later rule for this shop is forced to
				// normal TB.
				if (localType == VELRONO_TYPE_NORMAL_TB) {
					localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_TB;
				}
				// The velrono stays valid only for a pid that already went through the sclick jump,
				// or for an item of the same seller as the first check; any other item is shown as
				// expired.
				if (isSclickRunnedPids.contains(results.pid)
						|| localSellerNick.equals(localGoshopRule.sellerNick)) {
					// A productHasVelrono value other than 0 or 1 leaves the bar state and animation
					// unchanged.
					if (localGoshopRule.productHasVelrono == 1) {
						int type = VELRONO_STATE_VALID;
						startGoshopAnimation(typeGoshop, type, bottomType != type);
						bottomType = type;
					} else if (localGoshopRule.productHasVelrono == 0) {
						int type = VELRONO_STATE_NOFANLI;
						startGoshopAnimation(typeGoshop, type, bottomType != type);
						bottomType = type;
					}
				} else {
					int type = VELRONO_STATE_INVALID;
					startGoshopAnimation(typeGoshop, type, bottomType != type);
					bottomType = type;
				}
			} else if (shopid.equals(String.valueOf(SHOP_ID_JD))) {
				if (isFirstCheckRule) {
					localSellerNick = localGoshopRule.sellerNick;
					localPid = localGoshopRule.pid;
					localType = typeGoshop;
				}
				// For example, a first check of type 2 on pid A stores A; a later pid B gets type
				// 6. The SID branch does the same by seller nick.
				if (localType == VELRONO_TYPE_SF_B2C_PID) {
					if (!localPid.equals(localGoshopRule.pid)) {
						localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_B2C;
					}
				} else if (localType == VELRONO_TYPE_SF_B2C_SID) {
					if (!localSellerNick.equals(localGoshopRule.sellerNick)) {
						localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_B2C;
					}
				} else if (localType == VELRONO_TYPE_NORMAL_B2C) {
					localGoshopRule.goShopType = VELRONO_TYPE_NORMAL_B2C;
				}
				// Unlike the TB branch, no seller check applies here, so the state comes only from
				// productHasVelrono.
				if (localGoshopRule.productHasVelrono == 1) {
					int type = VELRONO_STATE_VALID;
					startGoshopAnimation(typeGoshop, type, bottomType != type);
					bottomType = type;
				} else if (localGoshopRule.productHasVelrono == 0) {
					int type = VELRONO_STATE_NOFANLI;
					startGoshopAnimation(typeGoshop, type, bottomType != type);
					bottomType = type;
				}
			} else {
				// Any other shop uses productHasVelrono alone, with no first-check comparison.
				if (localGoshopRule.productHasVelrono == 1) {
					int type = VELRONO_STATE_VALID;
					startGoshopAnimation(typeGoshop, type, bottomType != type);
					bottomType = type;
				} else if (localGoshopRule.productHasVelrono == 0) {
					int type = VELRONO_STATE_NOFANLI;
					startGoshopAnimation(typeGoshop, type, bottomType != type);
					bottomType = type;
				}
			}

			// Set only after all branches, so the first response above was still treated as the
			// first check.
			isFirstCheckRule = false;

		}

		@Override
		protected void onTaskFinished() {

		}

		@Override
		protected void onAnyError(int errCode, String errDesc) {

		}

	}

	/**
	 * One instance is reused and posted 1500 ms after a tip animation ends. It hides the panel
	 * with an animation, sets it GONE and then runs the listener, which shows the warning bar. If
	 * clearHandlerRunnable removes it first, that listener never runs.
	 */
	private class HideTipsRunnable implements Runnable {

		private AnimationCallBackListener listener;

		public void setListener(AnimationCallBackListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			AnimationManager.getInstance(BrowserThridActivity.this)
					.hideGoshop(backView, subContent,
							new AnimationManager.AnimationEventListener() {

								@Override
								public void onAnimationEnd() {
									content.setVisibility(View.GONE);
									if (listener != null) {
										listener.onAnimationEnd();
									}
								}
							});

		}

	}

	private interface AnimationCallBackListener {
		public void onAnimationEnd();
	}

	public boolean isInBlackList(String shopid) {

		// An id that does not parse is looked up as 0, for example "abc".
		int shopIdInt = 0;
		try {
			shopIdInt = Integer.parseInt(shopid);
		} catch (NumberFormatException e) {
		}

		// Arrays.binarySearch needs the list sorted ascending. It returns an index of 0 or more
		// when the id is found and a negative value otherwise, so "> -1" means found.
		return VelronoApplication.velronoRuleConfig.getBlackList() != null
				&& Arrays.binarySearch(VelronoApplication.velronoRuleConfig
						.getBlackList(), shopIdInt) > -1;

	}

	/**
	 * Only the refresh and back views are registered with this listener, in initGoshopView; the
	 * warning hot area uses the touch listener instead.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int i = v.getId();
			if (i == R.id.iv_refresh) {
				mFragmentWebview.refresh();

			} else if (i == R.id.iv_back) {
				onBackPressed();

			} else if (i== R.id.warn_hot_area) {

			}
		}
	};

	/**
	 * Removes both pending hides before a new tip timeline starts. The rotation post in
	 * showVelronoWarn goes through another handler and is not affected.
	 */
	private void clearHandlerRunnable() {
		mainThreadHandler.removeCallbacks(hideDefaultRunnable);
		mainThreadHandler.removeCallbacks(hideTipsRunnable);
	}
	
	/**
	 * The heights recorded in initGoshopView are passed to both animations as the sizes to restore
	 * or collapse.
	 */
	public void setTitleAndBottomBarVisible(boolean visible){
		if (visible) {
			AnimationManager.getInstance(context).showBrowserTitleAndBottom(
					mBaseLayout.mTitlebar, bottomBar, rootLayout, originalTitleHeight,
					originalBottomHeight);
		} else {
			AnimationManager.getInstance(context).hideBrowserTitleAndBottom(
					mBaseLayout.mTitlebar, bottomBar, rootLayout, originalTitleHeight,
					originalBottomHeight);
		}
	}

	/**
	 * Hides only the warning bar; bottomBar itself stays visible.
	 */
	public void hideBottomBar() {
		warnArea.setVisibility(View.GONE);		
	}
}
