/*
 * Hosts a two-page brand mall: page 0 lists all brands and page 1 lists favorites. Both fragments
 * report list scrolling back through onScroll, and the activity slides the shared header up by at
 * most half its height. Categories come first from a cached "mall_cats" file and are then replaced
 * by a network result. A popup grid shows them, and choosing one relabels the "all" tab and asks
 * the first fragment to load that category. Opening favorites needs a valid login, and
 * onActivityResult switches to that page after a successful login.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.fragment.MallAllFragment;
import com.velrono.android.fragment.MallFavFragment;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.util.ViewHelper;
import com.velrono.android.view.ScrollTabHolder;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌商城
 *
 */
public class BrandMallActivity extends BaseSherlockActivity implements ScrollTabHolder, View.OnClickListener {
	
	/**
	 * Request code for the login started from the favorites tab; onActivityResult matches on it.
	 */
	private static final int REQUEST_CODE_LOGIN_FAV = 240;
	
	private View mHeader;
	
	private View mViewSearch;
	private View mViewAll;
	private View mViewFav;
	private View mViewLineAll;
	private View mViewLineFav;
	private TangFontTextView mTvAll;
	private TangFontTextView mTvFav;
	private ImageView mIvAll;
	
	/**
	 * Header height in pixels, used by getScrollY and as the limit for the header translation.
	 */
	private int mHeaderHeight;

	private ViewPager mViewPager;
	private MallPagerAdapter mAdapter;
	
	/**
	 * Index 0 holds MallAllFragment and index 1 holds MallFavFragment; the pager adapter and the
	 * cast in the popup click handler rely on this order.
	 */
	private List<Fragment> mFragmentList;
	
	private PopupWindow mPopupWindow;
	private GridView mPopGridView;
	private PopGridAdapter mPopGridAdapter;
	
	/**
	 * Stays null until the cache or the network fills it; PopGridAdapter reports an empty grid
	 * while it is null.
	 */
	private List<SuperfanCategoryBean> cats;
	private GetMallCatsTask mGetMallCatsTask;
	
	/**
	 * Last header offset written by onScroll; it is never lower than -mHeaderHeight / 2.
	 */
	public static int translationY;
	
	/**
	 * Pager index kept by onPageSelected; the arrow opens the category popup only while it is 0.
	 */
	private int currentItem;
	private int textPadding;
	
