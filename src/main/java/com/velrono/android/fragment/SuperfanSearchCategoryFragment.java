/*
 * Shows search categories as a list whose rows are SuperfanCategoryView instances. Categories
 * cached in a file are shown as soon as the view is created. The first time the fragment becomes
 * visible to the user, GetSuperfanCategoryTask fetches a fresh list, replaces the categories
 * field, rebuilds the adapter and records the fetch time in default SharedPreferences. Clicking a
 * category title opens a native page for its cid through the app scheme, and clicking a word
 * starts a search in the host SuperfanSearchActivity. Flinging the list hides the keyboard.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.SuperfanSearchCategoryBean;
import com.velrono.android.bean.SuperfanSearchCategoryBeanList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperfanCategoryView;

import java.util.List;

public class SuperfanSearchCategoryFragment extends BaseFragment {
    
	private SuperfanSearchCategoryBeanList categories;
	/**
	 * Holds the ListView with id gridview; each of its rows is a SuperfanCategoryView bound by
	 * CategoryListAdapter.
	 */
	private ListView mGridView;
	private CategoryListAdapter mAdapter;
	/**
	 * Assigned only inside the null check in setUserVisibleHint, so the categories are fetched at
	 * most once per fragment instance.
	 */
	private GetSuperfanCategoryTask task;
	private SharedPreferences updateTimePreference;
	/**
	 * Key under which onSuccess stores the time of the last successful fetch, in milliseconds
	 * since the epoch.
	 */
	public static final String CATEGORY_LAST_UPDATE_TIME = "categoryLastUpdateTime";
	private InputMethodManager mInputMethodManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categories = SuperfanSearchCategoryBeanList.readFromFile(getActivity());
		updateTimePreference = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_superfan_search_cat, container,
		        false);
		
		mGridView = (ListView) rootView.findViewById(R.id.gridview);
		
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (SCROLL_STATE_FLING == scrollState) {
					// A fling hides the keyboard and clears focus from the search box, and the
					// cast assumes the host is a SuperfanSearchActivity.
					mInputMethodManager = (InputMethodManager) SuperfanSearchCategoryFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					((SuperfanSearchActivity)SuperfanSearchCategoryFragment.this.getActivity()).getEditText().clearFocus();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// Shows the cached categories at once; when nothing was cached, updateUI does nothing and
		// the list stays empty until the fetch succeeds.
		updateUI(categories);
		
		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && task == null) {
			task = new GetSuperfanCategoryTask(getActivity());
			task.execute();
		}
	}
	
	/**
	 * The parameter is only null-checked, while the adapter is built from the categories field;
	 * both call sites pass that field, so the two agree.
	 */
	private void updateUI(SuperfanSearchCategoryBeanList categories){
		if(categories != null) {
			// A new adapter is built on every update instead of refilling the existing one.
			mAdapter = new CategoryListAdapter(this.categories.getCategoryList());
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private class GetSuperfanCategoryTask extends FLGenericTask<SuperfanSearchCategoryBeanList> {

		public GetSuperfanCategoryTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected SuperfanSearchCategoryBeanList getContent() throws HttpException {
			return VelronoBusiness.getInstance(getActivity())
					.getSuperfanAllCats();
		}

		@Override
		protected void onSuccess(SuperfanSearchCategoryBeanList result) {
			// A null result leaves the cached list and the stored time untouched. Otherwise the
			// new list is shown and System.currentTimeMillis() is saved with commit, which writes
			// synchronously.
			if(result != null){
				categories = result;
				SuperfanSearchCategoryFragment.this.updateUI(SuperfanSearchCategoryFragment.this.categories);
				SharedPreferences.Editor editor = updateTimePreference.edit();
				editor.putLong(CATEGORY_LAST_UPDATE_TIME,
						System.currentTimeMillis());
				editor.commit();
			}
		}

		@Override
		protected void onAnyError(int code, String message) {
		}

		@Override
		protected void onTaskBegin() {
			// The progress bar appears only when there is no cached list to show, yet
			// onTaskFinished hides it in every case.
			if(categories == null){
				((BaseSherlockActivity)getActivity()).showProgressBar();
			}
		}

		@Override
		protected void onTaskFinished() {
			((BaseSherlockActivity)getActivity()).hideProgressBar();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	
	}
	
	private class CategoryListAdapter extends BaseAdapter {

		private List<SuperfanSearchCategoryBean> localCategories;
			
		public CategoryListAdapter(List<SuperfanSearchCategoryBean> categories) {
			this.localCategories = categories;
		}

		@Override
		public int getCount() {
			// A null category list gives zero rows.
			return localCategories != null? localCategories.size(): 0;
		}

		@Override
		public Object getItem(int position) {
			return localCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SuperfanSearchCategoryBean localCategory = (SuperfanSearchCategoryBean) getItem(position);
			
			if(localCategory == null){
				return null;
			}
			
			// A recycled row is reused, but updateView is called on every pass with the current
			// category and a fresh click listener.
			if(convertView == null){
				convertView = new SuperfanCategoryView(getActivity());
			}
			((SuperfanCategoryView)convertView).updateView(localCategory, new SuperfanCategoryView.OnCategoryItemClickListener() {

				@Override
				public void onTitleItemClick(int cid) {
					// Builds a native page URL on the app's own scheme, with name sfCategoty, the
					// clicked cid and lc set to LcGroup.SF_CLASS; clicking cid 12 puts "cid=12" in
					// the query.
					String ifanli = VelronoConfig.VELRONO_SCHEME
							+ "://m.portal.example/app/show/native?"
							+ "name="
							+ "sfCategoty"
							+ "&"
							+ "cid=" + cid
							+ "&" 
							+ "lc=" + LcGroup.SF_CLASS;
					Utils.openVelronoScheme(getActivity(), ifanli);
				}

				// The clicked word is handed to the host's searchKwd, and the cast assumes the
				// host is a SuperfanSearchActivity.
				@Override
				public void onGridItemClick(String word) {
					((SuperfanSearchActivity)getActivity()).searchKwd(word);
				}
				
			});
			return convertView;
		}
		
	}

}
