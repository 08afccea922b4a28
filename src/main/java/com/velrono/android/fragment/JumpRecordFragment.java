/*
 * Shows JumpRecordBean items in a BaseListFragment using a JumpRecordAdapter; the records are
 * handed in through the constructor.
 */
package com.velrono.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.adapter.JumpRecordAdapter;
import com.velrono.android.bean.JumpRecordBean;
import com.velrono.android.http.HttpException;

import java.util.ArrayList;

public class JumpRecordFragment extends BaseListFragment<JumpRecordBean, JumpRecordAdapter>{
    private ArrayList<JumpRecordBean> jumpRecordBeans;
    private View rootView;
    

    public JumpRecordFragment(ArrayList<JumpRecordBean> jumpRecordBeans) {
        this.jumpRecordBeans = jumpRecordBeans;
    }
    
    @Override
    protected JumpRecordAdapter getAdapter() {
        // The adapter is created with a new empty list, not with the records given to the
        // constructor.
        return new JumpRecordAdapter(getActivity(), new ArrayList<JumpRecordBean>());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        
        return rootView;
    }
    
    @Override
    protected ListData<JumpRecordBean> getListData(int pageIdx, int pageSize)
            throws HttpException {
        // Returns null for every page index and size.
        return null;
    }
}
