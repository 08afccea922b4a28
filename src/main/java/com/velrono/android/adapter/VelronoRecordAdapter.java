/*
 * Renders one of two record kinds, chosen once by the type passed to the constructor, through
 * getTheView. Rows are reused through a ViewHolder stored as the row tag. Type 2 treats every item
 * as a VelronoFbRecord and shows points. Type 1 treats every item as a VelronoRecord and shows a
 * money amount, negative for payments. Any other type fills no fields, so a row shows its inflated
 * or recycled text. Each item is logged at debug level.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.bean.VelronoFbRecord;
import com.velrono.android.bean.VelronoRecord;
import com.velrono.android.bean.Record;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.StringFormater;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class VelronoRecordAdapter extends DataAdapter<Record>
{
    private LayoutInflater mInflater;

    private Activity mCtx;
    
    /**
     * Fixed at construction. Items must be of the subclass that matches it, or the casts in
     * getTheView throw ClassCastException.
     */
    private int type;

    public VelronoRecordAdapter(Activity context, List<Record> objects, int type)
    {
        super(objects);
        this.mCtx = context;
        this.mInflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public View getTheView(int position, View convertView, ViewGroup parent)
    {
        Record record = getItem(position);
        VelronoLog.d("VelronoRecordAdapter", record.toString());
        ViewHolder viewHolder = null;
        // A new row is inflated with a null parent and its views are looked up once; a recycled
        // row reuses the holder from its tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_velrono_record_item, null);
            viewHolder.creatTimeView = (TangFontTextView) convertView
                    .findViewById(R.id.create_time);
            viewHolder.moneyTitleView = (TangFontTextView) convertView.findViewById(R.id.fb_or_money);
            viewHolder.moneyContentView = (TangFontTextView) convertView.findViewById(R.id.money_count);
            viewHolder.typeView = (TangFontTextView) convertView.findViewById(R.id.type);
            viewHolder.noteView = (TangFontTextView) convertView.findViewById(R.id.note);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Type 2 shows the action date, the fb title, the formatted points in red followed by the
        // ge unit, the info and the remarks.
        if(type == 2)
        {
            viewHolder.creatTimeView.setText(((VelronoFbRecord)record).getActdate());
            viewHolder.moneyTitleView.setText(mCtx.getString(R.string.velrono_record_fb));
            viewHolder.moneyContentView.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + StringFormater.getFormatFB(((VelronoFbRecord) record).getPoint()) + "</font>"
                    + mCtx.getString(R.string.ge)));
            viewHolder.typeView.setText(((VelronoFbRecord)record).getInfo());
            viewHolder.noteView.setText(((VelronoFbRecord)record).getRemarks());
        }
        else if(type == 1)
        {
            viewHolder.creatTimeView.setText(((VelronoRecord)record).getTime());
            viewHolder.moneyTitleView.setText(mCtx.getString(R.string.velrono_record_money));
            // A payment puts a minus sign inside the red text. For example, if getFormatPrice
            // gives "12.50", a payment shows -12.50 and other records show 12.50, each followed by
            // the yuan string.
            if (((VelronoRecord) record).isPay())
            {
                viewHolder.moneyContentView.setText(Html.fromHtml("<font color=\"#ff0000\">-"
                        + StringFormater.getFormatPrice(((VelronoRecord) record).getMoney())
                        + "</font>" + mCtx.getString(R.string.yuan)));
            }
            else
            {
                viewHolder.moneyContentView.setText(Html.fromHtml("<font color=\"#ff0000\">"
                        + StringFormater.getFormatPrice(((VelronoRecord) record).getMoney())
                        + "</font>" + mCtx.getString(R.string.yuan)));
            }
            // The type field shows the shopping type and the note field shows the shop name.
            viewHolder.typeView.setText(((VelronoRecord)record).getShoppingType());
            viewHolder.noteView.setText(((VelronoRecord)record).getShopename());
        }
        
        return convertView;
    }

    /**
     * Holds the row's looked-up views so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        TangFontTextView creatTimeView;

        TangFontTextView moneyTitleView;
        
        TangFontTextView moneyContentView;

        TangFontTextView typeView;
        
        TangFontTextView noteView;


    }
}
