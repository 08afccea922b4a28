/*
 * Shows one shop's image and styled text with a favourite toggle, inflated from a layout into this
 * RelativeLayout. updateView binds a Shop and picks the icon from its favourite flag. Tapping the
 * icon flips that flag on the same Shop object, logs the event and keeps the shop in or out of
 * MallFavFragment.cancelFavShops, a static collection shared across views. onClick reads shop, so
 * updateView must have been given a non-null shop before the icon can be tapped.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.fragment.MallFavFragment;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

public class MallFavView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private LayoutInflater mInflater;
    private ImageView mIvFav, mIvShop;
    private TangFontTextView mTvVelrono;
    private Shop shop;

    public MallFavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    public MallFavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public MallFavView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        mInflater = LayoutInflater.from(context);
        // With this as root the inflated children are attached here and inflate returns this view,
        // so the lookups below search it.
        View layout = mInflater.inflate(R.layout.mall_fav_view, this);
        mIvFav = (ImageView) layout.findViewById(R.id.iv_fav);
        mIvShop = (ImageView) layout.findViewById(R.id.iv_shop);
        mTvVelrono = (TangFontTextView) layout.findViewById(R.id.tv_velrono);
        mIvFav.setOnClickListener(this);
    }

    public void updateView(Shop shop) {
        // A null shop is ignored, leaving the previous binding and icon in place.
        if (shop != null) {
            this.shop = shop;
            mTvVelrono.setText(Utils.getTextStyle(shop.getVelrono(), 14, 14, 0xff40494d));
            ImageBean img = shop.getImg();
            // With no image or an empty URL the shop image view keeps whatever it showed before.
            if (img != null && !TextUtils.isEmpty(img.getUrl())) {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
                handler.displayImage(mIvShop, img.getUrl());
            }
            if (shop.isFav()) {
                mIvFav.setImageDrawable(getResources().getDrawable(R.drawable.mall_details_icon_fav));
            } else {
                mIvFav.setImageDrawable(getResources().getDrawable(R.drawable.mall_details_icon_unfav));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvFav) {
            if (shop.isFav()) {
                UserActLogCenter.onEvent(getContext(), "brandmall_favit", "取消收藏");
                shop.setFav(false);
                // Unfavouriting records the shop in the shared collection; favouriting again
                // removes it by that collection's equality test.
                MallFavFragment.cancelFavShops.add(shop);
                mIvFav.setImageDrawable(getResources().getDrawable(R.drawable.mall_details_icon_unfav));
            } else {
                UserActLogCenter.onEvent(getContext(), "brandmall_favit", "收藏");
                shop.setFav(true);
                MallFavFragment.cancelFavShops.remove(shop);
                mIvFav.setImageDrawable(getResources().getDrawable(R.drawable.mall_details_icon_fav));
            }

        }
    }

}
