/*
 * Lets a signed-in user withdraw either a cash balance (CASH_MONEY) or an fb balance (CASH_FB),
 * chosen by the cash_type extra. initData loads the cached user, or fetches it through
 * PageAccountController, and then initView builds the layout for that mode. initView also starts
 * GetUserInfoTask, and when that task finishes it starts GetAccountTask, which fills in payout
 * accounts already bound and enables the submit button. A submit runs a fixed chain: input checks,
 * a low-amount warning, phone binding or verification (request codes 1 and 2), ID binding,
 * real-name binding, account binding, then PrePareCashTask, which opens DrawConfirmActivity with
 * request code 4. The mutable fields carry the state of that chain, so a value bound in one step
 * lets that step be skipped on the next pass.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CashAccountBean;
import com.velrono.android.bean.VelronoTotalCountBean;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserInfoDynamicBean;
import com.velrono.android.bean.VerifyCode;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageAccountController;
import com.velrono.android.controller.PageAccountController.AccountInfoAdapter;
import com.velrono.android.controller.PageAccountController.UserAdapter;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.MathExtend;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.velrono.client.Consumer;
import com.velrono.client.ErrorCallback;

import java.util.ArrayList;

/**
 * 结积现金
 */
public class DrawActivity extends BaseSherlockSubActivity {

	/**
	 * Values of the cash_type extra. Any other value, including -1 when the extra is missing,
	 * matches neither branch in initView, so neither withdraw layout is built.
	 */
	public static final int CASH_MONEY = 1;
	public static final int CASH_FB = 2;
	/**
	 * Intent extra keys. CASH_TYPE selects the mode. CASH carries the shown balance as a string,
	 * parsed as a float in cash mode and as a long in fb mode.
	 */
	public static final String CASH_TYPE = "cash_type";
	public static final String CASH = "cash";
	/**
	 * Payout modes held in inputType: an alipay account, a bank card, or a bank card plus a branch
	 * name typed into bankTrunk. The two bank modes differ only through needInputBankTrunk, which
	 * comes from the bank picker result.
	 */
	public static final int INPUT_ALIPAY = 1;
	public static final int INPUT_BANK = 2;
	public static final int INPUT_BANK_WITH_BRANCH = 3;

	/*
	 * 钱
	 */
	private String mobile, userName, identify;
	/**
	 * Identity-number row. initCash always hides it; afterPhoneVerify shows it only when
	 * checkNeedCheckIdArea asks for an ID and none is stored in identify.
	 */
	LinearLayout idArea;
	EditText idEdit;
	/**
	 * Alipay fee and threshold copied from UserInfo. A drawMoney below lowest shows the notice
	 * dialog on submit, and the confirm screen then deducts fee.
	 */
	private float fee, lowest;
	private String notice;
	/**
	 * Bank counterparts of fee, lowest and notice, used by both bank modes in the submit check and
	 * in PrePareCashTask.
	 */
	private float bank_fee, bank_lowest;
	private String bank_notice;
	LinearLayout alipayArea, bankArea;
	Button submitCash;
	TangFontTextView drawMoneyTxt;
	/**
	 * Cash amount to withdraw, taken from velrono_default, the last cash array entry, or the
	 * choice dialog; compared with lowest or bank_lowest and sent to the server as a string.
	 */
	float drawMoney;
	EditText alipayAccount, alipayName;
	LinearLayout bankNameArea;
	// 支行信息
	LinearLayout bankTrunkArea;
	EditText bankTrunk;
	EditText bankCardNum;
	EditText bankUserName;
	TangFontTextView bankTxt;
	/**
	 * Current payout mode. The submit, phone-check, name, account, bind and prepare steps all read
	 * it, so switching tabs partway through a flow changes which fields the later steps use.
	 */
	int inputType = INPUT_ALIPAY;
	TangFontTextView alipayTab, bankTab;
	View line;
	/**
	 * Set from the bank picker's need_set_trunk result; it decides whether the bank tab selects
	 * INPUT_BANK_WITH_BRANCH or INPUT_BANK.
	 */
	boolean needInputBankTrunk;
	/*
	 * 福币
	 */
	private float fb_fee, fb_lowest;
	private String fb_notice;
	Button submitFb;
	TangFontTextView drawFbTxt;
	EditText alipayEdit;
	/**
	 * fb amount to withdraw, a whole number; compared with fb_lowest on submit and sent unchanged
	 * to checkNeedPassCode.
	 */
	long drawfbMoney;
	/*
	 * 公共
	 */
	int type;
	private String cash;
	/**
	 * First-exchange flag for the current mode; here it only decides the title text.
	 */
	boolean isFirst;
	/**
	 * Balances parsed from cash for display. An unparsable string leaves the previous value, which
	 * starts at 0.
	 */
	float money;
	long fbMoney;
	/**
	 * Cleared after a phone bind or verify succeeds in cash mode. This makes the ID clause of
	 * checkNeedPhoneVerify false, so a missing identify alone no longer sends the user back to
	 * phone verification.
	 */
	private boolean needDoPhoneVerify = true;
	/**
	 * Result of TotalCountTask, added to drawMoney in checkNeedCheckIdArea; it stays null until
	 * that task succeeds and counts as zero meanwhile.
	 */
	VelronoTotalCountBean countBean;
	/**
	 * Copy of the bound accounts from the latest GetAccountTask in cash mode; cleared before each
	 * refill so entries are not duplicated.
	 */
	private ArrayList<CashAccountBean> cashAccountList = new ArrayList<CashAccountBean>();
	UserInfo user;

