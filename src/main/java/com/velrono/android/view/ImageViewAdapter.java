/*
 * Serves a list of image URLs to a list-style widget. getCount, getItem and getItemId read the
 * stored list by position, and getView returns one fixed-size image view per URL with its image
 * handed to the bitmap loader.
 */
package com.velrono.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.util.List;

public class ImageViewAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so later changes to the caller's list show up in getCount and
     * getView.
     */
    private List<String> mUrlList;

    public ImageViewAdapter(Context context, List<String> urlList) {
        this.mContext = context;
        this.mUrlList = urlList;
    }

    public int getCount() {
        return mUrlList.size();
    }

    public Object getItem(int position) {
        return mUrlList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the URL.
        return position;
    }

    private class ViewHolder {
        HorizontalImageView mImg;
    }

    /**
     * A recycled view is reused as the image itself; its tag belongs to the image loader.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.mImg = new HorizontalImageView(mContext);
        } else {
            holder = new ViewHolder();
            // The cast requires every recycled view to be a HorizontalImageView made by this
            // adapter.
            holder.mImg = (HorizontalImageView) convertView;
        }
        VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
        handler.displayImage(holder.mImg, mUrlList.get(position), -1, 0, 0);
        return holder.mImg;
    }

    public class HorizontalImageView extends ImageView {
        private Context context;

        public HorizontalImageView(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Both measure specs are ignored; the size always comes from the two dimension
            // resources.
            setMeasuredDimension(context.getResources().getDimensionPixelSize(R.dimen.market_detail_image_width), context
                    .getResources().getDimensionPixelSize(R.dimen.market_detail_image_height));
        }
    }
}
