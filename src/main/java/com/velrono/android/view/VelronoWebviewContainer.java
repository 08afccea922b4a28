/*
 * Watches touches on their way to its children and reports fast swipes through
 * OnRightMoveListener. On down it records the start point and arms isStart. On move it picks the
 * dominant axis past its slop, measures velocity and fires one of onRightMove, onUpMove or
 * onDownMove, disarming so a gesture fires at most once. Interception itself is left to
 * RelativeLayout.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.velrono.android.lib.R;

public class VelronoWebviewContainer extends RelativeLayout {
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * The two axes use separate slops from dimension resources, so horizontal and vertical swipes
     * need different travel before they count.
     */
    private int mTouchSlopX;
    private int mTouchSlopY;
    private int mMaximumVelocity;
    /**
     * Obtained lazily and reused for later gestures, so each new gesture's movements are added to
     * earlier ones.
     */
    private VelocityTracker mVelocityTracker;
    private OnRightMoveListener listener;
    boolean isRightDrag = false;
    /**
     * Minimum speeds in pixels per second, matching the 1000 ms unit passed to
     * computeCurrentVelocity.
     */
    private static final int FLING_MIN_X_VELOCITY = 700;
    private static final int FLING_MIN_Y_VELOCITY = 200;
    private boolean isStart = false;

    public VelronoWebviewContainer(Context context) {
        super(context);
        init();
    }

    public VelronoWebviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final ViewConfiguration vc = ViewConfiguration.get(this.getContext());
        mTouchSlopX = getResources().getDimensionPixelSize(R.dimen.webview_touch_slop);
        mTouchSlopY = getResources().getDimensionPixelSize(R.dimen.touch_slop);
        mMaximumVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setOnRightMoveListener(OnRightMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Up and cancel return before the tracker and switch, so isStart is re-armed only by the
        // next down and cleared only when a callback fires.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            return false;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // record action down position
                mLastMotionX = x;
                mLastMotionY = y;
                isStart = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float xDiffRaw = x - mLastMotionX;
                final float yDiffRaw = y - mLastMotionY;
                final int xDiff = (int)Math.abs(xDiffRaw);
                final int yDiff = (int)Math.abs(yDiffRaw);

                // move is bigger than touchslop intercept
                boolean xMoved = (xDiff > mTouchSlopX) && (xDiff > yDiff);
                // Only the axis with more travel can count, and only past its own slop: with xDiff
                // 40, yDiff 10 and an x slop of 30, xMoved is true and yMoved false.
                boolean yMoved = (yDiff > mTouchSlopY) && (yDiff > xDiff);

                if (xMoved && isStart) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity is in pixels per second, capped at the platform's maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // Fires only for a rightward move since down (positive raw x difference) whose
                    // speed exceeds 700, in either sign of the velocity reading.
                    final float xVelocity = (int)velocityTracker.getXVelocity();
                    // right fling
                    if (Math.abs(xVelocity) > FLING_MIN_X_VELOCITY && xDiffRaw > 0
                            && listener != null) {
                        isStart = false;
                        listener.onRightMove();
                    }
                } else if (yMoved && isStart) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    final float yVelocity = Math.abs((int)velocityTracker.getYVelocity());
                    // A negative raw y difference means the finger moved up, giving onUpMove; a
                    // positive one gives onDownMove; both need a speed above 200 and a listener.
                    if (yVelocity > FLING_MIN_Y_VELOCITY && yDiffRaw < 0) {
                        if (listener != null) {
                            isStart = false;
                            listener.onUpMove();
                        }
                    } else if (yVelocity > FLING_MIN_Y_VELOCITY && yDiffRaw > 0) {
                        if (listener != null) {
                            isStart = false;
                            listener.onDownMove();
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                isStart = false;
                break;
        }
        // Always defers to RelativeLayout, so detecting a swipe never by itself takes the events
        // from the children.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Callbacks for the three swipe directions; each fires at most once per down.
     */
    public interface OnRightMoveListener {
        public abstract void onRightMove();

        public abstract void onUpMove();

        public abstract void onDownMove();
    }

}
