package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the adapter's items around the current one, scrolls and flings
 * by touch, snaps to the nearest item and reports each change of the current item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** Item text size in pixels. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** How far the items are drawn below their resting place, always less than one item. */
	private int scrollOffset;
	private int lastScrollerY;
	private boolean scrolling;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				scrollItems((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return TEXT_SIZE * 9 / 5;
	}

	private String getItemText(int index) {
		int count = getCount();
		if (cyclic && count > 0) {
			index = (index % count + count) % count;
		}
		return index >= 0 && index < count ? adapter.getItem(index) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(TEXT_SIZE);
		int chars = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (int) textPaint.measureText("0") * chars + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getCount() == 0) {
			return;
		}
		textPaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		float textShift = -(textPaint.ascent() + textPaint.descent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, centerX, y + textShift, textPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Moves the items by dy pixels; each whole item passed changes the current item. */
	private void scrollItems(int dy) {
		int itemHeight = getItemHeight();
		scrollOffset += dy;
		int target = currentItem - scrollOffset / itemHeight;
		if (!cyclic) {
			target = Math.max(0, Math.min(getCount() - 1, target));
		}
		scrollOffset -= (currentItem - target) * itemHeight;
		if (!cyclic) {
			// at either end the wheel gives only a little before springing back
			if (target == 0) {
				scrollOffset = Math.min(scrollOffset, itemHeight / 3);
			}
			if (target == getCount() - 1) {
				scrollOffset = Math.max(scrollOffset, -itemHeight / 3);
			}
		}
		setCurrentItem(target);
		invalidate();
	}

	private void justify() {
		int itemHeight = getItemHeight();
		int target = 0;
		if (scrollOffset > itemHeight / 2) {
			target = itemHeight;
		} else if (scrollOffset < -itemHeight / 2) {
			target = -itemHeight;
		}
		if (scrollOffset == target) {
			finishScrolling();
			return;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, target - scrollOffset, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollItems(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
