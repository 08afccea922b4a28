/*
 * Shows hot shops three to a page in a swipeable pager with a row of dot indicators beneath.
 * updateView creates the pager adapter on its first call, passes every list to the adapter's
 * notifyDataChanged, then rebuilds one dot per page with the first dot disabled; the page-change
 * listener then disables only the selected page's dot. The adapter splits the shops into groups of
 * three and builds one page view per group up front, and instantiateItem and destroyItem only
 * attach and detach those prebuilt views. Tapping a shop either hands its action back to a
 * NavigationActivity as a result or runs it inside a BrandMallActivity, and dispatchTouchEvent
 * keeps parents from taking the pager's drags.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.activity.BrandMallActivity;
import com.velrono.android.activity.NavigationActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MallHotView extends LinearLayout {

    private Context mContext;
    /**
     * One dot per page in page order; a disabled dot marks the current page.
     */
    private List<ImageView> indicatorImgs = new ArrayList<ImageView>();
    private HotPagerAdapter mAdapter;
    /**
     * Page count copied from the adapter when the dots are rebuilt.
     */
    private int count;
    private LayoutInflater mInflater;
    private ViewPager mPager;
    private LinearLayout mIndicatorLayout;
    private List<Shop> shops;

    public MallHotView(Context context) {
        super(context);
        this.mContext = context;
        initLayout();
    }

    public MallHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLayout();
    }

    private void initLayout() {
        mInflater = LayoutInflater.from(mContext);
        View layout = mInflater.inflate(R.layout.mall_hot_view, this);
        mIndicatorLayout = (LinearLayout) layout.findViewById(R.id.indicator_layout);
        mPager = (ViewPager) layout.findViewById(R.id.viewpager_hot);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position indexes indicatorImgs, which updateView keeps at one dot per page.
                setcurrentPoint(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void setcurrentPoint(int myNum) {
        for (int i = 0; i < indicatorImgs.size(); i++) {
            indicatorImgs.get(i).setEnabled(true);
        }
        // All dots are re-enabled first so exactly one, the selected page's, ends up disabled.
        indicatorImgs.get(myNum).setEnabled(false);
    }

    public void updateView(List<Shop> shops) {
        // A null or empty list is ignored and the current pages and dots stay.
        if (shops != null && shops.size() != 0) {
            this.shops = shops;
            if (mAdapter == null) {
                mAdapter = new HotPagerAdapter(shops);
                mPager.setAdapter(mAdapter);
            }
            // Later calls reuse the existing adapter and only swap its data through here.
            mAdapter.notifyDataChanged(this.shops);
            // Old dots are dropped before rebuilding so the dot list matches the new page count.
            indicatorImgs.clear();
            mIndicatorLayout.removeAllViews();
            count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                ImageView ivSmall = new ImageView(mContext);
                ivSmall.setImageResource(R.drawable.page_indicator_mall);
                ivSmall.setPadding(5, 0, 5, 0);
                indicatorImgs.add(ivSmall);
                mIndicatorLayout.addView(indicatorImgs.get(i));
                if (i == 0) {
                    // The first dot starts disabled, marking page 0 as current.
                    indicatorImgs.get(i).setEnabled(false);
                }
            }
        }
    }

    private class HotPagerAdapter extends PagerAdapter {

        /**
         * Number of pages, three shops per page rounded up.
         */
        private int count;
        private List<View> viewList = new ArrayList<View>();
        private List<Shop> shopList;

        @Override
        public int getCount() {
            // A null or empty shop list means no pages even if count still holds an older value,
            // as notifyDataChanged leaves count alone when given null.
            if (shopList == null || shopList.size() == 0) {
                return 0;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, since instantiateItem returns the view it adds.
            return arg0 == arg1;
        }

        public HotPagerAdapter(List<Shop> shops) {
            this.shopList = shops;
            if (shops != null) {
                // Rounds up: 7 shops give 9 / 3 = 3 pages, 6 give 8 / 3 = 2, 1 gives 1.
                count = (shops.size() + 2) / 3;
            }
            initViews();
        }

        private void initViews() {
            if (shopList == null || shopList.size() == 0) {
                return;
            }
            viewList.clear();
            List<List<Shop>> tempShops = new ArrayList<List<Shop>>();
            List<Shop> pageShops = null;
            for (int i = 0; i < shopList.size(); i++) {
                // A new group opens at every third shop, and i = 0 opens the first, so pageShops
                // is set before use. Example: 7 shops give groups of 3, 3 and 1.
                if (i % 3 == 0) {
                    pageShops = new ArrayList<Shop>();
                    tempShops.add(pageShops);
                }
                pageShops.add(shopList.get(i));
            }
            for (int i = 0; i < tempShops.size(); i++) {
                View view = createHotShopsView(tempShops.get(i));
                viewList.add(view);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewList and is attached again when the page
            // returns.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the prebuilt view for this page rather than creating one, so each page
            // keeps its view and click listeners.
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        public void notifyDataChanged(List<Shop> shops) {
            shopList = shops;
            if (shops != null) {
                count = (shops.size() + 2) / 3;
            }
            initViews();
            // Only notifyDataSetChanged is called here. getItemPosition returns POSITION_NONE, so
            // pages already shown are destroyed and rebuilt from the new views.
            this.notifyDataSetChanged();
        }

        private View createHotShopsView(List<Shop> shops) {
            LinearLayout layout = new LinearLayout(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(params);
            int paddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.letter_padding_left);
            int paddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.letter_title_padding_right);
            int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.hotshop_padding_top);
            int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.hotshop_padding_bottom);
            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.hotshop_margin_right);
            // The line's right margin and the last item's right margin add 2 * margin on the
            // right, so the padding is reduced by that amount to keep the total right inset at
            // paddingRight.
            layout.setPadding(paddingLeft, paddingTop, paddingRight - 2 * margin, paddingBottom);
            int itemPadding = mContext.getResources().getDimensionPixelSize(R.dimen.business_hot_padding);
            int imgMarginTop = mContext.getResources().getDimensionPixelSize(R.dimen.business_hot_image_margin_top);
            // Reads the same dimension as the top margin, so the image gets equal space above and
            // below.
            int imgMarginBottom = mContext.getResources().getDimensionPixelSize(R.dimen.business_hot_image_margin_top);
            int imgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.business_hot_image_height);
            int imgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.business_hot_image_width);
            // Single horizontal row holding every shop of this page, up to three.
            LinearLayout lineLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearParams.weight = 1;
            linearParams.bottomMargin = paddingBottom;
            linearParams.rightMargin = margin;
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setLayoutParams(linearParams);
            layout.addView(lineLayout);
            for (int j = 0; j < shops.size(); j++) {

                // Final so the click listener below can capture this shop.
                final Shop bean = shops.get(j);
                LinearLayout linearLayout1 = new LinearLayout(mContext);
                // Each cell takes a third of the screen width left after the side paddings and two
                // margins. Example: SCREEN_WIDTH 720, paddings 30 and 30, margin 10: (720 - 60 -
                // 20) / 3 = 213 px.
                LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
                        (VelronoApplication.SCREEN_WIDTH - paddingLeft - paddingRight - 2 * margin) / 3,
                        mContext.getResources().getDimensionPixelSize(R.dimen.business_hot_height));
                linearParams1.rightMargin = margin;
                linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout1.setOrientation(LinearLayout.VERTICAL);
                linearLayout1.setLayoutParams(linearParams1);
                linearLayout1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_with_corner_solid));
                linearLayout1.setPadding(0, 0, 0, itemPadding);
                ImageView hotImage = new ImageView(mContext);
                ImageBean img = bean.getImg();
                if (img != null) {
                    String url = img.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        VelronoBitmapHandler loader = new VelronoBitmapHandler(mContext);
                        loader.displayImage(hotImage, url, -1, 3, 0);
                    }
                }
                hotImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
                imgParams.topMargin = imgMarginTop;
                imgParams.bottomMargin = imgMarginBottom;
                hotImage.setLayoutParams(imgParams);
                hotImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                TangFontTextView textView = new TangFontTextView(mContext);
                textView.setTextColor(0xff464646);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setText(Utils.getTextStyle(bean.getVelrono(), 14, 14, 0xff464646));
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(textParams);
                linearLayout1.addView(hotImage);
                linearLayout1.addView(textView);
                linearLayout1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (bean != null) {
                            // Behaviour depends on the hosting activity; under any other host a
                            // tap does nothing.
                            if (getContext() instanceof NavigationActivity) {
                                UserActLogCenter.onEvent(getContext(), "global_nav_allmall_click",
                                        bean.getName());

                                Intent intent = new Intent();
                                // The shop's action goes back as the "action" extra with
                                // RESULT_OK, and finishing the activity delivers it to the caller.
                                intent.putExtra("action", bean.getAction());
                                ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
                                ((Activity) getContext()).finish();
                            } else if (getContext() instanceof BrandMallActivity) {
                                UserActLogCenter.onEvent(getContext(), "brandmall_hot", bean.getName());
                                // The cast requires the context to also be a BaseSherlockActivity.
                                Utils.doAction((BaseSherlockActivity) mContext, bean.getAction(), "");
                            }
                        }
                    }
                });
                lineLayout.addView(linearLayout1);
            }
            return layout;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // Asks every ancestor not to intercept this event, so a scrolling parent cannot take
            // horizontal drags from the pager. It is repeated on each event because ViewGroup
            // clears this request when a new gesture starts with ACTION_DOWN.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
