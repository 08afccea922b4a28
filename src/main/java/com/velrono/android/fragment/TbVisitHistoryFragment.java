/*
 * Lists the Taobao items the logged-in user has visited, built from ids saved in a local SQLite
 * table merged with the in-memory VelronoApplication.tbidBuffer. getListData saves the buffer into
 * the table, merges both sources into a list with each id once, newest first, and sends it
 * comma-joined and DES-encoded to the server. A tap opens the item through goUrl when the login is
 * valid, or after LoginActivity returns RESULT_OK for request code 0.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.ItemAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.provider.VelronoDbHandler;
import com.velrono.android.provider.MonitorDatabase;
import com.velrono.android.requestParam.TbVisitHistoryParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class TbVisitHistoryFragment extends BaseListFragment<ItemBean, ItemAdapter> {
	/**
	 * Kept so that onActivityResult can open the tapped item once login succeeds.
	 */
	private ItemBean selectedData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		loadPage();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected ItemAdapter getAdapter() {
		return new ItemAdapter(getActivity(), new ArrayList<ItemBean>());
	}

	@Override
	protected void onError() {
		setErrorTextView(getString(R.string.visited_empty_error));
		super.onError();
	}

	@Override
	protected ListData<ItemBean> getListData(int pageIdx, int pageSize) throws HttpException {
		// The ids are stored per user id, so with no valid login no request is made and null is
		// returned.
		if (!Utils.isUserOAuthValid()) {
			return null;
		}

		MonitorDatabase urlOpenHelper = new MonitorDatabase(getActivity(), "visited_taobao");
		// id_value is unique with ON CONFLICT REPLACE, so saving an id again replaces its row
		// instead of adding a duplicate.
		urlOpenHelper.createTable("CREATE TABLE IF NOT EXISTS visited_taobao_id ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,id_value TEXT,uid TEXT,UNIQUE (id_value) ON CONFLICT REPLACE"
				+ ")");
		// Read before the buffer is saved below, so ids holds only what earlier loads stored.
		ArrayList<String> ids = VelronoDbHandler.instance().getTbIdsData(urlOpenHelper.getWritableDatabase()
				, String.valueOf(VelronoApplication.userAuthdata.id));

		ArrayList<String> idsReverse = new ArrayList<String>();
		Iterator<String> it = VelronoApplication.tbidBuffer.iterator();
		while (it.hasNext()) {
			idsReverse.add(it.next());
		}

		VelronoDbHandler.instance().saveTbIds(getActivity(), urlOpenHelper.getWritableDatabase()
				, idsReverse, String.valueOf(VelronoApplication.userAuthdata.id));
		ArrayList<String> velronoId = new ArrayList<String>();
		// Each repeated id is moved to the end, so the last occurrence wins. For example, ids
		// [a,b,a] become [b,a]; then buffer [c,b] gives [a,c,b].
		for (int i = 0; i < ids.size(); i++) {
			String m = ids.get(i);
			if (velronoId.contains(m)) {
				velronoId.remove(m);
			}
			velronoId.add(m);
		}

		for (int i = 0; i < VelronoApplication.tbidBuffer.size(); i++) {
			String m = VelronoApplication.tbidBuffer.get(i);
			if (velronoId.contains(m)) {
				velronoId.remove(m);
			}
			velronoId.add(m);
		}

		if (velronoId.size() == 0) {
			return null;
		}

		StringBuilder value = new StringBuilder();
		// Joined in reverse, so the most recently added id comes first: [a,c,b] becomes "b,c,a".
		for (int i = velronoId.size() - 1; i >= 0; i--) {
			String m = velronoId.get(i);
			value.append(m);
			if (i > 0) {
				value.append(",");
			}
		}
		VelronoLog.d("TbVisitHistoryFragment", value.toString());
		try {
			// Any exception here is printed and null is returned, including an HttpException from
			// the API call, which therefore never leaves this method.
			String v = DES.encode("YOUR_DES_KEY", value.toString());

			TbVisitHistoryParam param = new TbVisitHistoryParam(getActivity(), pageIdx, v);
			VelronoApi mApi = new VelronoApi(getActivity());
			ListData<ItemBean> data = mApi.getTbVisitHistory(param);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// Request code 0 comes from the login started in onContentItemClick.
				if (resultCode == Activity.RESULT_OK) {
					goUrl(selectedData);
				} else
					VelronoToast.makeText(getActivity(), getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	private void goUrl(ItemBean data) {
		// Only items with a positive id open. The target URL is tagged with VELRONO_LC plus
		// "_my_viewlogs", packed by getAlreadyPackedAuthGoshop and handed to goUrlNew together
		// with the web URL. Any failure is printed and nothing opens.
		if (data != null && data.getId() > 0) {
			try {
				((BaseSherlockActivity) getActivity()).getActivityHelper().goUrlNew(data.getId()
						, Utils.getAlreadyPackedAuthGoshop(getActivity()
								, Utils.urlToLc(data.getTargeturl(), VelronoConfig.VELRONO_LC + "_my_viewlogs"))
						, data.getWeburl(), null, null, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onContentItemClick(ItemBean data) {
		// items with velrono_type "0" are not opened
		if (!"0".equals(data.getVelrono_type())) {
			selectedData = data;
			// With a valid login the item opens at once; otherwise login runs first and
			// onActivityResult opens selectedData.
			if (Utils.isUserOAuthValid()) {
				goUrl(selectedData);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(i, 0);
			}
		}
	}

}
