/*
 * Lists Taobao search results for a keyword, fetching each page through VelronoApi.searchTaobao
 * with price, locale and vendor filters, the inherited sort type and an API URL taken from the
 * arguments. Tapping an item can first check on a worker thread whether the Taobao app is
 * installed and recent enough. The result of that check is posted to the handler, which shows a
 * dialog or goes on to toProUrl. toProUrl copies the tapped item's URLs and id into fields, then
 * either opens the item page at once or sends the user to LoginActivity. onActivityResult then
 * finishes the step that was waiting, keyed by request code: 0 for an item login, 2 for filters,
 * and 16 for a login started by gotoS8. The flags taobaoFlag and infoFlag on VelronoApplication
 * are shared state that decide which steps are skipped.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SearchResultActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.ItemAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页淘宝分类fragment
 * 
 */
public class SearchResultFragmentTaobao extends SearchResultFragmentBase {
    private static final String TAG = "SearchResultFragmentTaobao";

    private String mKwd;

    /**
     * The last tapped item. It must be set before toProUrl runs, including when toProUrl is
     * reached later through a handler message or a dialog click.
     */
    private ItemBean itdata;
    
    /**
     * Copied from itdata in toProUrl and read by goUrl, which may run only after a login round
     * trip with request code 0.
     */
    private String mTargetUrl;
    private String mOrgUrl;
    private long itemId;

    private String filterStrLocale;

    private String filterStrPrice;

    private String filterStrVendor;

    private String sourceFrom;
    
    /**
     * The API URL from the arguments, passed as the last argument of searchTaobao.
     */
    private String url;
    
    /**
     * Written on the worker thread in onContentItemClick and read by handler case 0.
     */
    private List<AppModel> taobaoApp;
    
    private ProgressDialog progressDialog;
    
    private View rlyTips;
    private ImageView btClose;

    /**
     * The message codes are 0 (Taobao app found), 1 (not found) and 2 (go straight on). Case 0
     * compares the first found app's versionName with the taobao_ver resource using Utils.compare.
     * If that check fails, it logs an event and shows a dialog; otherwise it sets taobaoFlag so
     * later taps skip the check.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                progressDialog.dismiss();
                if (!Utils.compare(taobaoApp.get(0).getVersionName(),
                        getResources().getString(R.string.taobao_ver))) {
                    UserActLogCenter.onEvent(getActivity(),
                            "lowtaobao_open");
                    showDialog();
                } else {
                    VelronoApplication.taobaoFlag = true;
                    // When infoFlag is set, the item opens at once; otherwise a confirmation
                    // dialog is shown and its click proceeds.
                    if (VelronoApplication.infoFlag) {
                        toProUrl();
                    } else {
                        Utils.showGoTaobaoDialog(getActivity(),
                                new IOnClickListener() {

                                    @Override
                                    public void onClick() {
                                        toProUrl();
                                    }
                                });
                    }
                }
                break;
            case 1:
                progressDialog.dismiss();
                UserActLogCenter.onEvent(getActivity(),
                        "notaobao_open");
                showDialog();
                break;
            case 2:
                toProUrl();
                break;
            default:
                break;
            }
            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(
                getArguments());
        mKwd = intent.getStringExtra("query");
        sourceFrom = intent.getStringExtra("from_source");
        url = intent.getStringExtra("api_url");
    }

    @Override
    protected ItemAdapter getAdapter() {
        return new ItemAdapter(getActivity(), new ArrayList<ItemBean>());
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rlyTips = mRootView.findViewById(R.id.rly_tips);
        btClose = (ImageView)mRootView.findViewById(R.id.iv_close);
        // The tips panel shows only while the saved tips state is unset. The state is saved as
        // soon as the panel appears, so it shows once.
        if(!VelronoPerference.getTipsState(getActivity())){
            rlyTips.setVisibility(View.VISIBLE);
            VelronoPerference.saveTipsState(getActivity());
        }
        btClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                rlyTips.setVisibility(View.GONE);
                VelronoPerference.saveTipsState(getActivity());
            }
        });
        
        TangFontTextView emptyTextView = (TangFontTextView) mRootView.findViewById(R.id.itemsEmptyListView);
        
        emptyTextView.setText(R.string.msg_empty2);
        
    }
    @Override
    protected String getPageTrackingcode() {
        return "FL16";
    }

    @Override
    protected BaseListFragment.ListData<ItemBean> getListData(int pageIdx, int pageSize)
            throws HttpException {
        VelronoLog.d(TAG, "mSortType = " + mSortType);
        VelronoApi mApi = new VelronoApi(getActivity());
        return mApi.searchTaobao(mKwd, filterStrLocale, filterStrPrice,
                filterStrVendor, mSortType, pageIdx, pageSize, url);
    }

    /**
     * The parameters are ordered price, locale, vendor; case 2 of onActivityResult passes them in
     * that same order.
     */
    public void setFilterString(String priceFilter, String localFilter,
            String venderFilter) {
        this.filterStrPrice = priceFilter;
        this.filterStrLocale = localFilter;
        this.filterStrVendor = venderFilter;
        loadPage();
    }

