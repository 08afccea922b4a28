/*
 * Builds a row of tabs from a map whose values are labels and whose keys are what the listener
 * receives, and keeps one tab selected. updateTabView rebuilds every tab together with parallel
 * lists of labels, underlines and new dots. Both the click handlers and updateSelectedTab index
 * these lists by tab number. Tab 1 can show a new dot until it is tapped, which saves
 * TimeUtil.getNowDate() so the dot stays hidden while that value is unchanged.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperFanTabView extends LinearLayout {
    private LayoutInflater mInflater;
    private LinearLayout mContainer;
    private Context context;
    /**
     * Static, so all instances share it; each updateTabView overwrites it with that call's tab
     * count.
     */
    private static int TAB_COUNT = 3;
    /**
     * Index of the tab that can carry the new dot; with fewer than two tabs the dot never appears.
     */
    private static final int TAB_TODAY_BRANDS = 1;
    private List<TextView> mTabTextViewList = new ArrayList<TextView>();
    private List<View> mLineList = new ArrayList<View>();
    private List<TangFontTextView> mTabNewList = new ArrayList<TangFontTextView>();
    private SuperFanFloatView.FloatViewClickListener mListener;
    /**
     * Map keys in tab order; the list index is the tab number and the value is what the listener
     * receives.
     */
    private List<Integer> tabPositions = new ArrayList<Integer>();

    public SuperFanTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public SuperFanTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();

    }

    public SuperFanTabView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        mInflater = LayoutInflater.from(context);
        View rootView = mInflater.inflate(R.layout.superfan_tab_view, this);
        mContainer = (LinearLayout) rootView.findViewById(R.id.tab_layout);
    }

    /**
     * A null or empty map leaves the existing tabs untouched. selectedTab is a tab index, not a
     * map key: with keys 2, 5, 7, selectedTab 1 selects the tab for key 5.
     */
    public void updateTabView(Map<Integer, String> tabMap, int selectedTab) {
        if (tabMap == null || tabMap.size() == 0) {
            return;
        }
        final int tabCount = tabMap.size();
        TAB_COUNT = tabCount;
        tabPositions.clear();
        final List<String> valueList = new ArrayList<String>();
        // Tab order follows the map's iteration order, so a map without a defined order gives no
        // fixed tab order.
        for (Integer key : tabMap.keySet()) {
            tabPositions.add(key);
            valueList.add(tabMap.get(key));
        }

        // All four lists are cleared along with the views so their indexes keep matching the new
        // tabs.
        mContainer.removeAllViews();
        mTabTextViewList.clear();
        mLineList.clear();
        mTabNewList.clear();

        int padding = getResources().getDimensionPixelSize(R.dimen.global_page_padding);
        for (int i = 0; i < TAB_COUNT; i++) {
            final int j = i;
            View itemview = mInflater.inflate(R.layout.superfan_tab_itemview, null);
            TextView tab = (TextView) itemview.findViewById(R.id.tv_name);
            View line = itemview.findViewById(R.id.line_bottom);
            TangFontTextView newV = (TangFontTextView) itemview.findViewById(R.id.tv_new);
            if (i == selectedTab) { // 当前所选，默认
                tab.setSelected(true);
                line.setVisibility(View.VISIBLE);
            }
            if (i == TAB_TODAY_BRANDS) {
                if (shouldShowNewDot()) {
                    newV.setVisibility(View.VISIBLE);
                } else {
                    newV.setVisibility(View.GONE);
                }
            }
            mTabTextViewList.add(tab);
            mLineList.add(line);
            mTabNewList.add(newV);
            // MATCH_PARENT with weight 1 on every tab shares the row width between them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            mContainer.addView(itemview, params);
            // A 1 px grey divider, inset by the page padding top and bottom, follows every tab,
            // the last one included.
            View lineV = new View(context);
            lineV.setBackgroundColor(0xffdfdfdf);
            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            paramsLine.bottomMargin = padding;
            paramsLine.topMargin = padding;
            mContainer.addView(lineV, paramsLine);

            if (i < tabCount) {//避免访问越界
                tab.setText(valueList.get(i));
                itemview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses this instance's own list size rather than the shared static
                        // TAB_COUNT.
                        for (int pos = 0; pos < mTabTextViewList.size(); pos++) {
                            if (pos == j) {
                                mTabTextViewList.get(pos).setSelected(true);
                                mLineList.get(pos).setVisibility(View.VISIBLE);
                            } else {
                                mTabTextViewList.get(pos).setSelected(false);
                                mLineList.get(pos).setVisibility(View.INVISIBLE);
                            }
                        }
                        // Tapping tab 1 hides its dot and saves today's value, so shouldShowNewDot
                        // returns false until TimeUtil.getNowDate changes.
                        if (j == TAB_TODAY_BRANDS) {
                            mTabNewList.get(TAB_TODAY_BRANDS).setVisibility(View.GONE);
                            VelronoPerference.saveInt(context, "today_brand_lasttime_update", TimeUtil.getNowDate());
                        }
                        // The event log and the callback both run only when a listener is set; the
                        // callback gets the map key, not the tab index.
                        if (mListener != null) {
                            if (valueList != null && valueList.size() > 0) {
                                UserActLogCenter.onEvent(getContext(), "sf_home", valueList.get(j));
                            }
                            mListener.onClick(tabPositions.get(j));
                        }
                    }
                });
            }
        }
    }

    /**
     * Selects by map key rather than index and hides the chosen tab's dot. It doesn't save the
     * date, so the next updateTabView can show the dot again.
     */
    public void updateSelectedTab(int tabPos) {
        for (int i = 0; i < tabPositions.size(); i++) {
            if (tabPositions.get(i) == tabPos) {
                mTabTextViewList.get(i).setSelected(true);
                mLineList.get(i).setVisibility(View.VISIBLE);
                mTabNewList.get(i).setVisibility(View.GONE);
            } else {
                mTabTextViewList.get(i).setSelected(false);
                mLineList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setFloatViewClickListener(SuperFanFloatView.FloatViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Compares the saved value with today's; the dot shows whenever they differ.
     */
    private boolean shouldShowNewDot() {
        int lasttime = VelronoPerference.getInt(context, "today_brand_lasttime_update", 0);
        int now = TimeUtil.getNowDate();
        return now != lasttime;
    }

}