	/**
	 * Sets the title and scheme name, and keeps interstitials off until GetUserInfoTask turns them
	 * on after fresh user data arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setThemeTitle(this, R.string.require_case_title, null);
		mSchemeName = loadSchemeName(type + "");
		isShowInterstitialEnabled = false;
	}

	/**
	 * Reads the mode, makes sure a device id is being loaded, then builds the screen from the
	 * cached user or fetches the user first.
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra(CASH_TYPE, -1);
		// With no device id, the certificate load runs in the background. Its success callback
		// does nothing; a failure shows a network error and closes the screen.
		if (TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
			DeviceBiz deviceBiz = new DeviceBiz(this,
					VelronoApplication.apiContext);

			deviceBiz.startLoadCertAsync(new Consumer<String[]>() {

				@Override
				public void run(String[] result) {
				}
			}, new ErrorCallback() {

				@Override
				public void callback(int code, int subCode, Object extra) {
					VelronoToast
							.makeText(DrawActivity.this,
									getString(R.string.net_fail),
									Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}
		// The cached user and its dynamic part are read from preferences. A user with a non-empty
		// id is enough to build the screen at once.
		user = VelronoPerference.getUserInfoNew(this);
		if (user != null)
			user.dynamicBean = VelronoPerference.getUserInfoDynamic(DrawActivity.this);
		if (user != null && !TextUtils.isEmpty(user.getUserid())) {
			// The CASH extra wins. Without it, the balance comes from the dynamic bean's got or fb
			// value for the mode, and stays null if that bean is missing or the mode is unknown.
			cash = intent.getStringExtra(CASH);
			if (cash == null && user.dynamicBean != null) {
				if (type == CASH_MONEY) {
					cash = String.valueOf(user.dynamicBean.getVelronoGot());
				} else if (type == CASH_FB) {
					cash = String.valueOf(user.dynamicBean.getVelronoFb());
				}
			}
			initView();
		} else {
			// No cached user id: the account controller fetches the user, and userListener calls
			// initView once data arrives.
			controller = new PageAccountController(DrawActivity.this,
					userListener);
			((PageAccountController) controller).requestUserAccountInfo();
		}
	}

	/**
	 * Copies fees, thresholds and notices from user into fields, then builds and fills the layout
	 * for the mode. This first build uses cached data; GetUserInfoTask then reloads the user and
	 * calls initCash or initFb again on the same layout.
	 */
	private void initView() {
		mobile = user.getMobile();
		userName = user.getRealname();
		identify = user.getIdentify();
		fee = user.getAlipayFee();
		lowest = user.getAlipayLowest();
		notice = user.getAlipayNotice();

		bank_fee = user.getBankFee();
		bank_lowest = user.getBankLowest();
		bank_notice = user.getBankNotice();

		fb_fee = user.getFbFee();
		fb_lowest = user.getFbLowest();
		fb_notice = user.getFbNotice();

		if (type == CASH_MONEY) {
			setView(R.layout.view_cash_withdraw);
			// A flag value of 1 switches the title to the first-withdrawal text; any other value
			// keeps the normal title.
			isFirst = user.getIsFirstExchange() == 1 ? true : false;
			if (isFirst) {
				setTitlebar(getString(R.string.withdraw_firsttime),
						R.drawable.ico_title_back, -1, 0);
			} else {
				setTitlebar(getString(R.string.require_case_title),
						R.drawable.ico_title_back, -1, 0);
			}
			// A null or non-numeric cash leaves money at its current value, so the balance shows 0
			// on first entry.
			if (cash != null) {
				try {
					money = Float.parseFloat(cash);
				} catch (Exception e) {
				}
			}
			// TotalCountTask runs only in cash mode, because only checkNeedCheckIdArea reads
			// countBean.
			initCash();
			mTotalCountTask = new TotalCountTask(this);
			mTotalCountTask.execute2();
		} else if (type == CASH_FB) {
			setView(R.layout.view_fb_withdraw);
			isFirst = user.getIsFirstFbExchange() == 1 ? true : false;
			if (isFirst) {
				setTitlebar(getString(R.string.withdraw_firsttime),
						R.drawable.ico_title_back, -1, 0);
			} else {
				setTitlebar(getString(R.string.require_case_title),
						R.drawable.ico_title_back, -1, 0);
			}
			if (cash != null) {
				try {
					fbMoney = Long.parseLong(cash);
				} catch (Exception e) {
				}
			}
			initFb();
		}
		// Runs in both modes. Its onTaskFinished starts GetAccountTask, which is the only place
		// the submit button gets enabled.
		mGetUserInfoTask = new GetUserInfoTask(this);
		mGetUserInfoTask.execute2();
	}

	/**
	 * Builds the amount chooser for showDialog: id 1 lists the cash array with the yuan suffix, id
	 * 2 lists the fb array with the fb suffix. Returns null when the array is missing or empty, or
	 * when building throws. The platform keeps the dialog made on the first call for an id, so the
	 * list reflects the array as it was then.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1 :
				try {
					if (user.getCashArray() != null
							&& user.getCashArray().length != 0) {
						// items keeps the bare numbers for parsing and showitems the labelled
						// text. Both share indexes, so which points at the same entry in each;
						// picking an entry sets drawMoney to its value and rewrites drawMoneyTxt.
						final String[] showitems = new String[user
								.getCashArray().length];
						final String[] items = new String[user.getCashArray().length];
						for (int i = 0; i < user.getCashArray().length; i++) {
							items[i] = String.valueOf(user.getCashArray()[i]);
							showitems[i] = String.valueOf(user.getCashArray()[i]
									+ getString(R.string.yuan));
						}
						dialog = new AlertDialog.Builder(this).setItems(
								showitems, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										drawMoney = Float
												.parseFloat(items[which]);
										drawMoneyTxt.setText(Html.fromHtml(String
												.format(getString(R.string.my_velrono_cash_count),
														items[which])));
									}
								}).create();
					}
				} catch (Exception e) {
				}
				break;
			case 2 :
				try {
					if (user.getFbArray() != null
							&& user.getFbArray().length != 0) {
						// Same pairing as the cash list: the chosen index is parsed as a long into
						// drawfbMoney, and drawFbTxt shows that value.
						final String[] showitems = new String[user.getFbArray().length];
						final String[] items = new String[user.getFbArray().length];
						for (int i = 0; i < user.getFbArray().length; i++) {
							items[i] = String.valueOf(user.getFbArray()[i]);
							showitems[i] = String.valueOf(user.getFbArray()[i]
									+ getString(R.string.fb));
						}
						dialog = new AlertDialog.Builder(this).setItems(
								showitems, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										drawfbMoney = Long
												.parseLong(items[which]);
										drawFbTxt.setText(Html.fromHtml(String
												.format(getString(R.string.my_velrono_fb_count),
														items[which])));
									}
								}).create();
					}
				} catch (Exception e) {
				}
				break;
		}
		return dialog;
	}

	/**
	 * Server default for the fb amount, set only by GetUserInfoTask. It is null on the first
	 * build, so initFb then picks the last fb array entry.
	 */
	private String jifen_default;

