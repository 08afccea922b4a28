/*
 * Builds a header of tappable subcategory tags for the category whose id matches a given id, and
 * sets the hosting activity's title bar to that category's title. The activity-taking constructors
 * inflate the header layout and keep its tag container. updateView then clears that container and
 * refills it with one or two horizontal rows of up to four equal-weight tags, padding short rows
 * with empty views. Each tag gets a click listener from setTagOnClick that logs an event and opens
 * a search link built from the subcategory's name, passing along the lc value. Lists longer than
 * eight are cut after the eighth tag.
 */
package com.velrono.android.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.ActivitySuperfanCategory;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.SuperfanSearchCategoryBean;
import com.velrono.android.bean.SuperfanSearchCategoryBean.SuperfanAllCateItemBean;
import com.velrono.android.bean.SuperfanSearchCategoryBeanList;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.util.List;

public class SuperfanCategoryHeaderView extends SuperfanBaseView {
    private String TAG = SuperfanCategoryHeaderView.class.getSimpleName();

    private LinearLayout m_llTagContainer;
    private LinearLayout m_llHeader;
    /**
     * Tags per row; every branch of updateView splits its rows at this count.
     */
    private int MAX_NUM_PER_LINE = 4;
    /**
     * MAX_NUM starts at 0 and only takes MAX_NUM_LOCAL's value of 8, two rows of four, at the
     * start of an updateView call with a non-null list; the branch tests rely on that assignment
     * coming first.
     */
    private int MAX_NUM, MAX_NUM_LOCAL = 8;
    private LayoutInflater mInflater = null;
    private BaseSherlockActivity mContext;

    /**
     * Link template with a single %s slot, which setTagOnClick fills with the URI-encoded
     * subcategory name.
     */
    private String iVelrono = "ifanli://m.51fanli.com/app/show/native?name=sfsearch&keyword=%s";
    /**
     * Passed on to Utils.openVelronoScheme on each tag click. It stays null when the one-argument
     * constructor is used.
     */
    private String lc;

    /**
     * This constructor skips inflation, so the container fields stay null; updateView needs the
     * view built through one of the activity constructors.
     */
    public SuperfanCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mInflater must be set before initLayout runs, since initLayout inflates through it.
     */
    public SuperfanCategoryHeaderView(BaseSherlockActivity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(getContext());
        initLayout();
    }

    /**
     * Delegates to the one-argument constructor first, so the layout exists before lc is stored.
     */
    public SuperfanCategoryHeaderView(BaseSherlockActivity context, String lc) {
        this(context);
        this.lc = lc;
    }

    private void initLayout() {
        // Inflating with this view as root attaches the layout to it and returns this view, so
        // m_llHeader is the view itself and the lookup below searches the inflated children.
        m_llHeader = (LinearLayout) mInflater.inflate(R.layout.item_superfan_category_header, this);
        m_llTagContainer = (LinearLayout) m_llHeader.findViewById(R.id.ll_superfan_category_container);
    }

