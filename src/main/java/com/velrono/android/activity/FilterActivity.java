/*
 * Runs the filter screen for search results. It reads option lists and earlier choices from the
 * launching intent and builds ordered groups in datalist: vendor (type 0), brand (type 1), area
 * (type 3) and price (type 2). An expandable list shows each group with one child row, which is
 * either a grid of toggle buttons over the group's Node list or a min/max price form. The area
 * list is read from local storage, or fetched first by GetListDataTask when the server reports a
 * newer version; either way the price group is appended last. Confirm writes the checked values
 * back as underscore-joined result extras, and the price bounds are kept in static fields.
 */
package com.velrono.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.widget.VelronoGridView;
import com.velrono.android.adapter.DataAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SearchRsltBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.db.AreasDao;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns datalist, the per-group Node lists and the grid adapters in mAdapters. These are changed by
 * onCreate, by the list adapter, by resetSelection and by GetListDataTask.
 */
public class FilterActivity extends BaseSherlockSubActivity {
    public static final String KEYWORD = "keyword";
    public static final String TYPE_PARAM = "typepage";
    public static final String TYPE_FILTER_BRAND = "brand";
    public static final String TYPE_FILTER_VENDOR = "vendor";
    /**
     * A value of -1 means no bound was entered. These fields are static, so they outlive any one
     * instance: a bound typed once is shown again the next time the screen opens, until its field
     * is emptied. This pair serves every page type except 2, which uses the Taobao pair below.
     */
    public static int mMinPrice = -1;
    public static int mMaxPrice = -1;
    public static int mTaobaoMinPrice = -1;
    public static int mTaobaoMaxPrice = -1;
    /**
     * These extra names match the literal keys that onCreate reads for the launcher's price span.
     */
    public static final String TYPE_FILTER_PRICE_MIN = "minprice";
    public static final String TYPE_FILTER_PRICE_MAX = "maxprice";
    private GetListDataTask mGetListDataTask;
    private Dialog mProgress;
    /**
     * Holds one grid adapter per group. getChildView looks an entry up by group position and
     * appends a new one when the list is shorter than that position allows.
     */
    private List<DataAdapter<Node>> mAdapters;
    private List<Node> mBrandLst;
    private List<Node> mVendorLst;
    private List<Node> mAreaLst;
    private ExpandableListView list;
    private MyExpandableListAdapter mAdapter;
    /**
     * These are the group type codes stored in ExpandableListData.type. The adapter switches on
     * the literal values 0 to 3, not on these constants.
     */
    private final int TYPE_PRICE = 2;
    private final int TYPE_BRAND = 1;
    private final int TYPE_VENDOR = 0;
    private final int TYPE_AREA = 3;
    /**
     * The groups in display order. Page type 2 puts its fixed vendor group first, then brand, any
     * parsed vendor group and area, with price always appended last.
     */
    private List<ExpandableListData> datalist;
    private int mPageType;
    /**
     * Area titles chosen earlier, split from the filter_locale extra. It is set only for page type
     * 2 and is otherwise still null when handed to getTaobaoArea.
     */
    private List<String> localInput;
    /**
     * The last price field that gained focus. getChildView uses it to put the cursor back at the
     * end of the text after a rebind.
     */
    private EditText mFocusView;
    /**
     * The price span sent by the launcher. rangePrice maps seek positions 0 to 100 onto this span
     * in getParentInfo.
     */
    private float minPrice;
    private float maxPrice;
    private float rangePrice;


    public FilterActivity() {
        // Created here so that onCreate, and later GetListDataTask, can append groups before and
        // after the adapter is attached.
        this.datalist = new ArrayList<ExpandableListData>();
    }

    public void initData() {
    }

