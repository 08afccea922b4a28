package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.fragment.ShopListFragment;
import com.velrono.android.lib.R;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * Shop search: a keyword box above the shop list found for it.
 */
public class SearchShopActivity extends BaseSherlockSubActivity {

    private static final String TAG_SHOP_LIST = "shop_list";

    /** The shop last tapped in the list (set by ShopListAdapter); opened after a login. */
    public ShopBean shopBean;

    private EditText mEdtSearch;
    private ShopListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_search_shop);
        setTitlebar(getString(R.string.home_search_shop_hint_new), R.drawable.ico_title_back, -1, 0);
        mEdtSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(this);
        if (savedInstanceState == null) {
            mFragment = new ShopListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_shop_list, mFragment, TAG_SHOP_LIST).commit();
        } else {
            mFragment = (ShopListFragment) getSupportFragmentManager().findFragmentByTag(TAG_SHOP_LIST);
        }
    }

    /**
     * A blank keyword shows a toast and searches nothing.
     */
    private void search() {
        String kwd = mEdtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(kwd)) {
            VelronoToast.makeText(this, getString(R.string.search_box_null), Toast.LENGTH_SHORT).show();
            return;
        }
        mFragment.doSearch(kwd);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_search) {
            search();
        }
    }

    /**
     * Request 0 is the login ShopListAdapter starts for a shop; a successful login opens it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && shopBean != null) {
            getActivityHelper().goUrl(
                    Utils.getAlreadyPackedAuthGoshop(this, Utils.urlToLc(shopBean.url, LcGroup.MALL_SEARCH)),
                    shopBean.url, null, shopBean.mIsWap, shopBean.velrono,
                    String.valueOf(shopBean.id), shopBean.velrono);
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
}