    /**
     * Nothing changes when categoryList, its inner list or a matching id is missing, so earlier
     * tags stay on screen. Row layout by size: 1 to 4 items give one row padded to four cells; 5
     * to 8 give a full first row and a second row padded to four; more than 8 show only the first
     * eight. Example: 6 items give row one with indexes 0-3 and row two with indexes 4-5 plus two
     * empty placeholders.
     */
    public void updateView(SuperfanSearchCategoryBeanList categoryList, int cid) {
        if (categoryList != null) {
            MAX_NUM = MAX_NUM_LOCAL;
            List<SuperfanSearchCategoryBean> list = categoryList.getCategoryList();
            SuperfanSearchCategoryBean bean = null;
            if (list != null && list.size() != 0) {
                // The scan does not stop at a match, so if several entries share cid the last one
                // wins; null entries are skipped.
                for (int i = 0; i < list.size(); i++) {
                    SuperfanSearchCategoryBean categoryBean = list.get(i);
                    if (categoryBean != null) {
                        int id = categoryBean.getId();
                        if (cid == id) {
                            bean = categoryBean;
                        }
                    }
                }

                if (bean != null) {
                    setTitle(bean.getTitle());
                    // Clearing happens only after a match and drops the previous tags, so repeated
                    // calls do not stack rows.
                    m_llTagContainer.removeAllViews();
                    List<SuperfanAllCateItemBean> searchBeanList = bean.getDatas();

                    int listSize = searchBeanList == null ? 0 : searchBeanList.size();
                    if (searchBeanList != null && listSize != 0) {
                        if (listSize <= MAX_NUM_PER_LINE) { // 如果 size 在 4 之内的话 在第一行里面显示。
                            LinearLayout subContainer1 = new LinearLayout(getContext());
                            for (int i = 0; i < listSize; i++) {
                                subContainer1.setOrientation(LinearLayout.HORIZONTAL);

                                TangFont2TextView tvSubTag = new TangFont2TextView(getContext());
                                tvSubTag.setBackgroundDrawable(getContext().getResources().getDrawable(
                                        R.drawable.superfan_sub_category_bg));
                                tvSubTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                tvSubTag.setTextColor(getContext().getResources().getColor(
                                        R.color.superfan_sub_category_color));
                                tvSubTag.setGravity(Gravity.CENTER);
                                SuperfanAllCateItemBean catBean = searchBeanList.get(i);
                                // A null item adds no tag, and the padding loop below counts
                                // listSize, so such a row ends up with fewer than four cells.
                                if (catBean != null) {
                                    tvSubTag.setText(catBean.shortName);
                                    setTagOnClick(tvSubTag, catBean);
                                    // Width 0 with weight 1 gives every tag an equal share of the
                                    // row whatever its text length; the margins are raw pixels,
                                    // not dp.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                                            LayoutParams.WRAP_CONTENT, 1);
                                    lp.setMargins(8, 8, 8, 8);
                                    subContainer1.addView(tvSubTag, lp);
                                }
                            }
                            // Empty weighted views fill the row up to four cells, so 2 tags get 2
                            // placeholders and each tag keeps a quarter of the width instead of
                            // half.
                            for (int j = 0; j < MAX_NUM_PER_LINE - listSize; j++) {
                                View view = new View(getContext());
                                LinearLayout.LayoutParams lpPlaceHolder = new LinearLayout.LayoutParams(0,
                                        LayoutParams.MATCH_PARENT, 1);
                                lpPlaceHolder.setMargins(8, 8, 8, 8);
                                view.setLayoutParams(lpPlaceHolder);
                                subContainer1.addView(view);
                            }

                            // Height 0 with weight 1 lets the rows share the container's height
                            // equally.
                            LinearLayout.LayoutParams lpSubContainer1 = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 1);
                            m_llTagContainer.addView(subContainer1, lpSubContainer1);
                        } else if (MAX_NUM_PER_LINE < listSize && MAX_NUM >= listSize) {
                            LinearLayout subContainer1 = new LinearLayout(getContext());
                            for (int i = 0; i < MAX_NUM_PER_LINE; i++) {
                                subContainer1.setOrientation(LinearLayout.HORIZONTAL);

                                TangFont2TextView tvSubTag = new TangFont2TextView(getContext());
                                tvSubTag.setBackgroundDrawable(getContext().getResources().getDrawable(
                                        R.drawable.superfan_sub_category_bg));
                                tvSubTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                tvSubTag.setTextColor(getContext().getResources().getColor(
                                        R.color.superfan_sub_category_color));
                                tvSubTag.setGravity(Gravity.CENTER);
                                SuperfanAllCateItemBean catBean = searchBeanList.get(i);
                                if (catBean != null) {
                                    tvSubTag.setText(catBean.shortName);
                                    setTagOnClick(tvSubTag, catBean);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                                            LayoutParams.WRAP_CONTENT, 1);
                                    lp.setMargins(8, 8, 8, 8);
                                    subContainer1.addView(tvSubTag, lp);
                                }
                            }
                            LinearLayout.LayoutParams lpSubContainer1 = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 1);
                            m_llTagContainer.addView(subContainer1, lpSubContainer1);

                            LinearLayout subContainer2 = new LinearLayout(getContext());
                            // The second row gets indexes 4 to listSize-1, at most four of them.
                            for (int j = MAX_NUM_PER_LINE; j < listSize; j++) {
                                subContainer2.setOrientation(LinearLayout.HORIZONTAL);

                                TangFont2TextView tvSubTag = new TangFont2TextView(getContext());
                                tvSubTag.setBackgroundDrawable(getContext().getResources().getDrawable(
                                        R.drawable.superfan_sub_category_bg));
                                tvSubTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                tvSubTag.setTextColor(getContext().getResources().getColor(
                                        R.color.superfan_sub_category_color));
                                tvSubTag.setGravity(Gravity.CENTER);
                                SuperfanAllCateItemBean catBean = searchBeanList.get(j);
                                if (catBean != null) {
                                    tvSubTag.setText(catBean.shortName);
                                    setTagOnClick(tvSubTag, catBean);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                                            LayoutParams.WRAP_CONTENT, 1);
                                    lp.setMargins(8, 8, 8, 8);
                                    subContainer2.addView(tvSubTag, lp);
                                }
                            }

                            // MAX_NUM - listSize is the number of empty cells left in the second
                            // row, for example 1 placeholder for 7 items; this holds because
                            // MAX_NUM is exactly two rows of four.
                            for (int k = 0; k < MAX_NUM - listSize; k++) {
                                View view = new View(getContext());
                                LinearLayout.LayoutParams lpPlaceHolder = new LinearLayout.LayoutParams(0,
                                        LayoutParams.MATCH_PARENT, 1);
                                lpPlaceHolder.setMargins(8, 8, 8, 8);
                                subContainer2.addView(view, lpPlaceHolder);
                            }

                            LinearLayout.LayoutParams lpSubContainer2 = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 1);
                            m_llTagContainer.addView(subContainer2, lpSubContainer2);
                        } else if (MAX_NUM < listSize) {
                            LinearLayout subContainer1 = new LinearLayout(getContext());
                            for (int i = 0; i < MAX_NUM_PER_LINE; i++) {
                                subContainer1.setOrientation(LinearLayout.HORIZONTAL);

                                TangFont2TextView tvSubTag = new TangFont2TextView(getContext());
                                tvSubTag.setBackgroundDrawable(getContext().getResources().getDrawable(
                                        R.drawable.superfan_sub_category_bg));
                                tvSubTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                tvSubTag.setTextColor(getContext().getResources().getColor(
                                        R.color.superfan_sub_category_color));
                                tvSubTag.setGravity(Gravity.CENTER);
                                SuperfanAllCateItemBean catBean = searchBeanList.get(i);
                                if (catBean != null) {
                                    tvSubTag.setText(catBean.shortName);
                                    setTagOnClick(tvSubTag, catBean);
                                    // Here the width is WRAP_CONTENT with weight 1, so spare space
                                    // is split evenly but a tag with longer text still ends up
                                    // wider, unlike the fixed equal widths of the other branches.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                                    lp.setMargins(8, 8, 8, 8);
                                    subContainer1.addView(tvSubTag, lp);
                                }
                            }
                            LinearLayout.LayoutParams lpSubContainer1 = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 1);
                            m_llTagContainer.addView(subContainer1, lpSubContainer1);