	/**
	 * Shows the fb balance, sets the default amount, and wires the chooser and the submit button.
	 * Submit starts grey and disabled; GetAccountTask enables it later, but only when the fb array
	 * is non-empty.
	 */
	private void initFb() {
		TangFontTextView moneyTxt = (TangFontTextView) findViewById(R.id.velrono_money);
		moneyTxt.setText(Html.fromHtml(String.format(
				getString(R.string.my_velrono_fb_money), fbMoney)));
		RelativeLayout fbArea = (RelativeLayout) findViewById(R.id.fb_money_area);
		drawFbTxt = (TangFontTextView) findViewById(R.id.fb_money);
		submitFb = (Button) findViewById(R.id.cash_submit);
		submitFb.setBackgroundResource(R.drawable.selector_btn_big_gray);
		submitFb.setEnabled(false);
		submitFb.setClickable(false);

		fbArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DrawActivity.this.showDialog(2);
			}
		});
		// A missing or empty fb array disables the chooser and shows the not-enough text;
		// drawfbMoney keeps whatever value it had.
		if (user.getFbArray() == null || user.getFbArray().length == 0) {
			fbArea.setEnabled(false);
			fbArea.setClickable(false);
			drawFbTxt.setText(getString(R.string.fb_not_enough));
		} else {
			// Default amount: jifen_default parsed as a long, otherwise the last fb array entry.
			// For example, entries 100, 500 and 1000 give 1000; a non-numeric default also falls
			// back to the last entry.
			if (jifen_default == null
					|| TextUtils.isEmpty(jifen_default)) {
				drawfbMoney = user.getFbArray()[user.getFbArray().length - 1];
			} else {
				try {
					drawfbMoney = Long.parseLong(jifen_default);
				} catch (Exception e) {
					drawfbMoney = user.getFbArray()[user.getFbArray().length - 1];
				}
			}
			drawFbTxt.setText(Html.fromHtml(String.format(
					getString(R.string.my_velrono_fb_count), drawfbMoney + "")));
			fbArea.setEnabled(true);
			fbArea.setClickable(true);
		}

		// fb mode has only this account field; checkNeedPhoneVerifyFB treats it as bound while it
		// is disabled.
		alipayEdit = (EditText) findViewById(R.id.alipa_edit);

		submitFb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty account stops with a toast. An amount under fb_lowest first shows
				// fb_notice, and only Continue goes on to the phone check; otherwise the phone
				// check runs at once.
				final String input = alipayEdit.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					VelronoToast.makeText(DrawActivity.this,
							getString(R.string.input_complete_info),
							Toast.LENGTH_SHORT).show();
				} else if (drawfbMoney < fb_lowest) {
					new AlertDialog.Builder(DrawActivity.this)
							.setTitle(getString(R.string.warning))
							.setMessage(Html.fromHtml(fb_notice))
							.setPositiveButton(
									getString(R.string.continue_withdraw),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (checkNeedPhoneVerifyFB()) {
												doPhoneVerify();
											} else {
												afterPhoneVerifyFB();
											}
										}
									})
							.setNegativeButton(
									getString(R.string.not_withdraw_temp), null)
							.create().show();
				} else {
					if (checkNeedPhoneVerifyFB()) {
						doPhoneVerify();
					} else {
						afterPhoneVerifyFB();
					}
				}
			}
		});
	}

	/**
	 * Verification is needed when no mobile is stored or the alipay field is still editable. The
	 * field stays editable until GetAccountTask finds a bound alipay account or BindAccountTask
	 * binds one.
	 */
	private boolean checkNeedPhoneVerifyFB() {
		return TextUtils.isEmpty(mobile) || alipayEdit.isEnabled();
	}

	/**
	 * A still-editable account is bound first, and BindAccountTask's success then calls
	 * submitFBPay. An account that is already bound goes straight to submitFBPay.
	 */
	private void afterPhoneVerifyFB() {
		String aliStr = alipayEdit.getText().toString().trim();
		if (TextUtils.isEmpty(aliStr)) {
			VelronoToast.makeText(DrawActivity.this,
					getString(R.string.input_zhifubao),
					Toast.LENGTH_SHORT).show();
		} else {
			if (alipayEdit.isEnabled()) {
				CashAccountBean bean = new CashAccountBean("2",
						getString(R.string.zhifubao), aliStr);
				mBindAccountTask = new BindAccountTask(DrawActivity.this, bean);
				mBindAccountTask.execute2();
			} else {
				submitFBPay(drawfbMoney);
			}
		}
	}

	/**
	 * Cash counterpart of initFb. It also sets up the ID row, the alipay and bank tabs, the bank
	 * picker and the submit checks. A stored real name or identify fills its field and locks it,
	 * and later steps treat a locked field as already bound. A second call from GetUserInfoTask
	 * replaces the listeners and resets the tabs to alipay.
	 */
	private void initCash() {
		TangFontTextView moneyTxt = (TangFontTextView) findViewById(R.id.velrono_money);
		moneyTxt.setText(Html.fromHtml(String.format(
				getString(R.string.my_velrono_money), money)));
		RelativeLayout moneyArea = (RelativeLayout) findViewById(R.id.fb_money_area);
		drawMoneyTxt = (TangFontTextView) findViewById(R.id.fb_money);
		submitCash = (Button) findViewById(R.id.cash_submit);
		submitCash.setBackgroundResource(R.drawable.selector_btn_big_gray);
		submitCash.setEnabled(false);
		submitCash.setClickable(false);

		moneyArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DrawActivity.this.showDialog(1);
			}
		});

		if (user.getCashArray() == null || user.getCashArray().length == 0) {
			moneyArea.setEnabled(false);
			moneyArea.setClickable(false);
			drawMoneyTxt.setText(getString(R.string.withdraw_not_enough));
		} else {
			// velrono_default is parsed as a long and divided by 100, so "1500" gives 15.0. A
			// null, empty or non-numeric default falls back to the last cash array entry.
			if (velrono_default == null
					|| TextUtils.isEmpty(velrono_default)) {
				drawMoney = user.getCashArray()[user.getCashArray().length - 1];
			} else {
				try {
					drawMoney = Long.parseLong(velrono_default) / 100f;
				} catch (Exception e) {
					drawMoney = user.getCashArray()[user.getCashArray().length - 1];
				}
			}
			drawMoneyTxt.setText(Html.fromHtml(String.format(
					getString(R.string.my_velrono_cash_count), drawMoney + "")));
			moneyArea.setEnabled(true);
			moneyArea.setClickable(true);
		}

		idArea = (LinearLayout) findViewById(R.id.id_area);
		idEdit = (EditText) findViewById(R.id.id_edit);
		if (!TextUtils.isEmpty(identify)) {
			idEdit.setText(identify);
			idEdit.setEnabled(false);
		}
		// The row is always hidden on build; afterPhoneVerify decides whether the amount requires
		// it.
		idArea.setVisibility(View.GONE);

		alipayAccount = (EditText) findViewById(R.id.alipay_account);
		alipayName = (EditText) findViewById(R.id.alipay_pwd);
		if (!TextUtils.isEmpty(userName)) {
			alipayName.setText(userName);
			alipayName.setEnabled(false);
		}
		alipayTab = (TangFontTextView) findViewById(R.id.tab_btn_alipay);
		bankTab = (TangFontTextView) findViewById(R.id.tab_btn_bank);
		alipayArea = (LinearLayout) findViewById(R.id.alipay_area);
		bankArea = (LinearLayout) findViewById(R.id.bank_area);
		alipayArea.setVisibility(View.VISIBLE);
		bankArea.setVisibility(View.GONE);
		alipayTab.setBackgroundResource(R.drawable.tab_black_left);
		bankTab.setBackgroundResource(R.drawable.tab_white_right);
		// Switching tabs changes only inputType and which area is visible. Text already typed in
		// the other area is kept.
		alipayTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inputType = INPUT_ALIPAY;
				alipayTab.setBackgroundResource(R.drawable.tab_black_left);
				bankTab.setBackgroundResource(R.drawable.tab_white_right);
				alipayArea.setVisibility(View.VISIBLE);
				bankArea.setVisibility(View.GONE);
			}
		});
		// The bank mode chosen here depends on the last bank picker result, so it is plain
		// INPUT_BANK until a branch-requiring bank is picked.
		bankTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inputType = needInputBankTrunk ? INPUT_BANK_WITH_BRANCH : INPUT_BANK;
				alipayTab.setBackgroundResource(R.drawable.tab_white_left);
				bankTab.setBackgroundResource(R.drawable.tab_black_right);
				alipayArea.setVisibility(View.GONE);
				bankArea.setVisibility(View.VISIBLE);
			}
		});

		bankNameArea = (LinearLayout) findViewById(R.id.bank_name_area_3);
		// Opens CashBankActivity with request code 3. Its result sets the bank text and whether a
		// branch name is needed.
		bankNameArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DrawActivity.this,
						CashBankActivity.class);
				startActivityForResult(intent, 3);
			}
		});

		bankTrunkArea = (LinearLayout) findViewById(R.id.bank_trunk_area);
		bankTrunk = (EditText) findViewById(R.id.bank_trunk3);
		bankCardNum = (EditText) findViewById(R.id.bank_card_id_3);
		bankUserName = (EditText) findViewById(R.id.bank_name_3);
		if (!TextUtils.isEmpty(userName)) {
			bankUserName.setText(userName);
			bankUserName.setEnabled(false);
		}
		bankTxt = (TangFontTextView) findViewById(R.id.bank_name_show3);
		line = findViewById(R.id.trunk_line);

		// Checks the fields for the current mode. Alipay needs account and name; bank needs card,
		// holder name and bank; the branch mode also needs bankTrunk while its row is visible. Any
		// empty field stops with a toast.
		submitCash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (inputType == INPUT_ALIPAY) {
					if (TextUtils.isEmpty(alipayAccount.getText().toString()
							.trim())
							|| TextUtils.isEmpty(alipayName.getText()
									.toString().trim())) {
						VelronoToast.makeText(DrawActivity.this,
								getString(R.string.input_complete_info),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (inputType == INPUT_BANK) {
					if (TextUtils
							.isEmpty(bankCardNum.getText().toString().trim())
							|| TextUtils.isEmpty(bankUserName.getText()
									.toString().trim())
							|| TextUtils.isEmpty(bankTxt.getText().toString()
									.trim())) {
						VelronoToast.makeText(DrawActivity.this,
								getString(R.string.input_complete_info),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (inputType == INPUT_BANK_WITH_BRANCH) {
					if (TextUtils
							.isEmpty(bankCardNum.getText().toString().trim())
							|| TextUtils.isEmpty(bankUserName.getText()
									.toString().trim())
							|| TextUtils.isEmpty(bankTxt.getText().toString()
									.trim())
							|| (bankTrunkArea.getVisibility() == View.VISIBLE && TextUtils
									.isEmpty(bankTrunk.getText().toString()
											.trim()))) {
						VelronoToast.makeText(DrawActivity.this,
								getString(R.string.input_complete_info),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Threshold and notice depend on the mode: alipay compares with lowest, both bank
				// modes with bank_lowest. Below the threshold the notice dialog must be confirmed
				// first. With lowest 50, a drawMoney of 20 shows the notice, while 100 goes
				// straight to the phone check.
				if (drawMoney < lowest && inputType == INPUT_ALIPAY) {
					new AlertDialog.Builder(DrawActivity.this)
							.setTitle(getString(R.string.warning))
							.setMessage(Html.fromHtml(notice))
							.setPositiveButton(
									getString(R.string.continue_withdraw),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (checkNeedPhoneVerify()) {
												doPhoneVerify();
											} else {
												afterPhoneVerify();
											}
										}
									})
							.setNegativeButton(
									getString(R.string.not_withdraw_temp), null)
							.create().show();
				} else if (((inputType == INPUT_BANK || inputType == INPUT_BANK_WITH_BRANCH) && drawMoney < bank_lowest)) {
					new AlertDialog.Builder(DrawActivity.this)
							.setTitle(getString(R.string.warning))
							.setMessage(Html.fromHtml(bank_notice))
							.setPositiveButton(
									getString(R.string.continue_withdraw),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (checkNeedPhoneVerify()) {
												doPhoneVerify();
											} else {
												afterPhoneVerify();
											}
										}
									})
							.setNegativeButton(
									getString(R.string.not_withdraw_temp), null)
							.create().show();
				} else {
					if (checkNeedPhoneVerify()) {
						doPhoneVerify();
					} else {
						afterPhoneVerify();
					}
				}
			}
		});
	}

	/**
	 * Runs after the phone checks pass. When the amount needs an ID: a stored identify continues
	 * to the name check; a visible ID row binds the typed number through BindIdTask, whose success
	 * calls doNameCheck. Otherwise the row is shown and the flow stops until the user submits
	 * again.
	 */
	private void afterPhoneVerify() {
		if (checkNeedCheckIdArea()) {
			if (!TextUtils.isEmpty(identify)) {
				doNameCheck();
			} else if (idArea.getVisibility() == View.VISIBLE) {
				String id = idEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(id)) {
					// 绑定身份证
					mBindIdTask = new BindIdTask(DrawActivity.this, id);
					mBindIdTask.execute2();
				} else {
					VelronoToast.makeText(DrawActivity.this,
							getString(R.string.input_id_num),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				idArea.setVisibility(View.VISIBLE);
				idEdit.setEnabled(true);
				idEdit.setClickable(true);
			}
		} else {
			doNameCheck();
		}
	}

	/**
	 * A valid mobile opens PhoneVerifyActivity (request 2). A missing or invalid one opens
	 * BindingPhoneStep1Activity (request 1). Both come back through onActivityResult, which
	 * resumes the chain for the mode.
	 */
	private void doPhoneVerify() {
		if (!TextUtils.isEmpty(mobile) && Utils.validatePhone(mobile)) {
			Intent intents = new Intent(DrawActivity.this,
					PhoneVerifyActivity.class);
			intents.putExtra("phone_number", mobile);
			startActivityForResult(intents, 2);
		} else {
			// 绑定手机
			Intent intent = new Intent(DrawActivity.this,
					BindingPhoneStep1Activity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * True when the mobile or real name is missing, or a payout field is still editable (not
	 * bound). It is also true when an ID is required, none is stored and no phone step has passed
	 * yet. An inputType outside the three modes always asks for verification.
	 */
	private boolean checkNeedPhoneVerify() {
		if (inputType == INPUT_ALIPAY) {
			return TextUtils.isEmpty(mobile) || TextUtils.isEmpty(userName)
					|| alipayName.isEnabled() || alipayAccount.isEnabled()
					|| (needDoPhoneVerify && checkNeedCheckIdArea()
							&& TextUtils.isEmpty(identify));
		} else if (inputType == INPUT_BANK || inputType == INPUT_BANK_WITH_BRANCH) {
			return TextUtils.isEmpty(mobile) || TextUtils.isEmpty(userName)
					|| bankCardNum.isEnabled() || bankUserName.isEnabled()
					|| bankNameArea.isEnabled()
					|| (needDoPhoneVerify && checkNeedCheckIdArea()
							&& TextUtils.isEmpty(identify));
		} else {
			return true;
		}
	}

	/**
	 * 只有大于750并且申请提现的时候才显示身份证
	 */
	private boolean checkNeedCheckIdArea() {
		// Adds drawMoney to the countBean total, which is 0 while null, and compares the sum with
		// 750. For example, 500 chosen plus 300 already counted gives 800, so an ID is needed; 500
		// plus 200 gives 700, so it is not.
		float totalPre = 0;
		if (countBean != null)
			totalPre = countBean.getVelrono();
		return drawMoney + totalPre >= 750;
	}

	/**
	 * Request codes: 1 phone binding, 2 phone verify, 3 bank picker, 4 confirm screen. A failed or
	 * cancelled phone step closes the screen, a cancelled bank pick changes nothing, and a
	 * confirmed withdrawal closes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// The new number is stored both in mobile and on user, so the later checks and the
				// UserInfo passed to the confirm screen both carry it.
				mobile = data.getStringExtra("phone");
				user.setMobile(mobile);
				if (type == CASH_MONEY) {
					afterPhoneVerify();
					needDoPhoneVerify = false;
				} else if (type == CASH_FB) {
					afterPhoneVerifyFB();
				}
			} else {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.bind_phone_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (type == CASH_MONEY) {
					afterPhoneVerify();
					needDoPhoneVerify = false;
				} else if (type == CASH_FB) {
					afterPhoneVerifyFB();
				}
			} else {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.verify_phone_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				String bankName = data.getStringExtra("bank_name");
				needInputBankTrunk = data.getBooleanExtra("need_set_trunk",
						false);
				// INPUT_BANK_WITH_BRANCH is the bank path that also carries a branch name; the
				// branch row and its divider are shown only in that case, and the submit check
				// reads the branch only while the row is visible.
				inputType = needInputBankTrunk ? INPUT_BANK_WITH_BRANCH : INPUT_BANK;
				VelronoLog.d("DrawActivity", "inputType=" + inputType);
				// Shows or hides the branch row together with its divider line.
				if (needInputBankTrunk) {
					bankTrunkArea.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				} else {
					bankTrunkArea.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
				bankTxt.setText(bankName);
			}
		} else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}

	/**
	 * The amount and account used come from the activity's fields, read when the task runs.
	 */
	private void submitFBPay(long fb) {
		mPrePareCashTask = new PrePareCashTask(this);
		mPrePareCashTask.execute2();
	}

	private void submitPay(float drawMoney) {
		mPrePareCashTask = new PrePareCashTask(this);
		mPrePareCashTask.execute2();
	}

	/**
	 * A stored real name skips to doAccountCheck. Otherwise the name typed in the current mode's
	 * field is bound by BindNameTask, whose success stores it and calls doAccountCheck. An empty
	 * name stops with a toast.
	 */
	private void doNameCheck() {
		if (!TextUtils.isEmpty(userName)) {
			doAccountCheck();
		} else {
			String userNameStr = null;
			switch (inputType) {
				case INPUT_ALIPAY :
					userNameStr = alipayName.getText().toString().trim();
					break;
				case INPUT_BANK :
					userNameStr = bankUserName.getText().toString().trim();
					break;
				case INPUT_BANK_WITH_BRANCH :
					userNameStr = bankUserName.getText().toString().trim();
					break;
			}
			if (!TextUtils.isEmpty(userNameStr)) {
				mBindNameTask = new BindNameTask(this, userNameStr);
				mBindNameTask.execute2();
			} else {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.input_real_name), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * For the current mode, an editable (unbound) account goes to BindAccountTask with paymethod
	 * "2" for alipay or "1" for bank, and that task's success submits. An account already locked
	 * submits directly. An empty account, bank or branch stops with a toast.
	 */
	private void doAccountCheck() {
		if (inputType == INPUT_ALIPAY) {
			if (TextUtils.isEmpty(alipayAccount.getText().toString().trim())) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.input_zhifubao),
						Toast.LENGTH_SHORT).show();
			} else {
				if (alipayAccount.isEnabled()) {
					CashAccountBean bean = new CashAccountBean("2",
							getString(R.string.zhifubao), alipayAccount
									.getText().toString().trim());
					mBindAccountTask = new BindAccountTask(DrawActivity.this,
							bean);
					mBindAccountTask.execute2();
				} else {
					submitPay(drawMoney);
				}
			}
		} else if (inputType == INPUT_BANK) {
			if (TextUtils.isEmpty(bankCardNum.getText().toString().trim())
					|| TextUtils.isEmpty(bankTxt.getText().toString().trim())) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.input_bank_account),
						Toast.LENGTH_SHORT).show();
			} else {
				if (bankCardNum.isEnabled() || bankNameArea.isEnabled()) {
					CashAccountBean bean = new CashAccountBean("1",
							bankTxt.getText().toString().trim(), bankCardNum
									.getText().toString().trim());
					mBindAccountTask = new BindAccountTask(DrawActivity.this,
							bean);
					mBindAccountTask.execute2();
				} else {
					submitPay(drawMoney);
				}
			}
		} else if (inputType == INPUT_BANK_WITH_BRANCH) {
			if (TextUtils.isEmpty(bankCardNum.getText().toString().trim())
					|| TextUtils.isEmpty(bankTxt.getText().toString().trim())
					|| TextUtils.isEmpty(bankTrunk.getText().toString().trim())) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.input_bank_account),
						Toast.LENGTH_SHORT).show();
			} else {
				// In branch mode the bound bank name is the bank text and the branch text joined
				// with no separator.
				if (bankCardNum.isEnabled() || bankNameArea.isEnabled()) {
					CashAccountBean bean = new CashAccountBean("1", bankTxt
							.getText().toString().trim()
							+ bankTrunk.getText().toString().trim(), bankCardNum
							.getText().toString().trim());
					mBindAccountTask = new BindAccountTask(DrawActivity.this,
							bean);
					mBindAccountTask.execute2();
				} else {
					submitPay(drawMoney);
				}
			}
		}
	}

	/**
	 * Cancels the pending bind, lookup, prepare and count tasks before the base class runs its own
	 * cleanup.
	 */
	@Override
	protected void cancelTask() {
		Utils.cancelTask(mBindAccountTask);
		Utils.cancelTask(mBindIdTask);
		Utils.cancelTask(mBindNameTask);
		Utils.cancelTask(mGetAccountTask);
		Utils.cancelTask(mPrePareCashTask);
		Utils.cancelTask(mTotalCountTask);
		super.cancelTask();
	}

	/**
	 * requestEnd clears showProgressBar, so any later requestStart on either listener shows no
	 * progress bar.
	 */
	private AbstractController.IAdapter<UserInfoDynamicBean> accountListener = new AccountInfoAdapter() {

		@Override
		public void requestStart() {
			if (showProgressBar) {
				showProgressBar();
			}
		}

		@Override
		public void requestError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this,
					msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
			showProgressBar = false;
		}

		@Override
		public void requestSuccess(UserInfoDynamicBean result) {
		}

	};
	private boolean showProgressBar;
	private BindAccountTask mBindAccountTask;
	private BindIdTask mBindIdTask;
	private BindNameTask mBindNameTask;
	private GetAccountTask mGetAccountTask;
	private GetUserInfoTask mGetUserInfoTask;
	private PrePareCashTask mPrePareCashTask;
	private TotalCountTask mTotalCountTask;

	/**
	 * Loads the bound payout accounts after GetUserInfoTask finishes. An error or a null list
	 * closes the screen.
	 */
	private class GetAccountTask
			extends
				FLGenericTask<ArrayList<CashAccountBean>> {

		public GetAccountTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected ArrayList<CashAccountBean> getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(DrawActivity.this);
			return mApi.getBindedAccount(DrawActivity.this);
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		protected void onSuccess(final ArrayList<CashAccountBean> result) {
			// In cash mode, each paymethod "2" entry fills and locks the alipay account, and each
			// "1" entry fills and locks the card number and bank picker. A later entry with the
			// same method overwrites an earlier one.
			if (result != null) {
				if (type == CASH_MONEY) {
					cashAccountList.clear();
					cashAccountList.addAll(result);
					for (CashAccountBean cashAccountBean : result) {
						if (cashAccountBean.getPaymethod().equals("2")) {
							alipayAccount.setText(cashAccountBean
									.getPayaccount());
							alipayAccount.setEnabled(false);
						} else if (cashAccountBean.getPaymethod().equals("1")) {
							bankCardNum
									.setText(cashAccountBean.getPayaccount());
							bankCardNum.setEnabled(false);
							bankTxt.setText(cashAccountBean.getPaybank());
							bankNameArea.setEnabled(false);
						}
					}
					// A bound alipay account selects the alipay tab. Otherwise the bank tab is
					// selected, in the mode implied by the last bank pick.
					if (alipayAccount.isEnabled() == false) {
						inputType = INPUT_ALIPAY;
						alipayArea.setVisibility(View.VISIBLE);
						bankArea.setVisibility(View.GONE);
						alipayTab
								.setBackgroundResource(R.drawable.tab_black_left);
						bankTab.setBackgroundResource(R.drawable.tab_white_right);
					} else {
						inputType = needInputBankTrunk ? INPUT_BANK_WITH_BRANCH : INPUT_BANK;
						alipayArea.setVisibility(View.GONE);
						bankArea.setVisibility(View.VISIBLE);
						alipayTab
								.setBackgroundResource(R.drawable.tab_white_left);
						bankTab.setBackgroundResource(R.drawable.tab_black_right);
					}
					VelronoLog.d("initcash", "2");
					// Submit turns orange and active only when the cash array has entries,
					// matching the chooser state set in initCash.
					if (user.getCashArray() != null
							&& user.getCashArray().length > 0) {
						VelronoLog.i("Velrono", "2");
						submitCash.setBackgroundResource(R.drawable.selector_btn_big_orange);
						submitCash.setEnabled(true);
						submitCash.setClickable(true);
					} else {
						VelronoLog.i("Velrono", "error");
					}
				} else if (type == CASH_FB) {
					// fb mode looks only at alipay entries, since alipayEdit is its only account
					// field.
					for (CashAccountBean cashAccountBean : result) {
						if (cashAccountBean.getPaymethod().equals("2")) {
							alipayEdit
									.setText(cashAccountBean.getPayaccount());
							alipayEdit.setEnabled(false);
						}
					}
					if (user.getFbArray() != null
							&& user.getFbArray().length > 0) {
						submitFb.setBackgroundResource(R.drawable.selector_btn_big_orange);
						submitFb.setEnabled(true);
						submitFb.setClickable(true);
					}
				}
			} else {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.get_account_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();
		}
	}

	/**
	 * Binds the real name. True locks the name field for the mode, stores the name in userName and
	 * continues to doAccountCheck; false or an error closes the screen.
	 */
	private class BindNameTask extends FLGenericTask<Boolean> {

		String name;

		public BindNameTask(Context ctx, String name) {
			super(ctx);
			this.name = name;
		}

		@Override
		protected Boolean getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(DrawActivity.this);
			return mApi.bindedName(DrawActivity.this, name);
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		protected void onSuccess(Boolean result) {
			if (result) {
				if (inputType == INPUT_ALIPAY) {
					alipayName.setEnabled(false);
					userName = alipayName.getText().toString().trim();
				} else if (inputType == INPUT_BANK || inputType == INPUT_BANK_WITH_BRANCH) {
					bankUserName.setEnabled(false);
					userName = bankUserName.getText().toString().trim();
				}
				doAccountCheck();
			} else {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.bind_name_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();
		}
	}

	/**
	 * Reloads the user from the server, saves it to preferences, and refreshes the cached fields
	 * and defaults before rebuilding the views for the mode. A null result or an error closes the
	 * screen.
	 */
	private class GetUserInfoTask extends FLGenericTask<UserInfo> {

		public GetUserInfoTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected UserInfo getContent() throws HttpException {
			VelronoApi api = new VelronoApi(DrawActivity.this);
			return api.getUseInfoNew(null);
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		protected void onSuccess(UserInfo result) {
			if (result == null) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.get_userinfo_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				VelronoPerference.saveUserInfoNew(DrawActivity.this, result);
				VelronoLog.d("DrawActivity", result.toString());
				user = result;
				mobile = user.getMobile();
				userName = user.getRealname();
				identify = user.getIdentify();
				fee = user.getAlipayFee();
				lowest = user.getAlipayLowest();
				notice = user.getAlipayNotice();

				bank_fee = user.getBankFee();
				bank_lowest = user.getBankLowest();
				bank_notice = user.getBankNotice();

				fb_fee = user.getFbFee();
				fb_lowest = user.getFbLowest();
				fb_notice = user.getFbNotice();

				// These defaults are set only here, so the first initCash or initFb used the array
				// fallback, and this rebuild applies them.
				velrono_default = user.getVelrono_default();
				jifen_default = user.getJifen_default();

				try {
					// The parsed value itself is not used. A safelevel that is not an integer
					// throws, and the catch below skips the rebuild and the interstitial.
					int test = Integer.parseInt(user.getSafelevel());
					if (type == CASH_MONEY) {
						isFirst = user.getIsFirstExchange() == 1 ? true : false;
						// A value of "1" shows the failure tip and closes the screen before the
						// cash views are rebuilt.
						if (user.getIsApplyDuixian().equals("1")) {
							VelronoToast.makeText(DrawActivity.this,
									getString(R.string.withdraw_fail_tips),
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							isShowInterstitialEnabled = true;
							initCash();
						}
					} else if (type == CASH_FB) {
						isShowInterstitialEnabled = true;
						isFirst = user.getIsFirstFbExchange() == 1 ? true
								: false;
						initFb();
					}
					// Reached only after a successful rebuild in either mode, after
					// isShowInterstitialEnabled has been set to true.
					showInterstitial();
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			// Starts GetAccountTask so bound accounts are filled after initCash or initFb has
			// rebuilt the views. GetAccountTask shows its own progress bar and hides it when done.
			mGetAccountTask = new GetAccountTask(DrawActivity.this);
			mGetAccountTask.execute2();
		}
	}

	/**
	 * Binds the given account. True locks the fields for the mode and continues to submitPay or
	 * submitFBPay; false or an error closes the screen.
	 */
	private class BindAccountTask extends FLGenericTask<Boolean> {

		CashAccountBean account;

		public BindAccountTask(Context ctx, CashAccountBean account) {
			super(ctx);
			this.account = account;
		}

		@Override
		protected Boolean getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(DrawActivity.this);
			return mApi.bindedAccount(DrawActivity.this, account);
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		protected void onSuccess(Boolean result) {
			if (result) {
				if (type == CASH_MONEY) {
					if (inputType == INPUT_ALIPAY) {
						alipayAccount.setEnabled(false);
					} else if (inputType == INPUT_BANK || inputType == INPUT_BANK_WITH_BRANCH) {
						bankCardNum.setEnabled(false);
						bankTxt.setEnabled(false);
					}
					submitPay(drawMoney);
				} else if (type == CASH_FB) {
					alipayEdit.setEnabled(false);
					submitFBPay(drawfbMoney);
				}
			} else {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.bind_zfb_bank_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();
		}

	}

	/**
	 * Binds the identity number. True locks idEdit, stores the number in identify and continues to
	 * doNameCheck; false or an error closes the screen.
	 */
	private class BindIdTask extends FLGenericTask<Boolean> {

		String id;

		public BindIdTask(Context ctx, String id) {
			super(ctx);
			this.id = id;
		}

		@Override
		protected Boolean getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(DrawActivity.this);
			return mApi.bindedID(DrawActivity.this, id);
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		protected void onSuccess(Boolean result) {
			if (result) {
				idEdit.setEnabled(false);
				identify = idEdit.getText().toString().trim();
				doNameCheck();
			} else {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.bind_id_num_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();
		}

	}

	/**
	 * Asks the server whether a passcode is needed for this payout, then opens DrawConfirmActivity
	 * with the amount, fee and net amount. Unlike the other tasks, an error here only shows a
	 * toast and leaves the screen open for another try.
	 */
	private class PrePareCashTask extends FLGenericTask<VerifyCode> {

		public PrePareCashTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected VerifyCode getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(DrawActivity.this);
			// Arguments: paymethod ("2" alipay, "1" bank, the same codes as CashAccountBean),
			// account, amount as a string, and mode ("1" cash, "2" fb). An unknown type returns
			// null, and onSuccess then does nothing.
			if (type == CASH_MONEY) {
				if (inputType == INPUT_ALIPAY) {
					return mApi.checkNeedPassCode(DrawActivity.this, "2",
							alipayAccount.getText().toString().trim(),
							String.valueOf(drawMoney), "1");
				} else if (inputType == INPUT_BANK || inputType == INPUT_BANK_WITH_BRANCH) {
					return mApi.checkNeedPassCode(DrawActivity.this, "1",
							bankCardNum.getText().toString().trim(),
							String.valueOf(drawMoney), "1");
				}
			} else if (type == CASH_FB) {
				return mApi.checkNeedPassCode(DrawActivity.this, "2",
						alipayEdit.getText().toString().trim(),
						String.valueOf(drawfbMoney), "2");
			}
			return null;
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected void onSuccess(VerifyCode result) {
			if (result != null) {
				// Below the mode's threshold the fee is charged, and account_final is drawMoney
				// minus the fee; for example, 20 with a fee of 2 gives 18. At or above the
				// threshold the fee is 0 and account_final equals drawMoney.
				if (type == CASH_MONEY) {
					Intent intent = new Intent(DrawActivity.this,
							DrawConfirmActivity.class);
					String account;
					if (inputType == INPUT_ALIPAY) {
						account = alipayAccount.getText().toString().trim();
						if (drawMoney < lowest) {
							intent.putExtra(
									"account_type", type);
							intent.putExtra(
									"userInfo",
									user);
							intent.putExtra(
									"input_type",
									inputType);
							intent.putExtra(
									"show_passcode",
									result.isNeedVerify());
							intent.putExtra(
									"account_money",
									String.valueOf(drawMoney));
							intent.putExtra(
									"account_account",
									account);
							intent.putExtra("account_fee",
									String.valueOf(fee));
							intent.putExtra(
									"account_final",
									MathExtend.subtract(String.valueOf(drawMoney), String.valueOf(fee)));
							if (result.getRemark() != null) {
								intent.putExtra(
										"show_remark",
										result.getRemark());
							}
						} else {
							intent.putExtra(
									"account_type", type);
							intent.putExtra(
									"userInfo",
									user);
							intent.putExtra(
									"input_type",
									inputType);
							intent.putExtra(
									"show_passcode",
									result.isNeedVerify());
							intent.putExtra(
									"account_money",
									String.valueOf(drawMoney));
							intent.putExtra(
									"account_account",
									account);
							intent.putExtra("account_fee",
									String.valueOf(0));
							intent.putExtra(
									"account_final",
									String.valueOf(drawMoney));
							if (result.getRemark() != null) {
								intent.putExtra(
										"show_remark",
										result.getRemark());
							}
						}
					} else if (inputType == INPUT_BANK || inputType == INPUT_BANK_WITH_BRANCH) {
						account = bankCardNum.getText().toString().trim();
						if (drawMoney < bank_lowest) {
							intent.putExtra(
									"account_type", type);
							intent.putExtra(
									"userInfo",
									user);
							intent.putExtra(
									"input_type",
									inputType);
							intent.putExtra(
									"show_passcode",
									result.isNeedVerify());
							intent.putExtra(
									"account_money",
									String.valueOf(drawMoney));
							intent.putExtra("account_fee",
									String.valueOf(bank_fee));
							intent.putExtra(
									"account_final",
									MathExtend.subtract(
											String.valueOf(drawMoney),
											String.valueOf(bank_fee)));
							intent.putExtra(
									"account_account",
									account);
							if (result.getRemark() != null) {
								intent.putExtra(
										"show_remark",
										result.getRemark());
							}
						} else {
							intent.putExtra(
									"account_type", type);
							intent.putExtra(
									"userInfo",
									user);
							intent.putExtra(
									"input_type",
									inputType);
							intent.putExtra(
									"show_passcode",
									result.isNeedVerify());
							intent.putExtra(
									"account_money",
									String.valueOf(drawMoney));
							intent.putExtra("account_fee",
									String.valueOf(0));
							intent.putExtra(
									"account_final",
									String.valueOf(drawMoney));
							intent.putExtra(
									"account_account",
									account);
							if (result.getRemark() != null) {
								intent.putExtra(
										"show_remark",
										result.getRemark());
							}
						}
					}
					// Request code 4; onActivityResult closes this screen when the confirm screen
					// returns RESULT_OK.
					startActivityForResult(intent, 4);
				} else if (type == CASH_FB) {
					Intent intent = new Intent(DrawActivity.this,
							DrawConfirmActivity.class);
					// drawfbMoney minus fb_fee is a long minus a float, so the result is a float
					// string: 100 with a fee of 10.0 gives "90.0". Above the threshold,
					// account_final is the whole-number amount with a fee of "0".
					if (drawfbMoney < fb_lowest) {
						intent.putExtra("account_type",
								type);
						intent.putExtra("userInfo",
								user);
						intent.putExtra(
								"show_passcode",
								result.isNeedVerify());
						intent.putExtra(
								"input_type", 1);
						if (result.getRemark() != null) {
							intent.putExtra(
									"show_remark",
									result.getRemark());
						}
						intent.putExtra("account_money",
								String.valueOf(drawfbMoney));
						intent.putExtra("account_fee",
								String.valueOf(fb_fee));
						intent.putExtra("account_final",
								String.valueOf(drawfbMoney - fb_fee));
						intent.putExtra("account_account",
								alipayEdit.getText().toString().trim());
					} else {
						intent.putExtra("account_type",
								type);
						intent.putExtra("userInfo",
								user);
						intent.putExtra(
								"show_passcode",
								result.isNeedVerify());
						if (result.getRemark() != null) {
							intent.putExtra(
									"show_remark",
									result.getRemark());
						}
						intent.putExtra("account_money",
								String.valueOf(drawfbMoney));
						intent.putExtra("account_fee", "0");
						intent.putExtra("account_final",
								String.valueOf(drawfbMoney));
						intent.putExtra("account_account",
								alipayEdit.getText().toString().trim());
					}
					startActivityForResult(intent, 4);
				}
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();
		}
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		// Event 0 closes the screen; other title bar events are ignored.
		if (eventId == 0) {
			finish();
		}
	}

	/**
	 * Fetches the total that checkNeedCheckIdArea adds to drawMoney. An error or a null result
	 * closes the screen, because the ID rule cannot be checked without it.
	 */
	private class TotalCountTask extends FLGenericTask<VelronoTotalCountBean> {

		public TotalCountTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected VelronoTotalCountBean getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(DrawActivity.this);
			return mApi.countToatalQuery();
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		protected void onSuccess(VelronoTotalCountBean result) {
			if (result == null) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.net_getinfo_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				countBean = result;
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
		}
	}

	/**
	 * Server default for the cash amount as a whole number, divided by 100 in initCash; set only
	 * by GetUserInfoTask.
	 */
	private String velrono_default;

	/**
	 * Handles the user fetch started in initData when no cached user id exists. On success it
	 * saves the user and its dynamic part, derives cash from the dynamic bean for the mode, and
	 * builds the screen. A null result only shows a toast and leaves the screen empty.
	 */
	private AbstractController.IAdapter<UserInfo> userListener = new UserAdapter() {

		@Override
		public void requestStart() {
			if (showProgressBar) {
				showProgressBar();
			}
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		@Override
		public void requestError(int code, String msg) {
			VelronoToast.makeText(DrawActivity.this,
					msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(UserInfo data) {
			if (data == null) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.get_userinfo_fail_retry),
						Toast.LENGTH_SHORT).show();
			} else {
				setUserInfo(data);
				user = data;
				VelronoPerference.saveUserInfoNew(DrawActivity.this, data);
				VelronoPerference.saveUserInfoDynamic(DrawActivity.this,
						data.dynamicBean);
				if (user.dynamicBean != null) {
					if (type == DrawActivity.CASH_MONEY) {
						cash = String.valueOf(user.dynamicBean.getVelronoGot());
					} else if (type == DrawActivity.CASH_FB) {
						cash = String.valueOf(user.dynamicBean.getVelronoFb());
					}
				}
				initView();
			}
		}
	};

	private void setUserInfo(UserInfo result) {
		// Saves the account's username to shared storage under SP_USER_NAME.
		Utils.spSave(Const.SP_USER_NAME, result.getUsername(),
				DrawActivity.this);
	}

}