	/**
	 * Index into cats of the last chosen category; it starts at 0, so the first category is
	 * highlighted before any choice.
	 */
	private int posSel;
	/**
	 * Set true after the popup is shown and reset by its dismiss listener, so a tap on the arrow
	 * toggles the popup.
	 */
	private boolean isPopShown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_brand_mall);
		setTitlebar(getString(R.string.mall_brand_shop),
				R.drawable.ico_title_back, R.drawable.icon_navgation, 0);
		initViews();
		mFragmentList = new ArrayList<Fragment>();
		MallAllFragment f1 = new MallAllFragment();
		// Both fragments send their scroll events to this activity's onScroll.
		f1.setScrollTabHolder(this);
		MallFavFragment f2 = new MallFavFragment();
		f2.setScrollTabHolder(this);

		mFragmentList.add(f1);
		mFragmentList.add(f2);
		
		// Padding applied to each category cell built by PopGridAdapter.getView.
		textPadding = getResources().getDimensionPixelSize(R.dimen.mall_grid_text_padding);
		
		// init local data
		String catsStr = JsonDataObject.readFromFile(this, "mall_cats");
		if (!TextUtils.isEmpty(catsStr)) {
			try {
				SuperfanCategoryList list = new SuperfanCategoryList(catsStr);
				cats = list.getCats();
			} catch (HttpException e) {
			}
		}
		
		// get net data
		mGetMallCatsTask = new GetMallCatsTask(this);
		// The fetch runs asynchronously; only a non-null result replaces cats, so on failure the
		// cached list stays in place.
		mGetMallCatsTask.execute2();

		UserActLogCenter.onEvent(this, "brandmall", "全部");
	}
	
	private void initViews() {
		mViewSearch = findViewById(R.id.search_view);
		mViewAll = findViewById(R.id.all);
		mViewFav = findViewById(R.id.my_fav);
		mTvAll = (TangFontTextView) findViewById(R.id.tv_all);
		mTvFav = (TangFontTextView) findViewById(R.id.tv_fav);
		mViewLineAll = findViewById(R.id.line_selector_all);
		mViewLineFav = findViewById(R.id.line_selector_fav);
		mIvAll = (ImageView) findViewById(R.id.btn_all);
		
		mViewSearch.setOnClickListener(this);
		mViewAll.setOnClickListener(this);
		mViewFav.setOnClickListener(this);
		mIvAll.setOnClickListener(this);
		
		mHeader = findViewById(R.id.header);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new MallPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// Page 0 shows the active arrow and page 1 the disabled one, matching the rule in
				// onClick that the arrow works only on page 0.
				if (position == 0) {
					mIvAll.setImageDrawable(getResources().getDrawable(R.drawable.mall_list_arrow_down));
					mViewLineAll.setVisibility(View.VISIBLE);
					mViewLineFav.setVisibility(View.GONE);
					mTvAll.setSelected(true);
					mTvFav.setSelected(false);
					mFragmentList.get(0).setUserVisibleHint(true);
				} else {
					mIvAll.setImageDrawable(getResources().getDrawable(R.drawable.mall_list_arrow_down_dis));
					mViewLineAll.setVisibility(View.GONE);
					mViewLineFav.setVisibility(View.VISIBLE);
					mTvAll.setSelected(false);
					mTvFav.setSelected(true);
					mFragmentList.get(0).setUserVisibleHint(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.mall_header_height);
	}

	@Override
	public void initData() {
	}
	
	@Override
	protected void handleTitleBarEvent(int actionId) {
		// Action 0 is the back icon, which closes the screen; action 1 is the navigation icon,
		// which logs the event and opens navigation.
		if (actionId == 0) {
			this.finish();
		} else if (actionId == 1) {
			UserActLogCenter.onEvent(BrandMallActivity.this, "global_nav", "商城返利页");
			startNavigation("brandmall");
		}
	}
	
	/**
	 * Estimates the list's scroll distance by assuming every row has the height of the first
	 * visible child. For example, with position 3, top -20, row height 100 and header 150, it
	 * returns 20 + 300 + 150 = 470; at position 0 the header height is not added.
	 */
	public int getScrollY(AbsListView view, int firstVisibleItem) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

	@Override
	public void adjustScroll(int scrollHeight) {
	}
	
	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page on screen moves the header, so scroll callbacks from the other fragment
		// are ignored.
		if (mViewPager.getCurrentItem() == pagePosition) {
		    int scrollY = getScrollY(v, firstVisibleItem);
		    // With mHeaderHeight 200 the floor is -100: a scrollY of 40 gives -40, and a scrollY
		    // of 470 gives -100.
		    translationY = Math.max(-scrollY, -mHeaderHeight / 2);
            ViewHelper.setTranslationY(mHeader, translationY);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showPop() {
		// A second tap while the popup is open dismisses it, and the dismiss listener resets the
		// flag and the arrow.
		if (isPopShown) {
			mPopupWindow.dismiss();
		} else {
			// The popup and grid are built once on the first show and reused; later shows refresh
			// the adapter so that a newer cats list and posSel apply.
			if (mPopupWindow == null) {
				LinearLayout mPopView = new LinearLayout(this);
				// The popup is screen-sized, so this translucent black fills the area below the
				// white grid.
				mPopView.setBackgroundColor(0x88000000);
				final int spacing = getResources().getDimensionPixelSize(R.dimen.mall_grid_padding);
				mPopGridView = new GridView(this);
				mPopGridView.setSelector(new ColorDrawable(0));
				mPopGridAdapter = new PopGridAdapter();
				mPopGridView.setNumColumns(3);
				mPopGridView.setPadding(spacing, spacing, spacing, spacing);
				mPopGridView.setVerticalSpacing(spacing * 2);
				mPopGridView.setHorizontalSpacing(spacing);
				mPopGridView.setVerticalScrollBarEnabled(false);
				mPopGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				mPopGridView.setBackgroundColor(Color.WHITE);
				mPopGridView.setAdapter(mPopGridAdapter);
				mPopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The choice is stored before dismissal so that the next opening
						// highlights it.
						posSel = position;
						SuperfanCategoryBean cat = (SuperfanCategoryBean) mPopGridAdapter.getItem(position);
						mTvAll.setText(cat.getName());
						UserActLogCenter.onEvent(BrandMallActivity.this, "brandmall", cat.getName());
						mPopupWindow.dismiss();
						((MallAllFragment)mFragmentList.get(0)).loadMallData(cat.getId());
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mPopView.addView(mPopGridView, params);
				mPopupWindow = new PopupWindow(mPopView, 
						VelronoApplication.SCREEN_WIDTH, VelronoApplication.SCREEN_HEIGHT);
				// A non-null background lets the focusable popup close on outside touches and on
				// back.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setFocusable(true);
				mPopupWindow.setClippingEnabled(true);
				mPopupWindow.setOutsideTouchable(true);
			} else {
				mPopGridAdapter.notifyDataSetChanged();
			}
			mPopupWindow.update();
			// The popup is anchored below the header.
			mPopupWindow.showAsDropDown(mHeader);
			// Registered again on each show; it restores the down arrow when the popup closes.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isPopShown = false;
					mIvAll.setImageDrawable(getResources().getDrawable(R.drawable.mall_list_arrow_down));
				}
			});
			mIvAll.setImageDrawable(getResources().getDrawable(R.drawable.mall_list_arrow_up));
			isPopShown = true;

		}
	}

	@Override
    public void onClick(View view) {
    	// The base class handles its own views first.
    	super.onClick(view);
    	if (view == mViewAll) {
    		mViewPager.setCurrentItem(0, true);
    	} else if (view == mViewFav) {
    		// Without valid OAuth, login is started with REQUEST_CODE_LOGIN_FAV instead of
    		// switching pages.
    		if (!Utils.isUserOAuthValid()) {
    			gotoLogin(REQUEST_CODE_LOGIN_FAV);
    		} else {
    			UserActLogCenter.onEvent(BrandMallActivity.this, "brandmall" + "_fav");
    			mViewPager.setCurrentItem(1, true);
    		}
    	} else if (view == mViewSearch) {
    		UserActLogCenter.onEvent(BrandMallActivity.this, "brandmall" + "_search");
    		Intent intent = new Intent(this, SearchShopActivity.class);
			startActivity(intent);
    	} else if (view == mIvAll) {
    		// A tap on the arrow is ignored on the favorites page.
    		if (currentItem == 0) {
    			UserActLogCenter.onEvent(BrandMallActivity.this, "brandmall" + "_nav");
    			showPop();
    		}
    		
    	}
    }
	
	private class MallPagerAdapter extends FragmentPagerAdapter {

		public MallPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at two pages, matching the two fragments in mFragmentList.
			return 2;
		}

	}

	private class GetMallCatsTask extends FLGenericTask<List<SuperfanCategoryBean>> {
		
		public GetMallCatsTask(Context context) {
			super(context);
		}

		@Override
		protected List<SuperfanCategoryBean> getContent() throws HttpException {
			return VelronoApi.getInstance(ctx).getMallCats();
		}
		
		@Override
		protected void onSuccess(List<SuperfanCategoryBean> result) {
			// A null result keeps the cached list; a popup that is already open shows the new list
			// only on its next opening.
			if (result != null) {
				cats = result;
				
			}

		}

		@Override
		protected void onTaskBegin() {
		}
		
		@Override
		protected void onTaskFinished() {
			
		}
		
		@Override
		protected void onAnyError(int retCode, String retMsg) {
		}
	}

	private class PopGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null cats list yields an empty grid.
			return cats == null ? 0 : cats.size();
		}

		@Override
		public Object getItem(int position) {
			return cats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built on every call; convertView is not reused.
			TangFontTextView tv = new TangFontTextView(BrandMallActivity.this);
			tv.setText(cats.get(position).getName());
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mall_griditem));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(textPadding, textPadding, textPadding, textPadding);
			ColorStateList cs = getResources().getColorStateList(R.color.mall_grid_textcolor);
			tv.setTextColor(cs);
			tv.setTextSize(13f);
			tv.setMaxLines(2);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			// Only the chosen cell is enabled and selected, so the state-based background and text
			// colors mark it out from the rest.
			if (position == posSel) {
				tv.setEnabled(true);
				tv.setSelected(true);
			} else {
				tv.setEnabled(false);
				tv.setSelected(false);
			}
			return tv;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        switch (requestCode) {
            case REQUEST_CODE_LOGIN_FAV:
                // Only a successful login switches to the favorites page; a cancelled login leaves
                // the current page.
                if (resultCode == RESULT_OK) {
                	UserActLogCenter.onEvent(BrandMallActivity.this, "brandmall" + "_fav");
                	 mViewPager.setCurrentItem(1, true);
                }
                break;

            default:
                break;
        }
    }

}
