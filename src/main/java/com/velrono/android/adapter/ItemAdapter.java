/*
 * Renders product rows in its own getView override, caching each row's views in a ViewHolder
 * stored in the row tag. Each row loads a thumbnail and up to three optional badge images, each
 * through its own new bitmap handler. It then fills the title, a shortened price, and vendor text
 * that depends on the shop type. Shop types 2 and 3 show monthly sales, the vendor name field and
 * possibly the velrono field; other types show vendor name and info. getTheView returns null
 * because rows are built in getView.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.bean.ItemBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.StringFormater;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class ItemAdapter extends DataAdapter<ItemBean>
{
    private LayoutInflater mInflater;

    /**
     * Activity passed to each bitmap handler and used to load string resources.
     */
    private Activity mCtx;

    public ItemAdapter(Activity context, List<ItemBean> objects)
    {
        super(objects);
        this.mCtx = context;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemBean item = getItem(position);
        ViewHolder viewHolder = null;
        // A new row is inflated with a null parent; a recycled row reuses the holder from its tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.list_item_product, null);
            viewHolder = new ViewHolder();
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            viewHolder.title = (TangFontTextView) convertView.findViewById(R.id.title);
            viewHolder.price = (TangFontTextView) convertView.findViewById(R.id.price);
            viewHolder.vendor = (TangFontTextView) convertView.findViewById(R.id.vendor);
            viewHolder.vendorinfo = (TangFontTextView) convertView.findViewById(R.id.vendorinfo);
            viewHolder.velrono = (TangFontTextView) convertView.findViewById(R.id.velrono);
            viewHolder.vendorname = (TangFontTextView) convertView.findViewById(R.id.vendorname);
            viewHolder.iv_channel = (ImageView) convertView.findViewById(R.id.iv_channel);
            viewHolder.iv_tktj = (ImageView) convertView.findViewById(R.id.iv_tktj);
            viewHolder.iv_super = (ImageView) convertView.findViewById(R.id.iv_super);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
         }

        // The thumbnail always loads, with stub as its placeholder.
        VelronoBitmapHandler handler = new VelronoBitmapHandler(mCtx);
        handler.displayImage(viewHolder.thumb, item.getThumb(), R.drawable.stub, 2, 1);
        
        // The channel and product badges show only when their URL is non-empty and are otherwise
        // GONE. Visibility is set both ways because rows are recycled.
        if (!TextUtils.isEmpty(item.getChannel_pic()))
        {
            VelronoBitmapHandler handlerChannel = new VelronoBitmapHandler(mCtx);
            handlerChannel.displayImage(viewHolder.iv_channel, item.getChannel_pic(),
                    R.drawable.icon_tm, 3, 0);
            viewHolder.iv_channel.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.iv_channel.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(item.getProduct_bg_pic()))
        {
            VelronoBitmapHandler handlerProduct = new VelronoBitmapHandler(mCtx);
            handlerProduct.displayImage(viewHolder.iv_tktj, item.getProduct_bg_pic(),
                    R.drawable.bg_tktj, 3, 0);
            viewHolder.iv_tktj.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.iv_tktj.setVisibility(View.GONE);
        }
        
        // The recommend badge is hidden with INVISIBLE, so unlike the other two badges it still
        // takes up its space.
        if (!TextUtils.isEmpty(item.getRecommend_pic()))
        {
            VelronoBitmapHandler handlerRecommend = new VelronoBitmapHandler(mCtx);
            handlerRecommend.displayImage(viewHolder.iv_super, item.getRecommend_pic(),
                    R.drawable.bg_super, 3, 0);
            viewHolder.iv_super.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.iv_super.setVisibility(View.INVISIBLE);
        }
        
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        viewHolder.title.setText(Html.fromHtml(item.getTitle()));
        // Above 99999, only the first five characters of the formatted price are kept and "..." is
        // appended; a formatted price shorter than five characters would throw here.
        if (item.getPrice() > 99999)
        {
            SpannableString spPrice = new SpannableString(mCtx.getString(
                    R.string.product_detail_price,
                    StringFormater.getFormatPrice(item.getPrice()).substring(0, 5)
                            + "..."));
            // Sets the first character of the price text to 13dp, since the true flag means dip
            // units.
            spPrice.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.price.setText(spPrice);
        }
        else
        {
            SpannableString spPrice = new SpannableString(mCtx.getString(
                    R.string.product_detail_price,
                    StringFormater.getFormatPrice(item.getPrice())));
            spPrice.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.price.setText(spPrice);
        }

        // Types 2 and 3 show the sell-per-month string followed by mVolume, with vendorinfo blank;
        // other types show the vendor name and the vendor info.
        viewHolder.vendor
                .setText(item.getShopType() == 2 || item.getShopType() == 3 ? mCtx
                        .getString(R.string.sell_per_month) + item.mVolume : item.getVendorName());
        viewHolder.vendorinfo
                .setText(item.getShopType() == 2 || item.getShopType() == 3 ? "" : item.getVendorInfo());
        if (item.getShopType() == 2 || item.getShopType() == 3)
        {
            // The velrono field shows only for shop types 2 and 3 with a rate and a velrono_type other
            // than "0". A null velrono_type with a non-null rate throws.
            if (item.getVelronoRate() == null)
            {
                viewHolder.velrono.setVisibility(View.GONE);
            }
            else if (item.getVelrono_type().equals("0"))
            {
                viewHolder.velrono.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.velrono.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            viewHolder.velrono.setVisibility(View.GONE);
        }
        // vendorname shows the vendor name only for types 2 and 3; other types clear it.
        if (item.getShopType() == 2 || item.getShopType() == 3)
        {
            viewHolder.vendorname.setText(item.getVendorName());
        }
        else
        {
            viewHolder.vendorname.setText("");
        }

        return convertView;
    }

    /**
     * Holds the row's looked-up views so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        ImageView thumb;

        TangFontTextView title;

        TangFontTextView price;

        TangFontTextView vendor;

        TangFontTextView vendorinfo;

        TangFontTextView velrono;

        TangFontTextView vendorname;

        ImageView iv_channel;

        ImageView iv_super;

        ImageView iv_tktj;

    }

    /**
     * Returns null; rows are built in the getView override above.
     */
    @Override
    public View getTheView(int pos, View conv, ViewGroup np)
    {
        return null;
    }

    /**
     * Returns false while isEnabled returns true for every position.
     */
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

}