    /**
     * Builds the groups in a fixed order from intent extras and wires the list and both buttons.
     * It then either loads the stored area list at once or starts GetListDataTask, which adds the
     * area and price groups when it finishes.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mAdapters = new ArrayList<>();
        UserActLogCenter.onEvent(this, "search_rslt_filter");
        this.setView(R.layout.activity_filter);
        // The keyword arrives URL-encoded and is decoded for the title only. For example,
        // shoes%20red is shown as shoes red.
        String keyword = URLDecoder.decode(this.getIntent().getStringExtra("keyword"));
        this.setTitlebar(this.getString(R.string.title_filter, new Object[]{keyword}), R.drawable.ico_title_back, -1, 0);
        Intent data = this.getIntent();
        // Both prices default to 0 when absent, which makes rangePrice 0 and every derived price
        // equal to minPrice.
        this.minPrice = data.getFloatExtra("minprice", 0);
        this.maxPrice = data.getFloatExtra("maxprice", 0);
        this.rangePrice = this.maxPrice - this.minPrice;
        // This is -1 when the extra is missing, and only the value 2 changes behaviour in this
        // class.
        this.mPageType = data.getIntExtra("typepage", -1);
        String brand = data.getStringExtra("brand");
        String vendor = data.getStringExtra("vendor");
        // Page type 2 gets a one-entry vendor group with id 1. The entry is prechecked by a
        // substring test on the earlier vendor string, so a value such as 1 or 21 checks it.
        if(this.mPageType == 2) {
            this.mVendorLst = new ArrayList<>();
            String tempStr = data.getStringExtra("filter_vendor");
            FilterActivity.Node tmall = new FilterActivity.Node();
            tmall.id = 1;
            tmall.title = this.getString(R.string.tianmao);
            if(!TextUtils.isEmpty(tempStr) && tempStr.contains(String.valueOf(1))) {
                tmall.isChecked = true;
            }

            this.mVendorLst.add(tmall);
            this.datalist.add(new ExpandableListData(this.getString(R.string.filter_vendor), this.mVendorLst, 0));
        }

        if(!TextUtils.isEmpty(brand)) {
            try {
                // The brand option list is parsed here. A JSONException skips the whole brand
                // group and leaves mBrandLst null, so onConfirm then writes no filter_brand extra.
                this.mBrandLst = SearchRsltBean.extractBrandListFromJSON(brand);
                List<String> brandInput = new ArrayList<>();
                // Earlier choices arrive as ids joined by underscores and are compared as strings.
                // For example, 12_40 checks the nodes with ids 12 and 40.
                String brandFilter = data.getStringExtra("filter_brand");
                if(!TextUtils.isEmpty(brandFilter)) {
                    brandInput = Arrays.asList(brandFilter.split("_"));
                }

                for(Node node : this.mBrandLst) {
                    if(brandInput.contains(String.valueOf(node.id))) {
                        node.isChecked = true;
                    }
                }
                // The brand group is added only when parsing succeeds.
                this.datalist.add(new ExpandableListData(this.getString(R.string.filter_brand), this.mBrandLst, 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Like the brand group, the vendor group is added only when parsing succeeds. Page type 2
        // keeps its fixed vendor group and ignores the vendor extra.
        if(this.mPageType != 2 && !TextUtils.isEmpty(vendor)) {
            try {
                // The vendor list is parsed the same way as brands. On failure mVendorLst stays
                // null, so no filter_vendor extra is written.
                this.mVendorLst = SearchRsltBean.extractVendorListFromJSON(vendor);
                List<String> vendorInput = new ArrayList<>();
                String vendorFilter = data.getStringExtra("filter_vendor");
                if(!TextUtils.isEmpty(vendorFilter)) {
                    vendorInput = Arrays.asList(vendorFilter.split("_"));
                }

                for(Node node : this.mVendorLst) {
                    if(vendorInput.contains(String.valueOf(node.id))) {
                        node.isChecked = true;
                    }
                }

                this.datalist.add(new ExpandableListData(this.getString(R.string.filter_vendor), this.mVendorLst, 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Earlier area choices are titles, not ids, matching what onConfirm writes for
        // filter_locale.
        if(this.mPageType == 2) {
            this.localInput = new ArrayList<>();
            String config = data.getStringExtra("filter_locale");
            if(!TextUtils.isEmpty(config)) {
                this.localInput = Arrays.asList(config.split("_"));
            }
        }
        this.list = (ExpandableListView) this.findViewById(android.R.id.list);
        this.mAdapter = new MyExpandableListAdapter(this.datalist);
        this.list.setAdapter(this.mAdapter);
        // Toggles a checkbox only when the tapped child view contains one. Returning false leaves
        // the click otherwise unhandled.
        this.list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CheckBox cb = (CheckBox)v.findViewById(android.R.id.checkbox);
                if(cb != null) {
                    cb.toggle();
                }

                return false;
            }
        });
        // Confirm sends the selection back and closes; reset clears the selection but keeps the
        // screen open.
        Button btnConfirm = (Button)this.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FilterActivity.this.onConfirm();
            }
        });
        Button btnReset = (Button)this.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FilterActivity.this.resetSelection();
            }
        });
        // Reload the Taobao area list when the server reports a newer version
        if(VelronoApplication.updateInfo != null && VelronoApplication.updateInfo.getTaobaoLocVersion() > VelronoPerference.getLocalVersion(this.getApplicationContext())) {
            // The stored version is raised before the fetch starts, so the next open takes the
            // else branch whatever the fetch outcome.
            VelronoPerference.setLocalVersion(this.getApplicationContext(), VelronoApplication.updateInfo.getTaobaoLocVersion());
            this.mGetListDataTask = new FilterActivity.GetListDataTask();
            this.mGetListDataTask.execute2(new Void[0]);
        } else {
            // Does the same group building as GetListDataTask.onPostExecute, but synchronously.
            // The area group is added only when non-empty, and the price group is always added
            // last.
            this.mAreaLst = VelronoBusiness.getInstance(this.getApplicationContext()).getTaobaoArea(this.localInput);
            if(this.mAreaLst != null && this.mAreaLst.size() > 0) {
                this.datalist.add(new ExpandableListData(this.getString(R.string.filter_area), this.mAreaLst, 3));
            }

            // The price group carries no option list; its child row is the min/max form.
            this.datalist.add(new ExpandableListData(this.getString(R.string.filter_price), null, 2));
            this.mAdapter.notifyDataSetChanged();
        }

    }

    public void onResume() {
        super.onResume();

        // Groups present at this point start expanded. Groups added later by GetListDataTask are
        // expanded there.
        for(int i = 0; i < this.mAdapter.getGroupCount(); ++i) {
            this.list.expandGroup(i);
        }

    }

    /**
     * Code 0 comes from the back icon set in setTitlebar; other codes do nothing.
     */
    protected void handleTitleBarEvent(int code) {
        switch(code) {
            case 0:
                this.finish();
            default:
        }
    }

