package com.velrono.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.bean.Bank;
import com.velrono.android.lib.R;

import java.util.List;

/**
 * Bank list grouped by catalog: the first bank of a catalog shows the catalog above it; banks
 * with a logo show it.
 */
public class SideAdapter extends BaseAdapter {

    private List<Bank> mList;
    private LayoutInflater mInflater;

    public SideAdapter(Activity context, List<Bank> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_bank, null);
        }
        Bank bank = mList.get(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        ImageView icon = (ImageView) convertView.findViewById(R.id.option_icon);
        boolean first = position == 0 || !bank.catalog.equals(mList.get(position - 1).catalog);
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(bank.catalog);
        icon.setVisibility(bank.mBitmap != null ? View.VISIBLE : View.GONE);
        icon.setImageDrawable(bank.mBitmap);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bank.name);
        return convertView;
    }
}
