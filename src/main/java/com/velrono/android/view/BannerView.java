/*
 * A banner carousel: a ViewPager fed by BannerAdapter, a row of indicator dots and a default
 * background, with its height derived from the screen width. updateView swaps in a BannerList,
 * refreshes the adapter and rebuilds one dot per banner. onResume posts a Runnable that advances
 * the pager after four seconds. Every page selection cancels and reposts it, so rotation keeps
 * going until onPause or updateView clears the handler's queue. Each touch dispatched here asks up
 * to five ancestors not to intercept, and switches the nearest IPullDownView off during a gesture.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.adapter.BannerAdapter;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout {

    private LinearLayout lly_indicator;
    /**
     * bannerCurrentItem is the pager position; currentItem is the index of the dot currently shown
     * as selected (disabled).
     */
    private ViewPager mPager;
    private BannerAdapter mAdapter;
    private List<Banner> banners;
    private List<ImageView> indicatorImgs = new ArrayList<ImageView>();
    private Context mContext;
    private int bannerCurrentItem;
    private int currentItem;
    /**
     * Number of banners from the last non-empty updateView. It bounds setcurrentPoint.
     */
    private int count;
    /**
     * Width-to-height ratio shared by every instance, since it is static and public;
     * initBannerView divides by it.
     */
    public static float wDh = 3.2f;
    private ImageView mIvBackground;
    private LinearLayout lly_banner;
    private LayoutInflater mInflater;
    private int default_bg_resId;
    /**
     * Set by onResume, cleared by onPause and updateView; only read through isResume().
     */
    private boolean isResume;
    private String lc;

    private boolean autoflip = false;
    /**
     * Created on the constructing thread's looper, so the Runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Advances one page and wraps to the first after the last. With 5 pages at position 4, 4+1 >
     * 4, so it goes to 0. Nothing reposts here; the repost comes from onPageSelected.
     */
    private Runnable animateViewPager = new Runnable() {
        @Override
        public void run() {
            int[] p = new int[2];
            try {
                BannerView.this.getLocationOnScreen(p);
            } catch (NullPointerException e) {
            }
            int y = p[1];
            if (!autoflip && mPager != null && mAdapter != null) {
                mPager.setCurrentItem(bannerCurrentItem + 1 > mAdapter.getCount() - 1 ? 0 : bannerCurrentItem + 1);
            }
        }

    };
    private static final long ANIM_VIEWPAGER_DELAY = 4000;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLayout();
    }

    public BannerView(Context context) {
        super(context);
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        default_bg_resId = R.drawable.banner_bg;

        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.banner_layout, this);

        lly_indicator = (LinearLayout) view.findViewById(R.id.lly_indicator);
        lly_banner = (LinearLayout) view.findViewById(R.id.lly_banner);
        mPager = (ViewPager) view.findViewById(R.id.banner_pager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // A manual swipe lands here too, so any page change restarts the four-second
                // countdown rather than stacking a second one.
                bannerCurrentItem = position;
                if (mHandler != null)
                    mHandler.removeCallbacks(animateViewPager);// 立即消除当前的动画
                if (banners != null && banners.size() > 0) {
                    // Maps the pager position to a dot; with 3 banners, position 4 selects dot 1.
                    int selectNum = bannerCurrentItem % banners.size();
                    setcurrentPoint(selectNum);
                }
                mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
            }
        });

        mIvBackground = (ImageView) this.findViewById(R.id.bannerback);
        initBannerView();
    }

    public void initBannerView() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int padding = this.getResources().getDimensionPixelSize(R.dimen.list_item_margin);
        // Example: width 1080, margin 30, ratio 3.2 gives (1080 - 60) / 3.2 = 318.75, truncated to
        // 318. The width itself is set to the full screen width.
        int item_height = (int) ((dm.widthPixels - padding * 2) / wDh);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) lly_banner.getLayoutParams();
        if (param == null) {
            param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        param.height = item_height;
        param.width = dm.widthPixels;
        lly_banner.setLayoutParams(param);
    }

    public void setDefaultBgResId(int resid) {
        default_bg_resId = resid;
    }

    private void setcurrentPoint(int position) {
        // Out-of-range indexes and the already selected dot are ignored.
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }

        // Skipped when a stale currentItem lies beyond a count that has shrunk.
        if (currentItem <= count - 1) {
            for (int i = 0; i < indicatorImgs.size(); i++) {
                indicatorImgs.get(i).setEnabled(true);
            }
            indicatorImgs.get(position).setEnabled(false);
            currentItem = position;
        }
    }

    public void onResume() {
        isResume = true;
        // Clearing first means repeated onResume calls never queue more than one advance.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    public void onPause() {
        isResume = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void updateView(BannerList mBannerList) {
        // Stops rotation and does not restart it, so callers need onResume afterwards to resume
        // auto-advance.
        isResume = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mBannerList != null) {
            banners = mBannerList.getBannerList();
        } else {
            banners = null;
        }
        // The adapter is built once. lc is only handed over at creation, so setLc must come before
        // the first updateView to reach it.
        if (mAdapter == null) {
            mAdapter = new BannerAdapter(mContext, banners);
            mAdapter.setDefaultBgResid(default_bg_resId);
            mPager.setAdapter(mAdapter);
            mAdapter.setLc(lc);
        } else {
            mAdapter.setDefaultBgResid(default_bg_resId);
        }

        mAdapter.notifyDataChanged(banners);

        // A positive ratio from the list overrides the height. With wDh 2, height becomes width ×
        // 0.5. This relies on lly_banner already having layout params from initBannerView.
        if (mBannerList != null && mBannerList.getwDh() > 0) {
            float hDw = 1f / mBannerList.getwDh();
            setBannerHeight(hDw);
        }
        mIvBackground.setBackgroundResource(default_bg_resId);
        indicatorImgs.clear();
        lly_indicator.removeAllViews();
        // With no banners the pager is hidden and no dots are drawn, but count keeps its previous
        // value.
        if (banners == null || banners.size() == 0) {
            mPager.setVisibility(View.INVISIBLE);
            return;
        }

        mPager.setVisibility(View.VISIBLE);
        count = banners.size();
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.page_indicator_bg);
            imageView.setPadding(5, 0, 5, 0);
            indicatorImgs.add(imageView);
            lly_indicator.addView(indicatorImgs.get(i));
            // The first dot starts disabled, which is how the selected dot is shown.
            if (i == 0) {
                indicatorImgs.get(i).setEnabled(false);
            }
        }

    }

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Walks at most five ancestors, asking each not to intercept so parents don't take
        // horizontal swipes. It stops at the first IPullDownView, disabling it on down and move
        // and re-enabling it on up and cancel.
        ViewParent pv = getParent();

        for (int i = 0; i < 5; i++) {
            if (pv != null) {
                pv.requestDisallowInterceptTouchEvent(true);
            } else {
                break;
            }
            if (pv instanceof IPullDownView) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        ((IPullDownView) pv).setEnable(true);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        ((IPullDownView) pv).setEnable(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ((IPullDownView) pv).setEnable(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((IPullDownView) pv).setEnable(true);
                        break;
                }
                break;
            }
            pv = pv.getParent();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Changes the existing params in place; the new margin shows on the next layout pass.
     */
    public void disableBottomPadding() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) lly_banner.getLayoutParams();
        if (param != null) {
            param.bottomMargin = 0;
        }
    }

    /**
     * 设置banner的高度，高宽比值为hwRate
     *
     * @param hwRate
     */
    private void setBannerHeight(float hwRate) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) lly_banner.getLayoutParams();
        // The width here is the full screen width set by initBannerView.
        param.height = (int) (param.width * hwRate);
    }

    public int getCount() {
        return count;
    }

    public void setLc(String lc) {
        this.lc = lc;

    }

    public boolean isResume() {
        return isResume;
    }

}
