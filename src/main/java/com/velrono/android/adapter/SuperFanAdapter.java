/*
 * Drives a mixed list where each element's class picks its row: brands, products, limited groups,
 * activities, ads, one-dollar banners, or a String prefixed with today_brands for a heading.
 * getItemViewType maps the class to a type constant and getView builds or reuses the matching
 * custom view and binds the item. Every SuperFanLimitGroup is also copied into groupList, which
 * each stage view receives with its own group; stage views are cached in mStageViewMap by group
 * position instead of coming from convertView. notifyDataChanged replaces both lists together and
 * keeps the previous ProductStyle when none is passed.
 */
package com.velrono.android.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActivitySF;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.OneDollarBuyBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.fragment.SuperfanFragment;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.view.NewSuperfanBrandView;
import com.velrono.android.view.SuperFanActivityView;
import com.velrono.android.view.SuperFanAdView;
import com.velrono.android.view.SuperFanFloatView;
import com.velrono.android.view.SuperFanProductSnatch;
import com.velrono.android.view.SuperFanStageView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperFanAdapter extends BaseAdapter {
	private BaseSherlockActivity mContext;
	/**
	 * Prefix marking a heading String; the text after it is shown as the heading.
	 */
	public final static String TITLE_TODAY_BRANDS = "today_brands";

	private static final int VIEW_TYPE_STAGE = 1;
	private static final int VIEW_TYPE_PRODUCT_TODAY = 3;
	private static final int VIEW_TYPE_BRAND_TODAY = 4;
	private static final int VIEW_TYPE_ACTIVITY_TODAY = 5;
	private static final int VIEW_TYPE_TITLE_TODAY_BRANDS = 6;
	private static final int VIEW_TYPE_AD = 7;
	private static final int VIEW_TYPE_YIYUANGOU = 8;

	/**
	 * Own copy of the elements, rebuilt by the constructor and notifyDataChanged; it holds mixed
	 * types, so every read goes through an instanceof check.
	 */
	private List<Object> mAdapterList = new ArrayList<Object>();
	/**
	 * The SuperFanLimitGroup elements of mAdapterList in list order; both fill loops rebuild it
	 * alongside that list.
	 */
	private List<SuperFanLimitGroup> groupList = new ArrayList<SuperFanLimitGroup>();
	/**
	 * Stage views keyed by SuperFanLimitGroup.getPosition(); entries survive notifyDataChanged, so
	 * a group with the same position gets its old view back. getStageViewMap hands out this live
	 * map.
	 */
	private Map<Integer, SuperFanStageView> mStageViewMap = new HashMap<Integer, SuperFanStageView>();
	private SuperFanFloatView.FloatViewClickListener mListener;
	private SuperfanFragment.RefreshCallback callback;

	/**
	 * Passed to product rows; null until notifyDataChanged is called with a non-null style.
	 */
	ProductStyle styleBean;

    private boolean isRefreshVisibleView = false;

	/**
	 * Static, so one fast-scroll flag is shared by every instance of this adapter.
	 */
	private static boolean isFastScroll = false;
	
	public SuperFanAdapter(BaseSherlockActivity context, List<Object> list, SuperfanFragment.RefreshCallback cb) {
		mContext = context;
		this.callback = cb;
		// Elements are copied by reference into mAdapterList; later changes to the caller's list
		// show up only after notifyDataChanged.
		if (list != null && list.size() > 0) {
			for (Object obj : list) {
				mAdapterList.add(obj);
				if (obj instanceof SuperFanLimitGroup) {
					groupList.add((SuperFanLimitGroup)obj);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return mAdapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAdapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		String title = "";
		if (obj instanceof String) {
			title = (String) obj;
		} 
		else if(obj instanceof SuperfanBrandBean) {
			return VIEW_TYPE_BRAND_TODAY;
		}
		else if(obj instanceof SuperfanProductBean) {
			return VIEW_TYPE_PRODUCT_TODAY;
		}
		else if(obj instanceof SuperFanLimitGroup) {
			return VIEW_TYPE_STAGE;
		}
		else if(obj instanceof ActivitySF) {
			return VIEW_TYPE_ACTIVITY_TODAY;
		}
		else if(obj instanceof SuperfanLimitedAdvertisement) {
			return VIEW_TYPE_AD;
		}
		else if(obj instanceof OneDollarBuyBean){
			return VIEW_TYPE_YIYUANGOU;
		}
		// E.g. "today_brandsABC" gives the heading type; any other String, or an unmatched class,
		// falls through to the base type.
		if(title.startsWith(TITLE_TODAY_BRANDS)) {
			return VIEW_TYPE_TITLE_TODAY_BRANDS;
		}

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		String date = "";
		Object obj = getItem(position);
		if (obj instanceof String) {
			date = (String) obj;
		}
		switch (type) {
			case VIEW_TYPE_STAGE:
				// Stage rows ignore convertView; the listener is attached only when a view is
				// first created, so setFloatViewClickListener must run before the first stage row
				// is built for that view to get it.
				if(mStageViewMap.get(((SuperFanLimitGroup) obj).getPosition()) == null){
					convertView = new SuperFanStageView(mContext);
					((SuperFanStageView) convertView).setFloatViewClickListener(mListener);
					mStageViewMap.put(((SuperFanLimitGroup) obj).getPosition(), (SuperFanStageView) convertView);
				}else{
					convertView = mStageViewMap.get(((SuperFanLimitGroup) obj).getPosition());
				}
				((SuperFanStageView) convertView).updateView(0, (SuperFanLimitGroup) obj, groupList);
				break;
			// Flags are set before updateView so the bind sees the current scroll and refresh
			// state.
			case VIEW_TYPE_BRAND_TODAY:
				if(convertView == null || !(convertView instanceof NewSuperfanBrandView)){
					convertView = new NewSuperfanBrandView(mContext, "");
				}
				((NewSuperfanBrandView)convertView).setFastScroll(isFastScroll);
                ((NewSuperfanBrandView)convertView).setRefreshVisibleView(isRefreshVisibleView);
				((NewSuperfanBrandView)convertView).updateView((SuperfanBrandBean) getItem(position), null, VelronoApplication.serverNativeTimeDiff);
				break;
			case VIEW_TYPE_PRODUCT_TODAY:
				if(convertView == null || !(convertView instanceof SuperFanProductSnatch)){
					convertView = new SuperFanProductSnatch(mContext);
				}
				((SuperFanProductSnatch)convertView).setFastScroll(isFastScroll);
                ((SuperFanProductSnatch)convertView).setRefreshVisibleView(isRefreshVisibleView);
                ((SuperFanProductSnatch)convertView).setRefreshCallback(callback);
				((SuperFanProductSnatch)convertView).updateView((SuperfanProductBean) obj, styleBean);
				break;
			case VIEW_TYPE_TITLE_TODAY_BRANDS:
				// Headings are rebuilt on every call; e.g. "today_brandsABC" shows "ABC".
				RelativeLayout layout = new RelativeLayout(mContext);
				TangFontTextView dateTxtView = new TangFontTextView(mContext);
				dateTxtView.setText(date.substring(TITLE_TODAY_BRANDS.length()));
				dateTxtView.setTextColor(mContext.getResources().getColor(R.color.text_b3_gray));
				dateTxtView.setTextSize(17);
				dateTxtView.setGravity(Gravity.CENTER_HORIZONTAL);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				int padding = mContext.getResources().getDimensionPixelSize(R.dimen.global_page_padding);
				params.setMargins(0, padding, 0, padding);
				layout.addView(dateTxtView, params);
				convertView = layout;
				break;
			case VIEW_TYPE_ACTIVITY_TODAY:
				if(convertView == null || !(convertView instanceof SuperFanActivityView)){
					convertView = new SuperFanActivityView(mContext);
				}
				((SuperFanActivityView)convertView).updateView((ActivitySF) getItem(position));
				break;
			case VIEW_TYPE_AD:
				if (convertView == null || !(convertView instanceof SuperFanAdView)){
					convertView = new SuperFanAdView(mContext);
				}

				((SuperFanAdView)convertView).setFastScroll(isFastScroll);
                ((SuperFanAdView)convertView).setRefreshVisibleView(isRefreshVisibleView);
				((SuperFanAdView)convertView).updateView((SuperfanLimitedAdvertisement) getItem(position));
				break;
			case VIEW_TYPE_YIYUANGOU:
                OneDollarBuyBean bean = (OneDollarBuyBean) obj;
                ImageView iv = new ImageView(mContext);
                int w = 0;
                int h = 0;
                int padding_ = mContext.getResources().getDimensionPixelOffset(R.dimen.custom_dialog_bottom_padding);
                // Banner width is the screen width less padding on both sides; the height keeps
                // the first image's aspect ratio plus that padding: screen 1080, padding 20, image
                // 750 by 300 gives w 1040 and h 300 * 1040 / 750 + 40 = 456.
                w = VelronoApplication.SCREEN_WIDTH - padding_ * 2;
                if(bean.getBeanList() != null && bean.getBeanList().size() > 0) {
                    VelronoBitmapHandler loader = new VelronoBitmapHandler(mContext);
                    ImageBean imageBean = (ImageBean) bean.getBeanList().get(0);
                    loader.displayImage(iv, imageBean.getUrl(), R.drawable.superfan_product_background, 3, 0);
                    if(imageBean.getH() > 0 && imageBean.getW() > 0){           // 获取高度
                        h = imageBean.getH() * w / imageBean.getW();
                        h += padding_ * 2;
                    }
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // If the image reports no size, h stays 0 and the height falls back to
                    // WRAP_CONTENT.
                    AbsListView.LayoutParams params_ = new AbsListView.LayoutParams(VelronoApplication.SCREEN_WIDTH, h > 0 ? h : AbsListView.LayoutParams.WRAP_CONTENT);
                    iv.setPadding(padding_, padding_, padding_, padding_);
                    iv.setLayoutParams(params_);
                }else{
                    // With no images the banner gets a fixed 500-pixel height and no image load.
                    AbsListView.LayoutParams params_ = new AbsListView.LayoutParams(VelronoApplication.SCREEN_WIDTH, 500);
                    iv.setPadding(padding_, padding_, padding_, padding_);
                    iv.setLayoutParams(params_);
                }
                // A new ImageView is created on every bind; convertView is not reused for this
                // type.
                convertView = iv;
				break;
			default:
				break;
		}
		return convertView;
	}

	public void updateLimitedQcodeView() {
	}
	
	/**
	 * Keeps the current styleBean, since a null style does not overwrite it.
	 */
	public void notifyDataChanged(List list) {
        notifyDataChanged(list, null);
	}

    public void notifyDataChanged(List list, ProductStyle style) {
        // Both lists are cleared together so groupList never holds groups from the old data.
        mAdapterList.clear();
        groupList.clear();
        if(style != null){
            this.styleBean = style;
        }
        if (list != null && list.size() > 0) {
            for (Object obj : list) {
                mAdapterList.add(obj);
                if (obj instanceof SuperFanLimitGroup) {
                    groupList.add((SuperFanLimitGroup)obj);
                }
            }
        }
        notifyDataSetChanged();
    }
	
	public void setFloatViewClickListener(SuperFanFloatView.FloatViewClickListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Writes the static flag, so the change applies to all instances and to rows bound afterwards.
	 */
	public void setFastScroll(boolean fastScroll) {
		isFastScroll = fastScroll;
	}

	public boolean isFastScroll() {
		return isFastScroll;
	}

    public void setRefreshVisibleView(boolean refreshVisibleView) {
        isRefreshVisibleView = refreshVisibleView;
    }

    public Map<Integer, SuperFanStageView> getStageViewMap() {
		return mStageViewMap;
	}

	

}
