/*
 * Shows brands grouped by letter, with a side letter bar that jumps the list to a letter. A cached
 * brand list read from file in onCreate feeds the adapter built in onCreateView. The first time
 * the fragment becomes visible to the user, GetBrandsTask fetches a fresh list, hands it to the
 * adapter and then refreshes the bar's letters. Touching the bar shows the chosen letter in an
 * overlay and moves the list to that letter. Flinging the list hides the keyboard and clears focus
 * from the host SuperfanSearchActivity's search box.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuperfanBrandLetterAdapter;
import com.velrono.android.bean.LetterIndex;
import com.velrono.android.bean.SuperfandAllBrandItemBean;
import com.velrono.android.bean.SuperfandAllBrandList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.LetterIndexBar;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class SuperfanSearchBrandsFragment extends BaseFragment implements
		LetterIndexBar.OnIndexChangeListener {

	private SuperfandAllBrandList shopList;
	private LetterIndexBar mLetterIndexBar;
	private TangFontTextView mTvIndex;
	private ListView mListView;
	private SuperfanBrandLetterAdapter mAdapter;
	/**
	 * Assigned only inside the null check in setUserVisibleHint, so at most one network fetch runs
	 * per fragment instance.
	 */
	private GetBrandsTask mGetShopsTask;
	private InputMethodManager mInputMethodManager;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mGetShopsTask == null) {
			mGetShopsTask = new GetBrandsTask(getActivity());
			mGetShopsTask.execute2();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cached list gives the adapter something to show before the network fetch completes.
		shopList = SuperfandAllBrandList.readFromFile(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_superfan_search_brand,
				container, false);

		mListView = (ListView) rootView.findViewById(R.id.listview);
		mLetterIndexBar = (LetterIndexBar) rootView
				.findViewById(R.id.letterIndexbar);
		mTvIndex = (TangFontTextView) rootView.findViewById(R.id.tvIndexLetter);
		mAdapter = new SuperfanBrandLetterAdapter(getActivity(), shopList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				final Object obj = mAdapter.getItem(arg2);
				// A row is skipped when it is not a SuperfandAllBrandItemBean or when it is the
				// item named "top_shop". Any other row logs an "sf_fl_brand" event with the brand
				// name and, if it has an action, runs that action tagged with
				// LcGroup.SF_BRANDINDEX.
				if (obj instanceof SuperfandAllBrandItemBean
						&& !"top_shop"
								.equals(((SuperfandAllBrandItemBean) obj).name)) {
					UserActLogCenter.onEvent(SuperfanSearchBrandsFragment.this.getActivity(),
							"sf_fl_brand", ((SuperfandAllBrandItemBean) obj).name);
					if (((SuperfandAllBrandItemBean) obj).action != null)
						Utils.doAction((BaseSherlockActivity) getActivity(),
								((SuperfandAllBrandItemBean) obj).action,
								LcGroup.SF_BRANDINDEX);
				}

			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a fling hides the keyboard; a touch scroll or going idle does nothing. The
				// cast assumes the host is a SuperfanSearchActivity.
				if (SCROLL_STATE_FLING == scrollState) {
					mInputMethodManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
					((SuperfanSearchActivity) getActivity()).getEditText()
							.clearFocus();
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		mLetterIndexBar.setIndexChangeListener(this);
		// Applies the letters from the cached data now; onSuccess calls updateIndex again after
		// fresh data arrives.
		updateIndex();
		return rootView;
	}

	@Override
	public void onIndexChange(int Index) {
		// -1 hides the overlay letter. Any other value is used as an index into the adapter's
		// letter array, its groups and its index list alike.
		if (Index == -1) {
			mTvIndex.setVisibility(View.GONE);
		} else {
			if (mAdapter.getIndexLetter() != null) {
				mTvIndex.setVisibility(View.VISIBLE);
				mTvIndex.setText(mAdapter.getIndexLetter()[Index]);
			}
			List<SuperfandAllBrandItemBean>[] shopGroups = mAdapter
					.getShopGroups();
			List<LetterIndex> indexlist = mAdapter.getIndexList();
			// The list jumps only when that letter has a group. setSelection receives the position
			// that indexOf finds for an entry equal to LetterIndex(Index, -1); for Index 2 that is
			// the position of the entry for the third letter.
			if (shopGroups != null && Index < shopGroups.length
					&& shopGroups[Index] != null && indexlist != null) {
				mListView.setSelection(indexlist.indexOf(new LetterIndex(Index,
						-1)));
			}
		}
	}

	private void updateIndex() {
		// When the adapter has no letters, the bar keeps whatever letters it already shows.
		if (mAdapter.getIndexLetter() != null) {
			mLetterIndexBar.setIndexLetter(mAdapter.getIndexLetter());
		}
	}

	private class GetBrandsTask extends
			FLGenericTask<SuperfandAllBrandList> {

		public GetBrandsTask(final Context ctx) {
			super(ctx);
		}

		@Override
		protected SuperfandAllBrandList getContent() throws HttpException {
			return VelronoBusiness.getInstance(ctx)
					.getSuperfanAllBrands();
		}

		@Override
		protected void onSuccess(SuperfandAllBrandList result) {
			// The adapter is updated only when the result carries other brands. updateIndex still
			// runs every time, so the bar matches whatever the adapter now holds.
			if (result != null && result.getOtherBrands() != null) {
				mAdapter.notifyDataChanged(result);
			}
			updateIndex();
		}

		/**
		 * Errors are ignored, so the cached list stays on screen.
		 */
		@Override
		protected void onAnyError(int code, String message) {
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
		}
	}

}
