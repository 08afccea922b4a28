/*
 * Lists strings as titles in list_item_group_list rows. It builds them in its own getView override
 * rather than in getTheView, reusing rows through a ViewHolder kept in the row tag. setEditing
 * stores an editing flag and asks the list to redraw. Every row reports itself enabled, while
 * areAllItemsEnabled returns false.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class GroupViewAdapter extends DataAdapter<String>
{
    private static final String TAG = "GroupViewAdapter";
    protected Context mCtx;
    protected LayoutInflater mInflater;
    private boolean isEditing;

    public GroupViewAdapter(Context context, List<String> objects)
    {
        super(objects);
        this.mCtx = context;
        this.mInflater = LayoutInflater.from(context);
        this.isEditing = false;
    }

    /**
     * Shared field that is overwritten on every getView call, so after a call it holds the holder
     * of the row just bound.
     */
    protected ViewHolder holder;

    /**
     * Returns null; rows are built in the getView override below.
     */
    @Override
    public View getTheView(int pos, View conv, ViewGroup np) 
    {
        return null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        String item = getItem(position);
        
        // The image, check and info views are looked up and cached, but only the title is set
        // here.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_group_list, null);
            holder = new ViewHolder();
            holder.title = (TangFontTextView) convertView.findViewById(android.R.id.text1);
            holder.image = (ImageView) convertView.findViewById(R.id.option_icon);
            holder.checkView = (ImageView) convertView.findViewById(R.id.check);
            holder.tv_info = (TangFontTextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Each branch, including lists with fewer than two items, applies the same
        // selector_list_item_bg_middle background.
        if(getCount() < 2)
        {
            convertView.setBackgroundResource(R.drawable.selector_list_item_bg_middle);
        }
        else
        {
            if(position == 0)
                convertView.setBackgroundResource(R.drawable.selector_list_item_bg_middle);
            else if(position == getCount() -1)
                convertView.setBackgroundResource(R.drawable.selector_list_item_bg_middle);
            else
                convertView.setBackgroundResource(R.drawable.selector_list_item_bg_middle);
        }
        
        // A null item throws NullPointerException here.
        holder.title.setText(item.toString());
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() 
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position) 
    {
        return true;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    public boolean isEditing()
    {
        return isEditing;
    }

    /**
     * Stores the flag and redraws every visible row.
     */
    public void setEditing(boolean isEditing)
    {
        this.isEditing = isEditing;
        notifyDataSetChanged();
    }
    
    /**
     * The protected constructor limits creation to this package and subclasses.
     */
    public static class ViewHolder
    {
        public ImageView image;
        public TangFontTextView title;
        public ImageView checkView;
        public TangFontTextView tv_info;

        protected ViewHolder() {}
    }

}
