/*
 * Builds the account-center screen: it lays out the rows, fills them with cached account data at
 * once and then with fresh data requested on every resume. onCreate must set mContext and
 * controller before onCreateView, because initView reads cached values through that controller;
 * the controller's answers come back through userListener. The rows in the middle of the page come
 * from an entry list kept in preferences, and an entry with an info URL loads its badge text with
 * GetSuperInfoTask. userInfo, mUserInfoDynamicBean and usernameFlag are shared between the request
 * callbacks, the layout code and onClick, which only opens the balance and order pages once data
 * has arrived.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrono.android.activity.DrawRecordActivity;
import com.velrono.android.activity.FBHelpActivity;
import com.velrono.android.activity.VelronoConversationActivity;
import com.velrono.android.activity.OptionActivity;
import com.velrono.android.activity.OrdersActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.UserVelronoActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserInfoDynamicBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageAccountController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.StringFormater;
import com.velrono.android.util.UIUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.young.apps.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

public class NewAccountFragment extends BaseFragment implements View.OnClickListener {
	public static final String KEY_MY_ORDER = "my_order";
	private final static String KEY_ENTRY_INFO_TEXT = "entry_info_text_account";// 缓存某入口的info_text，事件发生后，下次进来隐藏info_text
	/**
	 * Stores the Unix timestamp of the last tap on an entry; GetSuperInfoTask sends it as
	 * last_visit_api_time and falls back to "0" if no tap was ever saved.
	 */
	private final static String KEY_ENTRY_LAST_TIME = "entry_last_time_account";// 缓存某入口上次被点击的时间

	private BaseSherlockActivity mContext;
	private TextView tvNick;
	private TextView tvVelronoTotalTxt;
	private TextView tvFbiTxt;
	private Button mBtnLogout;
	private LinearLayout visualUserLayout;
	public Button btnUpdata;
	private Button mBtnReg;
	public View updataInfo;
	private LinearLayout lly_acc_guide;
	private RelativeLayout nameArea;
	private View mLayoutMyVelrono, mLayoutMyFb,
			mLayoutWithdrawRecord;
	private TextView mTvMyOrder, mTvMyVelrono, mTvMyFb;
	/**
	 * Preference key under which setUserInfo saves the username each time account data arrives.
	 */
	public static String SP_USER_NAME = "user_name";

	/**
	 * mThemeType is read once in onCreateView and setCustomTitle branches on it; mDynamicCount
	 * holds the number of entries in the current list.
	 */
	private int mThemeType, mDynamicCount;
	private UserInfo userInfo;
	private List<Entry> mEntryList;
	private SkinSettingManager mSkinSettingManager;
	private View accountView, NineDotNineAccountTitle;
	private UserInfoDynamicBean mUserInfoDynamicBean;
	private View mlayoutMyOrder;
	private View mLineMyOrder;
	private LinearLayout mDynamicLayout;
	private TextView m_tvTitle;
	private RelativeLayout m_rlTitle;
	private ImageView m_ivBack;
	private ImageView m_ivMore;
	/**
	 * Static, so every instance of this fragment shares it; onCreateView sets it to true, and
	 * requestStart shows the progress bar only while it is true.
	 */
	public static boolean showProgressBar;

	/**
	 * Turns message codes into toasts built from arg1 and arg2; cases 2 and 3 call toString on
	 * msg.obj, so whoever sends them must attach an object. Returning false lets the Handler run
	 * its own handleMessage afterwards.
	 */
	Handler handlers = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				VelronoToast.makeText(mContext,
						"总积分" + msg.arg1 + ",总消费积分" + msg.arg2, Toast.LENGTH_LONG).show();
				break;
			case 2:
				VelronoToast.makeText(mContext,
						"消费后的积分总值" + msg.arg1 + ",消费积分总值" + msg.arg2 + ",状态"
								+ msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3:
				VelronoToast
						.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;
			}
			return false;
		}
	});

	/**
	 * 获取我的账户信息监听器
	 */
	private AbstractController.IAdapter<UserInfo> userListener = new PageAccountController.UserAdapter() {

		@Override
		public void requestStart() {
			if (isAdded()) {
				if (showProgressBar)
					
					mContext.showProgressBar();
			}
		}

		@Override
		public void requestEnd() {
			if (isAdded()) {
				
				mContext.hideProgressBar();
			}
		}

		@Override
		public void requestError(int state, String errorString) {
			if (isAdded())
				
				VelronoToast.makeText(mContext, errorString, Toast.LENGTH_SHORT)
						.show();
		}

		@Override
		public void requestSuccess(UserInfo result) {
			// A null result still runs the lines below: setUserInfo returns at once, but
			// setUserDynamicInfo(null) clears mUserInfoDynamicBean, so the labels keep their old
			// text while taps on the balance and order rows are ignored.
			if (result == null) {
				VelronoToast.makeText(mContext, "获取用户信息失败",
						Toast.LENGTH_SHORT).show();
			}
			userInfo = result;
			setUserInfo(result);
			setUserDynamicInfo(result == null ? null : result.dynamicBean);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate, and so before onCreateView, where initView casts
		// controller to read cached account data.
		mContext = (BaseSherlockActivity) getActivity();
		controller = new PageAccountController(mContext, userListener);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MobclickAgent.onEvent(mContext, "FL27");
		
		mSkinSettingManager=SkinSettingManager.getInstance(getActivity());
		// Read once per view creation; a theme that is neither FEMALE nor MALE leaves the custom
		// title bar unused in setCustomTitle.
		mThemeType=mSkinSettingManager.getSkinType();
		
		accountView = inflater
				.inflate(R.layout.activity_account_center, container, false);
		initView();
		
		// Reset here so requests made after the view exists show the progress bar.
		showProgressBar=true;

		// Returning true consumes every touch on the root view, so touches are not passed on to
		// views behind this fragment.
		accountView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		return accountView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setCustomTitle();
	}

	@Override
	public void onResume() {
		// A normal login undoes the guest setup that initView may have applied; this also covers a
		// guest who registered while away from the page.
		short loginType = VelronoApplication.userAuthdata.loginType;
		if (loginType == UserOAuthData.TYPE_NORMAL) {
			visualUserLayout.setVisibility(View.GONE);
			nameArea.setVisibility(View.VISIBLE);
			mBtnLogout.setVisibility(View.VISIBLE);
			btnUpdata.setVisibility(View.GONE);
			updataInfo.setVisibility(View.GONE);
			usernameFlag = false;
		}
		((PageAccountController) controller).requestUserAccountInfo();
		
		super.onResume();

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	protected void cancelTask() {
		((PageAccountController) controller).stopRequest();
		super.cancelTask();
	}

	private void setCustomTitle() {
		// The action-bar title is always set, but the custom title view is only installed for the
		// two known themes.
		mContext.getSupportActionBar().setTitle(com.velrono.android.lib.R.string.account_center_title);
		Activity activity = getActivity();
		if (mThemeType == SkinSettingManager.FEMALE) {
			m_rlTitle.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.nine_dot_nine_female_color));
			m_tvTitle.setText(activity
					.getString(com.velrono.android.lib.R.string.account_center_title));
			// The two branches differ only in the title color and the logout button drawable.
			SkinSettingManager.setCustomTitle(
					(SherlockFragmentActivity) activity,
					NineDotNineAccountTitle);

			mBtnLogout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_btn_login_female));
		} else if (mThemeType == SkinSettingManager.MALE) {
			m_rlTitle.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.nine_dot_nine_male_color));
			m_tvTitle.setText(activity
					.getString(com.velrono.android.lib.R.string.account_center_title));
			SkinSettingManager.setCustomTitle(
					(SherlockFragmentActivity) activity,
					NineDotNineAccountTitle);

			mBtnLogout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_btn_login_male));
		}
	}

	@Override
	public void onPause() {
		// A new bitmap handler is made here only to clear the image memory cache when the page is
		// paused.
		VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
		handler.clearMemory();
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 comes from the upgrade button; RESULT_OK switches to the registered-user
		// layout in the same way as onResume, and cancel changes nothing.
		case 0:
			if (resultCode == Activity.RESULT_CANCELED) {

			} else if (resultCode == Activity.RESULT_OK) {
				visualUserLayout.setVisibility(View.GONE);
				nameArea.setVisibility(View.VISIBLE);
				mBtnLogout.setVisibility(View.VISIBLE);
				btnUpdata.setVisibility(View.GONE);
				updataInfo.setVisibility(View.GONE);
				usernameFlag = false;
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	private void initView() {
		initThemeViews();
		tvNick = (TextView) accountView.findViewById(com.velrono.android.lib.R.id.nick);
		// Long-pressing the nickname highlights it and copies it to the clipboard; tapping it
		// later clears the highlight in onClick.
		tvNick.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				tvNick.setBackgroundColor(getResources().getColor(
						com.velrono.android.lib.R.color.text_color_grey_high_light));
				UIUtils.textViewCopy(mContext, tvNick.getText());
				VelronoToast.makeText(mContext, "内容已复制到剪贴板",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		nameArea = (RelativeLayout) accountView
				.findViewById(R.id.account_name_area);
		tvVelronoTotalTxt = (TextView) accountView
				.findViewById(R.id.account_save_total);
		tvFbiTxt = (TextView) accountView.findViewById(R.id.fb_link);
		mBtnLogout = (Button) accountView.findViewById(com.velrono.android.lib.R.id.btn_logout);
		visualUserLayout = (LinearLayout) accountView
				.findViewById(R.id.visual_area);
		mBtnReg = (Button) accountView.findViewById(com.velrono.android.lib.R.id.btn_reg);
		lly_acc_guide = (LinearLayout) accountView
				.findViewById(R.id.lly_acc_guide);
		mLayoutMyVelrono = accountView.findViewById(R.id.layout_myfanli);
		mLayoutMyFb = accountView.findViewById(R.id.layout_myfb);
		mLayoutWithdrawRecord = accountView
				.findViewById(R.id.layout_withdraw_record);
		mTvMyVelrono = (TextView) accountView.findViewById(R.id.tv_info_myfanli);
		mTvMyFb = (TextView) accountView.findViewById(R.id.tv_info_myfb);
		btnUpdata = (Button) accountView.findViewById(R.id.btn_updata);
		updataInfo = accountView.findViewById(R.id.updata_info);
		btnUpdata.setOnClickListener(this);
		mLayoutMyVelrono.setOnClickListener(this);
		mLayoutMyFb.setOnClickListener(this);
		mLayoutWithdrawRecord.setOnClickListener(this);
		lly_acc_guide.setOnClickListener(this);

		tvNick.setOnClickListener(this);
		tvFbiTxt.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);

		// authdata
		if (Utils.isUserOAuthValid()) {
			long id = VelronoApplication.userAuthdata.id;
			String vVerifyCode = VelronoApplication.userAuthdata.verifyCode;
			short loginType = VelronoApplication.userAuthdata.loginType;

			if (id > -1 && !TextUtils.isEmpty(vVerifyCode) && loginType == UserOAuthData.TYPE_VISUAL) {
				btnUpdata.setVisibility(View.VISIBLE);
				updataInfo.setVisibility(View.VISIBLE);
				usernameFlag = true;
				tvNick.setText("普通用户");
				mBtnLogout.setVisibility(View.GONE);
			}
		}

		mDynamicLayout = (LinearLayout) accountView
				.findViewById(R.id.layout_dynamic_account);
		// Must run before setUserDynamicInfo, because updateUI writes to mTvMyOrder, which only
		// exists once processDynamicLayout has inflated the order row.
		processDynamicLayout();
		// Values cached in preferences fill the page at once, before onResume's request returns.
		setUserDynamicInfo(((PageAccountController) controller)
				.getUserInfoFromPreference());
		setUserInfo(((PageAccountController) controller)
				.getUserAccountFromPreference());
	}

	/**
	 * Stores the bean, null included, in the field that onClick checks before opening the balance
	 * and order pages.
	 */
	private void setUserDynamicInfo(final UserInfoDynamicBean result) {
		mUserInfoDynamicBean = result;
		updateUI(result);

	}

	/**
	 * True only while the account is a guest; onResume and onActivityResult clear it once the
	 * account is a normal one.
	 */
	private boolean usernameFlag;

	private void setUserInfo(final UserInfo result) {
		if (result == null) {
			return;
		}
		if (!usernameFlag) {
			tvNick.setText(result.getUsername());
		}
		// The username is saved even while usernameFlag keeps it off the screen.
		Utils.spSave(SP_USER_NAME, result.getUsername(), getActivity());

	}

	/**
	 * Syncs the default feedback conversation; when one or more developer replies arrive, it posts
	 * message 0 so handler opens the feedback dialog.
	 */
	public void doFeedBack() {
		FeedbackAgent agent = new FeedbackAgent(getActivity());
		agent.getDefaultConversation().sync(new Conversation.SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> arg0) {

			}

			@Override
			public void onReceiveDevReply(List<DevReply> arg0) {
				if (arg0 != null && arg0.size() > 0) {
					handler.sendEmptyMessage(0);
				}
			}
		});

	}

	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that built the
	 * fragment, and the dialog is shown on that thread rather than inside the sync callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				VelronoLog.d("MyTag", "new msg");
				showFeedbackDialog();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Confirming opens the conversation activity; the cancel button has a null listener, so it
	 * only closes the dialog.
	 */
	protected void showFeedbackDialog() {
		mContext.showVelronoDialog(mContext,
				com.velrono.android.lib.R.string.message_dlg_feedback_confirm,
				com.velrono.android.lib.R.string.to_feedback, com.velrono.android.lib.R.string.cancle_feedback,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent localIntent = new Intent();
						localIntent
								.setClass(mContext, VelronoConversationActivity.class);
						mContext.startActivity(localIntent);
					}
				}
				, null);

	}

	/**
	 * Does nothing on null, so the labels keep their last text. The total is wrapped in a font tag
	 * and fed into the string's placeholder; for a total of 12.5 it becomes <font
	 * color='#ff5500'>12.5</font>, which Html.fromHtml renders as orange text.
	 */
	private void updateUI(final UserInfoDynamicBean result) {
		if (result != null) {
			mTvMyVelrono.setText(getString(com.velrono.android.lib.R.string.velrono_available_yuan,
					StringFormater.getFormatPriceOrder(mUserInfoDynamicBean
							.getVelronoGot())));
			mTvMyFb.setText(getString(com.velrono.android.lib.R.string.velrono_available_fb,
					String.valueOf(mUserInfoDynamicBean.getVelronoFb())));
			mTvMyOrder.setText(getString(com.velrono.android.lib.R.string.orders_available_bi,
					String.valueOf(mUserInfoDynamicBean.getOrderTotal())));
			// 累计返利
			tvVelronoTotalTxt
					.setText(Html.fromHtml(String.format(
							getString(com.velrono.android.lib.R.string.total_fannli_info),
							"<font color='#ff5500'>"
									+ mUserInfoDynamicBean.getVelronoTotal()
									+ "</font>")));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.velrono.android.lib.R.id.btn_logout) {
			// Only the confirm button acts: it shows a toast, runs the controller's logout and
			// returns to the home screen.
			mContext.showVelronoDialog(mContext,
					com.velrono.android.lib.R.string.message_dlg_logout_confirm,
					R.string.button_confirm,
					R.string.button_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Toast.makeText(mContext,
									getString(com.velrono.android.lib.R.string.menu_toast_logout),
									Toast.LENGTH_SHORT).show();
							PageLoginController.onLogout(mContext);
							mContext.getActivityHelper().goHome();
						}
					}, null);

		} else if (id == com.velrono.android.lib.R.id.nick) {
			// Clears the highlight left by a long press.
			tvNick.setBackgroundDrawable(null);

		} else if (id == R.id.fb_link) {
			startActivity(new Intent(mContext, FBHelpActivity.class));
			MobclickAgent.onEvent(getActivity(), "me_menu",
					tvFbiTxt.getText().toString());
		} else if (id == R.id.btn_updata) {
			Intent intent = new Intent(mContext, RegActivity.class);
			intent.putExtra("visual_bind", true);
			// Request code 0 matches the case in onActivityResult that switches to the registered
			// layout.
			startActivityForResult(intent, 0);
			MobclickAgent.onEvent(getActivity(), "me_menu",
					btnUpdata.getText().toString());
		} else if (id == R.id.lly_acc_guide) {
			((PageAccountController) controller).saveGuideVersion();
			lly_acc_guide.setVisibility(View.GONE);

		}
		else if (id == R.id.layout_myfanli) {
			// Both the account and its balance data must have arrived; before then, or after a
			// null reply, the tap is ignored. A negative request code makes startActivityForResult
			// act like startActivity, so no result comes back here.
			if (mUserInfoDynamicBean != null && userInfo != null) {
				Intent intentMyfanli = new Intent(mContext,
						UserVelronoActivity.class);
				intentMyfanli.putExtra("velrono_user", userInfo);
				intentMyfanli.putExtra("velrono_type", 1);
				intentMyfanli.putExtra("velrono_money",
						String.valueOf(mUserInfoDynamicBean.getVelronoGot()));
				startActivityForResult(intentMyfanli, -1);
				MobclickAgent.onEvent(getActivity(),
						"me_menu",
						getString(R.string.my_velrono_title));
			}

		} else if (id == R.id.layout_myfb) {
			if (mUserInfoDynamicBean != null && userInfo != null) {

				Intent intentMyFb = new Intent(mContext,
						UserVelronoActivity.class);
				intentMyFb.putExtra("velrono_user", userInfo);
				// Type 2 with the fb amount, where the first branch sends type 1 with the cash
				// amount.
				intentMyFb.putExtra("velrono_type", 2);
				intentMyFb.putExtra("velrono_money",
						String.valueOf(mUserInfoDynamicBean.getVelronoFb()));
				startActivityForResult(intentMyFb, -1);
				MobclickAgent.onEvent(getActivity(),
						"me_menu",
						getString(R.string.my_fb_title));
			}
		} else if (id == com.velrono.android.lib.R.id.layout_myorder) {
			// The order row is inflated in processDynamicLayout, where this fragment is set as its
			// click listener.
			if (mUserInfoDynamicBean != null) {

				startActivity(new Intent(mContext, OrdersActivity.class));
				MobclickAgent.onEvent(getActivity(),
						"me_menu",
						getString(R.string.title_order));
			}
		} else if (id == R.id.layout_withdraw_record) {
			if (mUserInfoDynamicBean != null) {

				startActivity(new Intent(mContext, DrawRecordActivity.class));
				MobclickAgent.onEvent(getActivity(),
						"me_menu",
						getString(R.string.withdraw_record));
			}
		}

	}

	private void processDynamicLayout() {
		// 获取item
		String configStr = VelronoPerference.getString(mContext,
				"user_items", "");
		try {
			EntryList entryList = new EntryList(configStr);
			mEntryList = entryList.getEntry_list();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// The list is rebuilt from scratch, and the order row is always added first, even when
		// there are no entries.
		mDynamicLayout.removeAllViews();

		mlayoutMyOrder = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_order_layout, null);
		mTvMyOrder = (TextView) mlayoutMyOrder
				.findViewById(com.velrono.android.lib.R.id.tv_info_myorder);
		mLineMyOrder = mlayoutMyOrder
				.findViewById(com.velrono.android.lib.R.id.line_myorder);
		// 设置item的高度
		int height = getResources().getDimensionPixelSize(
				com.velrono.android.lib.R.dimen.more_item_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		mlayoutMyOrder.setLayoutParams(params);
		mlayoutMyOrder.setOnClickListener(this);
		mDynamicLayout.addView(mlayoutMyOrder);

		// With no entries, the order row's separator stays as the layout defines it; otherwise it
		// is shown to divide it from the entries.
		if (mEntryList == null || mEntryList.size() == 0) {
			return;
		}

		mLineMyOrder.setVisibility(View.VISIBLE);
		mDynamicCount = mEntryList.size();
		for (int i = 0; i < mDynamicCount; i++) {
			View itemView = getItemView(mEntryList.get(i));

			View line = ((View) itemView.findViewById(R.id.line));
			// Only the last entry hides its separator, and a single entry is also the last one;
			// with three entries the lines under entries 0 and 1 stay and the one under entry 2 is
			// hidden.
			if (mDynamicCount == 1) {
				line.setVisibility(View.GONE);
			} else {
				if (i == (mDynamicCount - 1)) {
					line.setVisibility(View.GONE);
				}
			}
			mDynamicLayout.addView(itemView);

		}

	}

	private View getItemView(final Entry entry) {
		View layout = LayoutInflater.from(getActivity()).inflate(
				com.velrono.android.lib.R.layout.more_itemview, null);
		ImageView icon = (ImageView) layout.findViewById(R.id.iv_icon);
		TextView text = (TextView) layout.findViewById(com.velrono.android.lib.R.id.tv_item);
		final TextView tvInfo = (TextView) layout.findViewById(R.id.tv_info);

		// Three cases: no info_url but an info_text shows a badge unless that text was already
		// tapped; with neither, the subtitle is shown in orange; an info_url has the badge loaded
		// by a task.
		if (TextUtils.isEmpty(entry.getInfo_url())) {// 不请求数据
			if (!TextUtils.isEmpty(entry.getInfo_text())) {// 有info_text
				// The key is built from the entry id; for id 7 it is entry_info_text_account7.
				String lastInfoText = Utils.spCheck(KEY_ENTRY_INFO_TEXT
						+ entry.getId(), getActivity());

				if (entry.getInfo_text().equals(lastInfoText)) {// 不显示
					tvInfo.setVisibility(View.GONE);
				} else {
					tvInfo.setText(entry.getInfo_text());
					tvInfo.setBackgroundDrawable(getResources().getDrawable(
							com.velrono.android.lib.R.drawable.bg_new));
					tvInfo.setTextColor(getResources().getColor(
							com.velrono.android.lib.R.color.text_color_white));
				}
			} else {
				if (!TextUtils.isEmpty(entry.getSub_title())) {
					tvInfo.setText(entry.getSub_title());
					tvInfo.setTextColor(getResources().getColor(
							R.color.text_color_orange));
				}
			}
		} else {// 请求super/info接口
			GetSuperInfoTask getSuperInfoTask = new GetSuperInfoTask(
					getActivity(), tvInfo, entry);
			getSuperInfoTask.execute2();
		}

		text.setText(entry.getName());
		VelronoBitmapHandler hander = new VelronoBitmapHandler(getActivity());
		hander.displayImage(icon, entry.getPic(), -1, 3, 0, true);

		int height = getResources().getDimensionPixelSize(
				com.velrono.android.lib.R.dimen.more_item_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		layout.setLayoutParams(params);
		layout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping saves the info_text so the badge stays hidden until the server sends
				// different text. It also saves the tap time that the next GetSuperInfoTask sends
				// as the last visit time.
				Utils.openUrl(getActivity(), entry.getUrl());

				if (!TextUtils.isEmpty(entry.getInfo_text())) {
					tvInfo.setVisibility(View.GONE);
					Utils.spSave(KEY_ENTRY_INFO_TEXT + entry.getId(),
							entry.getInfo_text(), getActivity());
				}
				if (!TextUtils.isEmpty(entry.getInfo_url())) {
					tvInfo.setVisibility(View.GONE);

				}
				MobclickAgent.onEvent(getActivity(), "me_menu",
						entry.getName());
				// 缓存上次点击事件
				Utils.spSave(KEY_ENTRY_LAST_TIME + entry.getId(),
						Utils.getUnixTimestamp(), getActivity());

			}
		});

		return layout;
	}

	/**
	 * 获取info数据，更新信息，异步进行
	 * 
	 */
	private class GetSuperInfoTask extends FLGenericTask<SuperInfoBean> {
		private Entry mEntry;
		private TextView tvInfo;

		public GetSuperInfoTask(Context ctx, TextView tvInfo, Entry entry) {
			super(ctx);
			mEntry = entry;
			this.tvInfo = tvInfo;
		}

		@Override
		protected SuperInfoBean getContent() throws HttpException {
			GetSuperInfoParam param = new GetSuperInfoParam(ctx);
			param.setUrl(mEntry.getInfo_url());
			param.setLast_visit_time_type("0");
			// The uid is the logged-in id when the auth data is valid, otherwise an empty string.
			if (Utils.isUserOAuthValid())
				param.setUid("" + VelronoApplication.userAuthdata.id);
			else
				param.setUid("");
			param.setLast_visit_api_time(Utils.spCheck(
					KEY_ENTRY_LAST_TIME + mEntry.getId(),
					ctx, "0"));
			SuperInfoBean result = VelronoBusiness.getInstance(ctx)
					.getSuperInfoBean(param);

			return result;
		}

		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onTaskFinished() {

		}

		@Override
		protected void onSuccess(SuperInfoBean superInfoBean) {
			if (superInfoBean != null) {
				String showText = "";
				// A positive count wins over text: count 3 shows "3", count 0 with text shows that
				// text, and neither hides the badge.
				int count = superInfoBean.m_count;
				String text = superInfoBean.m_info_text;
				if (count > 0) {
					showText = String.valueOf(count);
				} else if (!TextUtils.isEmpty(text)) {
					showText = text;
				}

				if (!TextUtils.isEmpty(showText)) {
					tvInfo.setVisibility(View.VISIBLE);
					tvInfo.setText(showText);
					// Resources come from the outer fragment, since the task's views belong to its
					// layout.
					tvInfo.setBackgroundDrawable(NewAccountFragment.this.getResources().getDrawable(
							com.velrono.android.lib.R.drawable.bg_new));
					tvInfo.setTextColor(NewAccountFragment.this.getResources().getColor(
							com.velrono.android.lib.R.color.text_color_white));
				} else {
					tvInfo.setVisibility(View.GONE);
				}

			}
		}

		/**
		 * Errors are ignored, so the badge stays as getItemView left it.
		 */
		@Override
		protected void onAnyError(int errorType, String errMsg) {

		}
	}

	/**
	 * The custom title view is inflated here but only installed by setCustomTitle; its back button
	 * finishes the activity and its more button opens OptionActivity.
	 */
	private void initThemeViews() {
		NineDotNineAccountTitle = LayoutInflater.from(getActivity()).inflate(
				R.layout.nine_dot_nine_common_title, null);

		m_ivBack = (ImageView) NineDotNineAccountTitle
				.findViewById(R.id.iv_nine_dot_nine_common_return);
		m_ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		m_tvTitle = (TextView) NineDotNineAccountTitle
				.findViewById(R.id.tv_nine_dot_nine_common);
		m_rlTitle = (RelativeLayout) NineDotNineAccountTitle
				.findViewById(R.id.rl_nine_dot_nine_common);
		m_ivMore = (ImageView) NineDotNineAccountTitle
				.findViewById(com.velrono.android.lib.R.id.iv_nine_dot_nine_more);
		m_ivMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				Intent intent = new Intent();
				intent.setClass(activity, OptionActivity.class);
				activity.startActivity(intent);
			}
		});

		m_ivMore.setVisibility(View.VISIBLE);

	}

}