    /**
     * Unchecks every node in all three lists and refreshes each grid adapter. resetProgress
     * restores the full 0 to 100 span and sets the flag that blanks the price fields on the next
     * bind of the price child.
     */
    private void resetSelection() {
        Iterator iterator;
        FilterActivity.Node node;
        if(this.mBrandLst != null) {
            iterator = this.mBrandLst.iterator();

            while(iterator.hasNext()) {
                node = (FilterActivity.Node)iterator.next();
                node.isChecked = false;
            }
        }

        if(this.mVendorLst != null) {
            iterator = this.mVendorLst.iterator();

            while(iterator.hasNext()) {
                node = (FilterActivity.Node)iterator.next();
                node.isChecked = false;
            }
        }

        if(this.mAreaLst != null) {
            iterator = this.mAreaLst.iterator();

            while(iterator.hasNext()) {
                node = (FilterActivity.Node)iterator.next();
                node.isChecked = false;
            }
        }

        iterator = this.mAdapters.iterator();

        while(iterator.hasNext()) {
            DataAdapter adapter = (DataAdapter)iterator.next();
            adapter.notifyDataSetChanged();
        }
        this.mAdapter.resetProgress();
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * For each list that exists, writes an extra of checked values joined by underscores, or an
     * empty string when none is checked. Brand and vendor use ids and area uses titles; for
     * example, brand nodes 3 and 7 checked give filter_brand 3_7.
     */
    private void onConfirm() {
        Intent result = new Intent();
        if(this.mBrandLst != null) {
            boolean isFirst = true;
            StringBuilder sb = new StringBuilder("");
            Iterator iterator = this.mBrandLst.iterator();

            while(iterator.hasNext()) {
                FilterActivity.Node node = (FilterActivity.Node)iterator.next();
                if(node.isChecked) {
                    if(isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("_");
                    }

                    sb.append(node.id);
                }
            }

            result.putExtra("filter_brand", sb.toString());
        }

        if(this.mVendorLst != null) {
            boolean isFirst = true;
            StringBuilder sb = new StringBuilder("");
            Iterator iterator = this.mVendorLst.iterator();

            while(iterator.hasNext()) {
                FilterActivity.Node node = (FilterActivity.Node)iterator.next();
                if(node.isChecked) {
                    if(isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("_");
                    }

                    sb.append(node.id);
                }
            }

            result.putExtra("filter_vendor", sb.toString());
        }

        if(this.mAreaLst != null) {
            boolean isFirst = true;
            StringBuilder sb = new StringBuilder("");
            Iterator iterator = this.mAreaLst.iterator();

            while(iterator.hasNext()) {
                FilterActivity.Node node = (FilterActivity.Node)iterator.next();
                if(node.isChecked) {
                    if(isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("_");
                    }

                    sb.append(node.title);
                }
            }

            result.putExtra("filter_locale", sb.toString());
        }

        // Price is sent only when both bounds of the current page type's pair are set; min 100 and
        // max 500 give 100_500. With either bound at -1, no filter_price extra is added.
        if(this.mPageType == 2) {
            if(mTaobaoMinPrice != -1 && mTaobaoMaxPrice != -1) {
                result.putExtra("filter_price", mAdapter.getPriceFilter());
            }
        } else if(mMinPrice != -1 && mMaxPrice != -1) {
            result.putExtra("filter_price", mAdapter.getPriceFilter());
        }

        // The caller receives RESULT_OK together with whichever extras were written above.
        this.setResult(RESULT_OK, result);
        this.finish();
    }

    /**
     * mGetListDataTask is set only when onCreate started an area download.
     */
    public void cancelTask() {
        Utils.cancelTask(this.mGetListDataTask);
    }

    /**
     * Adapts datalist with one header per group and exactly one child row each. That row renders
     * the whole group, either as a grid of option buttons or as the price form.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        private List<ExpandableListData> mData;
        /**
         * A single holder field is reassigned on every getGroupView call.
         */
        ParentViewHolder holder;
        private final int SEEKBAR_MAX = 100;
        /**
         * Seek positions on a 0 to 100 scale (SEEKBAR_MAX), mapped to prices in getParentInfo.
         * Only resetProgress and the three-argument constructor set them.
         */
        private int mProgress = 0;
        private int mSecProgress = 100;
        /**
         * Set by resetProgress and cleared by getChildView right after it blanks the price fields,
         * so the blanking happens once per reset.
         */
        private boolean cleanFalg = false;

        private void resetProgress() {
            this.mProgress = 0;
            this.mSecProgress = 100;
            this.cleanFalg = true;
        }

        /**
         * Builds the header summary. For list groups it joins the checked titles with commas, or
         * uses filter_tag_all when none are checked. For price it maps progress through
         * rangePrice: with minPrice 10, maxPrice 110 and progress 0 and 100, it gives 10 to 110.
         * getGroupView hides that price summary.
         */
        private String getParentInfo(int groupPosition) {
            switch(this.mData.get(groupPosition).type) {
                case 0:
                case 1:
                case 3:
                    StringBuilder sb = new StringBuilder();
                    boolean isFirst = true;

                    for(FilterActivity.Node node : this.mData.get(groupPosition).content) {
                        if(node.isChecked) {
                            if(!isFirst) {
                                sb.append(",");
                            } else {
                                isFirst = false;
                            }

                            sb.append(node.title);
                        }
                    }

                    String info1 = sb.toString();
                    if(TextUtils.isEmpty(info1)) {
                        info1 = FilterActivity.this.getString(R.string.filter_tag_all);
                    }

                    return info1;
                case 2:
                    String info2 = FilterActivity.this.getString(R.string.product_price_range, new Object[]{Float.valueOf((float)this.mProgress * FilterActivity.this.rangePrice / 100.0F + FilterActivity.this.minPrice), Float.valueOf((float)this.mSecProgress * FilterActivity.this.rangePrice / 100.0F + FilterActivity.this.minPrice)});
                    return info2;
                default:
                    return null;
            }
        }

        /**
         * Joins the static pair for the current page type as min_max, for example 20_80. Returns
         * null when either bound is -1.
         */
        public String getPriceFilter() {
            String info = null;
            if(mPageType == 2) {
                if(mTaobaoMinPrice != -1 && mTaobaoMaxPrice != -1) {
                    info = mTaobaoMinPrice+"_"+mTaobaoMaxPrice;
                }
            } else if(mMinPrice != -1 && mMaxPrice != -1) {
                info = mMinPrice+"_"+mMaxPrice;
            }

            return info;
        }

        public MyExpandableListAdapter(List<ExpandableListData> data) {
            this.mData = data;
        }

        /**
         * Starts from the given seek positions instead of 0 and 100.
         */
        public MyExpandableListAdapter(List<ExpandableListData> data, int p, int sp) {
            this.mProgress = p;
            this.mSecProgress = sp;
            this.mData = data;
        }

        /**
         * List groups return the Node at childPosition. The price group and unknown types have no
         * child object.
         */
        public Object getChild(int groupPosition, int childPosition) {
            switch(this.mData.get(groupPosition).type) {
                case 0:
                case 1:
                case 3:
                    return this.mData.get(groupPosition).content.get(childPosition);
                case 2:
                    return null;
                default:
                    return null;
            }
        }

        public long getChildId(int groupPosition, int childPosition) {
            return (long)childPosition;
        }

        /**
         * Every known type has exactly one child row, because all of a group's options render
         * inside that single grid.
         */
        public int getChildrenCount(int groupPosition) {
            switch(this.mData.get(groupPosition).type) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return 1;
                default:
                    return 0;
            }
        }

