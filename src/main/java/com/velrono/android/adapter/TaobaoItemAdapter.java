/*
 * Binds item beans to rows inflated from a layout, reusing recycled rows through a ViewHolder.
 * Each bind sets the name and shows or hides the description, with a matching title layout for
 * each case. It then loads the icon, and hides the row tagged tb_cart when the app's update info
 * lists no cart patterns.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.TaobaoItemBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class TaobaoItemAdapter extends DataAdapter<TaobaoItemBean> {

    private Context mCtx;
    private LayoutInflater mInflater;

    public TaobaoItemAdapter(Context context, List<TaobaoItemBean> objects) {
        super(objects);
        mCtx = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaobaoItemBean item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_taobao, null);
            holder = new ViewHolder();
            holder.title = (TangFontTextView) convertView.findViewById(R.id.title);
            // Captured right after inflation, before any bind overrides it, so rows with a
            // description get the layout's own title params back.
            holder.titleParams = holder.title.getLayoutParams();
            holder.desc = (TangFontTextView) convertView.findViewById(R.id.content);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(item.name);
        if (TextUtils.isEmpty(item.desc)) {
            // A recycled row gets its description shown and title layout restored when desc is
            // present.
            holder.desc.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // setMargins takes pixels, so the 15 is not scaled for screen density.
            params.setMargins(15, 0, 0, 0);
            holder.title.setLayoutParams(params);
        } else {
            holder.desc.setText(item.desc);
            holder.desc.setVisibility(View.VISIBLE);
            holder.title.setLayoutParams(holder.titleParams);
        }
        // Every bind starts an icon load into holder.icon, including for rows that are then hidden
        // below.
        VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(mCtx);
        bitmapHandler.displayImage(holder.icon, item.iconUrl);
        // Hides the "tb_cart" row when no cart patterns are configured. A null tag throws here.
        // The row still takes a list slot and is shown again if recycled.
        if ((VelronoApplication.updateInfo == null || VelronoApplication.updateInfo.getTaobaoCartRege() == null || VelronoApplication.updateInfo.getTaobaoCartRege().length == 0) && item.tag.equals("tb_cart")) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getTheView(int position, View convertView, ViewGroup parent) {

        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }



    /**
     * Caches the inflated row's child views and the title's original params in the row's tag.
     */
    static class ViewHolder {
        TangFontTextView title;
        ViewGroup.LayoutParams titleParams;
        TangFontTextView desc;
        ImageView icon;
    }

}
