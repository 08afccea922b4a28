// Stand-in for the pull-to-refresh library: a vertical layout that wraps a scrolling view and turns a pull past its top (or bottom) into a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private boolean mPullingDown;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = makeLabel(context);
        mFooter = makeLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Starts a refresh as a pull in the mode's direction would. */
    public void setRefreshing() {
        startRefresh(mMode != Mode.PULL_UP_TO_REFRESH);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setLabelHeight(mHeader, 0);
        setLabelHeight(mFooter, 0);
    }

    private void startRefresh(boolean down) {
        mRefreshing = true;
        TextView label = down ? mHeader : mFooter;
        label.setText("Loading\u2026");
        setLabelHeight(label, mThreshold);
        if (mListener != null) {
            if (down) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private void setLabelHeight(TextView label, int height) {
        LayoutParams lp = (LayoutParams) label.getLayoutParams();
        lp.height = Math.max(0, height);
        label.setLayoutParams(lp);
    }

    private boolean canPull(boolean down) {
        if (down) {
            return mMode != Mode.PULL_UP_TO_REFRESH && !mRefreshableView.canScrollVertically(-1);
        }
        return mMode != Mode.PULL_DOWN_TO_REFRESH && !mRefreshableView.canScrollVertically(1);
    }

    private void checkDragStart(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dy) > mTouchSlop && canPull(dy > 0)) {
            mDragging = true;
            mPullingDown = dy > 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            checkDragStart(ev);
            break;
        default:
            break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            checkDragStart(ev);
            if (mDragging) {
                int pull = (int) ((mPullingDown ? ev.getY() - mDownY : mDownY - ev.getY()) / 2);
                TextView label = mPullingDown ? mHeader : mFooter;
                label.setText(pull >= mThreshold ? "Release to refresh" : "Pull to refresh");
                setLabelHeight(label, pull);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                TextView label = mPullingDown ? mHeader : mFooter;
                if (label.getLayoutParams().height >= mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh(mPullingDown);
                } else {
                    setLabelHeight(label, 0);
                }
            }
            return true;
        default:
            return mDragging;
        }
    }
}
