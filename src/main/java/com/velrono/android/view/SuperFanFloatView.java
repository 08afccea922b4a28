/*
 * SuperFanFloatView is a floating overlay that holds a stage view for the current sale group and a
 * tab bar. Callers toggle each part's visibility separately and share one click listener between
 * both children. updateStageView caches the last group it drew and skips redrawing the stage view
 * when the group's name, start time, started state and sale count are all unchanged. Whether a
 * group has started is judged by comparing its start time with the local clock shifted by the
 * server time difference.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.NineDotNineProductItemBean.TimeInfoBean;
import com.velrono.android.lib.R;

import java.util.List;
import java.util.Map;

/**
 * 超返购物节/品牌详情的控件
 *
 */
public class SuperFanFloatView extends LinearLayout {

    private LayoutInflater mInflater;
    private Context context;
    private SuperFanStageView mStageView;
    private SuperFanTabView mTabView;
    /**
     * Duration in milliseconds of each slide in the show and hide animation sets.
     */
    private final int ANIMATION_DURATION = 500;
    private AnimationSet mHideAction;
    private AnimationSet mShowAction;
    private FloatViewClickListener mListener;
    private SuperFanLimitGroup mSuperFanLimitGroup;

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SuperFanFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public SuperFanFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public SuperFanFloatView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    /**
     * 初始化界面
     */
    private void initLayout() {
        mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.superfan_float_layout, this);