        /**
         * Inflates filter_part only when no view is recycled and keeps its parts in a ViewHolder.
         * Because one recycled view can serve both kinds, it then shows either the grid or the
         * price form and hides the other.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final int type = this.mData.get(groupPosition).type;
            FilterActivity.ViewHolder holder;
            if(convertView == null) {
                holder = new FilterActivity.ViewHolder();
                LayoutInflater inflater = (LayoutInflater)FilterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.filter_part, null);
                holder.mGrid = (VelronoGridView)convertView.findViewById(R.id.grid);
                EditText min = (EditText)convertView.findViewById(R.id.min);
                EditText max = (EditText)convertView.findViewById(R.id.max);
                holder.mPrice = convertView.findViewById(R.id.price);
                holder.max = max;
                holder.min = min;
                convertView.setTag(holder);
            } else {
                holder = (FilterActivity.ViewHolder)convertView.getTag();
            }

            if(type != 2) {
                holder.mGrid.setVisibility(View.VISIBLE);
                holder.mPrice.setVisibility(View.GONE);
                // The column count follows the option count, capped at three: 1 option gives 1
                // column, 2 give 2, and 5 give 3.
                int size = this.mData.get(groupPosition).content.size();
                if(size == 1) {
                    holder.mGrid.setNumColumns(1);
                } else if(size == 2) {
                    holder.mGrid.setNumColumns(2);
                } else {
                    holder.mGrid.setNumColumns(3);
                }

                DataAdapter adapter;
                // A grid adapter is created once per group and kept, so that resetSelection can
                // refresh it and rebinds reuse it.
                if(FilterActivity.this.mAdapters.size() > groupPosition) {
                    adapter = (DataAdapter)FilterActivity.this.mAdapters.get(groupPosition);
                } else {
                    adapter = new DataAdapter<Node>(this.mData.get(groupPosition).content) {
                        public View getTheView(int position, View convert, ViewGroup parent) {
                            LayoutInflater inflater = (LayoutInflater) FilterActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                            // Each button view is inflated fresh on every call, so the selected
                            // state only needs setting when the node is checked.
                            View view = inflater.inflate(R.layout.filter_item, null);
                            TangFontTextView txv = (TangFontTextView) view.findViewById(R.id.button);
                            // The node is looked up through the group position captured when this
                            // grid adapter was created.
                            final Node node = ((ExpandableListData)MyExpandableListAdapter.this.mData.get(groupPosition)).content.get(position);
                            if(node.isChecked) {
                                txv.setSelected(true);
                            }
                            // Taobao areas allow only a single selection
                            if(type == 3 && FilterActivity.this.mPageType == 2) {
                                txv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Toggles this area. When it becomes checked, every area
                                        // with a different title is unchecked. The expandable list
                                        // is then notified, which rebinds the grid so every button
                                        // redraws from its node's isChecked.
                                        v.setSelected(!v.isSelected());
                                        node.isChecked = !node.isChecked;
                                        if(node.isChecked && FilterActivity.this.mAreaLst !=null) {
                                            for(Node nod :FilterActivity.this.mAreaLst) {
                                                if(!nod.title.equals(node.title)) {
                                                    nod.isChecked=false;
                                                }
                                            }
                                        }
                                        FilterActivity.this.mAdapter.notifyDataSetChanged();
                                        MyExpandableListAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                txv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Multi-select: the view and the node flip together. The
                                        // notify then refreshes the header summary with the new
                                        // choice.
                                        v.setSelected(!v.isSelected());
                                        node.isChecked = !node.isChecked;
                                        MyExpandableListAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            }
                            txv.setText(node.title);
                            return view;
                        }
                    };
                    FilterActivity.this.mAdapters.add(adapter);
                }

                holder.mGrid.setAdapter(adapter);
            } else {
                // Typed text updates the static bound of the current page type, and empty text
                // resets it to -1. Text that Integer.valueOf rejects, such as 12.5, leaves the
                // previous value in place.
                holder.min.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable edit) {
                        try {
                            if(TextUtils.isEmpty(edit.toString())) {
                                if(FilterActivity.this.mPageType == 2) {
                                    FilterActivity.mTaobaoMinPrice = -1;
                                } else {
                                    FilterActivity.mMinPrice = -1;
                                }
                            } else if(FilterActivity.this.mPageType == 2) {
                                FilterActivity.mTaobaoMinPrice = Integer.valueOf(edit.toString()).intValue();
                            } else {
                                FilterActivity.mMinPrice = Integer.valueOf(edit.toString()).intValue();
                            }
                        } catch (Exception e) {
                            ;
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
                // After a reset the price fields are blanked once; the min watcher attached above
                // sees the empty text and sets its bound to -1.
                if(this.cleanFalg) {
                    holder.min.setText("");
                    holder.max.setText("");
                    this.cleanFalg = false;
                }

                // Remembers which price field has focus, so that later rebinds can restore the
                // cursor in it.
                holder.min.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            FilterActivity.this.mFocusView = (EditText) v;
                            FilterActivity.this.mFocusView.requestFocus();
                        }

                    }
                });
                holder.max.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            FilterActivity.this.mFocusView = (EditText) v;
                            FilterActivity.this.mFocusView.requestFocus();
                        }

                    }
                });
                holder.max.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable edit) {
                        try {
                            if(TextUtils.isEmpty(edit.toString())) {
                                if(FilterActivity.this.mPageType == 2) {
                                    FilterActivity.mTaobaoMaxPrice = -1;
                                } else {
                                    FilterActivity.mMaxPrice = -1;
                                }
                            } else if(FilterActivity.this.mPageType == 2) {
                                FilterActivity.mTaobaoMaxPrice = Integer.valueOf(edit.toString()).intValue();
                            } else {
                                FilterActivity.mMaxPrice = Integer.valueOf(edit.toString()).intValue();
                            }
                        } catch (Exception e) {
                            ;
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                // After a rebind, moves the cursor in the focused field to the digit count of
                // mMaxPrice or mMinPrice; for example, 250 puts it at 3. Any exception thrown
                // here, such as a position past the text end, is swallowed.
                try {
                    if(FilterActivity.this.mFocusView != null) {
                        if(FilterActivity.this.mFocusView.equals(holder.max)) {
                            if(FilterActivity.mMaxPrice != -1 && String.valueOf(FilterActivity.mMaxPrice).length() > 0) {
                                FilterActivity.this.mFocusView.setSelection(String.valueOf(FilterActivity.mMaxPrice).length());
                            }
                        } else if(FilterActivity.mMinPrice != -1 && String.valueOf(FilterActivity.mMinPrice).length() > 0) {
                            FilterActivity.this.mFocusView.setSelection(String.valueOf(FilterActivity.mMinPrice).length());
                        }
                    }
                } catch (Exception e) {
                    ;
                }

                // The price form replaces the grid in the recycled child view.
                holder.mGrid.setVisibility(View.GONE);
                holder.mPrice.setVisibility(View.VISIBLE);
                // Refills the fields from the static bounds so values survive rebinds and
                // reopenings. A bound of -1 leaves its field as it is.
                if(FilterActivity.this.mPageType == 2) {
                    if(FilterActivity.mTaobaoMaxPrice != -1) {
                        holder.max.setText("" + FilterActivity.mTaobaoMaxPrice);
                    }

                    if(FilterActivity.mTaobaoMinPrice != -1) {
                        holder.min.setText("" + FilterActivity.mTaobaoMinPrice);
                    }
                } else {
                    if(FilterActivity.mMaxPrice != -1) {
                        holder.max.setText("" + FilterActivity.mMaxPrice);
                    }

                    if(FilterActivity.mMinPrice != -1) {
                        holder.min.setText("" + FilterActivity.mMinPrice);
                    }
                }
            }

            return convertView;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * The group object is its title, which getGroupView casts back to String for the header.
         */
        public Object getGroup(int groupPosition) {
            return this.mData.get(groupPosition).title;
        }

