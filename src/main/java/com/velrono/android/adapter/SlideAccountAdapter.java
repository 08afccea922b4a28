/*
 * Shows a list of Entry objects as GridItemAccountView cells and rewrites one entry's subtitle
 * with the user's balance. updateUserInfo finds each entry whose id is ENTRY_MY_VELRONO, empties
 * its picture, formats the amount from UserInfo into the velrono_available_yuan string, then
 * refreshes the grid so getView rebinds every cell with the changed entries.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.bean.Entry;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.lib.R;
import com.velrono.android.util.StringFormater;
import com.velrono.android.view.GridItemAccountView;

import java.util.List;

/**
 * Grid of account entries; only the entry with id ENTRY_MY_VELRONO is rewritten from user info.
 */
public class SlideAccountAdapter extends BaseAdapter {
    private List<Entry> entryList;
    private Context context;
    /**
     * Id of the entry whose subtitle is rewritten by updateUserInfo.
     */
    private static final int ENTRY_MY_VELRONO = 101;
    private static final int ENTRY_MY_F_COINS = 102;
    private static final int ENTRY_MY_ORDERS = 103;

    public SlideAccountAdapter(Context context, List<Entry> entryList){
        this.entryList = entryList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return entryList != null ? entryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry entry = (Entry) getItem(position);
        // Cells are created once and then recycled; the position field and the entry are rewritten
        // on every bind so a reused view never shows its previous entry.
        if(convertView == null){
            convertView = new GridItemAccountView(context);
        }
        ((GridItemAccountView) convertView).position = position;
        ((GridItemAccountView) convertView).updateView(entry);
        return  convertView;
    }

    public void updateUserInfo(UserInfo userInfo) {
        if(entryList != null) {
            for (Entry entry : entryList) {
                if(entry.getId() == ENTRY_MY_VELRONO) {
                    entry.setPic(""); // 置空图片
                    try {
                        // Null user info or an empty, unparsable or zero amount all show "0.00";
                        // above 10,000,000 the amount is cut to a whole number, e.g. 25000000.0
                        // shows 25000000; anything else goes through
                        // StringFormater.getFormatPriceOrder.
                        if(userInfo == null) {
                            entry.setSub_title(context.getString(R.string.velrono_available_yuan, "0.00"));
                        }else {
                            float f_number = 0;
                            if(!TextUtils.isEmpty(userInfo.getVelrono())){
                                try {
                                    // A parse failure falls back to 0, so it ends in the "0.00"
                                    // branch rather than leaving the previous subtitle.
                                    f_number = Float.parseFloat(userInfo.getVelrono());
                                } catch (Exception e) {
                                    f_number = 0;
                                }
                            }
                            if(f_number == 0){
                                entry.setSub_title(context.getString(R.string.velrono_available_yuan, "0.00"));
                            }else if(f_number > 10000000){
                                int i_f_number = (int)f_number;
                                entry.setSub_title(context.getString(R.string.velrono_available_yuan, i_f_number));
                            }else{
                                entry.setSub_title(context.getString(R.string.velrono_available_yuan, StringFormater.getFormatPriceOrder(f_number)));
                            }
                        }
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                }
            }
            // Runs whenever the list exists, even if no entry matched the id.
            notifyDataSetChanged();
        }
    }
}
