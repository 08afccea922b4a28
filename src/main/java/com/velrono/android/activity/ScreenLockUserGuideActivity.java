/*
 * Shows a screen-lock guide made of three parts: a background image sized to the display, a button
 * that returns RESULT_OK and closes, and a row that spells out a user count digit by digit.
 * onCreate measures the screen width before building views, because setBackground picks the
 * image's layout size from that width. The user count comes from GetScreenLockUserNumTask. A
 * non-negative count is drawn into the digit row and saved in preferences under
 * SCREEN_LOCK_USER_NUM_KEY, while a failure is only logged.
 */
package com.velrono.android.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.asynctask.GetScreenLockUserNumTask;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.velrono.android.view.shimmer.Shimmer;

import java.util.ArrayList;
import java.util.List;

public class ScreenLockUserGuideActivity extends BaseSherlockActivity {
	private int mScreenWidth;

	/**
	 * Preference key under which the last non-negative user count is stored as a decimal string.
	 */
	public static final String SCREEN_LOCK_USER_NUM_KEY = "userNum";
	
	private String TAG = "ScreenLockUserGuideActivity";
	private Button m_sbSlide2GetVelrono;	
	private ImageView m_ivUserGuideBg;	
	private Shimmer shimmer;
	private float initialSlidingX = 0.0f;	
	private RelativeLayout m_rlTitle;
	private ImageView m_ivReturn;
	private TangFontTextView m_tvTitle;
	private LinearLayout m_llUserNumContainer;
	private GetScreenLockUserNumTask mTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_screen_lock_user_guide);		
		this.setTitlebar(getString(R.string.my_screen_lock_velrono), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), false);
        // Must run before initViews, because setBackground reads mScreenWidth; left at 0, the
        // width would always select the smallest 480-pixel layout.
        getScreenWidth();
		initViews();
	}
	
	private void getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }
	
	private void initViews(){
		setTitle();
		initUserNumView();
				
		// The slide button is the only control here that reports RESULT_OK; the title's return
		// icon closes without a result.
		m_sbSlide2GetVelrono = (Button) findViewById(R.id.sb_slide_to_get_velrono);
		m_sbSlide2GetVelrono.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
				
			}
		});
		
		m_ivUserGuideBg = (ImageView) findViewById(R.id.iv_screen_lock_user_guide_background);
		setBackground();
	}
	
	private void setBackground(){
		// 内存少，用官方方法缩小图片
		Bitmap bitmap;
		// Halves the available memory that Utils reports and decodes a downsampled copy when that
		// half is under 512000. For example, a reading of 800000 halves to 400000 and takes this
		// branch, while 2000000 halves to 1000000 and decodes at full size.
		if (512000 > Utils.getAvailMemory(this) >> 1) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight without allocating pixels, so
			// calculateInSampleSize can pick a factor aimed at 480 by 800. inJustDecodeBounds must
			// be reset before the second decode, or that decode returns no bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.screen_lock_user_guide, options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(options, 480, 800);
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.screen_lock_user_guide, options);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.screen_lock_user_guide);
		}
		
		m_ivUserGuideBg.setImageBitmap(bitmap);
		
		LinearLayout.LayoutParams lp = null;
		// The width buckets cover every int with no gap, so lp is never null at setLayoutParams.
		// Below 720 gets 480 by 1044, 720 to 1079 gets 720 by 1565, 1080 to 1439 gets 1080 by
		// 2348, and 1440 and up gets 1440 by 2922. A 1080-pixel screen lands in the third bucket,
		// and every bucket uses the same bottom margin.
		if (mScreenWidth < 720) {
			lp = new LinearLayout.LayoutParams(480, 1044);
			lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.screen_lock_user_guide_bottom_height));
		} else if (mScreenWidth >= 720 && mScreenWidth < 1080){
			lp = new LinearLayout.LayoutParams(720, 1565);
			lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.screen_lock_user_guide_bottom_height));
		} else if (mScreenWidth >= 1080 && mScreenWidth < 1440){
			lp = new LinearLayout.LayoutParams(1080, 2348);
			lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.screen_lock_user_guide_bottom_height));
		} else if (mScreenWidth >= 1440){
			lp = new LinearLayout.LayoutParams(1440, 2922);
			lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.screen_lock_user_guide_bottom_height));
		}
		m_ivUserGuideBg.setLayoutParams(lp);
	}
	
	private void setTitle(){
		m_rlTitle = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.unlock_velrono_title, null);
		m_rlTitle.setBackgroundColor(getResources().getColor(R.color.screen_lock_green));
		m_tvTitle = (TangFontTextView) m_rlTitle.findViewById(R.id.tv_unlock_velrono_title);
		m_tvTitle.setText(getString(R.string.screen_lock_user_guide_title));
		m_ivReturn = (ImageView) m_rlTitle.findViewById(R.id.iv_unlock_velrono_title_return);
		m_ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void initUserNumView(){
		mTask = new GetScreenLockUserNumTask(this, new GetScreenLockUserNumTask.getScreenLockUserNumListner() {
			
			@Override
			public void onSuccess(int num) {
				// Negative counts are ignored, leaving the digit row and the saved value
				// unchanged; this also keeps a minus sign out of getUserNumHint's digit split.
				if (num >= 0) {
					getUserNumHint(num);
					Utils.spSave(SCREEN_LOCK_USER_NUM_KEY, String.valueOf(num), ScreenLockUserGuideActivity.this);
				}
			}
			
			@Override
			public void onException(int code, String msg) {
				VelronoLog.d("csx", "onException");
			}
		});
		mTask.execute2();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void getUserNumHint(int userNum){
		m_llUserNumContainer = (LinearLayout) findViewById(R.id.ll_user_num_container);
		// Cleared first so a repeated call replaces the row instead of appending a second copy.
		m_llUserNumContainer.removeAllViews();
		List<String> userNumList = new ArrayList<String>();
		String strUserNum = String.valueOf(userNum);
		// Splits the decimal string into one-character strings, so 1234 becomes "1", "2", "3",
		// "4". Each digit is drawn below as its own boxed view with a 2-pixel right margin, after
		// the hint label.
		for(int i=0;i<strUserNum.length();i++){
			userNumList.add(strUserNum.substring(i, i+1));
		}
		TangFontTextView hint = new TangFontTextView(this);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		hint.setTextColor(getResources().getColor(R.color.white));
		hint.setText(R.string.screen_user_num_hint);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hint.setLayoutParams(lp);
		m_llUserNumContainer.addView(hint);
		for (int i = 0; i < userNumList.size(); i++){
			TangFontTextView num = new TangFontTextView(this);
			num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			num.setTextColor(getResources().getColor(R.color.white));
			num.setText(userNumList.get(i));
			num.setGravity(Gravity.CENTER);
			num.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_lock_user_num_background));
			
			LinearLayout.LayoutParams lpNum = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpNum.setMargins(0, 0, 2, 0);
			num.setLayoutParams(lpNum);
			
			m_llUserNumContainer.addView(num);
		}
	}
	
	@Override
	protected void handleTitleBarEvent(int eventId) {
		// Title-bar event 0 closes the screen without setting a result.
		if (eventId == 0) {
			finish();
		}
	}
}
