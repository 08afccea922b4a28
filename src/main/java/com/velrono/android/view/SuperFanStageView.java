/*
 * Shows one sale group as a stage bar. The left label names the current group. The middle shows
 * its sale progress once it has started, or a countdown until it starts. The right label points at
 * the next group. updateView caches the group, list and view type in fields so the per-second
 * handler can redraw from them; at zero the handler calls updateView again, which re-checks the
 * start time and normally switches to progress. Start checks use device seconds shifted by
 * VelronoApplication.serverNativeTimeDiff, and removeHandler stops pending ticks.
 */
package com.velrono.android.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.NineDotNineProductItemBean.TimeInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuperFanStageView extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater mInflater;
    private RelativeLayout rootView;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private TextView mTvLeft;
    private TextView mTvRight;
    private View mViewProgress;
    private View mViewCountDown;
    private TangFontTextView mTvTimeInfo;
    private View mViewRight;
    private Context context;
    /**
     * Filled in tv_time0 to tv_time5 order; view i shows character i of the countdown string.
     */
    private List<TangFontTextView> mTvTimeList = new ArrayList<TangFontTextView>();

    public SuperFanStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public SuperFanStageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    public SuperFanStageView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    /**
     * Cached by updateView so the handler can redraw at zero and clicks can report the current
     * position.
     */
    private SuperFanLimitGroup mSuperFanLimitGroup;
    private List<SuperFanLimitGroup> mGroups;
    private int mViewType;
    private SuperFanFloatView.FloatViewClickListener mListener;

    /**
     * The no-argument constructor binds it to the looper of the thread building the view. Each
     * message carries the remaining seconds in arg1, and the handler reposts itself with one less
     * after 1000 ms, so a count of 3 draws 3, 2, 1, 0 a second apart.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int countDown = msg.arg1;
            String countDownStr = Utils.secToTime(countDown);
            // Needs at least six characters from Utils.secToTime, one per view.
            for (int i = 0; i < 6; i++) {
                mTvTimeList.get(i).setText(countDownStr.charAt(i) + "");
            }
            Message message = Message.obtain();
            message.arg1 = countDown - 1;
            // At zero no tick is posted; updateView reruns with the cached state instead. isStart
            // counts start == now as started, so this normally switches to progress; if the
            // adjusted clock still reads early, a fresh positive countdown starts.
            if (countDown == 0) {
                updateView(mViewType, mSuperFanLimitGroup, mGroups, true);
            } else {
                sendMessageDelayed(message, 1000);
            }
        }
    };

    private void initLayout() {
        mInflater = LayoutInflater.from(context);
        // Attaching to this makes rootView this view itself, so the cast holds and the lookups
        // search the inflated children.
        rootView = (RelativeLayout) mInflater.inflate(R.layout.superfan_stage_view, this);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        mTvProgress = (TextView) rootView.findViewById(R.id.tv_progress1);
        mTvLeft = (TextView) rootView.findViewById(R.id.tv_left);
        mTvRight = (TextView) rootView.findViewById(R.id.tv_right);
        mViewRight = rootView.findViewById(R.id.right_layout);
        // On API 10 and below, the right area takes touch events instead of clicks. Every touch
        // event, including ACTION_DOWN and ACTION_MOVE, reaches the touch listener, which acts
        // only on ACTION_UP, and returning true consumes the whole gesture.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // API 10 及以下改用触摸事件处理右侧点击
            mViewRight.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return true;
                    }
                    int position = 0;
                    if (mSuperFanLimitGroup != null) {
                        position = mSuperFanLimitGroup.getPosition();
                    }
                    if (mListener != null) {
                        VelronoLog.d("fjb", "position=" + position);
                        mListener.onClick(position);
                    }
                    return true;
                }
            });
        } else {
            // Clicks go through onClick, which also logs sf_home_time; the touch path above
            // reports the position without logging.
            mViewRight.setOnClickListener(this);
        }
        // The left label shares onClick but only logs; it never calls the listener.
        mTvLeft.setOnClickListener(this);
        mViewProgress = rootView.findViewById(R.id.progress_layout);
        mViewCountDown = rootView.findViewById(R.id.countdown_layout);
        mTvTimeInfo = (TangFontTextView) rootView.findViewById(R.id.tv_info);
        mTvTimeList.add((TangFontTextView) rootView.findViewById(R.id.tv_time0));
        mTvTimeList.add((TangFontTextView) rootView.findViewById(R.id.tv_time1));
        mTvTimeList.add((TangFontTextView) rootView.findViewById(R.id.tv_time2));
        mTvTimeList.add((TangFontTextView) rootView.findViewById(R.id.tv_time3));
        mTvTimeList.add((TangFontTextView) rootView.findViewById(R.id.tv_time4));
        mTvTimeList.add((TangFontTextView) rootView.findViewById(R.id.tv_time5));
    }

    public void setFloatViewClickListener(SuperFanFloatView.FloatViewClickListener listener) {
        mListener = listener;
    }

    public void updateView(int viewType, SuperFanLimitGroup group, List<SuperFanLimitGroup> groups) {
        updateView(viewType, group, groups, false);
    }

    /**
     * A null group leaves the view unchanged. groups must be non-null, since its size is read
     * before the null check below.
     */
    public void updateView(int viewType, SuperFanLimitGroup group, final List<SuperFanLimitGroup> groups, boolean isCountDown) {
        if (group != null) {
            TimeInfoBean timeinfo = group.getTimeInfo();
            mSuperFanLimitGroup = group;
            mGroups = groups;
            mViewType = viewType;
            // INVISIBLE rather than GONE, so the right area keeps its space when there is no other
            // group to point at.
            if (mGroups.size() == 1) {
                mViewRight.setVisibility(View.INVISIBLE);
            } else {
                mViewRight.setVisibility(View.VISIBLE);
            }
            SuperFanLimitGroup otherGroup = null;
            // Picks the next group, wrapping to the first when the current one has the last
            // position. get(position + 1) treats positions as list indexes: with positions 0, 1,
            // 2, current 1 gives groups[2] and current 2 wraps to groups[0].
            if (groups != null && groups.size() > 1) {
                if (group.getPosition() == groups.get(groups.size() - 1).getPosition()) {
                    otherGroup = groups.get(0);
                } else {
                    otherGroup = groups.get(group.getPosition() + 1);
                }
            }
            // Started, or without time info: red text, hot icon and sale progress. Otherwise green
            // text and the countdown.
            if (isStart(timeinfo)) { // 已开始
                mViewProgress.setVisibility(View.VISIBLE);
                mViewCountDown.setVisibility(View.GONE);
                SpannableString spLeft = Utils.getTextStyle(group.getName() + context.getString(R.string.text_qianggou), 19, 19, 0xFFF50000);
                mTvLeft.setText(spLeft);
                mTvLeft.setTextColor(0xFFF50000);
                mTvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_icon_hot, 0, 0, 0);
                updateRightStage(group, otherGroup, groups);

                // The sale number feeds the bar directly, so it is measured against the bar's max.
                mProgressBar.setProgress(group.getSaleNum());
                SpannableString spProgress = Utils.getTextStyle(String.format(context.getString(R.string.superfan_stage_already_buy), group.getSaleNum()), 11, 11, 0xFFFFFFFF);
                mTvProgress.setText(spProgress);
            } else {
                mViewProgress.setVisibility(View.GONE);
                mViewCountDown.setVisibility(View.VISIBLE);
                SpannableString spLeft = Utils.getTextStyle(group.getName() + context.getString(R.string.text_yugao), 19, 19, 0xFF3CB147);
                mTvLeft.setText(spLeft);
                mTvLeft.setTextColor(0xFF3CB147);
                mTvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_home_icon_1, 0, 0, 0);
                updateRightStage(group, otherGroup, groups);
                long now = System.currentTimeMillis() / 1000 + VelronoApplication.serverNativeTimeDiff;
                // Seconds to start on the adjusted clock; start 1000 and now 940 give 60. isStart
                // just returned false, so start > now and the value is positive.
                int countDown = (int) (timeinfo.getStartTime() - now);

                // Clearing first keeps one tick chain; otherwise each updateView would add a chain
                // and the digits would be redrawn several times a second.
                mHandler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain();
                msg.arg1 = countDown;
                mHandler.sendMessage(msg);
            }

            if (group.getPosition() > 0) {
                rootView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.superfan_float_progress_top), 0, 0);
            } else {
                rootView.setPadding(0, 0, 0, 0);
            }

            // View type 1 is the compact form: smaller label text, then transformView rearranges
            // the layout.
            if (viewType == 1) { // 缩小
                mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                SpannableString spLeft;
                if (isStart(timeinfo)) {
                    spLeft = Utils.getTextStyle(group.getName() + context.getString(R.string.text_qianggou), 16, 16, 0xFFF50000);
                } else {
                    spLeft = Utils.getTextStyle(group.getName() + context.getString(R.string.text_yugao), 16, 16, 0xFF3CB147);
                }
                mTvLeft.setText(spLeft);
                transformView();
            }
        }
    }

    /**
     * Red with the snatch background if otherGroup has started, green with the foreshow background
     * if not. The arrow points up when the current group is last, since the label then wraps to
     * the first, and down otherwise. A null otherGroup leaves the label as it was.
     */
    private void updateRightStage(SuperFanLimitGroup leftGroup, SuperFanLimitGroup otherGroup, List<SuperFanLimitGroup> groups) {
        if (otherGroup != null) {
            if (isStart(otherGroup.getTimeInfo())) {
                mTvRight.setText(otherGroup.getName() + context.getString(R.string.text_qianggou));
                mTvRight.setTextColor(0xFFF50000);
                mTvRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_corner_sf_snatch));
                if (leftGroup.getPosition() == groups.get(groups.size() - 1).getPosition()) {
                    mTvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_stage_up_red, 0);
                } else {
                    mTvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_stage_down_red, 0);
                }
            } else {
                mTvRight.setText(otherGroup.getName() + context.getString(R.string.text_yugao));
                mTvRight.setTextColor(0xFF3CB147);
                mTvRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_corner_sf_foreshow));
                if (leftGroup.getPosition() == groups.get(groups.size() - 1).getPosition()) {
                    mTvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_stage_up_green, 0);
                } else {
                    mTvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_stage_down_green, 0);
                }
            }
        }
    }

    /**
     * Puts everything on one row. Title and right area take the stage height. Progress and
     * countdown sit between the title and the right side, centred vertically. addRule(BELOW, 0)
     * clears the earlier below-anchor. The params are edited in place, and nothing here restores
     * the earlier arrangement.
     */
    private void transformView() {
        // Hidden below width 720 in compact mode, though the handler still updates its digits.
        if (VelronoApplication.SCREEN_WIDTH < 720) {
            mViewCountDown.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams paramsProgress = (RelativeLayout.LayoutParams) mViewProgress.getLayoutParams();
        RelativeLayout.LayoutParams paramsCountDown = (RelativeLayout.LayoutParams) mViewCountDown.getLayoutParams();
        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) mTvLeft.getLayoutParams();
        RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) mViewRight.getLayoutParams();
        int height = getResources().getDimensionPixelSize(R.dimen.superfan_float_stage_height);
        paramsTitle.height = height;
        paramsRight.topMargin = 0;
        paramsRight.height = height;
        paramsRight.addRule(RelativeLayout.CENTER_VERTICAL);
        int right = getResources().getDimensionPixelSize(R.dimen.superfan_float_progress_right);
        int left = getResources().getDimensionPixelSize(R.dimen.superfan_float_progress_left);
        paramsProgress.addRule(RelativeLayout.BELOW, 0);
        paramsProgress.addRule(RelativeLayout.RIGHT_OF, R.id.tv_left);
        paramsProgress.addRule(RelativeLayout.LEFT_OF, R.id.right_layout);
        paramsProgress.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsProgress.rightMargin = right;
        paramsProgress.leftMargin = left;
        paramsProgress.height = getResources().getDimensionPixelSize(R.dimen.sf_progress_height);
        mViewProgress.setPadding(0, 0, 0, 0);
        paramsCountDown.addRule(RelativeLayout.BELOW, 0);
        paramsCountDown.addRule(RelativeLayout.RIGHT_OF, R.id.tv_left);
        paramsCountDown.addRule(RelativeLayout.LEFT_OF, R.id.tv_right);
        paramsCountDown.addRule(RelativeLayout.CENTER_VERTICAL);
        mViewCountDown.setPadding(0, 0, 0, 0);
        if (mSuperFanLimitGroup != null) {
            // Replaces the longer progress text with the bare number; a sale number of 35 shows as
            // "35%".
            SpannableString spProgress = Utils.getTextStyle(mSuperFanLimitGroup.getSaleNum() + "%", 11, 11, 0xFFFFFFFF);
            mTvProgress.setText(spProgress);
        }
        mTvTimeInfo.setVisibility(View.GONE);
    }

    /**
     * Only a start strictly later than the adjusted now returns false; null time info and start ==
     * now count as started.
     */
    private boolean isStart(TimeInfoBean timeInfo) {
        boolean isStart = true;
        if (timeInfo != null) {
            long now = System.currentTimeMillis() / 1000 + VelronoApplication.serverNativeTimeDiff;
            long start = timeInfo.getStartTime();
            if (start > now) {
                isStart = false;
            }
        }
        return isStart;
    }

    /**
     * Serves the left label and, from API 11, the right area. Position defaults to 0 without a
     * group; only the right area forwards it, and both log sf_home_time when a group is set.
     */
    @Override
    public void onClick(View v) {
        VelronoLog.d("fjb", "onClick=");
        int position = 0;
        if (mSuperFanLimitGroup != null) {
            position = mSuperFanLimitGroup.getPosition();
        }
        if (v == mViewRight) {
            if (mListener != null) {
                VelronoLog.d("fjb", "position=" + position);
                mListener.onClick(position);
            }
        }
        if (mSuperFanLimitGroup != null) {
            UserActLogCenter.onEvent(getContext(), "sf_home_time", mSuperFanLimitGroup.getName());
        }
    }

    /**
     * Without this, ticks continue once a second until zero, and the last one calls updateView.
     */
    public void removeHandler() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
