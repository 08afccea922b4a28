/*
 * Extends HeaderGridView with one method that tells the grid's adapter to notify its observers, so
 * headers and grid content are laid out again.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.HeaderGridView;

public class NineHeaderGridView extends HeaderGridView {

	private int fullWidthFixedViewLayoutHeight;
	

	public NineHeaderGridView(Context context) {
		super(context);
	}

	public NineHeaderGridView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NineHeaderGridView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void requestLayoutHeader(){
		ListAdapter adapter = getAdapter();
		// A null adapter is ignored; any other adapter is cast to HeaderViewGridAdapter, so a
		// different adapter type throws ClassCastException.
		if(adapter != null){
			((HeaderGridView.HeaderViewGridAdapter)adapter).notifyDataSetChanged();
		}
	}

}
