/*
 * Flattens pages of dated brand groups into one list of rows for a ListView: a date text, then
 * that date's entries, and a trailing empty string that stands for the bottom blank row.
 * notifyDataChanged builds that flat list, either afresh or by appending a loaded page.
 * getItemViewType sorts each row by its position and class, so getView can build a text row, a
 * brand view, an ad view or the inflated blank layout. Fast-scroll and visible-refresh flags set
 * from outside are passed to ad views as they are bound.
 */
package com.velrono.android.adapter;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperFanTodayNewBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.lib.R;
import com.velrono.android.view.NewSuperfanBrandView;
import com.velrono.android.view.SuperFanAdView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperFanTodayNewAdapter extends BaseAdapter {

    private static final float SPACING_RATE = 0.19F;
    private static final int COUNT_VIEW_TYPE = 4;

    private static final int VIEW_TYPE_DATE_TEXT = 0;
    // 品牌
    private static final int VIEW_TYPE_BRAND = 1;
    // 广告View
    private static final int VIEW_TYPE_AD = 2;
    // 本页面滑到底View（灰色文案）
    private static final int VIEW_TYPE_BLANK = 3;

    private String lc;

    private boolean isPullRefresh;
    private BaseSherlockActivity mContext;
    private LayoutInflater mInflater;
    private List<SuperFanTodayNewBean> mData = new ArrayList<SuperFanTodayNewBean>();
    private List<Object> mItemObjList = new ArrayList<>();

    /**
     * Static, so all instances share it and the value read by the latest constructor wins.
     */
    private static int screenWidth;

    private int selectIndex = 0;

    private final int TITLE_TXET_SIZE = 14;
    private Map<Integer,List<Integer>> mAdPosMap;

    //标记快速滑动标记
    private boolean isFastScroll;

    private boolean isRefreshVisibleView;
    private List<Integer> mAdPosList;

    public SuperFanTodayNewAdapter(BaseSherlockActivity context, String lc) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        this.lc = lc;
    }

    public SuperFanTodayNewAdapter(BaseSherlockActivity context) {
        this(context, "");
    }

    @Override
    public int getCount() {
        return mItemObjList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemObjList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The last position is checked first, so the trailing empty-string footer gets the blank type
     * rather than the date type its String class would give; any other object falls back to the
     * base class's type.
     */
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (position == mItemObjList.size() - 1) {
            return VIEW_TYPE_BLANK; // getCount() -1是本页面最后View
        } else if (obj instanceof String) {
            return VIEW_TYPE_DATE_TEXT;
        } else if (obj instanceof SuperfanBrandBean) {
            return VIEW_TYPE_BRAND;
        } else if (obj instanceof SuperfanLimitedAdvertisement) {
            return VIEW_TYPE_AD;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Must stay above the largest type that getItemViewType returns (0 to 3), because ListView
     * keeps its recycled views by type.
     */
    public int getViewTypeCount() {
        return COUNT_VIEW_TYPE;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View ret = null;
        int type = getItemViewType(position);

        int dimen = mContext.getResources().getDimensionPixelSize(
                R.dimen.superfan_limited_product_margin);
        // Date rows ignore convertView and build a new RelativeLayout with a centred gray text on
        // every call, with margins of 20 pixels above and 10 below.
        if (type == VIEW_TYPE_DATE_TEXT) {
            TangFontTextView txtView = null;
            ViewGroup vg;
            vg = new RelativeLayout(mContext);
            ret = vg;

            ((RelativeLayout) vg).addView(
                    txtView = new TangFontTextView(mContext),
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtView
                    .getLayoutParams();
            layoutParams.setMargins(0, 20, 0, 10);
            final String text = (String)getItem(position);
            txtView.setTextColor(mContext.getResources().getColor(R.color.text_b3_gray));
            txtView.setTextSize(17);
            txtView.setGravity(Gravity.CENTER_HORIZONTAL);
            txtView.setText(text);
        } else if (VIEW_TYPE_BRAND == type) {

            //显示品牌
            if (convertView == null
                    || !(convertView instanceof NewSuperfanBrandView)) {
                convertView = new NewSuperfanBrandView(mContext, lc);
            }
            SuperfanBrandBean superfanBrandBean = (SuperfanBrandBean)getItem(position);
            ((NewSuperfanBrandView) convertView).updateView(superfanBrandBean,null,VelronoApplication.serverNativeTimeDiff);
            ret = convertView;
        }else if (VIEW_TYPE_AD == type) {
            if (convertView == null
                    || !(convertView instanceof SuperFanAdView)) {
                convertView = new SuperFanAdView(mContext);
            }
            // The flags are set before updateView, so the ad view has them while binding; they
            // hold whatever the last setFastScroll and setRefreshVisibleView calls stored.
            SuperfanLimitedAdvertisement superfanLimitedAdvertisement = (SuperfanLimitedAdvertisement)getItem(position);
            ((SuperFanAdView) convertView).setFastScroll(isFastScroll);
            ((SuperFanAdView) convertView).setRefreshVisibleView(isRefreshVisibleView);
            ((SuperFanAdView) convertView).updateView(superfanLimitedAdvertisement);
            ret = convertView;
        }else if (VIEW_TYPE_BLANK == type) {
            //最后一个空白的view
            LinearLayout blank = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.superfan_blank_view, null);
            // The blank footer is inflated anew on every call, with no parent.
            ret = blank;
        }
        return ret;
    }

    public void setRefresh(boolean isRefresh) {
        this.isPullRefresh = isRefresh;
    }
    
    /**
     * When loading more, the old footer "" is removed before new entries are added; a date
     * already present is not repeated, but its brands are still appended after the end.
     */
    public void notifyDataChanged(List<SuperFanTodayNewBean> data,boolean isLoadMroe) {
    	// A fresh load drops all rows. A load-more call drops only the trailing footer, and skips
    	// even that when the list is empty.
    	if(!isLoadMroe){
    		mItemObjList.clear();
    	} else if(!mItemObjList.isEmpty()){
    		mItemObjList.remove(mItemObjList.size() - 1);
    	}
        //new 数据
        for (SuperFanTodayNewBean superFanTodayNewBean : data) {
            // contains uses equals across every row, so a date string that matches any earlier row
            // is not added again. data and each bean's mListBrands must be non-null, since both
            // are iterated without checks.
            if(!mItemObjList.contains(superFanTodayNewBean.dateTxt)){
                mItemObjList.add(superFanTodayNewBean.dateTxt);
            }
            // Example: rows [Mon, b1, b2, ""] plus a load-more page {Mon: [b3]}, {Tue: [b4]}
            // become [Mon, b1, b2] once the footer is removed, then [Mon, b1, b2, b3, Tue, b4],
            // and finally get the footer back at the end.
            mItemObjList.addAll(superFanTodayNewBean.mListBrands);
        }
        mItemObjList.add("");  //最后添加空串，作为列表底部的空白View
        notifyDataSetChanged();
    }

    /**
     * Only stored; it reaches ad views when getView next binds them, and the adapter does not
     * refresh itself here.
     */
    public void setFastScroll(boolean isFastScroll) {
        this.isFastScroll = isFastScroll;
    }

    public void setRefreshVisibleView(boolean isRefreshVisibleView) {
        this.isRefreshVisibleView = isRefreshVisibleView;
    }
}
