/*
 * Lists favourite shops with one MallFavView per row, binding each shop into a reused or new view.
 * notifyDataChanged swaps in a new list and refreshes the rows.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.bean.Shop;
import com.velrono.android.view.MallFavView;

import java.util.List;

public class MallFavAdapter extends BaseAdapter {
    private Context context;
    private List<Shop> mShopList;

    public MallFavAdapter(Context c, List<Shop> shops) {
        super();
        this.context = c;
        mShopList = shops;
    }

    @Override
    public int getCount() {
        return mShopList == null ? 0 : mShopList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a MallFavView; otherwise a new one is built.
        if (convertView == null || !(convertView instanceof MallFavView)) {
            convertView = new MallFavView(context);
        }
        ((MallFavView) convertView).updateView((Shop) getItem(position));
        return convertView;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show on the next refresh.
     */
    public void notifyDataChanged(List<Shop> shopList) {
        mShopList = shopList;
        notifyDataSetChanged();
    }
}
