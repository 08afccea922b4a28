package com.velrono.android.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.widget.NineDotNineGridItemView;

import java.util.List;

/**
 * Grid of nine-dot-nine products, one NineDotNineGridItemView each.
 */
public class NineDotNineGridAdapter extends BaseAdapter {

    private FragmentActivity mContext;
    private List<NineDotNineProductItemBean> mList;

    public NineDotNineGridAdapter(FragmentActivity context, List<NineDotNineProductItemBean> list) {
        mContext = context;
        mList = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        NineDotNineGridItemView view = convertView instanceof NineDotNineGridItemView
                ? (NineDotNineGridItemView) convertView : new NineDotNineGridItemView(mContext);
        view.setDoBitmapRequest(true);
        view.update(mList.get(position));
        return view;
    }
}
