package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ItemDetailBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.StringFormater;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * Product detail of a search result ("id", "type" shop type, "vendor" title): picture, price,
 * rebate and shop, and a button that opens the product with the user's rebate.
 */
public class ProductActivity extends BaseSherlockSubActivity {

    private static final int REQUEST_LOGIN = 0;

    private long mId;
    private int mShopType;
    private ItemDetailBean mItem;
    private View mBtnBuy;
    private GetItemInfoTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_product);
        Intent intent = getIntent();
        mId = intent.getLongExtra("id", 0);
        mShopType = intent.getIntExtra("type", ItemDetailBean.TYPE_B2C);
        setTitlebar(intent.getStringExtra("vendor"), R.drawable.ico_title_back, -1, 0);
        mBtnBuy = findViewById(R.id.btn_product_buy);
        mBtnBuy.setOnClickListener(this);
        mTask = new GetItemInfoTask(this);
        mTask.execute2();
    }

    private void showItem(ItemDetailBean item) {
        mItem = item;
        ((TextView) findViewById(R.id.tv_product_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.tv_product_price)).setText(getString(
                R.string.product_detail_price, StringFormater.getFormatPriceOrder(item.getPrice())));
        ((TextView) findViewById(R.id.tv_product_velrono)).setText(item.getVelronoDesp());
        ((TextView) findViewById(R.id.tv_product_vendor)).setText(item.getVendorInfo());
        ((TextView) findViewById(R.id.tv_product_volume)).setText(item.getVolumeSold());
        if (item.getPics() != null && !item.getPics().isEmpty()) {
            new VelronoBitmapHandler(this).displayImage(
                    (ImageView) findViewById(R.id.iv_product), item.getPics().get(0));
        }
        mBtnBuy.setEnabled(true);
    }

    /**
     * Opens the product through its go-shop url with the user's login; without one, login first.
     */
    private void goBuy() {
        if (Utils.isUserOAuthValid()) {
            getActivityHelper().goUrlNew(mItem.getId(),
                    Utils.getAlreadyPackedAuthGoshop(this, mItem.getWeburl()), mItem.getOrgWebUrl(), null);
        } else {
            gotoLogin(REQUEST_LOGIN);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBtnBuy && mItem != null) {
            goBuy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                goBuy();
            } else {
                VelronoToast.makeText(this, getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    private class GetItemInfoTask extends FLGenericTask<ItemDetailBean> {

        GetItemInfoTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected ItemDetailBean getContent() throws HttpException {
            long uid = Utils.isUserOAuthValid() ? VelronoApplication.userAuthdata.id : 0;
            return VelronoApi.getInstance(ctx).getItemInfo(ctx, mId, mShopType, uid);
        }

        @Override
        protected void onSuccess(ItemDetailBean item) {
            if (item != null) {
                showItem(item);
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            VelronoToast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }
}
