/*
 * A grid view that watches the gestures it might intercept. When a move travels past the system
 * touch slop and farther horizontally than vertically, it tries to close a SlidingMenu found
 * exactly five parents up. It then still leaves the intercept decision to GridView itself.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.GridView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class AccountGridView extends GridView {

	/**
	 * Scaled touch slop in pixels, read once from ViewConfiguration in init().
	 */
	private int mTouchSlop;
	/**
	 * Down point recorded on ACTION_DOWN. It is not updated on moves, so each move is measured
	 * from where the gesture began.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private VelocityTracker mVelocityTracker;

	public AccountGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AccountGridView(Context context) {
		super(context);
		init();
	}

	private void init() {
		final ViewConfiguration vc = ViewConfiguration.get(getContext());
		mTouchSlop = vc.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Up and cancel return false without asking GridView.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			// Release the drag
		} else {
			boolean intercept = false;
			final float x = ev.getX();
			final float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(x - mLastMotionX);
				final int yDiff = (int) Math.abs(y - mLastMotionY);
				// Example: slop 16, down at (100,200), move at (130,210): xDiff 30 exceeds both 16
				// and yDiff 10, so the menu close is attempted.
				intercept = ((xDiff > mTouchSlop) && (xDiff > yDiff));
				if (intercept) {
					// A horizontal swipe closes the enclosing sliding menu
					try {
						// The fixed depth of five parents depends on the layout nesting. A null
						// parent or a non-SlidingMenu ancestor throws, and the catch below ignores
						// it, so the swipe then does nothing extra.
						ViewParent rightMenu = getParent().getParent().getParent().getParent().getParent();
						SlidingMenu sideMenu = (SlidingMenu) rightMenu;
						sideMenu.closeMenu();
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
			// result is still false here, so the return value is GridView's own decision;
			// intercept only triggers the menu close.
			result = result || super.onInterceptTouchEvent(ev);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		}
		return super.onTouchEvent(event);
	}

}