    /**
     * Reloads straight away, keeping the current filters.
     */
    public void setKwd(String kwd) {
        this.mKwd = kwd;
        loadPage();
    }

    @Override
    public void loadPage() {

        // When all three filters are null or empty, the Taobao price bounds on FilterActivity are
        // reset to -1.
        if (TextUtils.isEmpty(filterStrPrice)
                && TextUtils.isEmpty(filterStrLocale)
                && TextUtils.isEmpty(filterStrVendor)) {
            FilterActivity.mTaobaoMinPrice = -1;
            FilterActivity.mTaobaoMaxPrice = -1;
        }
        loadNextPage(false, true, false);
    }

    @Override
    public void goFilter() {
        final Intent i = new Intent(getActivity(), FilterActivity.class);
        // Both bounds default to 0 when nothing can be read.
        float minP=0;
        float maxP=0;
        if(mExtraData!=null){
            // Double.parseDouble throws on null or non-numeric text, and the exception is ignored.
            // If minPrice parses but maxPrice fails, minP keeps its value and maxP stays 0.
            try{
                minP = (float) (Double.parseDouble(mExtraData.get("minPrice")));
                maxP = (float) (Double.parseDouble(mExtraData.get("maxPrice")));
            }catch(Exception e){}
        }else{
            // filterStrPrice has the form "a_b", and the bounds are sorted whatever the order. For
            // example, "300_100" gives maxP 300 and minP 100.
            if(filterStrPrice!=null){
                String[] prices=filterStrPrice.split("_");
                float x=Float.valueOf(prices[0]);
                float y=Float.valueOf(prices[1]);
                maxP=Math.max(x,y);
                minP=Math.min(x,y);
            }
        }
        
        i.putExtra("maxprice",
                maxP);
        i.putExtra("minprice",
                minP);
        i.putExtra("keyword", mKwd);
        // Typepage 2 marks the Taobao list.
        i.putExtra("typepage", 2);
        i.putExtra("filter_vendor", filterStrVendor);
        i.putExtra("filter_price", filterStrPrice);
        i.putExtra("filter_locale", filterStrLocale);
        startActivityForResult(i, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // The login started by toProUrl has returned. On success, goUrl opens the item using the
        // fields saved before the login.
        case 0:
            if (resultCode == Activity.RESULT_OK) {
                goUrl();
            } else {
                VelronoToast.makeText(getActivity(),
                        getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT)
                        .show();
            }
            break;
        // when filter item selected
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                setFilterString(data.getStringExtra("filter_price"),
                        data.getStringExtra("filter_locale"),
                        data.getStringExtra("filter_vendor"));
            }
            break;
        // The login started by gotoS8 has returned; the URL comes back under "type". A non-empty
        // URL is opened with the search-Taobao tracking tag added by urlToLc.
        case 16:
            if (resultCode == Activity.RESULT_OK) {
                final String url = data.getStringExtra("type");
                if (!TextUtils.isEmpty(url)) {
                    ((BaseSherlockActivity) getActivity()).getActivityHelper()
                            .goUrlS8(
                                    Utils.urlToLc(url,
                                            VelronoConfig.VELRONO_LC + "_search_tao"),
                                    url, null, getString(R.string.taobao_search));
                }
            } else {
                VelronoToast.makeText(getActivity(),
                        getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT)
                        .show();
            }
            // The host activity is finished whether or not the login succeeded.
            getActivity().finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void gotoS8(String url) {
        // With valid auth, the URL opens and the host activity finishes. Otherwise the URL is
        // handed to LoginActivity and completed in case 16 of onActivityResult.
        if(Utils.isUserOAuthValid()){
            ((BaseSherlockActivity) getActivity()).getActivityHelper()
            .goUrlS8(url,
                    url, null, getString(R.string.taobao_search));
            getActivity().finish();
        }else{
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.putExtra("type", url);
            startActivityForResult(i, 16);
        }
        
    }
    @Override
    protected void onDataloaded() {
        if (((SearchResultActivity) getActivity()) != null
                && ((SearchResultActivity) getActivity()) instanceof SearchResultActivity
                && isAdded()) {
            ((SearchResultActivity) getActivity()).onDataloaded();
        }
    }

    // go the url with auth
    private void goUrl() {
        // mTargetUrl is tagged with VELRONO_LC plus "_search_tao" and then wrapped by
        // getAlreadyPackedAuthGoshop. Any exception is printed and dropped, so nothing opens.
        try {
            ((BaseSherlockActivity) getActivity()).getActivityHelper().goUrlNew(itemId, 
                    Utils.getAlreadyPackedAuthGoshop(
                            getActivity(), Utils.urlToLc(mTargetUrl,
                                    VelronoConfig.VELRONO_LC + "_search_tao")),
                    mOrgUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onContentItemClick(ItemBean data) {
        itdata = data;
        // The Taobao app check runs only when updateInfo exists and isSuckByTb is true; otherwise
        // the item opens through toProUrl at once.
        if (VelronoApplication.updateInfo != null
                && VelronoApplication.updateInfo.isSuckByTb()) {
                // taobaoFlag is set once a version check has passed, so later taps skip the query.
                if(VelronoApplication.taobaoFlag){
                    if (VelronoApplication.infoFlag) {
                        toProUrl();
                    } else {
                        Utils.showGoTaobaoDialog(getActivity(),
                                new IOnClickListener() {

                                    @Override
                                    public void onClick() {
                                        toProUrl();
                                    }
                                });
                    }
                    
                }else{
                    // A non-cancelable progress dialog, dismissed by handler cases 0 and 1.
                    progressDialog = ProgressDialog.show(getActivity(),
                            getString(R.string.check_taobao), getString(R.string.search_taobao), true,
                            false);
                    // queryAppInfo runs off the main thread, and its outcome reaches the handler
                    // as message 0 when any app is found or 1 when none is.
                    new Thread() {
                        public void run() {
                            taobaoApp = Utils.queryAppInfo(getActivity());
                            if (taobaoApp.size() > 0) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        };
                    }.start();
                }
        }else{
            toProUrl();
        }
    }
    
    private void toProUrl() {
        // The item's fields are copied here so they survive the LoginActivity round trip.
        mTargetUrl = itdata.getTargeturl();
        mOrgUrl = itdata.getWeburl();
        itemId = itdata.getId();
        // Without valid auth, LoginActivity is opened with request code 0, and case 0 of
        // onActivityResult calls goUrl afterwards.
        if (Utils.isUserOAuthValid()) {
            goUrl();
        } else {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(i, 0);
        }
    }

}
