/*
 * Shows the user's cash records as a paged list: the base list fragment asks getListData for each
 * page, and the page number and size are sent to the API as strings. The first page is requested
 * once the activity is created.
 */
package com.velrono.android.fragment;

import android.os.Bundle;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.CashRecordAdpter;
import com.velrono.android.bean.CashRecord;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

import java.util.ArrayList;

public class CashRecordFragment extends BaseListFragment<CashRecord, CashRecordAdpter> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Started here rather than in onCreate, so the host activity exists when the load begins.
		loadPage();

	}

	@Override
	protected CashRecordAdpter getAdapter() {
		return new CashRecordAdpter(getActivity(), new ArrayList<CashRecord>());
	}

	@Override
	protected ListData<CashRecord> getListData(int page, int pagesize) throws HttpException {

		// A fresh API object is built for each page request from the current activity.
		VelronoApi mApi = new VelronoApi(getActivity());
		ListData<CashRecord> listData = mApi.getUserCashReocrdList(String.valueOf(page), String.valueOf(pagesize));
		return listData;
	}

}
