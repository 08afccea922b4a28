/*
 * A ListView that tells an OnDetectScrollListener when the scroll direction flips, while still
 * passing scroll events to an ordinary OnScrollListener. At construction it installs its own
 * listener on the superclass. The overridden setOnScrollListener only stores the caller's
 * listener, which the internal one then forwards to. Direction comes from comparing the first
 * visible position and the first child's top with the previous onScroll call. hasUp suppresses
 * repeats, so up and down callbacks alternate.
 */
package com.velrono.android.view.MainPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velrono.android.lib.R;

public class VelronoDetectDirectionListView extends ListView {

    private OnDetectScrollListener onDetectScrollListener;
    /**
     * True when the last reported direction was up; it starts true, so the first possible callback
     * is onDownScrolling.
     */
    boolean hasUp = true;

    public VelronoDetectDirectionListView(Context context) {
        super(context);
        onCreate(context, null, null);
    }

    public VelronoDetectDirectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        onCreate(context, attrs, null);
    }

    public VelronoDetectDirectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        onCreate(context, attrs, defStyle);
    }

    private void onCreate(Context context, AttributeSet attrs, Integer defStyle) {
        setListeners();
    }

    private void setListeners() {
        // Calls super directly so the overridden setOnScrollListener does not replace this
        // internal listener.
        super.setOnScrollListener(new OnScrollListener() {

            // Values from the previous onScroll call, both starting at 0.
            private int oldTop;
            private int oldFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);
                }

                if (onDetectScrollListener != null) {
                    onDetectedListScroll(view, firstVisibleItem);
                }
            }

            private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {

                int top = 0;
                View view = absListView.getChildAt(0);
                // With no children (an empty list) the top counts as 0.
                if (view == null) {
                    top = 0;
                } else {
                    top = view.getTop();
                }
                // With the same first item, the pixel movement must exceed the main_title_height
                // dimension. For example, with 48 px, a top going from -10 to -70 (60 px) reports
                // down, but a 30 px change reports nothing.
                if (firstVisibleItem == oldFirstVisibleItem) {

                    // 判断滚动方向，有一个最小临界值，防止手抖
                    if (top > oldTop
                            && getContext().getResources().getDimensionPixelSize(
                                    R.dimen.main_title_height) < (top - oldTop)) {
                        // 上拉时如果标题是隐藏的需要刷新
                        if (!hasUp) {
                            onDetectScrollListener.onUpScrolling();
                            hasUp = true;
                        }
                    } else if (top < oldTop
                            && getContext().getResources().getDimensionPixelSize(
                                    R.dimen.main_title_height) < (oldTop - top)) {
                        // 下拉时如果标题是显示的需要刷新
                        if (hasUp) {
                            onDetectScrollListener.onDownScrolling();
                            hasUp = false;
                        }
                    }
                } else if (firstVisibleItem < oldFirstVisibleItem) {
                    if (!hasUp) {
                        onDetectScrollListener.onUpScrolling();
                        hasUp = true;
                    }
                } else if (firstVisibleItem > oldFirstVisibleItem) {
                    if (hasUp) {
                        onDetectScrollListener.onDownScrolling();
                        hasUp = false;
                    }
                }
                // Saved on every call, so the threshold applies to the change between two
                // consecutive onScroll calls, not to the total movement.
                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    private AbsListView.OnScrollListener onScrollListener;

    /**
     * Keeps the listener for forwarding only; the superclass keeps the internal
     * direction-detecting listener.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnDetectScrollListener(OnDetectScrollListener listener) {
        onDetectScrollListener = listener;
    }

}
