/*
 * SuperFanBannerItemView shows one brand banner entry: a logo image plus discount and range texts.
 * Each text is built by joining a prefix, a value and a suffix from the bean. The logo is loaded
 * through a VelronoBitmapHandler whose finish callback resizes the logo to a fixed fraction of the
 * screen width while keeping the bitmap's aspect ratio. That callback also records each URL in
 * SuperFanBannerAdapter's static imageLoaded map. It sends message 0 to the optional Handler only
 * when the map did not yet hold that URL.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.adapter.SuperFanBannerAdapter;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

public class SuperFanBannerItemView extends LinearLayout {

    private Context mContext;
    private ImageView mIvLogo;
    private TangFontTextView mTvDiscount;
    private TangFontTextView mTvVelronoRange;
    /**
     * Display width in pixels, read once at construction; the logo width in loadFinish is derived
     * from it.
     */
    private int screenWidth;
    private View mRootView;
    /**
     * Optional; when null, finished loads update the image but send no notification.
     */
    private Handler mHandler;

    public SuperFanBannerItemView(Context context) {
        super(context);
        mContext = context;
        initLayout();
    }

    public SuperFanBannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
    }

    /**
     * Casts the context to Activity to reach the window manager, so a non-Activity context throws
     * ClassCastException.
     */
    private void initLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.superfan_banner_item, this);
        mIvLogo = (ImageView) v.findViewById(R.id.iv_logo);
        mTvDiscount = (TangFontTextView) v.findViewById(R.id.tv_discount);
        mTvVelronoRange = (TangFontTextView) v.findViewById(R.id.tv_velronoRange);
        mRootView = v.findViewById(R.id.root);
    }

    public void updateView(SuperfanBrandBean superfanBrandBean) {
        if (superfanBrandBean != null) {
            VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(mContext, new Loader.ILoaderEvent<Bitmap>() {
                @Override
                public void loadStart(String url, Bitmap bitmap) {

                }

                @Override
                public void loadFinish(String url, Bitmap bitmap) {
                    // The bitmap is applied only when the logo's tag equals the finished URL, so a
                    // result for any other URL is ignored.
                    if (mIvLogo.getTag() != null && url != null && url.equals(mIvLogo.getTag())) {
                        if (bitmap != null) {
                            LayoutParams lp = (LayoutParams) mIvLogo.getLayoutParams();
                            // Logo width is 0.387 × 0.6 of the screen and height follows the
                            // bitmap ratio. For example, a 1080 px screen gives 250; a 200x100
                            // bitmap gives height 125.
                            lp.width = (int) (0.387f * screenWidth * 0.6);
                            lp.height = (int) (lp.width * (1.0f * bitmap.getHeight() / bitmap.getWidth()));

                            mIvLogo.setImageBitmap(bitmap);
                            // The check must come before the put on the next line; if the order
                            // were reversed, the message would never be sent.
                            if (mHandler != null && !SuperFanBannerAdapter.imageLoaded.containsKey(url)) {
                                mHandler.sendEmptyMessage(0);
                            }
                            SuperFanBannerAdapter.imageLoaded.put(url, url);
                        }
                    }
                }

                @Override
                public void loadFail(String url, Bitmap defaultBitmap) {

                }
            });
            bitmapHandler.displayImage(mIvLogo, superfanBrandBean.getMainImageUrlHD());
            // String concatenation turns any null prefix, value or suffix into the text "null".
            mTvDiscount.setText(superfanBrandBean.getDiscountStylePrefixTip() + superfanBrandBean.getDiscount() + superfanBrandBean.getDiscountStyleSuffixTip());
            mTvVelronoRange.setText(superfanBrandBean.getVelronoStylePrefixTip() + superfanBrandBean.getVelronoRange() + superfanBrandBean.getVelronoStyleSuffixTip());
        }
    }

    /**
     * Overrides View.getRootView to return the inflated R.id.root child, not the top of the
     * window's view hierarchy, which changes what callers of getRootView receive.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

}