        // R.id.float_1 holds the stage view and R.id.tabview the tab bar; both must exist in
        // superfan_float_layout or the later calls will fail.
        mStageView = (SuperFanStageView) v.findViewById(R.id.float_1);
        mTabView = (SuperFanTabView) v.findViewById(R.id.tabview);
        initAnimations();

    }

    /**
     * FloatView显示 触发
     *
     * @param needShow
     */
    public void setStageViewVisible(boolean needShow) {
        // Showing skips setVisibility when the view is already visible; hiding always sets GONE.
        if (needShow) {
            if (mStageView.getVisibility() != View.VISIBLE) {
                mStageView.setVisibility(View.VISIBLE);
            }
        } else {
            mStageView.setVisibility(View.GONE);
        }
    }

    /**
     * Tab显示 触发
     *
     * @param needShow
     */
    public void setStageTabVisible(boolean needShow) {
        if (needShow) {
            if (mTabView.getVisibility() != View.VISIBLE) {
                mTabView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTabView.getVisibility() != View.GONE) {
                mTabView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * FloatView退出动画 触发
     *
     * @param view
     */
    @SuppressWarnings("unused")
    private void startHideAnimationTitle(View view) {
        view.startAnimation(mHideAction);
    }

    /**
     * FloatView显示动画 触发
     *
     * @param view
     */
    @SuppressWarnings("unused")
    private void startShowAnimationTitle(View view) {
        view.startAnimation(mShowAction);
    }

    /**
     * 设置动画
     */
    private void initAnimations() {
        // The show set slides the view down from one full height above its place to its place and
        // keeps the final position; the hide set below does the reverse.
        mShowAction = new AnimationSet(true);
        TranslateAnimation translateShowAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateShowAction.setDuration(ANIMATION_DURATION);
        translateShowAction.setFillAfter(true);
        AlphaAnimation showScaleAnimation = new AlphaAnimation(0f, 1f);
        showScaleAnimation.setDuration(ANIMATION_DURATION);
        showScaleAnimation.setFillAfter(true);
        mShowAction.addAnimation(translateShowAction);
        mShowAction.setFillAfter(true);
        mHideAction = new AnimationSet(true);
        TranslateAnimation translateHideAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        translateHideAction.setDuration(ANIMATION_DURATION);
        translateHideAction.setFillAfter(true);
        AlphaAnimation hideScaleAnimation = new AlphaAnimation(1f, 0f);
        hideScaleAnimation.setDuration(ANIMATION_DURATION);
        hideScaleAnimation.setFillAfter(true);
        mHideAction.addAnimation(translateHideAction);
        mHideAction.setFillAfter(true);

    }

    /**
     * 跳转的Tab切换事件
     */
    public interface FloatViewClickListener {
        public void onClick(int position);
    }

    /**
     * 设置Tab点击监听
     *
     * @param listener
     */
    public void setFloatViewClickListener(FloatViewClickListener listener) {
        // The same listener is given to both children, so a tap in the tab bar or the stage view
        // reaches one onClick(position).
        this.mListener = listener;
        mTabView.setFloatViewClickListener(mListener);
        mStageView.setFloatViewClickListener(mListener);
    }

    /**
     * 选中跳转的Tab
     *
     * @param currentTab
     */
    public void updateSelectedTab(int currentTab) {
        mTabView.updateSelectedTab(currentTab);
    }

    /**
     * Tab栏刷新
     *
     * @param mStageTabs
     * @param selectedTab
     */
    public void updateTabView(Map<Integer, String> mStageTabs, int selectedTab) {
        mTabView.updateTabView(mStageTabs, selectedTab);
    }

    /**
     * FloatView的view刷新
     *
     * @param superFanLimitGroup
     * @param groups
     */
    public void updateStageView(SuperFanLimitGroup superFanLimitGroup,
                                List<SuperFanLimitGroup> groups) {
        // A null group is ignored, and the cached group stays as it was.
        if (superFanLimitGroup != null) {
            TimeInfoBean timeinfo = superFanLimitGroup.getTimeInfo();
            // A first call, a group without a name, or a different name always replaces the cache
            // and redraws.
            if (mSuperFanLimitGroup == null
                    || superFanLimitGroup.getName() == null
                    || !superFanLimitGroup.getName().equals(
                    mSuperFanLimitGroup.getName())) {
                mSuperFanLimitGroup = superFanLimitGroup;
                mStageView.updateView(1, superFanLimitGroup, groups);
            } else {
                TimeInfoBean timeinfoLast = mSuperFanLimitGroup.getTimeInfo();
                // For the same group, it redraws only when the start time changed, the
                // started/not-started state changed, or the sale count changed, which avoids
                // needless refreshes. A null time info on only one side counts as a change.
                if (((timeinfo == null && timeinfoLast == null)
                        || (timeinfo != null && timeinfoLast != null
                        && timeinfo.getStartTime() == timeinfoLast.getStartTime()))
                        && ((isStart(timeinfo) && isStart(timeinfoLast)) || (!isStart(timeinfo) && !isStart(timeinfoLast)))) {
                    // For the same timing state, only a change in sale count redraws; otherwise
                    // the call returns early and keeps the old cached instance.
                    if (mSuperFanLimitGroup.getSaleNum() != superFanLimitGroup.getSaleNum()) {
                        mSuperFanLimitGroup = superFanLimitGroup;
                        mStageView.updateView(1, superFanLimitGroup, groups);
                    } else {
                        return;
                    }
                } else {
                    mSuperFanLimitGroup = superFanLimitGroup;
                    mStageView.updateView(1, superFanLimitGroup, groups);
                }
            }
        }
    }

    /**
     * 判断活动case
     *
     * @param timeInfo
     * @return
     */
    private boolean isStart(TimeInfoBean timeInfo) {
        // A null time info counts as started. For example, a start time of 1000 s with an adjusted
        // now of 900 s gives false, and at 1000 s it gives true.
        boolean isStart = true;
        if (timeInfo != null) {
            long currentTime = System.currentTimeMillis() / 1000
                    + VelronoApplication.serverNativeTimeDiff;
            long startTime = timeInfo.getStartTime();
            if (startTime > currentTime) {
                isStart = false;
            }
        }
        return isStart;
    }

    /**
     * 活动逛的stageview
     *
     * @return
     */
    public SuperFanStageView getStageView() {
        return mStageView;
    }
}
