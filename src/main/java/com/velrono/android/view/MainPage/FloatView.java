/*
 * A draggable ImageView hosted in a window through WindowManager that snaps to the left or right
 * screen edge when released. On down it records where the finger sits inside the view, and each
 * move sets the listener's WindowManager.LayoutParams so the view's corner follows the finger. On
 * up it picks an edge and plays a 2-second translate animation. Without a FloatViewParamsListener,
 * touches never move it. After more than six moves the next up is consumed, so a drag does not
 * also count as a click.
 */
package com.velrono.android.view.MainPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.velrono.android.util.VelronoLog;

public class FloatView extends ImageView {
    /**
     * Latest raw screen position of the pointer; Y has the listener's title height subtracted.
     */
    private float mRawX;
    private float mRawY;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted so the view keeps the same spot under
     * the finger while it moves.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Set only by the one-argument constructor; the other constructors leave both at 0.
     */
    private int screenWidth;
    private int middlePosition;
    private FloatViewParamsListener mListener;
    private Context context;
    private TranslateAnimation trans;
    private String TAG = "FloatView";
    private boolean ignoreClick = false;
    /**
     * Moves since the last up; resets on each ACTION_UP.
     */
    private int moveCount = 0;
    /**
     * Obtained from the application context in the field initializer, before any constructor body
     * runs.
     */
    private WindowManager mWindowManager = (WindowManager) getContext().getApplicationContext()
            .getSystemService(Context.WINDOW_SERVICE);
    private final int DURATION = 2000;

    public FloatView(Context context) {
        super(context);
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        middlePosition = screenWidth / 2;
    }

    public FloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int titleHeight = 0;
        if (null != mListener) {
            titleHeight = mListener.getTitleHeight();
        }
        mRawX = event.getRawX();
        mRawY = event.getRawY() - titleHeight;

        boolean onTouch;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VelronoLog.d(TAG, "down");
                mStartX = event.getX();
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                VelronoLog.d(TAG, "up");
                moveCount = 0;
                // Snapping runs on every up, including plain taps, before the click check.
                updateViewPosition();
                if (ignoreClick) {
                    ignoreClick = false;
                    // Returning without calling super skips View's click handling for this up, so
                    // a drag is not taken as a tap.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                VelronoLog.d(TAG, "move");
                moveCount++;
                updateViewPosition1();

                // The seventh move of one gesture marks it as a drag.
                if (moveCount > 6) {
                    ignoreClick = true;
                }
                break;
        }

        onTouch = super.onTouchEvent(event);

        return onTouch;
    }

    private void updateViewPosition1() {
        if (null != mListener) {
            WindowManager.LayoutParams layoutParams = mListener.getLayoutParams();
            // Raw pointer minus the in-view offset gives the window position of the view's left
            // edge.
            layoutParams.x = (int) (mRawX - mStartX);
            layoutParams.y = (int) (mRawY - mStartY);
            mWindowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Chooses the edge from the side the touch started on and where the view's left edge ended up.
     * With screenWidth 1080 (middle 540), a start at x 100 dropped with the edge at 700 snaps
     * right to 1080. If mStartX equals middlePosition exactly, no branch matches and nothing
     * moves.
     */
    private void updateViewPosition() {
        if (null != mListener) {
            if ((mStartX < middlePosition) && (mRawX - mStartX) > middlePosition) {
                // 左向右
                WindowManager.LayoutParams layoutParams = mListener.getLayoutParams();
                layoutParams.x = screenWidth;
                layoutParams.y = (int) (mRawY - mStartY);
                startAnimation(mStartX, layoutParams.x, mStartY, layoutParams.y);
                mWindowManager.updateViewLayout(this, layoutParams);
            } else if ((mStartX > middlePosition) && (mRawX - mStartX) < middlePosition) {
                // 右向左
                WindowManager.LayoutParams layoutParams = mListener.getLayoutParams();
                layoutParams.x = 0;
                layoutParams.y = (int) (mRawY - mStartY);
                startAnimation(mStartX, layoutParams.x, mStartY, layoutParams.y);
                mWindowManager.updateViewLayout(this, layoutParams);
            } else if ((mStartX < middlePosition) && (mRawX - mStartX) <= middlePosition) {
                // 左向左
                WindowManager.LayoutParams layoutParams = mListener.getLayoutParams();
                layoutParams.x = 0;
                layoutParams.y = (int) (mRawY - mStartY);
                // Here the animation starts from the drop position, while the two crossing cases
                // above start it from mStartX.
                startAnimation(mRawX - mStartX, 0, mRawY - mStartY, layoutParams.y);
                mWindowManager.updateViewLayout(this, layoutParams);
            } else if ((mStartX > middlePosition) && (mRawX - mStartX) >= middlePosition) {
                // 右向右
                WindowManager.LayoutParams layoutParams = mListener.getLayoutParams();
                layoutParams.x = screenWidth;
                layoutParams.y = (int) (mRawY - mStartY);
                startAnimation(mRawX - mStartX, layoutParams.x, mRawY - mStartY, layoutParams.y);
                mWindowManager.updateViewLayout(this, layoutParams);

            }
        }
    }

    public void setFloatViewParamsListener(FloatViewParamsListener listener) {
        mListener = listener;
    }

    /**
     * Supplies the window layout params that this view changes and passes to updateViewLayout, and
     * the title height used to offset Y.
     */
    public interface FloatViewParamsListener {
        public WindowManager.LayoutParams getLayoutParams();

        public int getTitleHeight();
    }

    /**
     * Wraps View.startAnimation with a TranslateAnimation lasting DURATION milliseconds.
     */
    private void startAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        trans = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        trans.setDuration(DURATION);
        startAnimation(trans);
    }
}
