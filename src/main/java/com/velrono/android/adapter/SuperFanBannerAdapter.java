/*
 * Supplies the item views for a FancyCoverFlow banner of brand beans, sizing each item from the
 * screen width. The constructor reads the display width from the Activity and empties the shared
 * imageLoaded map. getCoverFlowItem then reuses or creates a SuperFanBannerItemView, binds it to
 * the bean at that index, and sets an inner and an outer size. Each item view is handed mHandler,
 * and any message it receives triggers a redraw of the data set, as does notifyDataChanged after
 * it swaps in a new list.
 */
package com.velrono.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrono.android.activity.widget.FancyCoverFlow;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.view.SuperFanBannerItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperFanBannerAdapter extends FancyCoverFlowAdapter {

    public static final float ITEM_WIDTH_RATE = 0.387F;
    public static final float ITEM_H_W_RATE = 0.923F;

    private List<SuperfanBrandBean> mList;
    private Context mContext;
    private int screenWidth;
    private float reflectionRatio;
    /**
     * Static, so every instance shares it; each new adapter empties it in its constructor.
     */
    public static Map<String, String> imageLoaded = new HashMap<String, String>();

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * adapter; the message content is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }

    };

    public SuperFanBannerAdapter(Context context, List<SuperfanBrandBean> list) {
        mContext = context;
        mList = list;
        // context must be an Activity, since it is cast to one to reach the window manager.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        imageLoaded.clear();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null: mList.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        if (reuseableView == null) {
            Context context = viewGroup.getContext();
            reuseableView = new SuperFanBannerItemView(context);
        } else {
            if (!(reuseableView instanceof SuperFanBannerItemView)) {
                Context context = viewGroup.getContext();
                reuseableView = new SuperFanBannerItemView(context);
            }
        }


        ((SuperFanBannerItemView) reuseableView).setHandler(mHandler);
        ((SuperFanBannerItemView) reuseableView).updateView(mList.get(i));

        // On a 1080-pixel-wide screen the inner size comes to 417 by 385 pixels. With a positive
        // reflection ratio the outer size is 1.5 times wider and 1.44 times taller, giving 626 by
        // 555; otherwise it equals the inner size.
        int inner_width = (int) (screenWidth * ITEM_WIDTH_RATE);
        int inner_height = (int) (screenWidth * ITEM_WIDTH_RATE * ITEM_H_W_RATE);
        LinearLayout.LayoutParams inner_params = new LinearLayout.LayoutParams(inner_width, inner_height);
        View inner_view = (View) ((SuperFanBannerItemView) reuseableView).getRootView();
        inner_view.setLayoutParams(inner_params);

        int width = (int) (screenWidth * ITEM_WIDTH_RATE
                * (reflectionRatio > 0 ? 1.5F : 1.0F));
        int height = (int) (screenWidth
                * ITEM_WIDTH_RATE
                * ITEM_H_W_RATE
                * (reflectionRatio > 0 ? 1.44F : 1.0F));
        FancyCoverFlow.LayoutParams params = new FancyCoverFlow.LayoutParams(width, height);
        reuseableView.setLayoutParams(params);

        return reuseableView;
    }

    public void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = reflectionRatio;
    }

    public void notifyDataChanged(List<SuperfanBrandBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

}
