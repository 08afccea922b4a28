/*
 * Shows a list of cart tip items, each with its content text and a colored yes or no label for its
 * hasVelrono flag. The adapter keeps the caller's list as its backing store, so add, clear and
 * remove change that list directly.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.bean.CartTipsItem;
import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class TipsListAdapter extends BaseAdapter {

    /**
     * Kept as an empty list when the constructor gets null; otherwise replaced by the caller's
     * list.
     */
    List<CartTipsItem> listData = new ArrayList<CartTipsItem>();

    Context context;

    public TipsListAdapter(Context context, List<CartTipsItem> list) {
        if (list != null)
            listData = list;

        this.context = context;
    }

    /**
     * Puts the item at the front and drops any earlier entry with the same id. With [A(1), B(2),
     * C(3)] and a new B'(2), removeIndex is 1, the insert gives [B', A, B, C], and removing index
     * 2 leaves [B', A, C]. Always returns true.
     */
    public boolean add(CartTipsItem item) {
        int removeIndex = -1;
        for (int i = 0; i < listData.size(); i++) {
            CartTipsItem pair = listData.get(i);
            if (pair.id == item.id) {
                removeIndex = i;
                break;
            }
        }

        listData.add(0, item);

        // The old entry moved one place down after the insert at the front
        if (removeIndex > -1) {
            listData.remove(removeIndex + 1);
        }
        notifyDataSetChanged();
        return true;
    }

    public void clear() {
        listData.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with a matching id, and unlike add and clear it does not call
     * notifyDataSetChanged.
     */
    public void remove(CartTipsItem itemRemove) {
        for (int i = 0; i < listData.size(); i++) {
            CartTipsItem item = listData.get(i);
            if (item.id == itemRemove.id) {
                listData.remove(i);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_tbcart_tips, null);
            holder = new ViewHolder();
            holder.contentTxt = (TangFontTextView) convertView.findViewById(R.id.content_txt);
            holder.velronoTxt = (TangFontTextView) convertView.findViewById(R.id.has_velrono_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CartTipsItem data = listData.get(position);
        holder.contentTxt.setText(data.content);

        // Both branches set color and text, so a recycled row never keeps the previous label.
        if (data.hasVelrono) {
            holder.velronoTxt.setTextColor(Color.GREEN);
            holder.velronoTxt.setText(context.getString(R.string.title_velrono_yes));
        } else {
            holder.velronoTxt.setTextColor(Color.WHITE);
            holder.velronoTxt.setText(context.getString(R.string.title_velrono_no));
        }
        return convertView;
    }

    class ViewHolder {
        TangFontTextView contentTxt;
        TangFontTextView velronoTxt;
    }

}
