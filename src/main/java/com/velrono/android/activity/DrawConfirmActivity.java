/*
 * Confirms a withdrawal: it reads the amount, account, fee, final amount, type, input type,
 * passcode flag and remark from intent extras and shows them, with the account and phone number
 * partly masked. Submitting checks the verification code when the passcode area is visible and
 * then runs PayTask, which picks an API call from type and inputType and opens DrawSuccessActivity
 * on success. Pressing the code button, or opening with PASSCODE_SHOW, runs CheckPassCodeTask to
 * request a code and starts a 60-second countdown: a Timer posts a tick every second to
 * handlerCash, which updates the button on the main thread. isClickable blocks repeat submits
 * while a PayTask is in flight.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.util.Timer;
import java.util.TimerTask;

public class DrawConfirmActivity extends BaseSherlockSubActivity {

	private String money, account, fee, finalMoney;
	private UserInfo user;
	/**
	 * type 1 shows yuan and parses the amount as a float; type 2 shows the fb unit and parses it
	 * as an integer. Any other type shows no amounts, and submit does nothing.
	 */
	private int type, inputType;
	public static final String ACCOUNT_TYPE = "account_type";
	public static final String ACCOUNT_MONEY = "account_money";
	public static final String ACCOUNT_ACCOUNT = "account_account";
	public static final String ACCOUNT_FEE = "account_fee";
	public static final String ACCOUNT_FINAL = "account_final";
	public static final String USER_INFO = "userInfo";
	public static final String INPUT_TYPE = "input_type";
	public static final String PASSCODE_SHOW = "show_passcode";
	public static final String REMARK_SHOW = "show_remark";
	
	private boolean showPasscode;
	private String showRemark;

	private TableRow tr_remark;
	private TangFontTextView confirm_remark;
	private Button mBtn;
	private Button passcodeBtnCash;
	private LinearLayout passcodeLayoutCash;
	private EditText passcodeEditCash;
	private PayTask mPayTask;
	private CheckPassCodeTask mCheckPassCodeTask;
	private Timer timer;
	/**
	 * Seconds left before the code button is enabled again; handlerCash puts it back to 60 when it
	 * reaches zero.
	 */
	private int timeLimit = 60;
	/**
	 * Cleared in PayTask.onPreExecute and set again on success, failure or error, so only one
	 * withdrawal request runs at a time.
	 */
	private boolean isClickable = true;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setView(R.layout.activity_withdraw_confirm);
        setTitlebar(getString(R.string.withdraw_confirm), R.drawable.ico_title_back, -1, 0);
        Intent intent = getIntent();
        type = intent.getIntExtra(ACCOUNT_TYPE, -1);
        money = intent.getStringExtra(ACCOUNT_MONEY);
        account = intent.getStringExtra(ACCOUNT_ACCOUNT);
        fee = intent.getStringExtra(ACCOUNT_FEE);
        finalMoney = intent.getStringExtra(ACCOUNT_FINAL);
        user = (UserInfo) intent.getSerializableExtra(USER_INFO);
        inputType = intent.getIntExtra(INPUT_TYPE, -1);
        showPasscode = intent.getBooleanExtra(PASSCODE_SHOW, false);
        showRemark = intent.getStringExtra(REMARK_SHOW);

        TangFontTextView mTextView = (TangFontTextView) findViewById(R.id.cash_return_msg);
        if (showPasscode) {
        	// Requires the user extra whenever PASSCODE_SHOW is true, since the mobile number is
        	// read from it.
        	mTextView.setText(getString(R.string.message_verify_tips)+formatPhoneNumber(user.getMobile()));
        	mTextView.setVisibility(View.VISIBLE);
        } else {
        	mTextView.setVisibility(View.GONE);
        }

		TangFontTextView moneyView = (TangFontTextView) findViewById(R.id.confirm_money);
		TangFontTextView feeView = (TangFontTextView) findViewById(R.id.confirm_fee);
		TangFontTextView finalMoneyView = (TangFontTextView) findViewById(R.id.confirm_final);
		TangFontTextView accountView = (TangFontTextView) findViewById(R.id.confirm_account);

		accountView.setText(Html.fromHtml("<font color=\"#ff0000\">" + formatAccountNumber(account) + "</font>"));
		if (type == 1) {
			moneyView.setText(Html.fromHtml("<font color=\"#ff0000\">" + money + "</font>" + getString(R.string.yuan)));
			feeView.setText(Html.fromHtml("<font color=\"#ff0000\">" + fee + "</font>" + getString(R.string.yuan)));
			finalMoneyView.setText(Html.fromHtml("<font color=\"#ff0000\">" + finalMoney + "</font>" + getString(R.string.yuan)));
		} else if (type == 2) {
			moneyView.setText(Html.fromHtml("<font color=\"#ff0000\">" + money + "</font>" + getString(R.string.fb)));
			feeView.setText(Html.fromHtml("<font color=\"#ff0000\">" + fee + "</font>" + getString(R.string.fb)));
			finalMoneyView.setText(Html.fromHtml("<font color=\"#ff0000\">" + finalMoney + "</font>" + getString(R.string.fb)));
		}
    

		mBtn = (Button) findViewById(R.id.cash_submit);
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isClickable){
					if (type == 1) {
						try {
							// passcodeLayoutCash is only assigned further down in onCreate, but
							// this listener runs on a click after onCreate has finished, so it is
							// set by then.
							if (passcodeLayoutCash.getVisibility() == View.VISIBLE) {
								String code = passcodeEditCash.getText().toString().trim();
								if (TextUtils.isEmpty(code)) {
									VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.login_edittext_hint_veryfy_code), Toast.LENGTH_LONG).show();
									return;
								} else if (code.length() >= 32) {
									VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.input_right_verifycode), Toast.LENGTH_LONG).show();
									return;
								}
							}
							// For example, "12.50" becomes 12.5 and uses the float constructor; a
							// money string that does not parse throws, the catch takes it, and
							// nothing is submitted.
							mPayTask = new PayTask(DrawConfirmActivity.this, Float.parseFloat(money));
							mPayTask.execute2();
						} catch (Exception e) {
						}
					} else if (type == 2) {
						try {
							if (passcodeLayoutCash.getVisibility() == View.VISIBLE) {
								String code = passcodeEditCash.getText().toString().trim();
								if (TextUtils.isEmpty(code)) {
									VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.login_edittext_hint_veryfy_code), Toast.LENGTH_LONG).show();
									return;
								} else if (code.length() >= 32) {
									VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.input_right_verifycode), Toast.LENGTH_LONG).show();
									return;
								}
							}
							// parseInt yields an int, and Java resolves that to the long
							// constructor rather than the float one, because long is the more
							// specific widening target; "300" ends up in fbMoney as 300.
							mPayTask = new PayTask(DrawConfirmActivity.this, Integer.parseInt(money));
							mPayTask.execute2();
						} catch (Exception e) {
						}
					}
				}
				
			}

		});
		
		passcodeLayoutCash = (LinearLayout) findViewById(R.id.passcode_area);
		passcodeEditCash = (EditText)findViewById(R.id.passcode_edit);
		passcodeBtnCash = (Button)findViewById(R.id.passcode_btn);
		passcodeBtnCash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests a code, disables the button, then ticks once a second starting one
				// second later; the Timer thread is a daemon.
				mCheckPassCodeTask = new CheckPassCodeTask(DrawConfirmActivity.this);
				mCheckPassCodeTask.execute2();
				passcodeBtnCash.setEnabled(false);
				timer = new Timer(true);
				final TimerTask task4 = new TimerTask() {
					@Override
					public void run() {
						// The TimerTask runs on the timer thread, so it only sends a message;
						// handlerCash was built with the activity on the main thread and changes
						// the button there.
						Message message = new Message();
						message.what = 1;
						handlerCash.sendMessage(message);
					}
				};
				timer.schedule(task4, 1000, 1000);
			}
		});
		// With PASSCODE_SHOW, a code is requested as soon as the screen opens, the same way the
		// button does it.
		if (showPasscode) {
			passcodeLayoutCash.setVisibility(View.VISIBLE);
			mCheckPassCodeTask = new CheckPassCodeTask(DrawConfirmActivity.this);
			mCheckPassCodeTask.execute2();
			passcodeBtnCash.setEnabled(false);
			timer = new Timer(true);
			final TimerTask task2 = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handlerCash.sendMessage(message);
				}
			};
			timer.schedule(task2, 1000, 1000);
		} else {
			passcodeLayoutCash.setVisibility(View.GONE);
		}

		confirm_remark = (TangFontTextView) findViewById(R.id.confirm_remark);
		tr_remark = (TableRow) findViewById(R.id.tr_remark);
		// The remark row is made visible only for a non-blank remark; otherwise it keeps its
		// layout visibility.
		if (showRemark != null && !TextUtils.isEmpty(showRemark.trim())) {
			tr_remark.setVisibility(View.VISIBLE);
			confirm_remark.setText(showRemark);
		}
		
        setThemeTitle(this, R.string.withdraw_confirm, null);
    }
    
	/**
	 * Counts down from 60: the first tick, one second after the press, shows "(59)", and the
	 * sixtieth tick reaches 0, cancels the timer, restores the plain label and enables the button
	 * again.
	 */
	final Handler handlerCash = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					timeLimit--;
					if (timeLimit == 0) {
						timer.cancel();
						timeLimit = 60;
						passcodeBtnCash.setText(DrawConfirmActivity.this.getResources().getString(R.string.retrieve_pwd_phone_btn));
						passcodeBtnCash.setEnabled(true);
					} else {
						passcodeBtnCash.setText(DrawConfirmActivity.this.getResources().getString(R.string.retrieve_pwd_phone_btn) + "(" + timeLimit + ")");
					}
					break;
	
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run afterward; it does nothing
			// here.
			return false;
		}
	});
	
    
    @Override
    protected void cancelTask() {
    	// Stops both in-flight network tasks before the base class does its own cancellation.
    	Utils.cancelTask(mCheckPassCodeTask);
    	Utils.cancelTask(mPayTask);
    	super.cancelTask();
    }
    
	/**
	 * Masks about the middle four elevenths of the number; for 11 digits, formatLen = 44/11 = 4
	 * and the start = 33/11 = 3, so "13812345678" becomes "138****5678". Empty input returns null.
	 */
	private String formatPhoneNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return null;
		}
		int formatLen = (phoneNumber.length() * 4) / 11;
		int nextStartIndex = (phoneNumber.length() * 3) / 11;

		String formatStr = "";
		for (int i = 0; i < formatLen; i++) {
			formatStr += "*";
		}

		StringBuilder str = new StringBuilder();
		str.append(phoneNumber.substring(0, nextStartIndex))
				.append(formatStr)
				.append(phoneNumber.substring((nextStartIndex + formatLen)));
		return str.toString();
	}
	
	/**
	 * Keeps the first quarter, stars out the next half and keeps the rest; a 16-character account
	 * keeps 4, shows 8 stars, then keeps the last 4. A 1-character input has 0 to mask and is
	 * returned unchanged.
	 */
	private String formatAccountNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return null;
		}
		int formatLen = (phoneNumber.length()) >> 1;
		int nextStartIndex = (phoneNumber.length()) >> 2;

		String formatStr = "";
		for (int i = 0; i < formatLen; i++) {
			formatStr += "*";
		}

		StringBuilder str = new StringBuilder();
		str.append(phoneNumber.substring(0, nextStartIndex))
				.append(formatStr)
				.append(phoneNumber.substring((nextStartIndex + formatLen)));
		return str.toString();
	}
    
	/**
	 * Asks the server to send a verification code; the returned Boolean is ignored, and only an
	 * error is shown as a toast.
	 */
	private class CheckPassCodeTask extends FLGenericTask<Boolean> {

		public CheckPassCodeTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected Boolean getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(DrawConfirmActivity.this);
			return mApi.getVerifyCode(DrawConfirmActivity.this, "", 1);
		}

		@Override
		protected void onAnyError(int code, String message) {
			VelronoToast.makeText(DrawConfirmActivity.this, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onSuccess(Boolean result) {
		}

		@Override
		protected void onTaskFinished() {
		}
	}

	@Override
	public void initData() {
	}


    /**
     * Event 0 closes the screen; other events are ignored.
     */
    @Override
    protected void handleTitleBarEvent(int event) {
        switch (event) {
        case 0:
            finish();
            break;
        default:
           break;
        }
    }

	/**
	 * Exactly one of drawMoney or fbMoney is set, depending on the constructor; getContent reads
	 * type again to decide which one to send.
	 */
	private class PayTask extends FLGenericTask<Boolean> {

		float drawMoney;
		long fbMoney;

		public PayTask(Context ctx, float money) {
			super(ctx);
			this.drawMoney = money;
		}

		public PayTask(Context ctx, long jifen) {
			super(ctx);
			this.fbMoney = jifen;
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected Boolean getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(DrawConfirmActivity.this);
			if (type == 1) {
				// When the passcode area is visible the trimmed code is sent; otherwise an empty
				// string is sent.
				if (passcodeLayoutCash.getVisibility() == View.VISIBLE) {
					if (inputType == 1) {
						return mApi.autoCashDuixian(DrawConfirmActivity.this, drawMoney, account, "2", passcodeEditCash.getText().toString().trim());
					} else if (inputType == 2 || inputType == 3) {
						return mApi.autoCashDuixian(DrawConfirmActivity.this, drawMoney, account, "1", passcodeEditCash.getText().toString().trim());
					}
				} else {
					// inputType 1 sends "2" and inputType 2 or 3 sends "1"; any other inputType
					// falls through to return false.
					if (inputType == 1)
						return mApi.autoCashDuixian(DrawConfirmActivity.this, drawMoney, account, "2", "");
					else if (inputType == 2 || inputType == 3)
						return mApi.autoCashDuixian(DrawConfirmActivity.this, drawMoney, account, "1", "");
				}
			} else if (type == 2) {
				if (passcodeLayoutCash.getVisibility() == View.VISIBLE) {
					return mApi.autoCashAlipayJifen(DrawConfirmActivity.this, fbMoney, passcodeEditCash.getText().toString().trim());
				} else {
					return mApi.autoCashAlipayJifen(DrawConfirmActivity.this, fbMoney, "");
				}
			}
			// An unmatched type or inputType reaches here, and onSuccess reports false with the
			// retry toast.
			return false;
		}

		@Override
		protected void onAnyError(int code, String message) {
			VelronoToast.makeText(DrawConfirmActivity.this, message, Toast.LENGTH_SHORT).show();
			isClickable = true;
		}
		
		@Override
		protected void onPreExecute() {
			// Blocks further submits before the base pre-execute work starts.
			isClickable = false;
			super.onPreExecute();
		}

		@Override
		protected void onSuccess(Boolean result) {
			if (result) {
				Intent intent = new Intent(DrawConfirmActivity.this, DrawSuccessActivity.class);
				// The key is the same string as ACCOUNT_TYPE, and only type 1 also passes
				// INPUT_TYPE.
				intent.putExtra("account_type", type);
				if (type == 1) 
					intent.putExtra(DrawConfirmActivity.INPUT_TYPE, inputType);
				else if (type == 2) {
				}
				startActivityForResult(intent, RESULT_OK);
				isClickable = true;
			} else {
				VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.withdraw_fail_retry), Toast.LENGTH_SHORT).show();
				isClickable = true;
			}
		}

		@Override
		protected void onTaskFinished() {
			// Pairs with showProgressBar in onTaskBegin.
			hideProgressBar();
		}
	}
}
