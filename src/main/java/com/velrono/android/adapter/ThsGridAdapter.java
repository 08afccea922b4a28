package com.velrono.android.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrono.android.bean.Banner;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.view.ThsGridItemView;

import java.util.List;

/**
 * Grid of ThsGridItemView products. With multi on, items that carry a banner show the banner's
 * image instead. While fast scrolling the items skip loading their images.
 */
public class ThsGridAdapter extends BaseAdapter {

    private FragmentActivity mContext;
    private List<ItemTHSBean> mList;
    private boolean isMulti;
    private boolean isFastScroll;

    public ThsGridAdapter(FragmentActivity context, List<ItemTHSBean> list) {
        this(context, list, false);
    }

    public ThsGridAdapter(FragmentActivity context, List<ItemTHSBean> list, boolean multi) {
        mContext = context;
        mList = list;
        isMulti = multi;
    }

    public boolean isFastScroll() {
        return isFastScroll;
    }

    public void setFastScroll(boolean fastScroll) {
        isFastScroll = fastScroll;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Banner banner = mList.get(position).getBannerEvent();
        return isMulti && banner != null && !TextUtils.isEmpty(banner.getImage_url()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemTHSBean item = mList.get(position);
        if (getItemViewType(position) == 1) {
            ImageView banner = convertView instanceof ImageView ? (ImageView) convertView
                    : new ImageView(mContext);
            banner.setScaleType(ImageView.ScaleType.FIT_XY);
            banner.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            new VelronoBitmapHandler(mContext).displayImage(banner,
                    item.getBannerEvent().getImage_url(), R.drawable.banner_bg, 3, 0);
            return banner;
        }
        ThsGridItemView view = convertView instanceof ThsGridItemView ? (ThsGridItemView) convertView
                : new ThsGridItemView(mContext);
        view.setFastScroll(isFastScroll);
        view.update(item);
        return view;
    }
}
