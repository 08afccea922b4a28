/*
 * Shows a channel's category catalog as swipeable tabs, one list page per category, plus a pop-up
 * grid for jumping straight to a category. Categories come first from a cached JSON string in
 * preferences and then from a network task; either source replaces cats and calls updateUI, which
 * rebuilds the page fragments, the pager titles and the tab indicator. The pager listener, the
 * pop-up grid and the catalog task all share posSel, cats and currentFragment. Activity results
 * are forwarded to the page fragment currently on screen.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.NineSearchActivity;
import com.velrono.android.activity.THSChannelActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.BaseFragmentStatePagerAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.NineDotNineCatlogBean;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.NineDotNineCatlogParam;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.velrono.android.view.customPagerIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTHSListFragment extends BaseFragment {

	/**
	 * Index of the page now selected. The pager listener and grid clicks set it, and showPop
	 * passes it to the grid so the matching cell is highlighted.
	 */
	private int posSel;

	/**
	 * Optional item passed in the arguments; updateUI hands it only to the first category's page.
	 */
	private ItemTHSBean thsBean = null;
	private List<ThsCate> cats;

	private ThsTabAdapter adapter;

	private ViewPager pager;

	private TabPageIndicator indicator;

	/**
	 * The page fragments, rebuilt by updateUI in the same order as cats, so index i in one list
	 * matches index i in the other.
	 */
	private List<NewTHSListItemFragment> thsListItemFragments = new ArrayList<NewTHSListItemFragment>();

	/**
	 * Page that receives forwarded activity results; it is set to page 0 after each rebuild and
	 * then follows page changes.
	 */
	private NewTHSListItemFragment currentFragment;

	private PopGridAdapter mPopGridAdapter;

	private ImageView arrowImg;

	/**
	 * True while the pop-up is open; the dismiss listener clears it, so showPop can act as a
	 * toggle.
	 */
	private boolean isPopShown;

	private PopupWindow mPopupWindow;
	
	public static final String CATSCACHE = "CatsCache"; 
	private String channel;

	/**
	 * Grid adapter for the pop-up. It reads the outer cats list directly and keeps its own copy of
	 * the selected index, which is refreshed through notifyDataSetChanged(int).
	 */
	private class PopGridAdapter extends BaseAdapter {

		private int posSel;
		private int textPadding = getResources().getDimensionPixelSize(
				R.dimen.mall_grid_text_padding);

		@Override
		public int getCount() {
			return cats.size();
		}

		@Override
		public Object getItem(int position) {
			return cats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Stores the selected index before the redraw, so the next getView calls highlight the new
		 * cell.
		 */
		public void notifyDataSetChanged(int position) {
			posSel = position;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call builds a fresh text view and ignores convertView. Only the cell at posSel
			// is enabled and selected, so the selector drawable and colour list style just that
			// cell. For example, with posSel 2, cells 0, 1 and 3 are drawn disabled.
			TangFontTextView tv = new TangFontTextView(getActivity());
			tv.setText(cats.get(position).getName());
			tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_dot_nine_cat_button));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(textPadding, textPadding, textPadding, textPadding);
			ColorStateList cs = getResources().getColorStateList(
					R.color.nine_grid_textcolor);
			tv.setTextColor(cs);
			tv.setTextSize(12);
			tv.setMaxLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle is read without a null check, so this fragment has to be created
		// with arguments.
		thsBean = (ItemTHSBean) getArguments().getSerializable("extra_screen_unlock_data");
		channel = getArguments().getString(THSChannelActivity.CHANNEL_EXTRA);
		// Starts out empty, so the adapters and listeners have a list to read before any
		// categories are loaded.
		cats = new ArrayList<ThsCate>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.young_home, container, false);
		View arrowArea = mainView.findViewById(R.id.arrow_area);
		arrowArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPop();
				
			}
		});
		arrowImg = (ImageView) mainView.findViewById(R.id.iv_arrow);
		pager = (ViewPager) mainView.findViewById(R.id.pager);
		// The pager reads its pages from the adapter's own data list, which updateUI fills through
		// notifyDataSetChanged(thsListItemFragments).
		adapter = new ThsTabAdapter(getChildFragmentManager(), thsListItemFragments);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) mainView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				posSel = arg0;
				currentFragment = thsListItemFragments.get(arg0);
				if(cats.size() > 0){
				
					   ThsCate cat = cats.get(arg0);
					   if(cat != null){
						   String name = cat.getName();
						   if(!TextUtils.isEmpty(name)){
							   UserActLogCenter.onEvent(NewTHSListFragment.this.getActivity(),"home99", cats.get(arg0).getName());
						   }
					   }
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		return mainView;
	}

	/**
	 * Opens the login screen with request code 0. The result comes back through onActivityResult,
	 * which hands it to the current page.
	 */
	public void needLogin() {
		UserActLogCenter.onEvent(getActivity(), "FL65");
		Intent i = new Intent(getActivity(),LoginActivity.class);
		startActivityForResult(i, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the visible page only if that page is attached, so a page that was
		// torn down never receives it.
		if (currentFragment != null && currentFragment.isAdded()) {
			currentFragment.onCustomActivityResult(requestCode, resultCode,
					data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the load: the cached catalog is shown first, then a network request runs.
		notifyDataSetChanged();
		// The meaning of these numeric arguments is defined by AccessLogTask.
		new AccessLogTask(getActivity(), 3000, 1, "")
				.execute2();
	}

	/**
	 * Rebuilds one page fragment per category in cats. Each page receives the channel, its
	 * category and, for index 0 only, thsBean. When cats is empty the fragment list is cleared but
	 * the adapter and indicator are not told, and currentFragment is left as it was.
	 */
	private void updateUI() {
		thsListItemFragments.clear();
		List<String> titles;
		int size = cats.size();
		titles = new ArrayList<String>(size);
		for (int i = 0; i < size; i++) {
			ThsCate cat = cats.get(i);
			// If a channel is set, every category's zc_cid is forced to -1 before it is handed to
			// its page.
			if(!TextUtils.isEmpty(channel)){
				cat.setZc_cid(-1);
			}
			NewTHSListItemFragment thsListFragment = new NewTHSListItemFragment();
			Bundle args = new Bundle();
			args.putString(THSChannelActivity.CHANNEL_EXTRA, channel);
			args.putSerializable("thscate", cat);
			if (i == 0 && thsBean != null) {
				args.putSerializable("extra_screen_unlock_data", thsBean);
			}
			thsListFragment.setArguments(args);
			thsListItemFragments.add(thsListFragment);
			titles.add(cat.getName());
		}
		// Titles have to be set before the adapter refresh, and the indicator is refreshed last,
		// so the tabs are drawn from the new titles and page count.
		if (size > 0) {
			adapter.setTitles(titles);
			adapter.notifyDataSetChanged(thsListItemFragments);
			indicator.notifyDataSetChanged();

			currentFragment = thsListItemFragments.get(0);
			UserActLogCenter.onEvent(getActivity(), "home", cats.get(0)
					.toString());
		}
	}

	/**
	 * Loads the catalog from the per-channel cache, whose key is "null_" + channel + "CatsCache".
	 * Parsed categories replace cats only if there is at least one. Whether or not the cache
	 * parsed, a GetTHSCateTask is always started afterwards.
	 */
	public void notifyDataSetChanged() {
		String catsStr = VelronoPerference.getString(getActivity(), "null_" + channel + CATSCACHE, "");
		try {
			JSONObject jsonObj = new JSONObject(catsStr);
			if(!TextUtils.isEmpty(catsStr)){
				List<NineDotNineCatlogBean> cateList = NineDotNineCatlogBean.parseArray(jsonObj.optJSONArray("cats"));
				List<ThsCate> thsCateList = new ArrayList<ThsCate>();
				if(cateList != null){
					for(NineDotNineCatlogBean bean:cateList){
						thsCateList.add(ThsCate.thsCateAdapter(bean));
					}
				}
				if(thsCateList.size() > 0){
					cats = thsCateList;
				}
				updateUI();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// The progress bar is shown only when no cached string existed, meaning there is nothing
		// on screen yet.
		boolean flag = TextUtils.isEmpty(catsStr);
		// The task is kept in a field so cancelTask can stop it.
		mGetTHSCateTask = new GetTHSCateTask(getActivity(), flag);
		mGetTHSCateTask.execute2();
	}
	
	private GetTHSCateTask mGetTHSCateTask;

	/**
	 * Hands out page fragments by position from mDataList, the list updateUI passes through
	 * notifyDataSetChanged.
	 */
	private class ThsTabAdapter extends
	BaseFragmentStatePagerAdapter<NewTHSListItemFragment> {

		public ThsTabAdapter(FragmentManager fm,List<NewTHSListItemFragment>fragmentsList) {
			super(fm);
		}
		@Override
		protected Fragment generateFragmentItem(int position) {
			return mDataList.get(position);
		}
	}

	@Override
	protected void cancelTask() {
		Utils.cancelTask(mGetTHSCateTask);
		super.cancelTask();
	}
	
	public void doSearch() {
		Intent intent = new Intent(getActivity(), NineSearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Toggles the category pop-up. It is built once on first use and then reused, and each time it
	 * opens the grid highlight is refreshed to posSel. The arrow icon points up while the pop-up
	 * is open, and the dismiss listener turns it back down.
	 */
	private void showPop() {
		UserActLogCenter.onEvent(getActivity(), "home99_more");
		if (isPopShown) {
			mPopupWindow.dismiss();
		} else {
			if (mPopupWindow == null) {
				LinearLayout mPopView = new LinearLayout(getActivity());
				// Semi-transparent dark backdrop that fills the pop-up. Tapping any part of it
				// outside the grid closes the pop-up.
				mPopView.setBackgroundColor(0x88000000);
				mPopView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
				int spacing = getResources().getDimensionPixelSize(
						R.dimen.nine_grid_padding);
				int spacingLeft = getResources().getDimensionPixelSize(
						R.dimen.nine_grid_padding_left);

				GridView mPopGridView = new GridView(getActivity());
				mPopGridView.setSelector(new ColorDrawable(0));
				mPopGridAdapter = new PopGridAdapter();
				mPopGridView.setNumColumns(4);
				mPopGridView.setPadding(spacingLeft, spacing, spacingLeft,
						spacing);
				mPopGridView.setVerticalSpacing(spacing);
				mPopGridView.setHorizontalSpacing(spacing);
				mPopGridView.setVerticalScrollBarEnabled(false);
				mPopGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				mPopGridView
						.setBackgroundResource(R.drawable.nine_bg_navigation);
				mPopGridView.setAdapter(mPopGridAdapter);
				mPopGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// Picking a cell records the index, closes the pop-up and moves
								// the tab indicator to that page.
								posSel = arg2;
								mPopupWindow.dismiss();
								indicator.setCurrentItem(arg2);
							}
						});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mPopView.addView(mPopGridView, params);
				// The pop-up is screen-sized, so its backdrop covers everything below the
				// indicator it drops from.
				mPopupWindow = new PopupWindow(mPopView,
						VelronoApplication.SCREEN_WIDTH,
						VelronoApplication.SCREEN_HEIGHT);
				// With a background drawable set, the focusable pop-up also closes on outside
				// touches and the back key.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setFocusable(true);
				mPopupWindow.setClippingEnabled(true);
				mPopupWindow.setOutsideTouchable(true);
			}

			mPopGridAdapter.notifyDataSetChanged(posSel);
			mPopupWindow.update();

			mPopupWindow.showAsDropDown(indicator);

			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isPopShown = false;
					arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.nine_list_down));
				}
			});
			arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.nine_list_up));
			isPopShown = true;
		}
	}

	/**
	 * Fetches the catalog for the channel. showFlag controls whether the host activity's progress
	 * bar is shown while the request runs. The host has to be a BaseSherlockActivity for this cast
	 * to work.
	 */
	private class GetTHSCateTask extends FLGenericTask<List<ThsCate>> {

		private boolean showFlag;

		public GetTHSCateTask(Context ctx, boolean show) {
			super(ctx);
			showFlag = show;
		}

		@Override
		protected List<ThsCate> getContent() throws HttpException {
			NineDotNineCatlogParam param = new NineDotNineCatlogParam(ctx);
			param.setChannel(channel);
			List<NineDotNineCatlogBean> list = VelronoApi.getInstance(ctx).getNineDotNineCatolog(param);
			List<ThsCate> thsCateList = null;
			if(list != null){
				int size = list.size();
				thsCateList = new ArrayList<ThsCate>(size);
				for(int i=0;i < size;i++){
					NineDotNineCatlogBean bean= list.get(i);
					thsCateList.add(ThsCate.thsCateAdapter(bean));
				}
			}
			return thsCateList;
		}

		@Override
		public void onAnyError(int code, String msg) {
			String catsStr = VelronoPerference.getString(ctx, "null_" + channel + CATSCACHE, "");
			if(!TextUtils.isEmpty(catsStr)){
				try {
					List<NineDotNineCatlogBean> cateList;
					cateList = NineDotNineCatlogBean.parseArray(new JSONObject(catsStr).optJSONArray("cats"));
					List<ThsCate> thsCateList = new ArrayList<ThsCate>();
					if(cateList != null){
						for(NineDotNineCatlogBean bean:cateList){
							thsCateList.add(ThsCate.thsCateAdapter(bean));
						}
					}
					if(thsCateList.size() > 0){
						cats = thsCateList;
						updateUI();
					}else{
						Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
					}
				} catch (HttpException e) {
					Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onSuccess(List<ThsCate> result) {
			// A null result keeps the categories already shown. A detached fragment is left alone,
			// because updateUI needs the activity.
			if (getActivity() == null || result == null)
				return;
			cats = result;
			updateUI();
		}

		@Override
		protected void onTaskBegin() {
			if (showFlag) {
				((BaseSherlockActivity) getActivity()).showProgressBar();
			}
		}

		@Override
		protected void onTaskFinished() {
			if (showFlag) {
				((BaseSherlockActivity) getActivity()).hideProgressBar();
			}
		}

	}

}
