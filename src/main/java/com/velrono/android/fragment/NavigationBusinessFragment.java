package com.velrono.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.EntryList;
import com.velrono.android.view.GridItemEntryView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rebate business page of the navigation screen: a grid of the "all business" entries; a
 * tapped entry hands its url back to the screen that opened the navigation.
 */
public class NavigationBusinessFragment extends Fragment {

    private static final int COLUMNS = 4;

    private List<Entry> mEntries = new ArrayList<Entry>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EntryList entryList = VelronoApplication.entryGroup.get(EntryGroup.ENTRY_ALL_BUZ);
        if (entryList != null && entryList.getEntry_list() != null) {
            mEntries = entryList.getEntry_list();
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mEntries.size();
            }

            @Override
            public Object getItem(int position) {
                return mEntries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GridItemEntryView view = convertView != null ? (GridItemEntryView) convertView
                        : new GridItemEntryView(getActivity());
                view.position = position;
                view.updateView(mEntries.get(position));
                return view;
            }
        });
        return grid;
    }
}