                            LinearLayout subContainer2 = new LinearLayout(getContext());
                            for (int j = MAX_NUM_PER_LINE; j < MAX_NUM; j++) {
                                subContainer2.setOrientation(LinearLayout.HORIZONTAL);

                                TangFont2TextView tvSubTag = new TangFont2TextView(getContext());
                                tvSubTag.setBackgroundDrawable(getContext().getResources().getDrawable(
                                        R.drawable.superfan_sub_category_bg));
                                tvSubTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                tvSubTag.setTextColor(getContext().getResources().getColor(
                                        R.color.superfan_sub_category_color));
                                tvSubTag.setGravity(Gravity.CENTER);
                                SuperfanAllCateItemBean catBean = searchBeanList.get(j);
                                if (catBean != null) {
                                    tvSubTag.setText(catBean.shortName);
                                    setTagOnClick(tvSubTag, catBean);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                                    lp.setMargins(8, 8, 8, 8);
                                    subContainer2.addView(tvSubTag, lp);
                                }
                            }

                            LinearLayout.LayoutParams lpSubContainer2 = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 1);
                            m_llTagContainer.addView(subContainer2, lpSubContainer2);
                        }
                    }
                }
            }
        }
    }

    /**
     * The link uses the item's name, while the tag only displays shortName. Uri.encode
     * percent-encodes characters such as spaces before the name fills the %s slot. The name and
     * link go into final locals so the anonymous listener can read them when clicked.
     */
    private void setTagOnClick(TextView tvSubTag, SuperfanAllCateItemBean catBean) {
        String link = "";
        int id = catBean.getId();
        String scheme = String.valueOf(id);
        final String subCatName = catBean.getName();

        link = String.format(iVelrono, Uri.encode(subCatName));

        final String strLink = link;
        tvSubTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the full name before opening the link; lc is read at click time, so the
                // current field value is passed.
                UserActLogCenter.onEvent(getContext(), "sf_flhome_click", subCatName);
                Utils.openVelronoScheme(getContext(), strLink, lc);
            }
        });

    }

    /**
     * Requires the view's context to be an ActivitySuperfanCategory, or the casts throw
     * ClassCastException. It sets the given title with back and navigation icons, centered and in
     * black.
     */
    private void setTitle(String title) {
        ((ActivitySuperfanCategory) getContext()).setTitlebar(title, R.drawable.icon_back, R.drawable.icon_navgation,
                0);
        ((ActivitySuperfanCategory) getContext()).setTitleStyle(Gravity.CENTER, getResources().getColor(R.color.black),
                true);
    }
}
