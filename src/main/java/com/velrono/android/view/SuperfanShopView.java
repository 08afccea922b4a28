/*
 * Shows a shop header with a logo, name, a prefix/value/suffix line and three score rows for
 * delivery, item and service. updateView fills the texts and lets showShopMark format each score.
 * showShopMark also records in hasDetail whether any score is non-empty and not "0". updateView
 * then shows or hides the score block and its divider from that flag. The logo is loaded only when
 * a URL is present.
 */
package com.velrono.android.view;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.SuperfanShopBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

/**
 * 品牌团界面顶部店铺显示View
 */
public class SuperfanShopView extends LinearLayout {
    private BaseSherlockActivity mContext;
    private ImageView mIvLogo;
    private TangFontTextView mTvShopName;
    private TangFontTextView mTvPrefix;
    private TangFontTextView mTvValue;
    private TangFontTextView mTvSuffix;
    private TangFontTextView mTvDelivery;
    private TangFontTextView mTvItem;
    private TangFontTextView mTvService;
    private View mLine;
    private View mShopScore;
    private boolean hasDetail;

    public SuperfanShopView(BaseSherlockActivity context, String lc) {
        this(context);
    }

    public SuperfanShopView(BaseSherlockActivity context) {
        super(context);
        mContext = context;
        initLayout();
    }

    public SuperfanShopView(BaseSherlockActivity context, AttributeSet attri) {
        super(context, attri);
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.super_brand_shop_view, this);
        mIvLogo = (ImageView) rootView.findViewById(R.id.iv_logo);
        mTvShopName = (TangFontTextView) rootView.findViewById(R.id.tv_shopname);
        mTvPrefix = (TangFontTextView) rootView.findViewById(R.id.tv_prefix);
        mTvValue = (TangFontTextView) rootView.findViewById(R.id.tv_value);
        mTvSuffix = (TangFontTextView) rootView.findViewById(R.id.tv_suffix);
        mTvDelivery = (TangFontTextView) rootView.findViewById(R.id.tv_speed);
        mTvItem = (TangFontTextView) rootView.findViewById(R.id.tv_describe);
        mTvService = (TangFontTextView) rootView.findViewById(R.id.tv_service);
        mLine = rootView.findViewById(R.id.line2);
        mShopScore = rootView.findViewById(R.id.shopinfo);
    }

    /**
     * A null shop leaves the previous content. hasDetail is reset before the three scores, so a
     * shop without scores hides the block even when the shop shown before had scores.
     */
    public void updateView(SuperfanShopBean shop){
        if (shop == null) {
            return;
        }
        mTvShopName.setText(shop.getName());
        mTvPrefix.setText(shop.getVelronoInfo_prefixTip());
        mTvValue.setText(shop.getVelronoInfo_value());
        mTvSuffix.setText(shop.getVelronoInfo_suffixTip());
        hasDetail = false;
        showShopMark(mTvDelivery, shop.getScore_delivery());
        showShopMark(mTvItem, shop.getScore_item());
        showShopMark(mTvService, shop.getScore_service());
        if (!hasDetail) {
            mLine.setVisibility(View.GONE);
            mShopScore.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
            mShopScore.setVisibility(View.VISIBLE);
        }
        if (shop.getLogoImg() != null) {
            String url = shop.getLogoImg().getUrl();
            if (!TextUtils.isEmpty(url)) {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
                handler.displayImage(mIvLogo, url);
            }
        }
    }
    
    /**
     * An empty rate leaves tv untouched. A leading sign picks the icon and color and is stripped:
     * "+5" shows 5% with the increase icon, "-3" shows 3% with the decrease icon and the
     * 0xFF3CB147 color, anything starting with "=" shows "--", and an unsigned "7" shows 7% with
     * the same-rate icon.
     */
    private void showShopMark(TangFontTextView tv, String rate) {
        int increase = 0;
        if (!TextUtils.isEmpty(rate)) {
            // Any non-empty rate other than exactly "0" counts as detail, so "+0" still shows the
            // score block.
            if (!TextUtils.isEmpty(rate) && !"0".equals(rate)) {
                hasDetail = true;
            }
            String s = rate + "%";
            if (s.startsWith("+")) {
                // replace removes every plus sign, not only the leading one.
                s = s.replace("+", "");
                increase = 1;
            } else if (s.startsWith("-")) {
                s = s.replace("-", "");
                increase = -1;
            } else if (s.startsWith("=")) {
                s = "--";
                increase = 0;
            }

            int textColor;
            if (increase == 1) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_increase, 0, 0, 0);
                textColor = 0xFFF50000;
            } else if (increase == -1) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_decrease, 0, 0, 0);
                textColor = 0xFF3CB147;
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_rate_same, 0, 0, 0);
                textColor = 0xFFF50000;
            }
            SpannableString spRate = Utils.getTextStyle(s, 13, 13, textColor);
            tv.setText(spRate);
        }
    }
}
