/*
 * Builds a letter-indexed brand list. Hot brands, if any, sit in one grid block at the top. The
 * other brands are sorted into buckets for A to Z plus a '#' bucket, by the first letter of their
 * index. initData derives the side-index letters and the section titles, subGroup fills one bucket
 * per letter, and compose flattens the buckets into LetterIndex rows, where a position in group of
 * -1 marks a section header. getItem, getItemViewType and getView all read through that flat list,
 * so indexLetter, titleList, mShopGroups and indexList must be rebuilt together; notifyDataChanged
 * does this before notifying the list.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.velrono.android.bean.LetterIndex;
import com.velrono.android.bean.SuperfandAllBrandBean;
import com.velrono.android.bean.SuperfandAllBrandItemBean;
import com.velrono.android.bean.SuperfandAllBrandList;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFont2TextView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class SuperfanBrandLetterAdapter extends BaseLetterAdapter {
    private SuperfandAllBrandList mAllShops;
    /**
     * One bucket per entry of indexLetter, in the same order: slot 0 holds the hot placeholder
     * when hot brands exist, then come A to Z, then '#'. Slots for letters with no brands stay
     * null.
     */
    private List<SuperfandAllBrandItemBean>[] mShopGroups;
    /**
     * Flat row list. Each entry is a bucket number and a position in that bucket, with position -1
     * for a header row.
     */
    private List<LetterIndex> indexList = new ArrayList();
    private List<SuperfandAllBrandBean> mHotShopList;
    private List<SuperfandAllBrandItemBean> mShopList;
    private Context context;
    private List<String> indexLetter;
    private List<String> titleList;
    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_SHOP = 1;
    private static final int VIEW_TYPE_HOT_SHOP = 2;
    /**
     * Name given to the placeholder item that stands for the whole hot grid; getItemViewType maps
     * any item with this name to the hot view type.
     */
    public static final String HOT_SHOP_TAG = "top_shop";
    /**
     * Screen width in pixels, read once in the constructor and used to size the three-column hot
     * grid.
     */
    private int screenWidth;

    public SuperfanBrandLetterAdapter(Context ctx, SuperfandAllBrandList shops) {
        this.context = ctx;
        this.mAllShops = shops;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.initData();
    }

    /**
     * True only when the list has a non-null first entry whose own list holds at least one brand;
     * only that first entry is ever shown.
     */
    private boolean isHotExist(List<SuperfandAllBrandBean> mHotShopList) {
        SuperfandAllBrandBean firstBean;
        return (mHotShopList != null && mHotShopList.size() > 0 && (firstBean = mHotShopList.get(0)) != null && firstBean.list != null && firstBean.list.size() > 0);
    }

    public boolean hasHot() {
        return this.isHotExist(mHotShopList);
    }

    /**
     * Rebuilds every derived structure from mAllShops. When mAllShops is null nothing is reset, so
     * the adapter keeps its previous rows.
     */
    private void initData() {
        if (this.mAllShops != null) {
            this.mHotShopList = this.mAllShops.getTopBrands();
            this.mShopList = this.mAllShops.getOtherBrands();
            this.indexLetter = new ArrayList<String>();
            this.titleList = new ArrayList<String>();
            if (this.isHotExist(mHotShopList)) {
                SuperfandAllBrandBean hotbean = this.mHotShopList.get(0);
                // Default index and title, replaced by the first hot entry's own values.
                String hotIndex = "热";
                String title = "热门商家";
                if (hotbean != null) {
                    hotIndex = hotbean.index;
                    title = hotbean.title;
                }
                this.indexLetter.add(hotIndex);
                this.titleList.add(title);
            }
            // Adds 'A' to 'Z' (65 is 'A'), so indexLetter and titleList hold the hot slot if any,
            // then 26 letters, then '#'. That is 28 entries with hot brands and 27 without, and
            // subGroup sizes its bucket array to match.
            for (int i = 0; i < 26; i++) {
                this.indexLetter.add(String.valueOf((char) (i + 65)));
                this.titleList.add(String.valueOf((char) (i + 65)));
            }
            this.indexLetter.add("#");
            this.titleList.add("#");
            // subGroup must run after the lists above are filled, since it takes its array size
            // from indexLetter.
            mShopGroups = subGroup(mShopList);
            this.indexList = compose(mShopGroups);
        }
    }

    public int getCount() {
        return (this.indexList != null ? this.indexList.size() : 0);
    }

    /**
     * Returns null for header rows (position in group -1) and for positions past the end; for shop
     * rows it looks the bean up in its bucket.
     */
    public Object getItem(int position) {
        Object item = null;
        if (this.indexList != null && !this.indexList.isEmpty()) {
            if (position < indexList.size()) {
                LetterIndex index = this.indexList.get(position);
                if (index.getIndexInGroup() != -1) {
                    item = mShopGroups[index.getIndexOfGroup()].get(index.getIndexInGroup());
                }
            }
        }
        return item;
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Header rows have a null item and fall to the title type. The hot placeholder is recognised
     * only by its name.
     */
    public int getItemViewType(int position) {
        return (getItem(position) instanceof SuperfandAllBrandItemBean) ? (HOT_SHOP_TAG.equals(((SuperfandAllBrandItemBean) getItem(position)).name) ? VIEW_TYPE_HOT_SHOP : VIEW_TYPE_SHOP) : VIEW_TYPE_TITLE;
    }

    /**
     * Builds a new view on every call and ignores convertView. The hot row always renders the
     * first hot entry.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = null;
        int viewType = getItemViewType(position);
        LetterIndex index = this.indexList.get(position);
        if (viewType == VIEW_TYPE_SHOP) {
            SuperfandAllBrandItemBean shop = (SuperfandAllBrandItemBean) getItem(position);
            view = createShopView(shop, position);
        } else if (viewType == VIEW_TYPE_TITLE) {
            view = createTitleView(index.getIndexOfGroup());
        } else if (viewType == VIEW_TYPE_HOT_SHOP) {
            view = createHotShopsView(this.mHotShopList.get(0));
        }
        return view;
    }

    /**
     * indexOfGroup can select the title because titleList and the bucket array share one order.
     * Bucket 0 therefore shows the hot title when hot brands exist, and 'A' otherwise.
     */
    private View createTitleView(int indexOfGroup) {
        TangFont2TextView titleView = new TangFont2TextView(this.context);
        String titleOriginal = this.titleList.get(indexOfGroup);
        titleView.setTextColor(-13684945);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        titleView.setText(titleOriginal);
        titleView.setBackgroundColor(-592138);
        int paddingLeft = this.context.getResources().getDimensionPixelSize(R.dimen.sf_letter_padding_left);
        titleView.setPadding(paddingLeft, 0, 0, 0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.context.getResources().getDimensionPixelSize(R.dimen.letter_title_height));
        titleView.setLayoutParams(params);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        return titleView;
    }

    private View createShopView(SuperfandAllBrandItemBean shop, int position) {
        LinearLayout layoutParent = new LinearLayout(this.context);
        LayoutParams paramsParent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParent.setLayoutParams(paramsParent);
        layoutParent.setOrientation(LinearLayout.VERTICAL);
        int paddingLeft = this.context.getResources().getDimensionPixelSize(R.dimen.sf_letter_padding_left);
        int paddingRight = this.context.getResources().getDimensionPixelSize(R.dimen.letter_title_padding_right);
        layoutParent.setPadding(paddingLeft, 0, paddingRight, 0);

        LinearLayout layout = new LinearLayout(this.context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.context.getResources().getDimensionPixelSize(R.dimen.letter_shop_height));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(params);
        TangFontTextView tv = new TangFontTextView(this.context);
        tv.setText(shop.name);
        tv.setTextColor(-13684945);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(tv, tvParams);
        if (!TextUtils.isEmpty(shop.featureIconImg)) {
            ImageView image = new ImageView(this.context);
            VelronoBitmapHandler handler = new VelronoBitmapHandler(this.context);
            handler.displayImage(image, shop.featureIconImg, -1, 3, 0);
            image.setScaleType(ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(this.context.getResources().getDimensionPixelSize(R.dimen.sf_brand_feature_icon_lenght), this.context.getResources().getDimensionPixelSize(R.dimen.sf_brand_feature_icon_lenght));
            tvParams.gravity = Gravity.CENTER_VERTICAL;
            ivParams.leftMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.vertical_line_padding);
            layout.addView(image, ivParams);
        }
        layoutParent.addView(layout);

        // Divider below every shop except the last one of its group
        LetterIndex index = this.indexList.get(position);
        if (index.getIndexInGroup() != -1) {
            List<SuperfandAllBrandItemBean> list = mShopGroups[index.getIndexOfGroup()];
            if (index.getIndexInGroup() < list.size() - 1) {
                View lineView = new View(context);
                lineView.setBackgroundColor(-2105377);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                layoutParent.addView(lineView, lineParams);
            }
        }
        return layoutParent;
    }

    /**
     * Lays out the hot brands in rows of three tiles, each opening the brand's link on tap; for 7
     * brands the rows hold 3, 3 and 1.
     */
    private View createHotShopsView(final SuperfandAllBrandBean data) {
        LinearLayout layout = new LinearLayout(this.context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        int paddingLeft = this.context.getResources().getDimensionPixelSize(R.dimen.sf_letter_padding_left);
        int paddingRight = this.context.getResources().getDimensionPixelSize(R.dimen.sf_letter_title_padding_right);
        int paddingTop = this.context.getResources().getDimensionPixelSize(R.dimen.sf_hotshop_padding_top);
        int paddingBottom = this.context.getResources().getDimensionPixelSize(R.dimen.sf_hotshop_padding_bottom);
        int marginRight = this.context.getResources().getDimensionPixelSize(R.dimen.hotshop_margin_right);
        // The right padding is cut by two item margins, since each row and each tile add
        // marginRight on their right side.
        layout.setPadding(paddingLeft, paddingTop, paddingRight - marginRight * 2, paddingBottom);
        int hotPadding = this.context.getResources().getDimensionPixelSize(R.dimen.sf_business_hot_padding);
        List<SuperfandAllBrandItemBean> shopList = data.list;
        LinearLayout rowLayout = null;
        for (int i = 0; i < shopList.size(); i++) {
            final SuperfandAllBrandItemBean bean = shopList.get(i);
            // Every third brand, starting with the first, opens a new horizontal row, so rowLayout
            // is set before any tile is added to it.
            if (i % 3 == 0) {
                rowLayout = new LinearLayout(this.context);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowParams.weight = 1f;
                rowParams.bottomMargin = paddingBottom;
                rowParams.rightMargin = marginRight;
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                layout.addView(rowLayout);
            }
            LinearLayout shopItem = new LinearLayout(this.context);
            // Tile size comes from the screen width. For example, width 1080, left and right
            // padding 30 and marginRight 10 give (1080 - 30 - 30 - 20) / 3 = 333 px wide, and 333
            // * 114 / 208 = 182 px tall after truncation, keeping a 208:114 ratio.
            int itemWidth = (screenWidth - paddingLeft - paddingRight - marginRight * 2) / 3;
            int itemHeight = (int) ((1.0f * itemWidth * 114) / 208);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            itemParams.rightMargin = marginRight;
            shopItem.setGravity(Gravity.CENTER);
            shopItem.setOrientation(LinearLayout.VERTICAL);
            shopItem.setLayoutParams(itemParams);
            shopItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_corner_brand));
            shopItem.setPadding(hotPadding, hotPadding, hotPadding, hotPadding);
            ImageView image = new ImageView(this.context);
            VelronoBitmapHandler handler = new VelronoBitmapHandler(this.context);
            handler.displayImage(image, bean.logoUrl, -1, 3, 0);
            image.setScaleType(ScaleType.FIT_CENTER);
            // The logo keeps the same 208:114 ratio inside the tile, with its width reduced by
            // twice the left padding.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (itemWidth - paddingLeft * 2), (int) ((1.0f * (itemWidth - paddingLeft * 2) * 114) / 208));
            image.setLayoutParams(imageParams);
            image.setScaleType(ScaleType.FIT_CENTER);
            shopItem.addView(image);
            shopItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap with the brand name, then opens the action link when one is
                    // set.
                    if (bean != null) {
                        UserActLogCenter.onEvent(context, "sf_fl_brand", bean.name);
                    }
                    if (bean.action != null) {
                        Utils.openVelronoScheme(context, bean.action.getLink());
                    }
                }

            });
            rowLayout.addView(shopItem);
        }
        return layout;
    }

    /**
     * Returns null when there are no index letters or no other brands. compose then yields no
     * rows, so hot brands alone produce an empty list.
     */
    private List<SuperfandAllBrandItemBean>[] subGroup(
            List<SuperfandAllBrandItemBean> shopList) {
        ArrayList[] groups = null;
        if (indexLetter == null || indexLetter.size() == 0 || shopList == null || shopList.size() == 0) {
            return groups;
        }
        int groupSize = indexLetter.size();
        groups = new ArrayList[groupSize];
        int hotPlace = 0;
        if (this.isHotExist(mHotShopList)) {
            hotPlace = 1;
            // A single placeholder bean in bucket 0 stands for the whole hot grid, giving it one
            // header row and one grid row.
            SuperfandAllBrandItemBean hotShop = new SuperfandAllBrandItemBean();
            hotShop.name = HOT_SHOP_TAG;
            groups[0] = new ArrayList<>();
            groups[0].add(hotShop);
        }
        for (int i = 0; i < shopList.size(); i++) {
            SuperfandAllBrandItemBean shop = shopList.get(i);
            // A missing index is filled from getPinyin and written back into the bean; charAt(0)
            // below needs the index to be non-empty.
            if (TextUtils.isEmpty(shop.index)) {
                shop.index = shop.getPinyin();
            }
            char indexChar = shop.index.charAt(0);
            if ((shop.index.charAt(0) >= 'a') && (shop.index.charAt(0) <= 'z')) {
                // Subtracting 32 turns 'a' to 'z' into 'A' to 'Z'.
                indexChar = (char) (indexChar - 32);
            }
            // Letters A-Z follow the optional hot group; anything else goes to '#'
            int index = indexChar - 'A';
            // For example, index "b" becomes 'B' at position 1 and moves to bucket 2 when a hot
            // group exists. Index "9" gives a negative position and lands in the '#' bucket, which
            // is 27 with hot brands and 26 without.
            if ((index >= 0) && (index < 26)) {
                index += hotPlace;
            } else {
                index = hotPlace + 26;
            }
            // Buckets are created only on first use, so letters without brands stay null.
            if (groups[index] == null) {
                groups[index] = new ArrayList<SuperfandAllBrandItemBean>();
            }
            groups[index].add(shop);
        }

        return groups;
    }

    /**
     * Walks the buckets in order, skipping null or empty ones, and emits a header row (i, -1)
     * before the first shop of each. For bucket 0 = [hot], bucket 1 empty and bucket 2 = [x, y],
     * the rows are (0,-1), (0,0), (2,-1), (2,0), (2,1).
     */
    private List<LetterIndex> compose(List<SuperfandAllBrandItemBean>[] shopGroups) {
        List<LetterIndex> indexList = new ArrayList<LetterIndex>();
        if (shopGroups == null) {
            return indexList;
        }
        for (int i = 0; i < shopGroups.length; i++) {
            List<SuperfandAllBrandItemBean> list = shopGroups[i];
            if (list == null || list.size() <= 0) {
                continue;
            }
            for (int j = 0; j < list.size(); j++) {
                if (j == 0) {
                    indexList.add(new LetterIndex(i, -1));
                }
                indexList.add(new LetterIndex(i, j));
            }
        }
        return indexList;
    }

    public List<SuperfandAllBrandItemBean>[] getShopGroups() {
        return mShopGroups;
    }

    public List<LetterIndex> getIndexList() {
        return indexList;
    }

    /**
     * Returns a new array on each call, or null before any data has been loaded.
     */
    public String[] getIndexLetter() {
        return (indexLetter == null ? null : indexLetter.toArray(new String[0]));
    }

    /**
     * Rebuilds before notifying, so the list reads new buckets together with their new rows. A
     * null argument leaves the previous rows in place, because initData skips it.
     */
    public void notifyDataChanged(SuperfandAllBrandList shopsAll) {
        this.mAllShops = shopsAll;
        this.initData();
        this.notifyDataSetChanged();
    }
}
