package com.velrono.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.bean.ShopTBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.util.List;

/**
 * Taobao shop search rows in the shop-search row layout: picture, title (the nick when there is
 * no title) and rebate text.
 */
public class ShopAdapter extends DataAdapter<ShopTBean> {

    private Activity mCtx;
    private LayoutInflater mInflater;

    public ShopAdapter(Activity context, List<ShopTBean> objects) {
        super(objects);
        mCtx = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getTheView(int position, View convertView, ViewGroup parent) {
        ShopTBean shop = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_shop_search, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.shop_name);
            holder.velrono = (TextView) convertView.findViewById(R.id.velrono);
            holder.image = (ImageView) convertView.findViewById(R.id.thumb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(TextUtils.isEmpty(shop.getTitle()) ? shop.getNick() : shop.getTitle());
        holder.velrono.setText(TextUtils.isEmpty(shop.getVelrono_content()) ? shop.getVelrono()
                : shop.getVelrono_content());
        new VelronoBitmapHandler(mCtx).displayImage(holder.image, shop.getPic());
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView velrono;
        ImageView image;
    }
}
