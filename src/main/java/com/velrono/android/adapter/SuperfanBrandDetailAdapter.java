/*
 * Shows a mixed list for a brand detail screen: product beans, brand beans, shop beans, category
 * beans and a marker string for the recommended-brands title, each mapped to its own view type.
 * getView reuses a recycled view when it has the right class and otherwise creates one. It binds
 * the view with the current fast-scroll and visible-refresh flags, the product style and the
 * refresh callback, wherever that view takes them. The title row and the go-to-category row are
 * single cached views rather than recycled ones. Both notifyDataChanged overloads replace the list
 * and end in notifyDataSetChanged.
 */
package com.velrono.android.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShopBean;
import com.velrono.android.fragment.SuperfanFragment;
import com.velrono.android.lib.R;
import com.velrono.android.view.NewSuperfanBrandView;
import com.velrono.android.view.SuperFanFloatView;
import com.velrono.android.view.SuperFanProductSnatch;
import com.velrono.android.view.SuperfanShopView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class SuperfanBrandDetailAdapter
  
  extends
    BaseAdapter {

    /** 商品 */
    private static final int VIEW_TYPE_PRODUCT = 1;
    /** 品牌 */
    private static final int VIEW_TYPE_BRAND = 2;
    /** 店铺 */
    private static final int VIEW_TYPE_SHOP = 3;
    /** 推荐品牌的标题 */
    private static final int VIEW_TYPE_RECOMMEND_TITLE = 4;
    private static final int VIEW_TYPE_GO_CATEGORY = 5;
    /**
     * Null until the constructor gets a non-empty list or notifyDataChanged is called; getCount
     * reports 0 while it is null.
     */
    private List<Object> mAdapterList;

    private BaseSherlockActivity mContext;

    /**
     * Cached title row, inflated on first use and returned for every title position.
     */
    private View mViewRecommendTitle;

    /**
     * Cached go-to-category row; its tag holds the category bean it was built for.
     */
    private View mViewGoCategory;
    private LayoutInflater mInflater;
    private boolean isFastScroll;
    private boolean isRefreshVisibleView;
    private ProductStyle productStyle;
    private SuperFanFloatView.FloatViewClickListener mListener;

    private SuperfanFragment.RefreshCallback refreshCallback;

    /** 推荐品牌的标题标识符 */
    public static final String RECOMMEND_TITLE = "recommend_title";

    public SuperfanBrandDetailAdapter(BaseSherlockActivity context,
            List<Object> list, SuperfanFragment.RefreshCallback callback) {
        mContext = context;
        refreshCallback = callback;
        mInflater = LayoutInflater.from(mContext);
        // The entries are copied into a new ArrayList, so later changes to the caller's list do
        // not show here; a null or empty list leaves mAdapterList null.
        if (list != null && list.size() > 0) {
            mAdapterList = new ArrayList<>();
            for (Object o : list) {
                mAdapterList.add(o);
            }
        }
    }

    @Override
    public int getCount() {
        return mAdapterList == null ? 0 : mAdapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {

        // Checks run class by class in order. Strings other than RECOMMEND_TITLE, and any other
        // object, fall back to the base class's type and reach the default branch of getView.
        int type = 0;
        Object obj = getItem(position);
        if (obj instanceof SuperfanProductBean) {
            type = VIEW_TYPE_PRODUCT;
        } else if (obj instanceof SuperfanBrandBean) {
            type = VIEW_TYPE_BRAND;
        } else if (obj instanceof SuperfanShopBean) {
            type = VIEW_TYPE_SHOP;
        } else if (obj instanceof SuperfanCategoryBean) {
            type = VIEW_TYPE_GO_CATEGORY;
        } else if (obj instanceof String) {
            String str = (String) obj;
            if (RECOMMEND_TITLE.equals(str)) {
                type = VIEW_TYPE_RECOMMEND_TITLE;
            } else {
                type = super.getItemViewType(position);
            }
        } else {
            type = super.getItemViewType(position);
        }

        return type;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        Object obj = getItem(position);
        // Each branch checks convertView's class before reusing it, because the recycled view
        // handed in may belong to another kind of row.
        switch (type) {
            case VIEW_TYPE_PRODUCT:
                if (convertView == null
                        || !(convertView instanceof SuperFanProductSnatch)) {
                    convertView = new SuperFanProductSnatch(mContext);
                }
                ((SuperFanProductSnatch) convertView)
                        .setFastScroll(isFastScroll);
                ((SuperFanProductSnatch) convertView)
                        .setRefreshVisibleView(isRefreshVisibleView);
                ((SuperFanProductSnatch) convertView)
                        .setRefreshCallback(refreshCallback);
                ((SuperFanProductSnatch) convertView).updateView((SuperfanProductBean) obj,
                        productStyle);
                // Only the first row gets top padding. Other rows reset it to zero, because their
                // recycled view may be the one that carried that padding from position 0.
                if (position == 0) {
                    convertView
                            .setPadding(
                                    0,
                                    mContext.getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.mall_margin_small),
                                    0, 0);
                } else {
                    convertView.setPadding(0, 0, 0, 0);
                }
                view = convertView;
                break;
            // Brand rows get the same fast-scroll and visible-refresh flags as products, but no
            // style or refresh callback; shop rows get neither.
            case VIEW_TYPE_BRAND:
                if (convertView == null
                        || !(convertView instanceof NewSuperfanBrandView)) {
                    convertView = new NewSuperfanBrandView(mContext, "");
                }
                ((NewSuperfanBrandView) convertView).
                        setFastScroll(isFastScroll);
                ((NewSuperfanBrandView) convertView).setRefreshVisibleView(isRefreshVisibleView);
                ((NewSuperfanBrandView) convertView).updateView((SuperfanBrandBean) obj,
                        null,
                        VelronoApplication.serverNativeTimeDiff);
                view = convertView;
                break;
            case VIEW_TYPE_SHOP:
                if (convertView == null
                        || !(convertView instanceof SuperfanShopView)) {
                    convertView = new SuperfanShopView(mContext, "");
                }
                ((SuperfanShopView) convertView)
                        .updateView((SuperfanShopBean) obj);
                view = convertView;
                break;
            case VIEW_TYPE_RECOMMEND_TITLE:
                // Built once and kept, so every title position returns the same View instance and
                // convertView is ignored.
                if (mViewRecommendTitle == null) {
                    mViewRecommendTitle = getRecommendTitleView();
                }
                view = mViewRecommendTitle;
                break;
            case VIEW_TYPE_GO_CATEGORY:
                // Built once per category; data holding another category builds it anew, with
                // that category's name.
                if (mViewGoCategory == null || mViewGoCategory.getTag() != obj) {
                    // The tag is compared by reference, so a distinct bean with equal contents
                    // still triggers a rebuild.
                    mViewGoCategory = getGoCategoryView((SuperfanCategoryBean) obj);
                    mViewGoCategory.setTag(obj);
                }
                view = mViewGoCategory;
                break;
            default:
                view = convertView;
                break;
        }

        return view;
    }

    private View getRecommendTitleView() {
        View ret = mInflater.inflate(R.layout.item_recommended_brand_hint,
                null);
        return ret;
    }

    /**
     * Builds a centred, white, 15sp label with the formatted go-category string and the category's
     * name, on the button background. The label sits inside a LinearLayout padded by
     * sf_activity_padding on the sides, twice that on top and nothing at the bottom.
     * AbsListView.LayoutParams are used because the layout becomes a list row that fills the width
     * and wraps its height.
     */
    private View getGoCategoryView(SuperfanCategoryBean cat) {
        TangFontTextView textView = new TangFontTextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setText(String.format(mContext.getString(R.string.superfan_brand_go_category), cat.getName()));
        //设置字体颜色
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.super_brand_button));
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.sf_activity_padding);
        layout.setPadding(padding, padding * 2, padding, 0);
        layout.addView(textView);
        layout.setLayoutParams(params1);
        return layout;
    }

    /**
     * Keeps a reference to the given list rather than a copy, and the style applies to product
     * rows bound from now on.
     */
    public void notifyDataChanged(List list, ProductStyle style) {
        productStyle = style;
        mAdapterList = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the list; the product style set earlier stays in effect.
     */
    public void notifyDataChanged(List list) {
        mAdapterList = list;
        notifyDataSetChanged();
    }

    public void setFloatViewClickListener(
            SuperFanFloatView.FloatViewClickListener listener) {
        mListener = listener;
    }

    public boolean isFastScroll() {
        return isFastScroll;
    }

    /**
     * Only stored; product and brand rows pick it up the next time getView binds them.
     */
    public void setFastScroll(boolean fastScroll) {
        isFastScroll = fastScroll;
    }

    public void setRefreshVisibleView(boolean refreshVisibleView) {
        this.isRefreshVisibleView = refreshVisibleView;
    }
}
