/*
 * Lists suggestion strings, each with an arrow icon; tapping either the row or the arrow passes
 * the string to fillKwd with 20, but only when the adapter's context is a CashBankActivity.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.activity.CashBankActivity;
import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class SuggestionItemAdapter extends DataAdapter<String> {

	Context ctx;
	LayoutInflater mInflater;

	public SuggestionItemAdapter(Context ctx, List<String> objects) {
		super(objects);
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getTheView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final String sugg = getItem(position);
		// Views are inflated once and their child lookups cached in a ViewHolder tag; recycled
		// rows reuse that holder.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.list_item_suggestion, null);
			
			viewHolder = new ViewHolder();
			viewHolder.text = (TangFontTextView)convertView.findViewById(android.R.id.text1);
			viewHolder.btn_append = (ImageView)convertView.findViewById(R.id.arrow);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
	
		viewHolder.text.setText(sugg);
		// Both listeners are replaced on each bind so they capture this row's string rather than
		// the one from a recycled row.
		viewHolder.btn_append.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ctx instanceof CashBankActivity){
					((CashBankActivity) ctx).fillKwd(sugg,20);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ctx instanceof CashBankActivity){
					((CashBankActivity) ctx).fillKwd(sugg,20);
				}
				
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder{
		TangFontTextView text;
		ImageView btn_append;
	}

}
