// Stand-in for the pull-to-refresh library: a GridView whose header views span a whole row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {

    private final List<Header> mHeaders = new ArrayList<Header>();
    private HeaderViewGridAdapter mWrapper;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        Header h = new Header();
        h.row = new RowView(getContext());
        h.row.addView(v);
        h.data = data;
        h.selectable = isSelectable;
        mHeaders.add(h);
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mWrapper = new HeaderViewGridAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mWrapper != null && getNumColumns() > 0 && getNumColumns() != mWrapper.mColumns) {
            mWrapper.mColumns = getNumColumns();
            mWrapper.notifyDataSetChanged();
        }
    }

    private static class Header {
        RowView row;
        Object data;
        boolean selectable;
    }

    /** Holds a header view and measures it across the whole width of the grid. */
    private class RowView extends FrameLayout {
        RowView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            HeaderGridView grid = HeaderGridView.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Fills the rest of a header row with the header's height. */
    private static class FillerView extends View {
        private final View mRow;

        FillerView(Context context, View row) {
            super(context);
            mRow = row;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRow.getMeasuredHeight());
        }
    }

    /** Puts each header in a row of its own (one slot per column) before the wrapped adapter's items. */
    public class HeaderViewGridAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        int mColumns = Math.max(1, getNumColumns());

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }
        }

        private int headerSlots() {
            return mHeaders.size() * mColumns;
        }

        @Override
        public int getCount() {
            return headerSlots() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerSlots()) {
                return position % mColumns == 0 ? mHeaders.get(position / mColumns).data : null;
            }
            return mAdapter == null ? null : mAdapter.getItem(position - headerSlots());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerSlots() || mAdapter == null) {
                return -1;
            }
            return mAdapter.getItemId(position - headerSlots());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerSlots()) {
                return position % mColumns == 0 && mHeaders.get(position / mColumns).selectable;
            }
            return mAdapter.isEnabled(position - headerSlots());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerSlots()) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return mAdapter.getItemViewType(position - headerSlots());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerSlots()) {
                View row = mHeaders.get(position / mColumns).row;
                return position % mColumns == 0 ? row : new FillerView(parent.getContext(), row);
            }
            return mAdapter.getView(position - headerSlots(), convertView, parent);
        }
    }
}
