/*
 * SuperFanBrandTangHeaderView is the header of a brand detail page. It shows a banner, a round
 * logo, a brief line, prefix/value/suffix texts and a collapsible description. It also shows a
 * "days left" badge while the sale is running and a tab bar built from the brand's floors.
 * updateData fills all of these from a SuperfanBrandDetailBean, and the two arrow icons expand and
 * collapse the description through onClick. Tab selection, click and scroll calls are all
 * forwarded to the embedded SuperfanBrandTabView.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanFloor;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 唐品牌详情逛控件
 *
 */
public class SuperFanBrandTangHeaderView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Activity context;
    private ImageView bannerArea;
    private ImageView showDesImg;
    private ImageView hideDesImg;
    private ImageView logoImg;
    private View descriptionArea;
    private TangFontTextView descriptionTxt;
    private TangFont2TextView visonTxt;
    private TangFont2TextView velronoPreTxt;
    private TangFont2TextView velronoSuffTxt;
    private TangFont2TextView velronoTxt;
    private TangFont2TextView discountPreTxt;
    private TangFont2TextView discountTxt;
    private TangFont2TextView discountSuffTxt;
    private SuperfanBrandTabView mTabView;
    private RelativeLayout restArea;
    private TangFontTextView restTxt;

    /**
     * Tracks whether the description area is expanded; set only by showDescriptionArea and
     * hideDescriptionArea.
     */
    private boolean isDescriptionShown;
    /**
     * Set in initLayout when UIUtils reports a screen width under 720; it then gives the logo a
     * smaller left margin in updateData.
     */
    private boolean isSmallScreen;

    // 只有第一次进来时才显示展开图标
    private boolean isFirstTime = true;

    /**
     * 构造方法
     *
     * @param context
     */
    public SuperFanBrandTangHeaderView(Context context) {
        super(context);
        // The cast means this view can only be created with an Activity context; anything else
        // throws ClassCastException.
        this.context = (Activity) context;
        initLayout();
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public SuperFanBrandTangHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initLayout();
    }

    /**
     * 事件点击
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The down arrow logs the "sf_brand_story" event and then expands; the up arrow only
        // collapses, without logging.
        if (id == R.id.iv_show_description_down) {
            UserActLogCenter.onEvent(getContext(), "sf_brand_story");
            showDescriptionArea();
        } else if (id == R.id.iv_show_description_up) {
            hideDescriptionArea();
        }
    }

    /**
     * 初始化界面
     */
    private void initLayout() {
        mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.view_superfan_brand_head_tang,
                this);

        bannerArea = (ImageView) v.findViewById(R.id.iv_area_banner);
        showDesImg = (ImageView) v.findViewById(R.id.iv_show_description_down);
        // The view handles its own arrow clicks, so both icons route into onClick above.
        showDesImg.setOnClickListener(this);
        hideDesImg = (ImageView) v.findViewById(R.id.iv_show_description_up);
        hideDesImg.setOnClickListener(this);
        descriptionArea = v.findViewById(R.id.area_description);
        descriptionTxt = (TangFontTextView) v.findViewById(R.id.tv_description);
        logoImg = (ImageView) v.findViewById(R.id.icon_logo);
        visonTxt = (TangFont2TextView) v.findViewById(R.id.tv_brand_vision);
        velronoPreTxt = (TangFont2TextView) v
                .findViewById(R.id.tv_brand_velrono_pre);
        velronoTxt = (TangFont2TextView) v.findViewById(R.id.tv_brand_velrono);
        velronoSuffTxt = (TangFont2TextView) v
                .findViewById(R.id.tv_brand_velrono_suff);
        discountPreTxt = (TangFont2TextView) v
                .findViewById(R.id.tv_brand_discount_pre);
        discountTxt = (TangFont2TextView) v.findViewById(R.id.tv_brand_discount);
        discountSuffTxt = (TangFont2TextView) v
                .findViewById(R.id.tv_brand_discount_suff);
        mTabView = (SuperfanBrandTabView) v.findViewById(R.id.tabview);
        restTxt = (TangFontTextView) v.findViewById(R.id.iv_rest_day);
        restArea = (RelativeLayout) v.findViewById(R.id.rest_area);
        if (UIUtils.getScreenWidth(context) < 720) {
            isSmallScreen = true;
        }
    }

    /**
     * 刷新数据
     *
     * @param bean
     */
    public void updateData(SuperfanBrandDetailBean bean) {
        if (bean != null) {
            // The banner loads the HD URL with -1 passed where the logo call passes a placeholder
            // drawable.
            if (bean.getBrandMainImage() != null) {
                VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(
                        context);
                bitmapHandler.displayImage(bannerArea, bean.getBrandMainImage()
                        .getImageUrlHD(), -1, 3, 0);
            }
            // An empty description hides the expand arrow. A non-empty one updates the text, but
            // the arrow is re-shown only on the first such update while it is gone, so later
            // refreshes keep the user's expand/collapse state.
            if (TextUtils.isEmpty(bean.getDescription())) {
                showDesImg.setVisibility(View.GONE);
            } else {
                descriptionTxt.setText(bean.getDescription());
                if (showDesImg.getVisibility() == View.GONE && isFirstTime) {
                    showDesImg.setVisibility(View.VISIBLE);
                    isFirstTime = false;
                }
            }

            VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
            // Without a circle image, an empty URL is passed so the stub_circle placeholder is
            // what the logo shows.
            if (bean.getBrandCircleImage() != null) {
                bitmapHandler.displayImage(logoImg, bean
                        .getBrandCircleImage().getImageUrlHD(),
                        R.drawable.stub_circle, 3, 0);
            } else {
                bitmapHandler.displayImage(logoImg, "",
                        R.drawable.stub_circle, 3, 0);
            }
            // The margin is only ever reduced here and never restored, since isSmallScreen is
            // fixed at construction.
            if (isSmallScreen) {
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) logoImg.getLayoutParams();
                layoutParam.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.sf_8dp);
                logoImg.setLayoutParams(layoutParam);

            }
            visonTxt.setText(bean.getBrief());
            velronoPreTxt.setText(bean.getBrandVelronoPrefix());
            velronoTxt.setText(bean.getBrandVelronoValue());
            velronoSuffTxt.setText(bean.getBrandVelronoSuffix());

            discountPreTxt.setText(bean.getDiscountPrefixTip());
            discountTxt.setText(bean.getDiscountValue());
            discountSuffTxt.setText(bean.getDiscountSuffixTip());

            // Current time in seconds, shifted by the stored server/local time difference so that
            // it compares with the bean's start and end times.
            long currentTime = System.currentTimeMillis() / 1000
                    + VelronoApplication.serverNativeTimeDiff;
            long timeDue = bean.getEndTime() - currentTime;
            long timeStartDis = currentTime - bean.getStartTime();
            // The badge appears only strictly between start and end time and when fewer than 3
            // whole days remain. For example, 100000 s left gives dayDue 1, shown as "仅剩 2天"; a
            // partial day counts as a full one through the +1.
            if (timeDue > 0 && timeStartDis > 0) {
                int dayDue = (int) timeDue / (60 * 60 * 24);
                if (dayDue <= 2) {
                    String salesInfo = String.format("仅剩 %1$s天",
                            String.valueOf(dayDue + 1));
                    restTxt.setText(salesInfo);
                    restArea.setVisibility(View.VISIBLE);
                } else {
                    restArea.setVisibility(View.GONE);
                }
            } else {
                restArea.setVisibility(View.GONE);
            }

            // A null or empty floor list leaves the tab view as it was. A single floor with an
            // empty name hides the tab bar. Any other list passes every floor name, empty ones
            // included, to the tab view.
            List<SuperfanFloor> floors = bean.getFloors();
            if (floors != null && floors.size() > 0) {
                List<String> tabs = new ArrayList<String>();
                for (SuperfanFloor floor : floors) {
                    tabs.add(floor.getName());
                }
                if (floors.size() == 1
                        && TextUtils.isEmpty(floors.get(0).getName())) {
                    mTabView.setVisibility(GONE);
                } else {
                    mTabView.updateTabView(tabs);
                }
            }

        }
    }

    /**
     * 设置Tab点击事件
     *
     * @param tabViewClickListener
     */
    public void setTabViewClickListener(
            SuperfanBrandTabView.TabViewClickListener tabViewClickListener) {
        mTabView.setTabViewClickListener(tabViewClickListener);
    }

    /**
     * Tab滚动切换事件
     *
     * @param floorScrollListener
     */
    public void setFloorScrollListener(
            SuperfanBrandTabView.FloorScrollListener floorScrollListener) {
        mTabView.setScrollListener(floorScrollListener);
    }

    /**
     * Tab选中更新
     *
     * @param currentTab
     */
    public void updateSelectedTab(int currentTab) {
        mTabView.updateSelectedTab(currentTab);
    }

    /**
     * 展示品牌描述
     */
    private void showDescriptionArea() {
        isDescriptionShown = true;
        descriptionArea.setVisibility(View.VISIBLE);
        showDesImg.setVisibility(View.GONE);
    }

    /**
     * 隐藏品牌描述
     */
    private void hideDescriptionArea() {
        isDescriptionShown = false;
        descriptionArea.setVisibility(View.GONE);
        showDesImg.setVisibility(View.VISIBLE);
    }

    /**
     * 获取View底部到TabView顶部的距离
     *
     * @return
     */
    public int getFloorScrollDistance() {
        // Delegates to the tab view, which computes the distance used to scroll to the floors.
        return mTabView.getScrollDistance();
    }

    /**
     * 滚动上划 距离distance
     *
     * @param distance
     */
    public void startScroll(int distance) {
        mTabView.startScroll(distance);
    }

    /**
     * Reports the flag kept by showDescriptionArea and hideDescriptionArea; it does not read the
     * current visibility of the description area.
     */
    public boolean isDescriptionShown() {
        return isDescriptionShown;
    }

}
