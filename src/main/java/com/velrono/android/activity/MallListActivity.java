/*
 * Shows a three-tab mall list: a ViewPager filled by MallLietAdapter from three title strings,
 * three tab labels that select pages when tapped, and an underline image that slides between tabs.
 * onCreate computes the underline offsets, wires the tabs, finds the pager, and then sets the
 * adapter and the starting page from the "category" extra. MyOnPageChangeListener handles every
 * tab switch: it animates the underline from the old tab's offset to the new one, recolours
 * labels, records currIndex, reloads mSchemeName and calls showInterstitial. The activity's own
 * page-change methods are empty, and its onClick handles only the search bar and the logo.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.adapter.MallLietAdapter;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

import java.util.ArrayList;
import java.util.List;

public class MallListActivity extends BaseSherlockSubActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public static final String CATEGORY = "category";

	private MallLietAdapter mallLietAdapter;

	protected RelativeLayout m_rlSearchBar;

	protected View NineDotNineSearchBar;

	private Resources resources;

	private TextView tv_title;

	private RelativeLayout rly_search;

	private ImageView mIvlogo;

	protected int mThemeType;

	private TextView tv_tab_hot, tv_tab_tg, tv_tab_tra;

	private ViewPager mViewPager; // 页卡内容

	private ImageView ivBottomLine;

	private int position_one, position_two;// 页卡切换后指示符的位置

	private int currIndex = 0;// 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content is set before super.onCreate, so any view lookup in the base class's
		// onCreate finds this layout.
		setContentView(R.layout.activity_malllist);
		super.onCreate(savedInstanceState);
		resources = getResources();
		// initWidth must run before initTab, since selecting a tab animates the indicator using
		// the offsets it computes.
		initWidth(); // 计算指示符移动的位置

		initTextView();

		// initView finds mViewPager, so it has to run before initTab, which sets the pager's
		// adapter and current item.
		initView();

		initTab();
	}

	private void initView() {
		UserActLogCenter.onEvent(this, "FL71");
		initNormalView();

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initNormalView() {
		rly_search = (RelativeLayout) findViewById(R.id.rly_search);
		rly_search.setBackgroundColor(Color.WHITE);

		mIvlogo = (ImageView) findViewById(R.id.iv_logo);
		mIvlogo.setImageResource(R.drawable.ic_title_home);
		int p = getResources().getDimensionPixelSize(R.dimen.mall_margin_small);
		mIvlogo.setPadding(p, p, p, p);
		rly_search.setOnClickListener(this);
		mIvlogo.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.home_search_shop_hint_new);

	}

	private void initTextView() {
		tv_tab_hot = (TextView) findViewById(R.id.tv_tab_hot);
		tv_tab_tg = (TextView) findViewById(R.id.tv_tab_tg);
		tv_tab_tra = (TextView) findViewById(R.id.tv_tab_tra);

		tv_tab_hot.setOnClickListener(new MyOnClickListener(0));
		tv_tab_tg.setOnClickListener(new MyOnClickListener(1));
		tv_tab_tra.setOnClickListener(new MyOnClickListener(2));
	}

	private void initWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Each tab is a third of the screen; for example, a 1080 px width gives position_one 360
		// and position_two 720, the underline's x offsets for tabs 1 and 2.
		position_one = (int) (screenW / 3.0);
		position_two = position_one * 2;
	}

	private void initTab() {
		List<String> titles = new ArrayList<String>();
		titles.add(getResources().getString(R.string.hot_shop));
		titles.add(getResources().getString(R.string.tg_shop));
		titles.add(getResources().getString(R.string.tra_shop));
		mallLietAdapter = new MallLietAdapter(getSupportFragmentManager(), titles);

		mViewPager.setAdapter(mallLietAdapter);

		// Keeps all three pages alive off screen on API 15 and up, so switching tabs does not
		// rebuild their fragments.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mViewPager.setOffscreenPageLimit(3);
		}
		int category = 0;
		Intent intent = getIntent();
		// Without the extra, or if reading it throws, the first tab is used.
		if (intent != null)
			try {
				category = intent.getIntExtra(CATEGORY, 0);
			} catch (Exception e) {
			}
		// Only category 0 sets the underline image here, because the pager already starts at page
		// 0 and no page change fires; for 1 or 2, onPageSelected animates the line from tab 0, and
		// onAnimationEnd sets the image.
		switch (category) {
		case 0:
			mViewPager.setCurrentItem(0);
			ivBottomLine.setImageResource(R.drawable.brand_tap_bar_select_color);
			break;
		case 1:
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			mViewPager.setCurrentItem(2);
		default:
			break;
		}
		// The scheme name is keyed by the category as a string, for example "1" for the second
		// tab; onPageSelected replaces it on each later page change.
		mSchemeName = loadSchemeName(category + "");
	}

	/**
	 * Tab labels only move the pager; all visual changes follow from the onPageSelected call that
	 * this triggers.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Moves the underline from the previous tab's x offset to the new one; for example, tab 0
		 * to tab 2 on a 1080 px screen slides it from 0 to 720 px, greys label 0 and highlights
		 * label 2.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tv_tab_tg.setTextColor(resources.getColor(R.color.bg_tab_text));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					tv_tab_tra.setTextColor(resources.getColor(R.color.bg_tab_text));
				}
				tv_tab_hot.setTextColor(resources.getColor(R.color.bg_tab_text_selected));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					tv_tab_hot.setTextColor(resources.getColor(R.color.bg_tab_text));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
					tv_tab_tra.setTextColor(resources.getColor(R.color.bg_tab_text));
				}
				tv_tab_tg.setTextColor(resources.getColor(R.color.bg_tab_text_selected));
				break;

			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_two, 0, 0);
					tv_tab_hot.setTextColor(resources.getColor(R.color.bg_tab_text));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
					tv_tab_tg.setTextColor(resources.getColor(R.color.bg_tab_text));
				}
				tv_tab_tra.setTextColor(resources.getColor(R.color.bg_tab_text_selected));
				break;

			default:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tv_tab_tg.setTextColor(resources.getColor(R.color.bg_tab_text));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					tv_tab_tra.setTextColor(resources.getColor(R.color.bg_tab_text));
				}
				tv_tab_hot.setTextColor(resources.getColor(R.color.bg_tab_text_selected));
				break;
			}
			// Updated only after the switch, because each case reads currIndex as the tab being
			// left.
			currIndex = arg0;
			// Fill-after keeps the line at its end offset, since the view itself is never moved.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
			// The listener is attached after startAnimation, but the animation runs on later
			// frames, so onAnimationEnd still fires.
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ivBottomLine.setImageResource(R.drawable.brand_tap_bar_select_color);
				}
			});
			// Each page change reloads the scheme name for the new tab index and then tries to
			// show an interstitial.
			mSchemeName = loadSchemeName(currIndex + "");
			showInterstitial();
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public void onClick(View v) {
		// The search bar is matched by id and the logo by reference.
		if (v.getId() == R.id.rly_search) {
			goSearch();
		} else if (v == mIvlogo) {
			getActivityHelper().goHome();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void initData() {

	}

	/**
	 * 进入搜索页面
	 */
	private void goSearch() {
		// Opens the shop search screen with a push-left transition.
		startActivity(new Intent(this, SearchShopActivity.class));
		overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		switch (eventId) {
		case 0:
			// Event 0 goes home instead of finishing only this screen.
			getActivityHelper().goHome();
			break;
		}
	}

}
