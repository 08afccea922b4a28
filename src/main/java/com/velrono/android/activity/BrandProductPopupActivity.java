/*
 * Shows a caller-supplied view as a dialog-sized activity. Callers must call the static initDialog
 * before starting it, because initView throws when no content view is set. onCreate sizes the
 * window to 90% of the screen width and 70% of its height, then sets the content at a fixed pixel
 * size chosen from the screen width. On skin types FEMALE and MALE it also swaps the tmall
 * button's background, then routes clicks on each id in m_views to the listener along with this
 * activity. The static fields are shared by every instance and keep the last values given to
 * initDialog.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.lib.R;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.Utils;

/**
 * 商品大图弹层
 * 
 */
public class BrandProductPopupActivity extends Activity {
	private String TAG = "BrandProductPopupActivity";

	/**
	 * Set only by initDialog and kept across instances until the next call.
	 */
	private static View m_ContentView = null; // 自定义View
	private static OnClickDialogListener m_OnClickDialogListener = null; // 自定义点击事件监听器
	/**
	 * View ids looked up in the content view; each id must exist there, because setup attaches a
	 * listener to every one.
	 */
	private static int[] m_views = null; // 自定义点击事件的控件
	
	private int mThemeType;										// 皮肤类型
	private SkinSettingManager mSkinSettingManager;
	private RelativeLayout m_rlPrice;
	private Button m_btnGoTmall;
	
	// 自定义点击事件监听器的接口
	public interface OnClickDialogListener
	{
		public abstract void onClickDialog(View view, Activity context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: the window is sized first, initView then sets the content, and setup
		// can only find the ids once the content is attached.
		setParam();
		initView();
		setup();
	}

	/**
	 * 
	 * 初始化弹出层内容
	 * 
	 * @param contentView
	 * @param views
	 * @param onClickDialogListener
	 */
	public static void initDialog(View contentView, int[] views, OnClickDialogListener onClickDialogListener) {
		m_ContentView = contentView;
		m_OnClickDialogListener = onClickDialogListener;
		m_views = views;
	}

	/**
	 * 
	 * 弹出层宽度、高度
	 */
	private void setParam() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// On a 1080 x 1920 display this gives a width of 972 and a height of 1344.
		p.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		getWindow().setAttributes(p);
	}

	/**
	 * 
	 * 初始化弹出层控件
	 */
	private void initView() {
		// Precondition: initDialog must have supplied a view.
		if (m_ContentView == null) {
			throw new RuntimeException(getString(R.string.empty_layout));
		}
		setViewByView();				// 根据分辨率去设置‘查看大图’弹框大小
		
		if(Utils.needChangeTheme()){
			mSkinSettingManager = SkinSettingManager.getInstance(this);
			mThemeType = mSkinSettingManager.getSkinType();
			// The tmall button is looked up only when its id is among m_views. For skin types 1
			// and 2 its background is set only when the button was found.
			for (int view : m_views) {
				if(R.id.btn_nine_dot_nine_go_tmall == view){
					m_btnGoTmall = (Button) findViewById(R.id.btn_nine_dot_nine_go_tmall);
				}
			}
			if(m_btnGoTmall != null && mThemeType == SkinSettingManager.FEMALE){
				m_btnGoTmall.setBackgroundDrawable(getResources().getDrawable(R.drawable.nine_dot_nine_go_tmall_female));
			}else if (m_btnGoTmall != null && mThemeType == SkinSettingManager.MALE){
				m_btnGoTmall.setBackgroundDrawable(getResources().getDrawable(R.drawable.nine_dot_nine_go_tmall_male));
			}
		}
	}

	/**
	 * 
	 * 注册弹出层控件事件
	 */
	private void setup() {
		for (int view : m_views) {
			findViewById(view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_OnClickDialogListener.onClickDialog(v, BrandProductPopupActivity.this); // 回调onClickDialog函数
				}
			});
		}
	}

	/**
	 * 
	 * 拦截弹层外部的按下事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				// Consuming an outside ACTION_DOWN keeps the default Activity handling from
				// closing the dialog on an outside tap.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// With a slop of 16 and a decor width of 972, x from -16 to 988 counts as inside the
		// window.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
	
	/**
	 * 根据分辨率去设置‘查看大图’弹框大小
	 */
	private void setViewByView(){
		LinearLayout.LayoutParams lp = null;
		int screenWidth = getScreenWidth();
		// Fixed pixel sizes by width bucket; for example, a 1080-wide screen gets 990 x 1050 and a
		// 700-wide screen gets 450 x 525.
		if(screenWidth >= 1440){
			lp = new LinearLayout.LayoutParams(1320, 1400);
		}else if (screenWidth >= 1080 && screenWidth < 1440){
			lp = new LinearLayout.LayoutParams(990, 1050);
		}else if (screenWidth < 1080 && screenWidth >= 720){
			lp = new LinearLayout.LayoutParams(660, 700);
		}else if(screenWidth < 720){
			lp = new LinearLayout.LayoutParams(450, 525);
		}
		// The content is set with the chosen fixed size rather than a match-parent size.
		setContentView(m_ContentView, lp);
	}
	
	/**
	 * 获取手机的屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	private int getScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}
}
