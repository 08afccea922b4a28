/*
 * Lists search-history entries, optionally followed by one "clear history" row. getCount adds that
 * row only when history exists and hasClearBtn is set, getItem returns null for it, and getTheView
 * builds it as a centred text button in a new container instead of inflating the history layout.
 * History rows show only their content text.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class SuggestionItemSimpleAdapter extends DataAdapter<SuggestionHistoryBean> {

	Context ctx;
	LayoutInflater mInflater;
    private boolean hasClearBtn = false;      // 是否要设置'清空历史记录按钮'(默认不添加)

	public SuggestionItemSimpleAdapter(Context ctx, List<SuggestionHistoryBean> objects, boolean hasClearBtn) {
		super(objects);
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
        this.hasClearBtn = hasClearBtn;
	}

    @Override
    public int getCount() {
        // With 4 history entries and hasClearBtn set the count is 5 and position 4 is the clear
        // row; with no entries the count stays 0, so the clear row never appears alone.
        int count = super.getCount();
        if(count == 0){                 // 没有历史记录，不设置'清空历史记录按钮条目'
            count = 0;
        }else if(this.hasClearBtn) {    // 加一个清空历史按钮
            count = count + 1;
        }
        return count;
    }

    @Override
    public SuggestionHistoryBean getItem(int position) {
        // The last position is the clear row, which has no bean, so callers get null there.
        if(position == this.getCount() - 1 && this.hasClearBtn){
            return null;
        }else{
            return super.getItem(position);
        }
    }

	@Override
	public View getTheView(int position, View convertView, ViewGroup parent) {
        View ret = null;
		final SuggestionHistoryBean sugg = getItem(position);
		// The clear row is rebuilt on every call and ignores convertView, so its container carries
		// no tag.
		if(position == this.getCount() - 1 && this.hasClearBtn){
            // 清空历史按钮
            LinearLayout llContainer = new LinearLayout(this.ctx);
            ret = llContainer;
            TangFontTextView tv = new TangFontTextView(this.ctx);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.gravity = Gravity.CENTER;
            tv.setLayoutParams(llParams);
            tv.setText(this.ctx.getString(R.string.clear_search_history));
            tv.setTextColor(0xff333333);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Padding comes from a dimension resource and is applied on all four sides; the whole
            // row's height comes from height_list_item_low.
            int clearHistoryPadding = this.ctx.getResources().getDimensionPixelSize(R.dimen.clear_search_history_padding);
            tv.setPadding(clearHistoryPadding, clearHistoryPadding, clearHistoryPadding, clearHistoryPadding);
            tv.setLayoutParams(llParams);
            tv.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bg_round_corner_clear));
            llContainer.addView(tv);
            llContainer.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams listItemLayoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    ctx.getResources().getDimensionPixelSize(R.dimen.height_list_item_low));

            ret.setLayoutParams(listItemLayoutParam);
        }else{
            ViewHolder viewHolder = null;
            // A recycled view without a tag is a clear-row container, so it is replaced by a fresh
            // inflate instead of being cast to ViewHolder.
            if(convertView==null || convertView.getTag() == null){
                convertView = mInflater.inflate(R.layout.list_item_suggestion_new, null);

                viewHolder = new ViewHolder();
                viewHolder.title = (TangFontTextView)convertView.findViewById(R.id.text_title);
                viewHolder.content = (TangFontTextView)convertView.findViewById(R.id.text_content);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // sugg is non-null here because only the clear row maps to a null item. The title gets
            // a trailing colon when present, but the title view is hidden on every bind so only
            // the content shows.
            if(!TextUtils.isEmpty(sugg.getTitle())){
                viewHolder.title.setText(sugg.getTitle() + ":");
            }
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.content.setText(sugg.getContent());
            ret = convertView;
        }

		return ret;
	}

	static class ViewHolder{
		TangFontTextView title;
		TangFontTextView content;
	}

}
