/*
 * Shows a horizontally scrolling row of tab labels, with an underline under the selected tab,
 * dividers between tabs and left and right arrows that hint at hidden content. updateTabView
 * rebuilds the row from a list of names and estimates its total width to decide whether the right
 * arrow shows. updateSelectedTab moves the highlight. Taps report their index through
 * TabViewClickListener, and touches on the scroll view report the scroll offset through
 * FloorScrollListener and update both arrows. While a finger moves over the row, the nearest
 * enclosing SuperfanPullDownView within five parent levels is disabled, and it is re-enabled on
 * release or cancel.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

public class SuperfanBrandTabView extends LinearLayout {

	private Context context;
	private LayoutInflater mInflater;
	private LinearLayout mContainer;
	private View mLeftArrow;
	private View mRightArrow;
	/**
	 * The label, underline and name lists are index-aligned: entry i of each belongs to tab i.
	 */
	private List<TextView> mTabTextViewList = new ArrayList<TextView>();
	private List<View> mLineList = new ArrayList<View>();
	private List<String> tabs = new ArrayList<String>();
	/**
	 * Starts at -1 so that the first updateSelectedTab call always applies, whatever position it
	 * is given.
	 */
	private int currentTab = -1;
	private HorizontalScrollView mScrollView;
	private TabViewClickListener mListener;
	private FloorScrollListener mScrollListener;
	/**
	 * Estimated pixel width of the whole row, compared with the screen width to decide whether the
	 * right arrow is shown.
	 */
	private int tabLength;
	private int paddingTab;

	public SuperfanBrandTabView(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public SuperfanBrandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	private void initLayout() {
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.superfan_brand_tab_view, this);
		mContainer = (LinearLayout) view.findViewById(R.id.container);
		mLeftArrow = view.findViewById(R.id.iv_left);
		mRightArrow = view.findViewById(R.id.iv_right);
		mScrollView = (HorizontalScrollView) view
				.findViewById(R.id.cats_layout);
		// The offset is read on every touch event, and the listener returns false so the scroll
		// view still handles the gesture. The left arrow shows whenever the row is scrolled away
		// from its start.
		mScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				scrollDistance = mScrollView.getScrollX();
				if (mScrollListener != null && scrollDistance > 0) {
					mScrollListener.onScroll(scrollDistance);
				}
				int measuredWidth = mContainer.getRight();
				// This is the content still hidden to the right. For example, container right
				// 1500, scroll 300, view width 1080 and paddingTab 20 give 140, so the right arrow
				// stays visible.
				int right = measuredWidth - scrollDistance
						- mScrollView.getWidth() + paddingTab;
				if (scrollDistance > 0) {
					mLeftArrow.setVisibility(View.VISIBLE);
				} else {
					mLeftArrow.setVisibility(View.GONE);
				}
				if (right <= 0) {
					mRightArrow.setVisibility(View.GONE);
				} else {
					mRightArrow.setVisibility(View.VISIBLE);
				}

				return false;
			}
		});
	}

	/**
	 * A null or empty list returns without clearing the previous tabs. Otherwise all views and
	 * lists are rebuilt, and tab 0 is drawn as selected.
	 */
	public void updateTabView(List<String> catNames) {
		if (catNames == null || catNames.size() == 0)
			return;
		this.tabLength = 0;
		this.tabs = catNames;
		final int count = catNames.size();
		mContainer.removeAllViews();
		mTabTextViewList.clear();
		mLineList.clear();
		int padding = getResources().getDimensionPixelSize(
				R.dimen.global_page_padding);
		paddingTab = getResources().getDimensionPixelSize(
				R.dimen.sf_brand_tab_padding);
		// The row starts with paddingTab on both ends. Each tab then adds 4 × padding, one divider
		// width and its measured text width. For example, padding 10, divider 1 and text 60 add
		// 101 per tab.
		tabLength += paddingTab * 2;
		for (int i = 0; i < count; i++) {
			final int j = i;
			View itemview = mInflater.inflate(
					R.layout.superfan_brand_tab_itemview, null);
			TextView tab = (TextView) itemview.findViewById(R.id.tv_name);
			View line = itemview.findViewById(R.id.line_bottom);
			if (i == 0) {
				tab.setSelected(true);
				line.setVisibility(View.VISIBLE);
			}
			mTabTextViewList.add(tab);
			mLineList.add(line);
			int lineW = getResources().getDimensionPixelSize(
					R.dimen.more_item_line_padding);
			tabLength += padding * 2 * 2 + lineW;
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mContainer.addView(itemview, itemParams);

			View lineV = new View(context);
			lineV.setBackgroundColor(0xffdfdfdf);
			LinearLayout.LayoutParams paramsLineV = new LinearLayout.LayoutParams(
					lineW, ViewGroup.LayoutParams.MATCH_PARENT);
			paramsLineV.bottomMargin = padding;
			paramsLineV.topMargin = padding;

			// Dividers go only between tabs, so n tabs get n − 1 dividers.
			if (i != count - 1) {
				mContainer.addView(lineV, paramsLineV);
			}

			tab.setText(catNames.get(i));
			Paint p = new Paint();
			p.setTextSize(tab.getTextSize());
			float fontLength = p.measureText(tab.getText().toString());
			RelativeLayout.LayoutParams paramsLine = (RelativeLayout.LayoutParams) line
					.getLayoutParams();
			// The underline is 20 px wider than the measured label text.
			paramsLine.width = (int) fontLength + 20;
			tabLength += fontLength;

			itemview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(j);
					}
				}
			});
		}
		if (VelronoApplication.SCREEN_WIDTH > tabLength) {
			mRightArrow.setVisibility(View.GONE);
		} else {
			mRightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A position outside the range leaves every tab unselected with all underlines hidden.
	 * Repeating the current position does nothing.
	 */
	public void updateSelectedTab(int pos) {

		if (pos != currentTab) {
			for (int i = 0; i < tabs.size(); i++) {
				if (i == pos) {
					mTabTextViewList.get(i).setSelected(true);
					mLineList.get(i).setVisibility(View.VISIBLE);
				} else {
					mTabTextViewList.get(i).setSelected(false);
					mLineList.get(i).setVisibility(View.GONE);
				}
			}
			currentTab = pos;
		}
	}

	public interface TabViewClickListener {
		public void onClick(int position);
	}

	public void setTabViewClickListener(TabViewClickListener listener) {
		mListener = listener;
	}

	public interface FloorScrollListener {
		void onScroll(int distance);
	}

	public void setScrollListener(FloorScrollListener listener) {
		mScrollListener = listener;
	}

	public void startScroll(int distance) {
		mScrollView.smoothScrollTo(distance, 0);
	}

	private int scrollDistance;

	public int getScrollDistance() {
		return scrollDistance;
	}

	/**
	 * Walks up at most five ancestors and stops at the first SuperfanPullDownView. The event is
	 * always passed on to the normal dispatch afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent view = getParent();
		for (int i = 0; i < 5; i++) {
			if (view != null) {
				if (view instanceof SuperfanPullDownView) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;

					case MotionEvent.ACTION_MOVE:
						((SuperfanPullDownView) view).setEnable(false);
						break;
					case MotionEvent.ACTION_CANCEL:
						((SuperfanPullDownView) view).setEnable(true);
						break;
					case MotionEvent.ACTION_UP:
						((SuperfanPullDownView) view).setEnable(true);
						break;
					default:
						break;
					}
					break;
				} else {
					view = view.getParent();
				}

			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
