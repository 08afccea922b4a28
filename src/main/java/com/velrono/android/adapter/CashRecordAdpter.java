/*
 * Renders cash records as table rows through getTheView, caching each row's views in a ViewHolder
 * stored as the row tag. Each row shows the creation date, a red amount with a unit chosen by the
 * record type, the bank name and number, and the status. An optional time row and reason row are
 * shown or hidden per record. Every row's record is logged at debug level.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.velrono.android.bean.CashRecord;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class CashRecordAdpter extends DataAdapter<CashRecord>
{
    private LayoutInflater mInflater;

    /**
     * Activity used to load the unit and label strings.
     */
    private Activity mCtx;

    public CashRecordAdpter(Activity context, List<CashRecord> objects)
    {
        super(objects);
        this.mCtx = context;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public View getTheView(int position, View convertView, ViewGroup parent)
    {
        CashRecord cashRecord = getItem(position);
        VelronoLog.d("CashRecordAdpter", cashRecord.toString());
        ViewHolder viewHolder = null;
        // A new row is inflated with a null parent and its views are looked up once; a recycled
        // row reuses the holder from its tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_cash_record_item, null);
            viewHolder.creatTimeView = (TangFontTextView) convertView.findViewById(R.id.create_time);
            viewHolder.moneyView = (TangFontTextView) convertView.findViewById(R.id.money_count);
            viewHolder.accountView = (TangFontTextView) convertView.findViewById(R.id.account);
            viewHolder.statsView = (TangFontTextView) convertView.findViewById(R.id.status);
            viewHolder.timeView = (TangFontTextView) convertView.findViewById(R.id.time);
            viewHolder.reasonView = (TangFontTextView) convertView.findViewById(R.id.reason);
            viewHolder.timeRow = (TableRow) convertView.findViewById(R.id.time_area);
            viewHolder.reasonRow = (TableRow) convertView.findViewById(R.id.reason_area);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.creatTimeView.setText(cashRecord.getWdate());

        // Type 1 ends in the yuan string and type 2 in the fb string. Any other type leaves
        // moneyView untouched, so a recycled row keeps the previous row's amount.
        if (cashRecord.type == 1)
        {
            viewHolder.moneyView.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + cashRecord.getVelrono() + "</font>" + mCtx.getString(R.string.yuan)));
        }
        else if (cashRecord.type == 2)
        {
            viewHolder.moneyView.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + cashRecord.getVelrono() + "</font>" + mCtx.getString(R.string.fb)));
        }
        // For example, bank "ABC" and number "1234" display as "ABC(1234)".
        viewHolder.accountView.setText(cashRecord.getBankname() + "(" + cashRecord.getBanknum()
                + ")");
        viewHolder.statsView.setText(cashRecord.getStatus());
        // The time row shows a label, not the fdate value, and only when fdate is non-empty and
        // stat is "0" or "1". Otherwise it is GONE. A null stat with a non-empty fdate throws
        // NullPointerException.
        String timeString = cashRecord.getFdate();
        if (!TextUtils.isEmpty(timeString))
        {
            viewHolder.timeRow.setVisibility(View.VISIBLE);
            if (cashRecord.getStat().equals("0"))
            {
                viewHolder.timeView.setText(mCtx.getString(R.string.velrono_cost_time));
            }
            else if (cashRecord.getStat().equals("1"))
            {
                viewHolder.timeView.setText(mCtx.getString(R.string.velrono_has_received));
            }
            else
            {
                viewHolder.timeRow.setVisibility(View.GONE);
            }
        }
        else
        {
            viewHolder.timeRow.setVisibility(View.GONE);
        }

        // The reason row is visible only for a non-empty reason; visibility is set both ways
        // because rows are recycled.
        String reasonString = cashRecord.getReason();
        if (!TextUtils.isEmpty(reasonString))
        {
            viewHolder.reasonRow.setVisibility(View.VISIBLE);
            viewHolder.reasonView.setText(reasonString);
        }
        else
        {
            viewHolder.reasonRow.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's looked-up views so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        TangFontTextView creatTimeView;

        TangFontTextView moneyView;

        TangFontTextView accountView;

        TangFontTextView statsView;

        TangFontTextView timeView;

        TangFontTextView reasonView;

        TableRow reasonRow;

        TableRow timeRow;
    }
}
