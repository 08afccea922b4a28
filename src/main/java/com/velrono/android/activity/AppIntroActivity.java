/*
 * Shows the detail page for one app that is passed in through the launching Intent, and lets the
 * user download, install or open it. onCreate binds the views, reads the bean from the Intent and
 * starts an asynchronous detail request. The request's success callback fills in the name, rating,
 * reward, tags, reward steps and screenshots. onResume works out the button state from the
 * installed-package list and the cached APK folder, and stores it as the big button's tag; onClick
 * branches on that tag. Download callbacks send progress and outcome through two Handlers, which
 * update both buttons and, on finish, record the download with AppMarketManager.
 */
package com.velrono.android.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.asynctask.ScreenLockVelronoAppDetailTask;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.ScreenLockVelronoAppInfoBean;
import com.velrono.android.bean.ScreenLockVelronoStepBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.AppMarketManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.velrono.android.util.downloader.FileDownloaderSimple;
import com.velrono.android.view.DownloadProcessButton;
import com.velrono.android.view.ImageViewAdapter;
import com.velrono.android.view.MainPage.JustifyTextView;
import com.velrono.android.view.SmoothHorizontalScrollView;
import com.velrono.android.view.TangFontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * app详细信息页面<br/>
 */
public class AppIntroActivity extends BaseSherlockActivity  implements View.OnClickListener{

	/**应用ID的KEY值*/
	public static final String APP_ID_KEY = "appId";
	/**"安装软件"的广播反馈action*/
	public static final String ACTION_PACKAGE_ADDED = VelronoConfig.VELRONO_PACKAGE_NAME+".app.action.add.package";
	/**"卸载软件"的广播反馈action*/
	public static final String ACTION_PACKAGE_REMOVE = VelronoConfig.VELRONO_PACKAGE_NAME+".app.action.remove.package";
	/**页面的标题栏RelativeLayout*/
	private RelativeLayout m_rlTitle;
	/**页面的标题TextView*/
	private TangFontTextView m_tvTitle;
	/**APP详情页面的标题栏返回按钮*/
	private ImageView m_ivReturn;
	/**
	 * Message codes for dowloadThreadHandler. Progress percentages go through the separate
	 * processHandler, because a percent of 1, 2 or 3 would otherwise be read as one of these
	 * codes.
	 */
	private static final int WHAT_PEDDING=1;
	private static final int WHAT_FINISH =2;
	private static final int WHAT_ERROR=3;
	/**APP刚下载到手机未安装状态*/
	private static final String STATUS_DOWNLOADED ="STATUS_DOWNLOADED";
	/**APP正在手机下载状态*/
	private static final String STATUS_DOWNLOADING ="STATUS_DOWNLOADING";
	/**APP在手机已安装上状态*/
	private static final String STATUS_INSTALLED ="STATUS_INSTALLED";
	/**APP详情页面的标题栏LOGO*/
	private ImageView m_ivAppLogo;
	/**APP详情页面的标题栏名称控件*/
	private TangFontTextView m_tvAppName;
	/**APP详情页面的标题栏热度控件*/
	private TangFontTextView m_tvAppHot;
	/**APP详情页面的标题栏大小控件*/
	private TangFontTextView m_tvAppSize;
	/**APP详情页面的标题栏返利控件*/
	private TangFontTextView m_tvAppReward;
	/**APP详情页面的标题栏文字描述控件*/
	private JustifyTextView m_jtvAppIntro;
	/**APP详情页面的截图控件*/
	private SmoothHorizontalScrollView m_hsvGallery;
	/**APP详情页面的评级控件*/
	private RatingBar m_rbAppComment;
	/**APP详情页面小的下载到"我的APP"中的控件*/
	private DownloadProcessButton smallDownloadBtn;
	/**APP详情页面大的下载到"我的APP"中的控件*/
	private DownloadProcessButton bigDowloadBtn;
	/**APP详情页面功能标签的容器*/
	private LinearLayout m_llTag1Container;
	/**APP详情页面下载奖励的容器*/
	private LinearLayout m_llStepContainer;
	/**APP详情页面简介标签的容器*/
	private LinearLayout m_llTag2Container;
	/**展示APP截图的适配器*/
	private ImageViewAdapter mAdapter;
	/**保存应用截图URL的列表*/
	private List<String> appImages = new ArrayList<String>();
	/**从本地接收的APP的详细信息*/
	private ScreenLockVelronoAppDetailBean beanLocal;
	/**本地下载获取的APK文件*/
	private File apkFile;
	/**屏幕宽度值*/
	private int screenWidth;
	/**获取App详情的对象*/
	private ScreenLockVelronoAppDetailTask mTask;
	/**日志TAG*/
	private String TAG = "AppIntroActivity";
	/**
	 * AbsoluteSizeSpan sizes in pixels for the reward text. The HD pair is always applied, and the
	 * UHD pair, 1.5 times larger, is added when the screen is at least 1080 pixels wide.
	 */
	private final int BIG_SPAN_HD = 46;
	private final int SMALL_SPAN_HD= 28;
	private final int BIG_SPAN_UHD = 69;
	private final int SMALL_SPAN_UHD= 42;
	/**保存下载APK的文件名*/
	private String apkName;
	/**
	 * Reward in hundredths of the price, parsed in refreshBean and passed to AppMarketManager when
	 * a download finishes. It stays 0 if parsing never succeeds.
	 */
	private int value;