        public int getGroupCount() {
            return this.mData.size();
        }

        public long getGroupId(int groupPosition) {
            return (long)groupPosition;
        }

        /**
         * The header shows the title, the summary and an arrow chosen from the group's own
         * isExpanded flag. The price group hides its summary.
         */
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if(convertView == null) {
                this.holder = new ParentViewHolder();
                LayoutInflater inflater = (LayoutInflater)FilterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_filter_parent, null);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, FilterActivity.this.getResources().getDimensionPixelOffset(R.dimen.filter_title));
                convertView.setLayoutParams(lp);
                this.holder.title = (TangFontTextView)convertView.findViewById(R.id.lable);
                this.holder.info = (TangFontTextView)convertView.findViewById(R.id.info);
                this.holder.imgIndicator = (ImageView)convertView.findViewById(R.id.select_group_indicator);
                convertView.setTag(this.holder);
            } else {
                this.holder = (ParentViewHolder)convertView.getTag();
            }

            this.holder.title.setText((String)this.getGroup(groupPosition));
            this.holder.info.setText(this.getParentInfo(groupPosition));
            if(this.mData.get(groupPosition).isExpanded) {
                this.holder.imgIndicator.setImageResource(R.drawable.icon_arrow_down_full);
            } else {
                this.holder.imgIndicator.setImageResource(R.drawable.icon_arrow_right_full);
            }

            if(((ExpandableListData)this.mData.get(groupPosition)).type == 2) {
                this.holder.info.setVisibility(View.GONE);
            } else {
                this.holder.info.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // collapseGroup returns false when the group was already collapsed, so the
                    // click expands it instead. isExpanded is kept in step so the arrow matches on
                    // the next bind.
                    if(!list.collapseGroup(groupPosition)) {
                        list.expandGroup(groupPosition);
                        ((ExpandableListData)MyExpandableListAdapter.this.mData.get(groupPosition)).isExpanded = true;
                    } else {
                        ((ExpandableListData)MyExpandableListAdapter.this.mData.get(groupPosition)).isExpanded = false;
                    }

                }
            });
            return convertView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Ids are positions, as returned by getGroupId and getChildId.
         */
        public boolean hasStableIds() {
            return true;
        }
    }

    static class ParentViewHolder {
        TangFontTextView info;
        TangFontTextView title;
        ImageView imgIndicator;
    }

    static class ViewHolder {
        EditText min;
        EditText max;
        VelronoGridView mGrid;
        View mPrice;
    }

    /**
     * One filter group. content is null for the price group (type 2), which is why only types 0, 1
     * and 3 read it.
     */
    public class ExpandableListData {
        public String title;
        public List<FilterActivity.Node> content;
        /**
         * Defaults to true to match onResume and GetListDataTask expanding every group.
         */
        public boolean isExpanded = true;
        public int type;

        public ExpandableListData(String string, List<FilterActivity.Node> list, int type) {
            this.title = string;
            this.content = list;
            this.type = type;
        }
    }

    /**
     * A selectable option. Brand and vendor selections carry its id, while area selections and
     * header summaries carry its title.
     */
    public static class Node {
        public int id;
        public String title;
        public int updated;
        public boolean isChecked;

        public Node() {
        }

        public String toString() {
            return this.title;
        }
    }

    /**
     * Fetches area data in the background and stores it. Back on the main thread it adds the area
     * and price groups and expands every group. When the fetch throws HttpException, whatever area
     * data was stored before is read instead.
     */
    private class GetListDataTask extends FLAsyncTask<Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            FilterActivity.this.showProgressBar();
        }

        protected Void doInBackground(Void... params) {
            try {
                JSONObject info = VelronoApi.getInstance(FilterActivity.this.getApplicationContext()).getTaobaoLocationInfo(0.1F);
                VelronoBusiness.getInstance(FilterActivity.this.getApplicationContext()).saveTaobaoArea(AreasDao.parseAreas(info));
            } catch (HttpException e) {
                ;
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            FilterActivity.this.hideProgressBar();
            // localInput marks the earlier area choice as checked.
            FilterActivity.this.mAreaLst = VelronoBusiness.getInstance(FilterActivity.this.getApplicationContext()).getTaobaoArea(FilterActivity.this.localInput);
            if(FilterActivity.this.mAreaLst != null && FilterActivity.this.mAreaLst.size() > 0) {
                FilterActivity.this.datalist.add(new ExpandableListData(FilterActivity.this.getString(R.string.filter_area), FilterActivity.this.mAreaLst, 3));
            }

            // The price group is appended after the area group here, keeping price last just as in
            // onCreate's other branch.
            FilterActivity.this.datalist.add(new ExpandableListData(FilterActivity.this.getString(R.string.filter_price), null, 2));
            FilterActivity.this.mAdapter.notifyDataSetChanged();

            // Expanding here covers groups added after onResume has already run.
            for(int i = 0; i < FilterActivity.this.mAdapter.getGroupCount(); ++i) {
                FilterActivity.this.list.expandGroup(i);
            }

        }

        /**
         * Hides the progress bar shown in onPreExecute when the task is cancelled.
         */
        protected void onCancelled() {
            FilterActivity.this.hideProgressBar();
            super.onCancelled();
        }
    }
}
