/*
 * SuperFanAdView shows one advertisement image in an inflated layout and sizes it to the screen
 * width minus a margin on each side. The screen width is read once at construction. updateView
 * then picks the HD or LD image URL based on whether the device is on Wi-Fi. It scales the chosen
 * image's height to keep its aspect ratio and loads the image through a new VelronoBitmapHandler.
 * The fast-scroll and refresh-visible flags only take effect if they are set before updateView,
 * because they are copied into that handler at load time.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

public class SuperFanAdView extends LinearLayout {

    private ImageView image;
    /**
     * Width of the default display in pixels, captured once in initLayout; it is not refreshed if
     * the display width changes later.
     */
    private int screenWidth;
    /**
     * Passed to each new bitmap handler in updateView, so a change applies only to the next
     * updateView call.
     */
    private boolean isFastScroll;
    /**
     * When true, the handler is told not to show its default image on start (the value is negated
     * at the call).
     */
    private boolean isRefreshVisibleView;

    public SuperFanAdView(Context context) {
        super(context);
        initLayout();
    }

    public SuperFanAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        // The context is cast to Activity, so constructing this view with any other Context type
        // throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.superfan_item_ad, this);
        image = (ImageView) v.findViewById(R.id.iv_ad);
    }

    public void updateView(SuperfanLimitedAdvertisement ad) {
        if (ad != null) {
            // Doubled so one margin is removed from each side; the image width used below is
            // screenWidth minus this value.
            int marginWidth = ((Activity) getContext()).getResources()
                    .getDimensionPixelSize(R.dimen.superfan_limited_product_margin) * 2;
            SuperfanImageBean superfanImageBean = ad.getAdImg();
            if (superfanImageBean != null) {
                String mainImageUrlHD = superfanImageBean.getImageUrlHD();
                String mainImageUrlLD = superfanImageBean.getImageUrlLD();
                // With both URLs empty nothing is loaded and the ImageView keeps its previous
                // layout params.
                if (!TextUtils.isEmpty(mainImageUrlHD)
                        || !TextUtils.isEmpty(mainImageUrlLD)) {
                    String strHeightHD = superfanImageBean.getImageHeightHD();
                    String strWidthHD = superfanImageBean.getImageWidthHD();
                    String strHeightLD = superfanImageBean.getImageHeightLD();
                    String strWidthLD = superfanImageBean.getImageWidthLD();
                    int imageHeightHD = 0;
                    int imageWidthHD = 0;
                    int imageHeightLD = 0;
                    int imageWidthLD = 0;
                    // Width becomes the available width and height is scaled by the same ratio,
                    // rounded up. For example, a 1080 px screen with a 30 px margin gives 1020; a
                    // 750x300 source gives ratio 1.36 and height 408. Integer.parseInt throws
                    // NumberFormatException on non-numeric text.
                    if (!TextUtils.isEmpty(strWidthHD)
                            && !TextUtils.isEmpty(strHeightHD)) {
                        imageWidthHD = screenWidth - marginWidth;
                        double ratio = (double) imageWidthHD
                                / Integer.parseInt(strWidthHD);
                        imageHeightHD = (int) Math.ceil(ratio
                                * Integer.parseInt(strHeightHD));
                    }
                    // Same scaling for the LD dimensions; when either dimension string is empty,
                    // both LD values stay 0.
                    if (!TextUtils.isEmpty(strWidthLD)
                            && !TextUtils.isEmpty(strHeightLD)) {
                        imageWidthLD = screenWidth - marginWidth;
                        double ratio = (double) imageWidthLD
                                / Integer.parseInt(strWidthLD);
                        imageHeightLD = (int) Math.ceil(ratio
                                * Integer.parseInt(strHeightLD));
                    }

                    // A new handler is built on each call, so the flags set on this view are
                    // applied every time.
                    VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(getContext());
                    bitmapHandler.setFastScroll(isFastScroll);
                    bitmapHandler.setShowDefaultOnStart(!isRefreshVisibleView);

                    // On Wi-Fi the HD URL is preferred and LD is the fallback; otherwise the order
                    // is reversed.
                    if (Utils.isWifiConnection(getContext())) {
                        if (!TextUtils.isEmpty(mainImageUrlHD)) { // WIFI下按HD显示
                            bitmapHandler.displayImage(image, mainImageUrlHD, -1, 3, 1); // 不设置默认图
                            // A height of 0 means that variant's dimensions were missing, so a
                            // square box of the available width is used instead.
                            if (imageHeightHD != 0) {
                                image.setLayoutParams(new LinearLayout.LayoutParams(imageWidthHD, imageHeightHD));
                            } else {
                                image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - marginWidth, screenWidth - marginWidth));
                            }
                        } else if (!TextUtils.isEmpty(mainImageUrlLD)) { // WIFI下按LD显示
                            bitmapHandler.displayImage(image, mainImageUrlLD, -1, 3, 1); // 不设置默认图
                            if (imageHeightLD != 0) {
                                image.setLayoutParams(new LinearLayout.LayoutParams(imageWidthLD, imageHeightLD));
                            } else {
                                image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - marginWidth, screenWidth - marginWidth));
                            }
                        }
                    } else {
                        // Off Wi-Fi the LD URL is tried first; each branch sizes the view from the
                        // dimensions of the variant it actually loaded.
                        if (!TextUtils.isEmpty(mainImageUrlLD)) { // 3G下按LD显示
                            bitmapHandler.displayImage(image, mainImageUrlLD, -1, 3, 1); // 不设置默认图
                            if (imageHeightLD != 0) {
                                image.setLayoutParams(new LinearLayout.LayoutParams(imageWidthLD, imageHeightLD));
                            } else {
                                image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - marginWidth, screenWidth - marginWidth));
                            }
                        } else if (!TextUtils.isEmpty(mainImageUrlHD)) { // 3G下按HD显示
                            bitmapHandler.displayImage(image, mainImageUrlHD, -1, 3, 1); // 不设置默认图
                            if (imageHeightHD != 0) {
                                image.setLayoutParams(new LinearLayout.LayoutParams(imageWidthHD, imageHeightHD));
                            } else {
                                image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - marginWidth, screenWidth - marginWidth));
                            }
                        }
                    }
                }
            }
        }
    }

    public void setFastScroll(boolean isFastScroll){
        this.isFastScroll = isFastScroll;
    }

    public void setRefreshVisibleView(boolean isRefreshVisibleView) {
        this.isRefreshVisibleView = isRefreshVisibleView;
    }

}
