/*
 * Renders jump records as rows through getTheView, caching each row's views in a ViewHolder kept
 * in the row tag. Each row shows the go time, the shop name, and the record's notices as a
 * numbered list.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.bean.JumpRecordBean;
import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class JumpRecordAdapter extends DataAdapter<JumpRecordBean>
{
    private LayoutInflater mInflater;

    private Context mCtx;

    public JumpRecordAdapter(Context context, List<JumpRecordBean> objects)
    {
        super(objects);
        this.mCtx = context;
        this.mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public View getTheView(int position, View convertView, ViewGroup parent)
    {
        JumpRecordBean item = getItem(position);
        ViewHolder viewHolder = null;
        
        // A new row is inflated with a null parent; a recycled row reuses the holder from its tag.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.list_item_jump_record, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_gotime = (TangFontTextView)convertView.findViewById(R.id.tv_gotime);
            viewHolder.tv_shop_name = (TangFontTextView)convertView.findViewById(R.id.tv_shop_name);
            viewHolder.tv_notice_content = (TangFontTextView)convertView.findViewById(R.id.tv_notice_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.tv_gotime.setText(item.getGo_time());
        viewHolder.tv_shop_name.setText(item.getShop_name());
        // For notices ["a", "b"] the text is "1. a\n2. b\n", ending in a newline. An empty list
        // gives empty text, and a null list throws.
        StringBuffer info = new StringBuffer();
        for (int i = 0; i < item.getNotices().size(); i++){
            info.append((i+1)+". "+item.getNotices().get(i)+"\n");
        }
        viewHolder.tv_notice_content.setText(info);
        return convertView;

    }
    /**
     * Non-static holder, so each instance keeps a reference to its adapter.
     */
    class ViewHolder {
        TangFontTextView tv_gotime;
        TangFontTextView tv_shop_name;
        TangFontTextView tv_notice_content;
    }
}
