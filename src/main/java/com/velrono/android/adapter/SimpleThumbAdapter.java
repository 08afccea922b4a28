/*
 * Binds ShopBean items as thumbnail cells in a three-column grid. append removes old filler cells,
 * drops incoming items already present, adds a trailing "more" entry when flag is 0, then pads the
 * list with filler copies until its size is a multiple of three, recording the filler count in
 * mPlus. getView reads mPlus to blank those trailing cells and, when flag is 0, draws the "more"
 * icon on the last real cell. clear resets mPlus so the count never outlives the data it
 * describes.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.velrono.android.bean.ShopBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class SimpleThumbAdapter extends DataAdapter<ShopBean>{
	
	private Activity mCtx;
	private LayoutInflater              mInflater;
	/**
	 * Number of filler entries at the end of dataArray; 0, 1 or 2 after append has added items.
	 */
	public  int                         mPlus = 0;
	
	public SimpleThumbAdapter(Activity context, List<ShopBean> objects) {
		super(objects);
		mCtx = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ShopBean item = getItem(position);
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.grid_item_thumb, null);
			
			DisplayMetrics dm = new DisplayMetrics();
			mCtx.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// Each cell is a third of the screen width less 35 pixels; e.g. 1080 px gives (1080 -
			// 35) / 3 = 348 after integer division. Set only on inflate, so recycled cells keep
			// the height from their creation.
			int itemHeight = (dm.widthPixels - 35)/3;
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight);
			convertView.setLayoutParams(param);
			
			viewHolder = new ViewHolder();
			viewHolder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
			viewHolder.title = (TangFontTextView)convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(item.getVelrono().contains("F")){
			viewHolder.title.setText(item.getVelrono());
		}else{
			viewHolder.title.setText(item.getVelrono());
		}
		
		// Filler positions are the last mPlus ones; they stay in the grid to square off the last
		// row but show only a white background.
		if(position >= getCount()-mPlus){
			convertView.findViewById(R.id.background).setBackgroundResource(R.drawable.white);
			viewHolder.thumb.setVisibility(View.INVISIBLE);
			viewHolder.title.setVisibility(View.INVISIBLE);
		}else{
			
			// The image loader is created per bind and only when the item has a thumb URL.
			if(!TextUtils.isEmpty(item.getThumb())){
				VelronoBitmapHandler loader = new VelronoBitmapHandler(mCtx);
				loader.displayImage(viewHolder.thumb, item.getThumb(), R.drawable.stub, 1,1);
			}
			convertView.findViewById(R.id.background).setBackgroundResource(R.drawable.selector_orange_bg);
			viewHolder.thumb.setVisibility(View.VISIBLE);
			viewHolder.title.setVisibility(View.VISIBLE);
		}
		// With flag 0 the last non-filler position holds the "more" bean added by append, so its
		// text and image are replaced with the search-more label and icon.
		if(flag==0 && position == getCount()-mPlus-1){
			viewHolder.title.setText(mCtx.getString(R.string.search_more));
			viewHolder.thumb.setImageResource(R.drawable.search_more_icon_normal);
		}
		return convertView;
	}
	
	@Override
	public void append(List<ShopBean> items) {
		if(items != null && items.size() != 0){
			/*清除已有的占位*/
			for(int i = 0; i < mPlus; i++){
				dataArray.remove(dataArray.size()-1);
			}
			mPlus = 0;
			
			/*去重*/
			for(ShopBean item : dataArray){
				int count = items.size();
				for(int i = 0; i < count; i++){
					if(item.equals(items.get(i))){
						items.remove(i);
						i--;
						count--;
					}
				}
			}
			
			if(items.size() != 0){
				// Drops the previous "more" bean, matched by identity, when it is last, so only
				// one such entry trails the list after new items are added.
				if(mMoreBean != null && dataArray.size() > 0 && dataArray.get(dataArray.size()-1) == mMoreBean){
					dataArray.remove(dataArray.size()-1);
				}
				dataArray.addAll(items);
				
				if(flag==0){
					ShopBean morebean = new ShopBean();
					morebean.setName(mCtx.getString(R.string.search_more));
					morebean.setVelrono("");
					dataArray.add(morebean);
					mMoreBean = morebean;
				}
				
				// Padding is computed after the "more" bean is added so that bean stays the last
				// real cell; e.g. 7 entries give 7 % 3 = 1, so mPlus = 2 and two copies of the
				// first new item bring the size to 9.
				if(dataArray.size()%3 > 0){
					mPlus = 3 - dataArray.size()%3;
					for(int i = 0; i < mPlus; i++){
						dataArray.add(items.get(0));
					}
				}else{
					mPlus = 0;
				}
				
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	public void clear() {
		// Reset before the base clear so getView never treats positions of the emptied list as
		// filler.
		mPlus = 0;
		super.clear();
	}
	
	@Override
	public View getTheView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	static class ViewHolder{
		ImageView thumb;
		TangFontTextView title;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

    /**
     * Only 0 turns on the "more" entry; the default -1 leaves it off. Set it before append for it
     * to affect that call.
     */
    private int flag=-1;

    private ShopBean mMoreBean;

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