	/**
	 * Order matters here: views must be bound before refreshBean, because its request later fills
	 * them. apkFile is set here, before onResume first reads it in initBtnStatus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.unlock_velrono_app_intro_page);
		setTitlebar(getString(R.string.my_screen_lock_velrono),R.drawable.ico_title_back, -1, 0);
		setTitleStyle(18, getResources().getColor(R.color.black), false);
		getScreenWidth();
		initViews();
		refreshBean();
		apkFile = new File(Environment.getExternalStorageDirectory()+VelronoConfig.VELRONO_CACHE_DIR +"/app");
		// mkdirs returns false both when it fails and when the folder already exists, so exists()
		// is checked too; the toast shows only when the folder is still missing.
		if (!apkFile.mkdirs()&&!apkFile.exists()) {
			VelronoToast.makeText(this, getString(R.string.error_read_sdcard), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 解析通过Intent传递过来的bean<br/>
	 */
	private void refreshBean() {
		// The extra under APP_ID_KEY holds the whole serialized detail bean, not only an id.
		// Without it the page logs an error and closes at once.
		beanLocal = (ScreenLockVelronoAppDetailBean) getIntent().getSerializableExtra(APP_ID_KEY);
		if (beanLocal == null) {
			VelronoLog.e(TAG, "Local bean is null");
			finish();
			return;
		}
		apkName=beanLocal.getPackageName()+".apk";
		String money = beanLocal.getVelronoPrice();
		//乘100转化为分
		try {
			// The last character of the price is dropped before parsing. For example, "1.25"
			// followed by one suffix character parses to 1.25f, giving value 125. If parsing
			// fails, value keeps its previous amount.
			float moneyf =  Float.parseFloat(money.substring(0, money.length() - 1));
			value =  (int) (moneyf * 100);
		} catch (NumberFormatException e) {
		}
		getData();
	}
	/**
	 * 开始异步请求数据<br/>
	 */
	private void getData(){
		// Fetches fresh detail by the bean's id. On success the result is shown through updateUI;
		// on exception nothing is done, so the views keep their layout defaults.
		ScreenLockVelronoAppDetailTask task = new ScreenLockVelronoAppDetailTask(
				AppIntroActivity.this, new ScreenLockVelronoAppDetailTask.getScreenLockAppDetailListener() {

			@Override
			public void onSuccess(ScreenLockVelronoAppDetailBean bean) {
				updateUI(bean);
			}
			@Override
			public void onException(int errorCode, String error) {
			}
		},beanLocal.getId());
		task.execute2();
	}
	/**
	 * 用返回的详情数据刷新页面<br/>
	 * @param bean 返回的ScreenLockVelronoAppDetailBean对象引用
	 */
	protected void updateUI(ScreenLockVelronoAppDetailBean bean) {
		if (null != bean) {
			m_tvAppName.setText(bean.getName());
			m_tvAppHot.setText(getString(R.string.screen_unlock_app_popularity_prefix)+bean.getPopularity());
			m_tvAppSize.setText(bean.getSize());
			// getPoint must parse as a float, because Float.valueOf throws NumberFormatException
			// otherwise.
			m_rbAppComment.setRating(Float.valueOf(bean.getPoint()));
			//返利金额，屏幕宽度>=1080时使用大号字体
			String appReward =getString(R.string.ren_min_bi_prefix)+bean.getVelronoPrice();
			SpannableString ss2 =  new SpannableString(appReward);
			// The first character gets the small size and the rest gets the big size. For example,
			// a one-character prefix plus "1.25" is a 5-character string with spans 0–1 and 1–5.
			ss2.setSpan(new AbsoluteSizeSpan(SMALL_SPAN_HD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss2.setSpan(new AbsoluteSizeSpan(BIG_SPAN_HD), 1, appReward.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// On screens 1080 pixels or wider, larger spans are laid over the same two ranges.
			if (screenWidth >= 1080) {
				ss2.setSpan(new AbsoluteSizeSpan(SMALL_SPAN_UHD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss2.setSpan(new AbsoluteSizeSpan(BIG_SPAN_UHD), 1, appReward.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			m_tvAppReward.setText(ss2);


			ScreenLockVelronoAppInfoBean appInfoBean = bean.getAppInfoBean();

			if (appInfoBean != null) {
				//设置简介
				m_jtvAppIntro.setText(appInfoBean.getContent());
			}
			//加载APPLogo
			String appLogoUrl = bean.getLogoImage();
			// Logo loading and the fixed square size are applied only when a URL is present;
			// otherwise the layout's own image and size remain.
			if (!TextUtils.isEmpty(appLogoUrl)) {
				VelronoBitmapHandler mVelronoBitmapHandler = new VelronoBitmapHandler(this);
				mVelronoBitmapHandler.displayImage(m_ivAppLogo,appLogoUrl,-1,3,1);
				m_ivAppLogo.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.app_image_size),
						getResources().getDimensionPixelSize(R.dimen.app_image_size)));
			}
			List<String> tag1List = bean.getTag1List();
			initTag(tag1List,m_llTag1Container,true);
			// The second tag row comes from the info bean. With no info bean, initTag gets null
			// and leaves the container as it was.
			List<String> tag2List = appInfoBean != null ? appInfoBean.getTagList() : null;
			initTag(tag2List,m_llTag2Container,false);
			List<ScreenLockVelronoStepBean> stepBeanList = bean.getStepList();
			initSteps(stepBeanList);
			List<String> appImageUrlList = bean.getImageList();
			initAppImages(appImageUrlList);
		}
	}

	/**
	 * Stores the default display width in pixels. It is read once in onCreate and used for the
	 * 1080 threshold in updateUI.
	 */
	private void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}
	/**
	 * 判断APP截图链接是否为空，添加到容器中，给相应的ImageView加载图片<br/>
	 * @param appImageUrlList
	 */
	private void initAppImages(List<String> appImageUrlList) {
		// A null or empty list leaves the gallery untouched. Otherwise the field list is rebuilt,
		// so the new adapter sees only the new URLs.
		if (appImageUrlList != null && appImageUrlList.size() != 0) {
			appImages .clear();
			for (int i = 0; i < appImageUrlList.size(); i++) {
				appImages.add( appImageUrlList.get(i));
			}
			mAdapter = new ImageViewAdapter(this, appImages);
			m_hsvGallery.initDatas(mAdapter);
		}
	}
	/**
	 * 初始View，该方法唯一地方调用：onCreate<br/>
	 */
	private void initViews() {
		//设置标题栏
		setTitle();

		m_ivAppLogo = (ImageView) findViewById(R.id.iv_app_image);

		m_tvAppName = (TangFontTextView) findViewById(R.id.tv_app_name);
		m_tvAppHot = (TangFontTextView) findViewById(R.id.tv_app_hot);
		m_tvAppSize = (TangFontTextView) findViewById(R.id.tv_app_size);
		m_tvAppReward = (TangFontTextView) findViewById(R.id.tv_app_velrono);
		m_jtvAppIntro = (JustifyTextView) findViewById(R.id.tv_app_intro_brief);

		m_hsvGallery = (SmoothHorizontalScrollView) findViewById(R.id.hsv_app_intro_images);

		m_rbAppComment = (RatingBar) findViewById(R.id.rb_app_comment);
		// Indicator mode makes the rating bar read-only.
		m_rbAppComment.setIsIndicator(true);

		// Both download buttons share one click path. Only the big button's tag carries the
		// status, and the small one just mirrors its text.
		smallDownloadBtn = (DownloadProcessButton) findViewById(R.id.btn_app_download);
		smallDownloadBtn.setOnClickListener(this);
		bigDowloadBtn = (DownloadProcessButton) findViewById(R.id.btn_download_app_now);
		bigDowloadBtn.setOnClickListener(this);
		//APP详情页面功能标签容器
		m_llTag1Container = (LinearLayout) findViewById(R.id.ll_screen_lock_app_intro_tag1_container);
		//下载步骤的容器
		m_llStepContainer = (LinearLayout) findViewById(R.id.ll_download_reward_steps_container);
		//简介标签的容器
		m_llTag2Container = (LinearLayout) findViewById(R.id.ll_app_brief_intro_container);

	}
	/**
	 * 在下载控件的上方动态添加控件，显示获得奖励的各个步骤<br/>
	 * @param stepBeanList 保存获得收益步骤的JavaBeanList
	 */
	private void initSteps(List<ScreenLockVelronoStepBean> stepBeanList) {
		// Only a non-empty list clears and rebuilds the container, so an empty result keeps the
		// earlier steps.
		if (stepBeanList != null && stepBeanList.size() != 0) {
			m_llStepContainer.removeAllViews();
			TangFontTextView stepTitle = new TangFontTextView(this);
			stepTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			stepTitle.setTextColor(getResources().getColor(R.color.screen_lock_app_name));
			stepTitle.setText(getString(R.string.app_download_reward));
			LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			stepTitle.setLayoutParams(lpTitle);
			stepTitle.getPaint().setFakeBoldText(true);
			m_llStepContainer.addView(stepTitle);
			// Numbering uses the list index, so a skipped step with a missing condition or bonus
			// leaves a gap, for example steps 1 and 3.
			for (int i = 0; i < stepBeanList.size(); i++) {
				ScreenLockVelronoStepBean stepBean = stepBeanList.get(i);
				String condition =stepBean.getCondition();
				String bonus =stepBean.getBonus();
				if (!TextUtils.isEmpty(condition)&&!TextUtils.isEmpty(bonus)) {
					TangFontTextView stepHint = new TangFontTextView(this);
					stepHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					stepHint.setTextColor(getResources().getColor(R.color.screen_lock_app_brief));
					String step = String.valueOf(i+1) +"." +condition +" "+bonus+
							getString(R.string.yuan);
					SpannableString stepSpan = new SpannableString(step);
					// The text is "N." + condition + space + bonus + unit. With condition "ab" and
					// bonus "3", as in "1.ab 3…", span 0–4 colours "1.ab", and span 5–7 colours
					// "3" and the next character in the price colour. These offsets presume the
					// two-character prefix of steps 1 to 9.
					stepSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.screen_lock_app_brief)), 0, condition.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					stepSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.screen_lock_app_price)), condition.length() + 3, condition.length() + bonus.length() + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					stepHint.setText(stepSpan);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0,  getResources().getDimensionPixelSize(R.dimen.unlock_velrono_step_margin), 0, 0);
					stepHint.setLayoutParams(lp);
					m_llStepContainer.addView(stepHint);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so that refreshBean, which reads getIntent, sees the new bean.
		// onResume then follows and refreshes the buttons.
		setIntent(intent);
		refreshBean();
	}


	/**
	 * 设置功能标签<br>
	 * @param tagList:Tag标签
	 * @param container：Tag存放的容器
	 * @param isTag1：判断是标签1还是标签2,两种样式不同
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initTag(List<String> tagList, ViewGroup container, boolean isTag1) {
		// A null or empty list keeps the existing tags. Blank entries get a styled view, but it is
		// never added to the container.
		if (tagList != null && tagList.size() != 0) {
			container.removeAllViews();
			for (int i = 0; i < tagList.size(); i++) {
				TangFontTextView tag = new TangFontTextView(this);
				if (isTag1) {
					tag.setTextColor(getResources().getColor(R.color.screen_lock_slide_to_check));
					tag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.screen_lock_app_intro_tag1));
					tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				} else {
					tag.setTextColor(getResources().getColor(
							R.color.screen_lock_app_tag2_color));
					tag.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.screen_lock_app_intro_tag2));
					tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
				if (!TextUtils.isEmpty(tagList.get(i))) {
					tag.setText(tagList.get(i));
					tag.setGravity(Gravity.CENTER);
					tag.setPadding(getResources().getDimensionPixelSize(R.dimen.unlock_velrono_tag_padding), 0, getResources()
							.getDimensionPixelSize(R.dimen.unlock_velrono_tag_padding), 0);
					LinearLayout.LayoutParams lpNum = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lpNum.setMargins(0, 0, getResources()
							.getDimensionPixelSize(R.dimen.unlock_velrono_tag_padding), 0);
					tag.setLayoutParams(lpNum);
					container.addView(tag);
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Re-evaluated on every resume, so the buttons reflect installs or deletions made while
		// the page was hidden.
		initBtnStatus();
		super.onResume();
	}

	private void initBtnStatus() {
		if(beanLocal != null){
			List<String> intalledList = Utils.getIntalledAppList(this);
			// Installed takes priority over a downloaded APK. The check is by package name against
			// the list from Utils.
			if (intalledList.contains(beanLocal.getPackageName())) {
				//已经安装
				bigDowloadBtn.setTag(STATUS_INSTALLED);
				bigDowloadBtn.setText(R.string.market_open);
				smallDownloadBtn.setText(R.string.market_open);
				return;
			} else if (apkFile.exists()){
				// A cached file counts as downloaded only if its name equals packageName + ".apk"
				// in the cache folder.
				String[] filelist = apkFile.list();
				List<String> downloadedList = Arrays.asList(filelist);
				if (downloadedList.contains(apkName)) {
					bigDowloadBtn.setTag(STATUS_DOWNLOADED);
					bigDowloadBtn.setText(R.string.market_dowloaded);
					smallDownloadBtn.setText(R.string.market_dowloaded);
					return;
				}
			}
			// An empty tag means nothing has been downloaded yet, which onClick treats as a
			// request to start a download.
			bigDowloadBtn.setTag("");
			bigDowloadBtn.setText(R.string.market_dowload);
			smallDownloadBtn.setText(R.string.market_dowload);
		}


	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the detail request held in mTask with interruption if it is still running, then
		// drops the reference.
		if(mTask != null ) {
			if (AsyncTask.Status.RUNNING == mTask.getStatus()) {
				mTask.cancel(true);
			}
			mTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.iv_unlock_velrono_title_return) {
			finish();
		} else if (id == R.id.btn_download_app_now || id == R.id.btn_app_download) {
			// Clicks do nothing unless there is a download URL and the cache folder exists.
			if (!TextUtils.isEmpty(beanLocal.getDownloadUrl())&&apkFile.exists()) {
				final File fullApkFile = new File(apkFile,apkName);
				Object tag = bigDowloadBtn.getTag();
				// A DOWNLOADED tag whose file has since been removed falls through to a fresh
				// download.
				if (STATUS_DOWNLOADED.equals(tag)&&fullApkFile.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					//执行的数据类型
					intent.setDataAndType(Uri.fromFile(fullApkFile),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}else if (STATUS_INSTALLED.equals(tag)) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(beanLocal.getPackageName());
					startActivity(intent);
				}else{
					// Both buttons are disabled from onDownloadStart until finish or error, so a
					// second download cannot be started from here in the meantime.
					UserActLogCenter.onEvent(this, "unlock_download");
					FileDownloaderSimple.getInstance(this).downloadMarketApk(
							new FileDownloaderSimple.DownloadProgressListener() {

								// Last percentage forwarded, so repeated values from the
								// downloader post no messages.
								int processTemp = 0;

								@Override
								public void onDownloadStart() {//开始下载
									bigDowloadBtn.setText(R.string.market_dowloading);
									smallDownloadBtn.setText(R.string.market_dowloading);
									VelronoLog.e("FileDownloaderSimple", "onDownloadStart");
									bigDowloadBtn.setTag(STATUS_DOWNLOADING);
									bigDowloadBtn.setEnabled(false);
									smallDownloadBtn.setEnabled(false);
								}

								@Override
								public void onDownloadSize(final int process) {//下载中的进度条
									// Progress is dropped once the tag has left DOWNLOADING, such
									// as after finish or error, and for values above 100.
									if(!STATUS_DOWNLOADING.equals(bigDowloadBtn.getTag()) || process > 100){
										//无效进度
										return;
									}
									Log.d(TAG, "process="+process);
									if(processTemp != process){
										processTemp = process;
										processHandler.sendEmptyMessage(process);
									}
								}

								@Override
								public void onDownloadPause() {//下载暂停

								}

								@Override
								public <T> void onDownloadFinish(T resultSave) {//下载完成
									// Callbacks only post to the Handlers. These run on the thread
									// that created the activity, so views are touched there and
									// not on the downloader's thread.
									dowloadThreadHandler.sendEmptyMessage(WHAT_FINISH);

								}

								@Override
								public void onDownloadError(Exception e) {
									dowloadThreadHandler.sendEmptyMessage(WHAT_ERROR);
								}

								@Override
								public void onDownloadPedding() {//等待下载
									dowloadThreadHandler.sendEmptyMessage(WHAT_PEDDING);
								}

							}, beanLocal.getDownloadUrl(),
							apkFile, apkName);
				}
			}
		}

	}

	/**
	 * msg.what carries the percent itself. A second check skips repeated values, and returning
	 * false lets Handler.handleMessage run too, which does nothing in a plain Handler.
	 */
	Handler processHandler = new Handler(new Handler.Callback() {

		int processTemp=0;
		@Override
		public boolean handleMessage(Message msg) {
			if(processTemp != msg.what){
				processTemp = msg.what;
				bigDowloadBtn.setProgress(msg.what);
				smallDownloadBtn.setProgress(msg.what);
				String process = msg.what +"%";
				smallDownloadBtn.setText(process);
				bigDowloadBtn.setText(process);
				Log.w(TAG, "process="+process);
			}
			return false;
		}
	});
	Handler dowloadThreadHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_PEDDING:
					smallDownloadBtn.setText(getString(R.string.market_pendding));
					bigDowloadBtn.setText(R.string.market_pendding);
					break;
				case WHAT_FINISH:
					smallDownloadBtn.setText(getString(R.string.market_dowloaded));
					bigDowloadBtn.setText(getString(R.string.market_dowloaded));

					// This literal equals STATUS_DOWNLOADED, so the next click opens the package
					// installer for the saved file.
					bigDowloadBtn.setTag("STATUS_DOWNLOADED");
					VelronoLog.e("FileDownloaderSimple", "onDownloadFinish");
					bigDowloadBtn.setEnabled(true);
					smallDownloadBtn.setEnabled(true);
					//把下载成功的应用保存到已下载完成列表里面
					AppMarketManager.getInstance(AppIntroActivity.this).addDownloadedAppList(
							beanLocal.getPackageName(), value, beanLocal.getId());
					break;
				case WHAT_ERROR:
					smallDownloadBtn.setText(getString(R.string.market_dowload));
					bigDowloadBtn.setText(getString(R.string.market_dowload));
					// Clearing the tag resets the not-downloaded state, so the next click retries
					// the download.
					bigDowloadBtn.setTag("");
					VelronoLog.e("FileDownloaderSimple", "onDownloadError");
					bigDowloadBtn.setEnabled(true);
					smallDownloadBtn.setEnabled(true);
					break;
			}

			return false;
		}
	});
	/**
	 * 设置页面标题栏支持<br/>
	 */
	private void setTitle() {
		// Inflates the title layout without a parent. Its return button is routed to onClick,
		// which finishes the activity.
		m_rlTitle = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.unlock_velrono_title, null);
		m_tvTitle = (TangFontTextView) m_rlTitle.findViewById(R.id.tv_unlock_velrono_title);
		m_tvTitle.setText(getString(R.string.screen_unlock_app_detail_title));
		m_ivReturn = (ImageView) m_rlTitle.findViewById(R.id.iv_unlock_velrono_title_return);
		m_ivReturn.setOnClickListener(this);
	}

	@Override
	protected void handleTitleBarEvent(int event) {
		// Title bar event 0 closes the page.
		if (event == 0) {
			finish();
		}
	}

}
