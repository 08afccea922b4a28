/*
 * Shows one category as an icon, a title and a grid of subcategory short names, and passes taps on
 * to a listener supplied by the caller. updateView stores the category, and when both it and the
 * listener are non-null, initData loads the icon, sets the title and installs a GridAdapter capped
 * at the category's limit. Taps on the title area report the category id and taps on the grid
 * report the item's name, each after logging an event. Both handlers read the bean and listener
 * fields at click time, so they act on whatever the latest updateView call left there.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.bean.SuperfanSearchCategoryBean;
import com.velrono.android.bean.SuperfanSearchCategoryBean.SuperfanAllCateItemBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;

import java.util.List;

public class SuperfanCategoryView extends LinearLayout {

    private ImageView mIconView;
    private TangFontTextView mTitleView;
    private NoScrollGridView mGridView;
    private LayoutInflater mInflater;
    private Context context;
    private SuperfanSearchCategoryBean bean;
    private OnCategoryItemClickListener listener;

    public SuperfanCategoryView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        mInflater = LayoutInflater.from(getContext());
        View layout = mInflater.inflate(R.layout.view_category_item, this);

        mIconView = (ImageView) layout.findViewById(R.id.category_icon);
        mTitleView = (TangFontTextView) layout.findViewById(R.id.category_title);
        mGridView = (NoScrollGridView) layout.findViewById(R.id.grid_view);

        LinearLayout titleArea = (LinearLayout) layout.findViewById(R.id.category_title_area);
        titleArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && bean != null) {
                    UserActLogCenter.onEvent(getContext(), "sf_fl_click", bean.getTitle());
                    listener.onTitleItemClick(bean.getId());
                }
            }
        });

        // The index check keeps taps within the data list; the adapter can show fewer items than
        // the list holds, never more.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (bean != null && bean.getDatas() != null && i <= bean.getDatas().size() - 1) {
                    SuperfanAllCateItemBean item = bean.getDatas().get(i);
                    UserActLogCenter.onEvent(getContext(), "sf_fl_click", item.name);
                    if (item != null && listener != null) {
                        listener.onGridItemClick(item.name);
                    }
                }
            }
        });
    }

    /**
     * Precondition: bean is set and non-null, which updateView checks before calling.
     */
    private void initData(OnCategoryItemClickListener listener) {
        this.listener = listener;

        VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
        handler.displayImage(mIconView, bean.getIconUrl(), -1, 3, 1);
        mTitleView.setText(bean.getTitle());
        GridAdapter mAdapter = new GridAdapter(context, bean.getAllCatsLimit(), bean.getDatas());
        mGridView.setAdapter(mAdapter);
    }

    /**
     * The bean is stored even when it is not applied: with a null bean, clicks are ignored; with a
     * null listener, the listener field and the shown content stay as before.
     */
    public void updateView(SuperfanSearchCategoryBean bean, OnCategoryItemClickListener listener) {
        this.bean = bean;
        if (bean != null && listener != null) {
            initData(listener);
        }
    }

    public interface OnCategoryItemClickListener {
        void onGridItemClick (String cat);
        void onTitleItemClick (int id);
    }

    /**
     * Binds subcategory items to plain text views created in code rather than inflated.
     */
    private class GridAdapter extends BaseAdapter {

        private Context context;
        private List<SuperfanAllCateItemBean> datas;
        private int limited;

        public GridAdapter(Context context, int limited, List<SuperfanAllCateItemBean> datas) {
            this.context = context;
            this.datas = datas;
            this.limited = limited;
        }

        @Override
        public int getCount() {
            // A positive limit caps the count, and zero or a negative value means no cap. Example:
            // limit 6 with 9 items shows 6, while limit 0 shows all 9.
            return datas == null ? 0 : limited > 0 ? Math.min(datas.size(), limited) : datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas == null ? null :  datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (datas == null) return null;

            SuperfanAllCateItemBean data = datas.get(i);
            if (data == null) return null;

            if (view == null) {
                view = new TangFontTextView(context);
            }
            // Items whose index is not a multiple of three, such as 1, 2, 4 or 5, get a 25dp left
            // padding; indexes 0, 3 and 6 are left unchanged here.
            if (i % 3 != 0) {
                ((TangFontTextView) view).setPadding(getResources()
                        .getDimensionPixelOffset(R.dimen.sf_25dp), 0, 0, 0);
            }
            ((TangFontTextView) view).setTextColor(0xff40494d);
            ((TangFontTextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TangFontTextView) view).setText(data.shortName);

            return view;
        }
    }
}
