package com.velrono.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over dataArray; subclasses build rows in getTheView.
 */
public abstract class DataAdapter<T> extends BaseAdapter {

    protected List<T> dataArray;

    public DataAdapter(List<T> objects) {
        dataArray = objects;
    }

    public abstract View getTheView(int position, View convertView, ViewGroup parent);

    /**
     * Adds the items after the current ones and refreshes; null adds nothing.
     */
    public void append(List<T> items) {
        if (items != null) {
            dataArray.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataArray == null ? 0 : dataArray.size();
    }

    @Override
    public T getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTheView(position, convertView, parent);
    }
}
