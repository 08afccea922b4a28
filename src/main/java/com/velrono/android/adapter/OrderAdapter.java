package com.velrono.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.bean.OrderBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.util.List;

/**
 * Order rows: product picture, shop, order number and date, price, rebate state and when the
 * rebate reaches the account, and the remark when there is one.
 */
public class OrderAdapter extends DataAdapter<OrderBean> {

    private Activity mCtx;
    private LayoutInflater mInflater;

    public OrderAdapter(Activity context, List<OrderBean> objects) {
        super(objects);
        mCtx = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getTheView(int position, View convertView, ViewGroup parent) {
        OrderBean order = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_order, null);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.orderId = (TextView) convertView.findViewById(R.id.order_id);
            holder.date = (TextView) convertView.findViewById(R.id.order_date);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.velrono = (TextView) convertView.findViewById(R.id.velrono);
            holder.velronoDate = (TextView) convertView.findViewById(R.id.velrono_date);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        new VelronoBitmapHandler(mCtx).displayImage(holder.thumb, order.getPic(), R.drawable.stub, 2, 1);
        holder.shopName.setText(order.getShopName());
        holder.orderId.setText(order.getOid());
        holder.date.setText(order.getBuydate());
        holder.price.setText(order.getPriceSpan());
        holder.velrono.setText(order.getVelronoDesp());
        holder.velronoDate.setText(order.getVelrono());
        holder.remark.setText(order.getRemark());
        holder.remark.setVisibility(TextUtils.isEmpty(order.getRemark()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        ImageView thumb;
        TextView shopName;
        TextView orderId;
        TextView date;
        TextView price;
        TextView velrono;
        TextView velronoDate;
        TextView remark;
    }
}
