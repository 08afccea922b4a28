/*
 * Shows shop search results for a keyword as a paged list, fetching each page through
 * VelronoApi.searchStoreTaobao with the keyword read from the fragment arguments. Clicking a shop
 * opens its URL at once for a logged-in user; otherwise the URL is kept in mdataUrl and
 * LoginActivity is started with request code 0, and onActivityResult opens it after a successful
 * login. gotoS8 works the same way with request code 16, except that it passes the URL in the
 * login Intent's "type" extra and finishes the host activity afterwards. mdataUrl survives
 * recreation through the instance state bundle.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.ShopAdapter;
import com.velrono.android.bean.ShopTBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

import java.util.ArrayList;

/**
 * 搜索结果页：商家tab
 *
 */
public class StoreSearchResultFragment extends
		BaseListFragment<ShopTBean, ShopAdapter> {
	
	private String mKwd;
	/**
	 * The URL of the last clicked shop, so that request code 0 can open it after login returns.
	 * It is kept with the instance state.
	 */
	private String mdataUrl;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (savedInstanceState != null) {
	        // Restores the pending shop URL that onSaveInstanceState wrote under the same
	        // "mdata_url" key.
	        mdataUrl = savedInstanceState.getString("mdata_url");
	    }

	    // The arguments are turned back into an Intent so the keyword can be read as the
	    // SearchManager.QUERY extra; mKwd stays null if that extra is absent.
	    Intent i = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
	    mKwd = i.getStringExtra(SearchManager.QUERY);
	    mContext = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Starts the first page load once the host activity exists, since getListData builds its
	    // API object from getActivity().
	    loadNextPage(false, true, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("mdata_url", mdataUrl);
	}

	@Override
	protected ShopAdapter getAdapter() {
		return new ShopAdapter(getActivity(), new ArrayList<ShopTBean>());
	}

	@Override
    protected ListData<ShopTBean> getListData(int page, int pageSize) throws HttpException {
		// A new VelronoApi is built for every page request, and page and pageSize are passed
		// through unchanged from the base list fragment.
		VelronoApi mApi = new VelronoApi(getActivity());
		return mApi.searchStoreTaobao(getActivity(),mKwd, page, pageSize);
	}

	@Override
    protected void onContentItemClick(final ShopTBean data) {
		mdataUrl = data.getUrl();
		// For a logged-in user the first argument is the URL with VELRONO_LC plus
		// "_search_taoshop" applied by Utils.urlToLc, and the second is the raw shop URL.
		if (Utils.isUserOAuthValid()) {
			this.goUrl(Utils.urlToLc(data.getUrl(), VelronoConfig.VELRONO_LC + "_search_taoshop"), data.getUrl());
		}else {
			Intent i = new Intent(mContext,LoginActivity.class);
			startActivityForResult(i, 0);
		}
	}

	/**
	 * Any exception from the cast or the navigation is printed and swallowed, so a failed
	 * navigation leaves the user on the result list.
	 */
	private void goUrl(String targetUrl, String orignalUrl) {
		try {
		    ((BaseSherlockActivity)getActivity()).getActivityHelper().goUrl(targetUrl, orignalUrl,
		               null);
		} catch (Exception e) {
		            e.printStackTrace();
		     }
	}

	@Override
	protected void gotoS8(String url) {
	    if (Utils.isUserOAuthValid()) {
	        ((BaseSherlockActivity)getActivity()).getActivityHelper().goUrlS8(url, url, null, getString(R.string.taobao_search));
	        getActivity().finish();
	    }else {
	        Intent i = new Intent(getActivity(), LoginActivity.class);
	        // The URL travels in the "type" extra, and case 16 reads it back from the result
	        // Intent, so a result without it navigates nowhere.
	        i.putExtra("type", url);
	        startActivityForResult(i, 16);
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode) {
	    case 0:
	        // RESULT_OK reopens the remembered shop; any other result, such as the user backing
	        // out of login, shows the no-auth toast instead.
	        if (resultCode == Activity.RESULT_OK) {
	            goUrl(Utils.urlToLc(mdataUrl, VelronoConfig.VELRONO_LC + "_search_taoshop"), mdataUrl);
	            break;
	        }
	        VelronoToast.makeText(getActivity(), getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
	        break;
	    // Case 16 finishes the host activity whether or not login succeeded, and it skips
	    // navigation when the returned "type" extra is empty or missing.
	    case 16:
	        if (resultCode == Activity.RESULT_OK) {
                String url = data.getStringExtra("type");
                if (!TextUtils.isEmpty(url))
                ((BaseSherlockActivity)getActivity()).getActivityHelper().goUrlS8(Utils.urlToLc(url, VelronoConfig.VELRONO_LC + "_search_taoshop"), url, null, getString(R.string.taobao_search));
	        }else {
	            VelronoToast.makeText(getActivity(), getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
	        }
	        getActivity().finish();
	        break;
	    // Other request codes are left to the superclass call above.
	    default:
	        break;
	    }
	}

}
