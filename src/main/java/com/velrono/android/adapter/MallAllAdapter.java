/*
 * Shows a mall's shops as one alphabetical list. initData splits the shop list into one bucket per
 * index letter, and compose flattens those buckets into LetterIndex rows, which getItem,
 * getItemViewType and getView resolve by position. When hot or special shops exist, an extra
 * bucket 0 comes first and every letter bucket index shifts up by one. That bucket holds one
 * placeholder row that renders all hot shops, followed by the special shops. Bucket indices line
 * up with getIndexLetter, so a side index can map a letter to its rows; notifyDataChanged reruns
 * initData for new data.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.NavigationActivity;
import com.velrono.android.bean.LetterIndex;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.MallHotView;
import com.velrono.android.view.TangFont2TextView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

public class MallAllAdapter extends BaseAdapter {
    private MallDataBean mAllShops;
    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_SHOP = 1;
    public static final String HOT_SHOP_TAG = "hot_shop";
    private static final int VIEW_TYPE_HOT_SHOP = 2;
    private static final int VIEW_TYPE_SPECIAL_SHOP = 3;
    private Context context;
    private List<Shop> mShopList;
    private List<Shop> mHotShopList;
    private List<Shop> mSpecialShopList;
    /**
     * One list per index letter, with the same length and order as indexLetter. A null entry means
     * no shop starts with that letter. The array itself is null when the shop list is null or
     * empty.
     */
    private List<Shop>[] mShopGroups;
    /**
     * Flat row table in which each LetterIndex names a bucket and a position inside it, with -1
     * marking that bucket's title row; its size is the row count.
     */
    private List<LetterIndex> indexList = new ArrayList<LetterIndex>();
    /**
     * Side-index labels A to Z and #, preceded by the extra hot entry when hasHot is set, so 27 or
     * 28 entries in total.
     */
    private List<String> indexLetter;
    /**
     * Title texts without the hot entry, always 27 of them; createTitleView subtracts one from the
     * bucket index when hasHot so that it lands here.
     */
    private List<String> titleList;
    /**
     * Labels of buckets that received no shops, filled by compose.
     */
    private List<String> letterNoData;
    private static final String TITLE_HOT = "hot";
    /**
     * Set when hosted by NavigationActivity; special shops are then never read, so only hot shops
     * can make hasHot true.
     */
    private boolean isNavigation;
    private boolean hasHot;

    public MallAllAdapter(Context mcontext, MallDataBean shops) {
        this.context = mcontext;
        isNavigation = (mcontext instanceof NavigationActivity);
        mAllShops = shops;
        initData();
    }

    private void initData() {
        // With no bean the previous lists stay in place. On first construction that leaves
        // indexList empty, so getCount returns 0.
        if (mAllShops == null) {
            return;
        }
        mShopList = mAllShops.getShops();
        mHotShopList = mAllShops.getHotshops();
        if (!isNavigation) {
            mSpecialShopList = mAllShops.getSpecialshops();
        }
        indexLetter = new ArrayList<String>();
        titleList = new ArrayList<String>();
        letterNoData = new ArrayList<String>();
        // Bucket 0 is reserved only when there is something to put in it, and hasHot then shifts
        // every letter bucket by one.
        if ((mHotShopList != null && mHotShopList.size() > 0)
                || (mSpecialShopList != null && mSpecialShopList.size() > 0)) {
            indexLetter.add("热");
            hasHot = true;
        } else {
            hasHot = false;
        }
        // Letters come from char arithmetic, so i = 2 gives 'C'.
        for (int i = 0; i < 26; i++) {
            indexLetter.add((String.valueOf((char) ('A' + i))));
            titleList.add((String.valueOf((char) ('A' + i))));
        }
        indexLetter.add("#");
        titleList.add("#");
        // Order matters here: subGroup needs indexLetter and hasHot already set, and compose needs
        // the finished buckets.
        mShopGroups = subGroup(mShopList);
        indexList = compose(mShopGroups);
    }

    @Override
    public int getCount() {
        return (indexList == null) ? 0 : indexList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (indexList == null || indexList.isEmpty())
            return object;

        if (position >= indexList.size()) {
            return object;
        }

        LetterIndex letterIndex = indexList.get(position);
        int indexInGroup = letterIndex.getIndexInGroup();
        // Title rows carry -1 and yield null, which getItemViewType reads as a title.
        if (indexInGroup != -1)
            object = mShopGroups[letterIndex.getIndexOfGroup()].get(indexInGroup);
        return object;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_TITLE;
        // A shop named HOT_SHOP_TAG is the placeholder added by subGroup. Otherwise, local type 2
        // picks the special layout and any other value picks the plain one.
        if (getItem(position) instanceof Shop) {
            Shop shop = (Shop) getItem(position);

            if (HOT_SHOP_TAG.equals(shop.getName()))
                return VIEW_TYPE_HOT_SHOP;

            viewType = shop.getLocalType() == 2 ? VIEW_TYPE_SPECIAL_SHOP : VIEW_TYPE_SHOP;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View shopView = null;
        int viewType = getItemViewType(position);
        LetterIndex letterIndex = indexList.get(position);
        if (viewType == VIEW_TYPE_SHOP) {
            shopView = createShopView((Shop) getItem(position));
        } else if (viewType == VIEW_TYPE_TITLE) {
            // Title rows pass their bucket index, which createTitleView turns into a label.
            shopView = createTitleView(letterIndex.getIndexOfGroup());
        } else if (viewType == VIEW_TYPE_HOT_SHOP) {
            // This single placeholder row renders the whole hot list, not one shop.
            MallHotView mallHotView = new MallHotView(context);
            mallHotView.updateView(mHotShopList);
            shopView = mallHotView;
        } else if (viewType == VIEW_TYPE_SPECIAL_SHOP) {
            shopView = createSpecialShopView((Shop) getItem(position));
        }
        return shopView;
    }

    private View createTitleView(int indexOfGroup) {
        TextView view = new TangFont2TextView(context);
        // titleList has no hot entry, so with hasHot bucket 1 maps to titleList[0] = A and bucket
        // 27 maps to #. compose gives bucket 0 no title row when hasHot, so the index never drops
        // below 0.
        if (hasHot)
            indexOfGroup--; // 减去热卖下标
        String str = titleList.get(indexOfGroup);
        view.setText(str);
        view.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
        view.setBackgroundColor(0xFFF6F6F6);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.letter_padding_left);
        view.setPadding(padding, 0, 0, 0);
        int height = context.getResources().getDimensionPixelSize(R.dimen.letter_title_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER_VERTICAL);


        return view;
    }

    /**
     * Plain shop row with the name on the left and the styled velrono value right-aligned, both
     * vertically centred in a fixed-height white row.
     */
    private View createShopView(Shop shop) {
        RelativeLayout view = new RelativeLayout(context);
        view.setBackgroundColor(0xFFFFFFFF);
        int height = context.getResources().getDimensionPixelSize(R.dimen.letter_shop_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.letter_padding_left);
        int right_padding = context.getResources().getDimensionPixelSize(R.dimen.letter_title_padding_right);
        view.setPadding(padding, 0, right_padding, 0);

        TangFontTextView velrono = new TangFontTextView(context);
        velrono.setTextColor(0xFF40494D);
        velrono.setText(Utils.getTextStyle(shop.getVelrono(), 14, 14, 0xFF40494D));
        velrono.setGravity(Gravity.CENTER_VERTICAL);
        velrono.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fParams.addRule(RelativeLayout.CENTER_VERTICAL);
        fParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.addView(velrono, fParams);

        TangFontTextView name = new TangFontTextView(context);
        name.setText(shop.getName());
        name.setTextSize(15);
        name.setTextColor(0xFF2F2F2F);
        RelativeLayout.LayoutParams nParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nParams.addRule(RelativeLayout.CENTER_VERTICAL);
        view.addView(name, nParams);
        return view;
    }

    /**
     * 创建带标签图标的特殊商家 view
     */
    private View createSpecialShopView(Shop shop) {
        RelativeLayout view = new RelativeLayout(context);
        view.setBackgroundColor(0xFFFFFFFF);
        int height = context.getResources().getDimensionPixelSize(R.dimen.letter_shop_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.letter_padding_left);
        int right_padding = context.getResources().getDimensionPixelSize(R.dimen.letter_title_padding_right);
        view.setPadding(padding, 0, right_padding, 0);
        TangFontTextView velrono = new TangFontTextView(context);
        // Unlike createShopView, the velrono text here is red and carries a label drawable on its
        // left.
        velrono.setCompoundDrawablesWithIntrinsicBounds(
                context.getResources().getDrawable(R.drawable.mall_list_label), null, null, null);
        velrono.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.global_page_padding_2));
        velrono.setGravity(Gravity.CENTER_VERTICAL);
        velrono.setTextColor(0xFFFF0000);
        velrono.setText(Utils.getTextStyle(shop.getVelrono(), 14, 14, 0xFFFF0000));
        velrono.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fParams.addRule(RelativeLayout.CENTER_VERTICAL);
        fParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.addView(velrono, fParams);
        TangFontTextView name = new TangFontTextView(context);
        name.setText(shop.getName());
        name.setTextSize(15);
        name.setTextColor(0xFF2F2F2F);
        RelativeLayout.LayoutParams nParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nParams.addRule(RelativeLayout.CENTER_VERTICAL);
        view.addView(name, nParams);
        return view;
    }

    public List<Shop>[] getShopGroups() {
        return mShopGroups;
    }

    public List<LetterIndex> getIndexList() {
        return indexList;
    }

    /**
     * Returns the labels as a new array whose indices match the bucket indices of getShopGroups.
     */
    public String[] getIndexLetter() {
        return (indexLetter == null) ? null : indexLetter.toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    private List<Shop>[] subGroup(List<Shop> list) {
        List<Shop>[] groups = null;
        if (indexLetter == null || indexLetter.size() == 0 || list == null || list.size() == 0) {
            return groups;
        }
        int size = indexLetter.size();
        groups = new ArrayList[size];
        if (hasHot) {
            // Bucket 0 holds at most one hot placeholder, followed by every special shop in list
            // order.
            groups[0] = new ArrayList<Shop>();
            // 热卖商家
            if (mHotShopList != null && mHotShopList.size() > 0) {
                Shop shop = new Shop();
                shop.setName(HOT_SHOP_TAG);
                groups[0].add(shop);
            }
            // 特殊商家
            if (mSpecialShopList != null && mSpecialShopList.size() > 0) {
                for (Shop shop : mSpecialShopList) {
                    groups[0].add(shop);
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            Shop shop = list.get(i);
            // The bucket comes from the first pinyin character: 'c' gives 2, or 3 with hasHot.
            // Anything outside lowercase a to z, including uppercase letters and digits, goes to
            // the # bucket at 26 or 27. An empty pinyin throws at charAt(0).
            int index = shop.getPinyin().charAt(0) - 'a';
            int hotPlace = hasHot ? 1 : 0;
            if (index >= 0 && index < 26) {
                index += hotPlace;
            } else {
                index = 26 + hotPlace; // #
            }

            // Buckets are created lazily, so letters without shops stay null.
            if (groups[index] == null) {
                groups[index] = new ArrayList<Shop>();
            }
            groups[index].add(shop);
        }
        return groups;
    }

    /**
     * Walks the buckets in order and emits a title row before each non-empty bucket's first shop,
     * except bucket 0 when hasHot. Example with hasHot, one hot placeholder, one special shop and
     * two A shops: rows 0 and 1 come from bucket 0, row 2 is the A title (1,-1), and rows 3 and 4
     * are (1,0) and (1,1).
     */
    private List<LetterIndex> compose(List<Shop>[] sourceGroups) {
        List<LetterIndex> indexList = new ArrayList<LetterIndex>();
        if(sourceGroups!=null){
            for (int groupIndex = 0; groupIndex < sourceGroups.length; groupIndex++) {
                List<Shop> tmpGroup = sourceGroups[groupIndex];
                if (tmpGroup != null && tmpGroup.size() > 0) {
                    for (int inGroupIndex = 0; inGroupIndex < tmpGroup.size(); inGroupIndex++) {
                        if (inGroupIndex == 0 && (groupIndex != 0 || !hasHot)) {
                            indexList.add(new LetterIndex(groupIndex, -1));
                        }
                        indexList.add(new LetterIndex(groupIndex, inGroupIndex));
                    }
                } else {
                    // Null or empty buckets record their label; initData creates a fresh
                    // letterNoData before each compose.
                    letterNoData.add(indexLetter.get(groupIndex));
                }
            }
        }

        return indexList;
    }

    public boolean hasHot() {
        return hasHot;
    }

    /**
     * Replaces the bean, rebuilds every derived list and then notifies the view. A null bean keeps
     * the old rows but still notifies.
     */
    public void notifyDataChanged(MallDataBean shopsAll) {
        mAllShops = shopsAll;
        initData();
        notifyDataSetChanged();
    }
}
