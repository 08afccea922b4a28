/*
 * Turns a downward drag at the top of its content into a pull-down refresh. A bar inflated during
 * construction sits first among the children, and the content views after it are stacked below and
 * shifted down by the pulled distance. dispatchTouchEvent feeds each touch to a GestureDetector
 * whose onScroll calls move, which keeps the pull in mPading (zero or negative) and steps a state
 * machine. When an open bar is let go, release starts the Flinger, which replays move frame by
 * frame until the pull is back at zero. updateView and onLayout place the bar and content from
 * mPading and mState, and an ad bitmap can change the bar's full height.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.velrono.android.bean.RefreshAD;
import com.velrono.android.lib.R;

import java.util.Date;

/**
 * 下拉刷新自定义view
 */
public class PullDownShowView extends FrameLayout implements
		GestureDetector.OnGestureListener, IPullDownView {

	// 下拉触发刷新的高度
	public static int UPDATE_LENGHT;

	/**
	 * Added during construction before any content, so the loops that start at index 1 skip it.
	 */
	private View vUpdateBar;

	/**
	 * CLOSE is at rest and OPEN is dragged below UPDATE_LENGHT; OPEN_MAX is at or past it; the
	 * RELEASE variants are set while the Flinger closes the bar after a lift; UPDATE follows a
	 * fired refresh; UPDATE_SCROLL is an update being dragged or shown by update().
	 */
	public static final int STATE_CLOSE = 1;

	public static final int STATE_OPEN = 2;

	public static final int STATE_OPEN_RELEASE = 3;

	public static final int STATE_OPEN_MAX = 4;

	public static final int STATE_OPEN_MAX_RELEASE = 5;

	public static final int STATE_UPDATE = 6;

	public static final int STATE_UPDATE_SCROLL = 7;

	/**
	 * updateView fills in the current time when no date was set.
	 */
	private Date mDate;

	/**
	 * This view is the listener, so the raw touches passed in by dispatchTouchEvent come back as
	 * onScroll calls.
	 */
	private GestureDetector mDetector = new GestureDetector(this);

	private Flinger mFlinger = new Flinger();

	/**
	 * While true, dispatchTouchEvent returns true for every touch without passing it to children.
	 */
	private boolean mIsAutoScroller;

	/**
	 * 状态
	 */
	private int mState = STATE_CLOSE;

	/**
	 * Pulled distance as a negative number, 0 when closed; move never lets it rise above 0, and
	 * onLayout places the content top at -mPading.
	 */
	private int mPading;

	private UpdateHandle mUpdateHandle;

	/**
	 * Called when the first Flinger frame after releasing a full pull switches to STATE_UPDATE;
	 * endUpdate later closes the bar.
	 */
	public interface UpdateHandle {
		public void onUpdate();
	}

	/**
	 * 是否允许下拉刷新
	 */
	private boolean mEnable = true;

	public PullDownShowView(Context context) {
		super(context);
		init();
		addUpdateBar();
	}

	public PullDownShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		addUpdateBar();
	}

	private void init() {
		// Static, so every instance writes the same threshold; mMaxHeight starts at this value
		// until an ad bitmap replaces it.
		UPDATE_LENGHT = getResources().getDimensionPixelSize(
				R.dimen.updatebar_height_home);
		mMaxHeight = UPDATE_LENGHT;
		setDrawingCacheEnabled(false);
		setBackgroundDrawable(null);

		// updateView can move the bar to a negative top, and with clipping off its lower part
		// still draws.
		setClipChildren(false);

		mDetector.setIsLongpressEnabled(true);

	}

	/**
	 * First view after the bar, or null when no content was added.
	 */
	protected View getContentView() {
		return getChildAt(1);
	}

	private boolean mNeedAd;

	public void needAD(boolean needAD) {
		mNeedAd = needAD;
	}

	public void setUpdateHandle(UpdateHandle updateHandle) {
		mUpdateHandle = updateHandle;
	}

	/**
	 * Runs inside each constructor, before any XML children are added, which is why the bar comes
	 * first; mAdView is looked up in the tree, which then holds only the bar.
	 */
	protected void addUpdateBar() {
		vUpdateBar = LayoutInflater.from(getContext()).inflate(R.layout.pd_update_bar,
				null);
		vUpdateBar.setVisibility(View.GONE);
		addView(vUpdateBar);

		mAdView = findViewById(R.id.pulldown_ad);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = true;
		if (!mEnable) {
			handled = super.dispatchTouchEvent(event);

			return handled;
		} else if (!mIsAutoScroller) {
			// The detector runs first so onScroll can update mPading and mState before the state
			// checks below.
			boolean retValue = mDetector.onTouchEvent(event);

			int action = event.getAction();
			// Lifting or cancelling ends the drag; release may start the closing animation, and
			// its result replaces the detector's.
			if (action == MotionEvent.ACTION_UP) {
				retValue = release();
			} else if (action == MotionEvent.ACTION_CANCEL) {
				retValue = release();
			}

			// During an update the content follows the bar and children receive touches normally.
			if (mState == STATE_UPDATE || mState == STATE_UPDATE_SCROLL) {
				updateView();
				handled = super.dispatchTouchEvent(event);
			} else if (retValue || mState == STATE_OPEN
					|| mState == STATE_OPEN_MAX
					|| mState == STATE_OPEN_MAX_RELEASE
					|| mState == STATE_OPEN_RELEASE) {
				// When the content has been pushed down, children get this event as ACTION_CANCEL
				// so they drop any press or scroll they began; the event object itself is changed.
				if (getFirstVisibleChildTop() != 0) {
					event.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(event);
					updateView();
				} else {
					updateView();
					super.dispatchTouchEvent(event);
				}
			} else {
				updateView();
				super.dispatchTouchEvent(event);
			}
		}
		return handled;
	}

	/**
	 * Returns false when nothing is pulled. For an open state it picks OPEN_RELEASE below
	 * UPDATE_LENGHT or OPEN_MAX_RELEASE at or past it, then starts closing. Other states, such as
	 * the update states, return true without animating, so the bar stays where the finger left it.
	 */
	private boolean release() {
		if (mPading >= 0) {
			return false;
		}
		switch (mState) {
		case STATE_OPEN:
		case STATE_OPEN_RELEASE:
		case STATE_OPEN_MAX:
		case STATE_OPEN_MAX_RELEASE:
			if (Math.abs(mPading) < UPDATE_LENGHT) {
				mState = STATE_OPEN_RELEASE;
			} else {
				mState = STATE_OPEN_MAX_RELEASE;
			}
			scrollToClose();

			break;
		}
		return true;
	}

	private void scrollToClose() {
		// The Flinger feeds move positive steps that sum to -mPading over 450 ms; for example,
		// mPading -120 gives steps adding up to 120.
		mFlinger.startUsingDistance(-mPading, 450);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// 防止下拉时手指滑动导致scrollview scrolly不在最上方的逻辑
		boolean retValue = false;
		// distanceY is the previous minus the current finger position, so a downward drag is
		// negative; halving makes the bar travel at half the finger's speed, for example 40 px
		// down gives -20.
		float offset = (float) (distanceY * 0.5);
		View content = getChildAt(1);
		if (content == null) {
			return false;
		}
		// For an AdapterView with children, only whether the first child's top is 0 decides this,
		// replacing the first-position check.
		boolean isTop = false;

		if (content.getTop() == 0) {
			isTop = true;
		}
		if (content instanceof AdapterView) {
			AdapterView list = (AdapterView) content;
			int firstPos = list.getFirstVisiblePosition();
			if (firstPos == 0) {
				isTop = true;
			} else {
				isTop = false;
			}
			int childCount = list.getChildCount();
			if (childCount > 0) {
				firstPos = list.getChildAt(0).getTop();
				if (firstPos == 0) {
					isTop = true;
				} else {
					isTop = false;
				}
			}
		}

		// A pull starts only on a downward drag at the top, but once the bar is open any drag
		// moves it, so pushing up can close it.
		if ((offset < 0 && isTop) || mPading < 0) {
			retValue = move(offset, true);
		}
		return retValue;
	}

	/**
	 * useScrollState is true for finger drags from onScroll and false for Flinger frames. The
	 * method always returns true, and dispatchTouchEvent gets that back through the detector.
	 */
	private boolean move(float offset, boolean useScrollState) {
		// While an update runs, dragging further down is ignored and dragging up switches to
		// UPDATE_SCROLL; Flinger frames keep STATE_UPDATE.
		if (mState == STATE_UPDATE) {
			if (offset < 0) {
				return true;
			} else if (useScrollState) {
				mState = STATE_UPDATE_SCROLL;
			}
		}
		// A dragged update cannot be pulled past UPDATE_LENGHT.
		if (mState == STATE_UPDATE_SCROLL && offset < 0
				&& -mPading >= UPDATE_LENGHT) {
			return true;
		}

		mPading += offset;

		if (mPading > 0) {
			mPading = 0;
		}

		if (mPullListener != null) {
			mPullListener.onPull(mPading);
		}

		if (!useScrollState) {
			// 如果不能遵循手势运动，那么只需要处理状态和显示就好
			// 若果是不遵循手势运动，则在遇到临界点时要确定一个状态
			switch (mState) {
			// The first closing frame of a full pull fires the update once; later frames in
			// STATE_UPDATE reach CLOSE when mPading hits 0.
			case STATE_OPEN_MAX_RELEASE:
				mState = STATE_UPDATE;
				if (mUpdateHandle != null)
					mUpdateHandle.onUpdate();
				break;
			case STATE_UPDATE:
				if (mPading == 0) {
					mState = STATE_CLOSE;
				}
				break;
			case STATE_OPEN_RELEASE:
				if (mPading == 0) {
					mState = STATE_CLOSE;
				}
				break;
			case STATE_UPDATE_SCROLL:
				if (mPading == 0) {
					mState = STATE_CLOSE;
				}
				break;
			}
			invalidate();
		} else {
			// 根据offset调整状态
			switch (mState) {
			case STATE_CLOSE:
				if (mPading < 0) {
					mState = STATE_OPEN;
				}
				break;
			case STATE_OPEN:
				// With UPDATE_LENGHT 100, mPading -99 stays OPEN, -100 becomes OPEN_MAX, and
				// moving back to -99 returns to OPEN.
				if (Math.abs(mPading) >= UPDATE_LENGHT) {
					mState = STATE_OPEN_MAX;
				} else if (mPading == 0) {
					mState = STATE_CLOSE;
				}
				break;
			case STATE_OPEN_MAX:
				if (Math.abs(mPading) < UPDATE_LENGHT) {
					mState = STATE_OPEN;
				}
				break;
			case STATE_OPEN_MAX_RELEASE:
			case STATE_OPEN_RELEASE:
				if (useScrollState) {
					if (Math.abs(mPading) >= UPDATE_LENGHT) {
						mState = STATE_OPEN_MAX;
					} else if (Math.abs(mPading) < UPDATE_LENGHT) {
						mState = STATE_OPEN;
					} else if (mPading == 0) {
						mState = STATE_CLOSE;
					}
				} else {
					if (mPading == 0) {
						mState = STATE_CLOSE;
					}
				}
				invalidate();
				break;
			case STATE_UPDATE:
				if (mPading == 0) {
					mState = STATE_CLOSE;
				}

				invalidate();
				break;
			// A dragged update keeps its state until a Flinger frame brings mPading to 0.
			case STATE_UPDATE_SCROLL:
				break;
			}
		}
		return true;
	}

	/**
	 * 根据state调整显示
	 */
	private void updateView() {
		// 更新两个 updatebar 和 内容view
		View updateBar = vUpdateBar;

		if (mDate == null) {
			mDate = new Date();
		}

		// With mMaxHeight 100 and mPading -60, the content top is shifted to 60 and the bar top to
		// -40, followed by a layout request.
		switch (mState) {
		case STATE_CLOSE:
			if (updateBar.getVisibility() != View.GONE) {
				updateBar.setVisibility(View.GONE);
			}
			int top = getFirstVisibleChildTop();
			offsetAllChild(-top);
			break;
		case STATE_OPEN_MAX_RELEASE:
		case STATE_OPEN_RELEASE:
		case STATE_OPEN_MAX:
		case STATE_OPEN: {
			top = getFirstVisibleChildTop();
			offsetAllChild(-mPading - top);

			if (updateBar.getVisibility() != View.VISIBLE) {
				updateBar.setVisibility(View.VISIBLE);
			}

			top = updateBar.getTop();
			updateBar.offsetTopAndBottom(-mMaxHeight - mPading - top);
			requestLayout();
			break;
		}
		case STATE_UPDATE_SCROLL:
		case STATE_UPDATE: {
			top = getFirstVisibleChildTop();
			offsetAllChild(-mPading - top);

			top = updateBar.getTop();
			updateBar.offsetTopAndBottom(-mMaxHeight - mPading - top);

			if (updateBar.getVisibility() != View.VISIBLE) {
				updateBar.setVisibility(View.VISIBLE);
			}
			requestLayout();
			break;
		}
		}
	}

	/**
	 * 移动子节点
	 */
	private void offsetAllChild(int offset) {
		// Starts at 1 so the bar is never moved; GONE children are skipped as in onLayout.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.offsetTopAndBottom(offset);
			}
		}
	}

	/**
	 * Skips the bar and returns the top of the first view that is not GONE, or 0 when there is
	 * none.
	 */
	private int getFirstVisibleChildTop() {
		// 找到第一个不是GONE的节点
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				return child.getTop();
			}
		}

		return 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The bar is laid out -mPading tall, and visible content is stacked downward from -mPading
		// instead of overlapping. For example, mPading -50 with children 300 and 200 tall gives
		// spans 50..350 and 350..550.
		vUpdateBar.layout(0, 0, getMeasuredWidth(), -mPading);
		int cB = -mPading;
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				child.layout(0, cB, w, cB + h);
				cB += h;
			}
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void setUpdateDate(Date date) {
		mDate = date;
	}

	/**
	 * Animates the bar closed, or sets CLOSE at once when nothing is pulled.
	 */
	public void endUpdate(Date date) {
		mDate = date;
		// 更新成功
		if (mPading != 0)
			scrollToClose();
		else
			mState = STATE_CLOSE;
	}

	/**
	 * Opens the bar to UPDATE_LENGHT without a drag and places the views after a 10 ms post; it
	 * does not call UpdateHandle.
	 */
	public void update() {
		mPading = -UPDATE_LENGHT;
		mState = STATE_UPDATE_SCROLL;
		postDelayed(new Runnable() {

			@Override
			public void run() {
				updateView();
			}
		}, 10);
	}

	/**
	 * 不需要进行偏移操作
	 */
	public void updateWithoutOffset() {
		// Leaves mPading as it is, so the views do not move.
		mState = STATE_UPDATE_SCROLL;
		invalidate();
	}

	/**
	 * Turns a Scroller's x position into move steps, one per posted run, until the scroll ends.
	 */
	private class Flinger implements Runnable {
		private Scroller mScroller;
		private boolean mIsStart;
		private int mLastFlingX;

		public Flinger() {
			mScroller = new Scroller(getContext());
		}

		private void startCommon() {
			removeCallbacks(this);
		}

		public void startUsingDistance(int distance, int duration) {
			// A zero distance becomes -1, so the Scroller still gets a one-pixel span.
			if (distance == 0)
				distance--;
			// Drops a pending run so an animation already in flight stops stepping.
			startCommon();
			mLastFlingX = 0;
			// x runs from 0 to -distance, and run turns each new x into a positive step.
			mScroller.startScroll(0, 0, -distance, 0, duration);
			mIsAutoScroller = true;
			post(this);
		}

		@Override
		public void run() {
			Scroller scroller = mScroller;
			boolean more = scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			// For distance 120, x going 0, -30, -120 gives steps of 30 and 90.
			int delta = mLastFlingX - x;

			move(delta, false);
			updateView();

			if (more) {
				mLastFlingX = x;
				post(this);
			} else {
				// Touches are accepted again only after the last frame.
				mIsAutoScroller = false;
				removeCallbacks(this);
			}
		}
	}

	/**
	 * 是否可用
	 */
	@Override
	public void setEnable(boolean able) {
		// When disabled, dispatchTouchEvent passes every touch to children and no pull starts.
		mEnable = able;
		invalidate();
	}

	public boolean isEnable() {
		return mEnable;
	}

	private View mAdView;
	/**
	 * Kept so onConfigChange can rescale it; setAd recycles the previous one.
	 */
	private Bitmap mAdBmp;

	/**
	 * Full bar height for updateView: UPDATE_LENGHT at first, then the ad height scaled to screen
	 * width.
	 */
	public int mMaxHeight;

	/**
	 * Does nothing unless ads are wanted and a bitmap was stored.
	 */
	public void onConfigChange() {
		if (mNeedAd && mAdBmp != null && null != mAdBmp) {
			int h_ad = mAdBmp.getHeight();
			int w_ad = mAdBmp.getWidth();

			DisplayMetrics dm = getResources().getDisplayMetrics();

			int w_screen = dm.widthPixels;

			// Integer math multiplies first, so a 640x200 bitmap on a 1080 px wide screen gives
			// 200*1080/640 = 337.
			h_ad = h_ad * w_screen / w_ad;

			mMaxHeight = h_ad;

			Drawable drawable = new BitmapDrawable(mAdBmp);
			drawable.setBounds(0, 0, dm.widthPixels, mMaxHeight);
			mAdView.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Uses the drawable as given and leaves mMaxHeight unchanged.
	 */
	public void setAd(Drawable draw) {
		if (draw != null && mNeedAd) {
			mAdView.setBackgroundDrawable(draw);
		}
	}

	public void clearAd() {
		mAdView.setBackgroundDrawable(null);
	}

	/**
	 * Same scaling as onConfigChange, plus a layout request and storing the bitmap for later
	 * rescaling.
	 */
	public void setAd(RefreshAD result) {
		if (null != result && mNeedAd) {
			Bitmap bmp = result.bitmap;
			if (null != bmp) {
				int h_ad = bmp.getHeight();
				int w_ad = bmp.getWidth();

				DisplayMetrics dm = getResources().getDisplayMetrics();

				int w_screen = dm.widthPixels;

				h_ad = h_ad * w_screen / w_ad;

				mMaxHeight = h_ad;

				Drawable drawable = new BitmapDrawable(bmp);
				drawable.setBounds(0, 0, dm.widthPixels, mMaxHeight);
				mAdView.setBackgroundDrawable(drawable);

				requestLayout();
				if (mAdBmp != null)
					mAdBmp.recycle();
				mAdBmp = bmp;
			}
		}
	}

	/**
	 * Receives mPading, zero or negative, after every move.
	 */
	public interface PullListener {
		public void onPull(float pading);
	};

	private PullListener mPullListener;

	public void setPullListener(PullListener pullListener) {
		mPullListener = pullListener;
	}
}
