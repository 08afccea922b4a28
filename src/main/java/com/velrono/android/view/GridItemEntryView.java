/*
 * Grid cell used inside a navigation screen, showing an entry's icon, its name and a "new" badge.
 * updateView binds an Entry and decides the badge from a remote count task or from info text saved
 * in shared preferences. A click logs the event, saves the info text and a timestamp, then
 * finishes the hosting activity. It either just closes it or first returns the entry URL as the
 * activity result.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.activity.NavigationActivity;
import com.velrono.android.asynctask.GetEntryStateTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;

public class GridItemEntryView extends LinearLayout {

	public GridItemEntryView(Context context) {
		super(context);
		initLayout();
	}

	private LayoutInflater mInflater;
	private ImageView mIconView;
	private TangFontTextView mTvNew;
	private TangFontTextView mTvName;
	private Entry mEntry;
	/**
	 * Set by the caller before updateView; position 0 badge refreshes run only once per process.
	 */
	public int position;

	private void initLayout() {

		mInflater = LayoutInflater.from(getContext());
		View layout = mInflater.inflate(R.layout.grid_item_entry_view, this);

		mIconView = (ImageView) layout.findViewById(R.id.image);
		mTvNew = (TangFontTextView) layout.findViewById(R.id.tvNew);
		mTvName = (TangFontTextView) layout.findViewById(R.id.tvName);

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEntry != null) {
					// Hidden immediately; the saved info text keeps it hidden on later binds while
					// the text is unchanged.
					mTvNew.setVisibility(View.GONE);
					String url = mEntry.getUrl();
					if (!TextUtils.isEmpty(url)) {
                        UserActLogCenter.onEvent(getContext(), "global_nav_qucknav_click",
                                mEntry.getName());

						Utils.spSave("entry_info_" + mEntry.getName(),
								mEntry.getInfo_text(), getContext());
						Utils.spSave("entry_lasttime_" + mEntry.getName(),
								Utils.getUnixTimestamp(), getContext());
						
    					// The URL's "name" parameter identifies the target screen; without one the
    					// web screen path is assumed.
    					String nn = UrlUtils.getParamsFromUrl(url).getParameter(
    							"name");
    					if(TextUtils.isEmpty(nn)) {
    						//default activity
    						nn = "/app/show/web";
    					}
    					
    					// Tapping the screen already shown by the NavigationActivity just closes
    					// it, except for the web screen; every other case returns the URL to the
    					// caller with RESULT_OK.
    					if (getContext() instanceof NavigationActivity
    							&& nn.equals(((NavigationActivity) getContext())
    									.getNN()) && !"/app/show/web".equals(nn)) {
    						((Activity) getContext()).finish();
    					} else {
    						// Whoever started this activity for a result receives the URL under
    						// the "url" extra.
    						Intent resultIntent = new Intent();
    						resultIntent.putExtra("url", url);
    						((Activity) getContext()).setResult(Activity.RESULT_OK, resultIntent);
    						((Activity) getContext()).finish();
    					}

					}
				}
			}
		});
	}

	/**
	 * Without a picture the icon view is left as is; no subtitle fallback exists in this cell.
	 */
	public void updateView(Entry bean) {
		mEntry = bean;

		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getPic())) {
				VelronoBitmapHandler handler = new VelronoBitmapHandler(getContext());
				handler.displayImage(mIconView, bean.getPic(),getDefaultBgResid(bean) , 3, 0,false);

			}
			mTvName.setText(bean.getName());

			// hasPos0Updated is static and separate from the account cell's flag, so this grid's
			// position 0 refreshes its badge once per process.
			if ((position == 0) && hasPos0Updated){
				// just one time for position = 0
			} else {
				if (position == 0) {
					hasPos0Updated = true;
				} 
				updateNew(bean, mTvNew);
			}
		}
	}

	public static boolean hasPos0Updated = false;
	/**
	 * A non-empty info URL fetches a count asynchronously; otherwise a non-empty info text is
	 * compared with the saved one; with neither, the badge keeps its previous state.
	 */
	private void updateNew(final Entry entry, final TangFontTextView newView) {
		if (!TextUtils.isEmpty(entry.getInfo_url())) {
			ITaskListener listener = new ITaskListener() {

				@Override
				public void onSuccess(Object obj) {
					SuperInfoBean superInfoBean = ((SuperInfoBean) obj);

					String showText = "";
					int count = superInfoBean.m_count;
					// Caps the count at 99; a non-positive count gives empty text, which hides the
					// badge for type 0.
					if (count > 0) {
						if (count > 99) {
							count = 99;
						}
						showText = String.valueOf(count);
					}
					setNewState(newView, entry, showText);
				}

				// Errors are ignored, so the badge keeps its earlier state.
				@Override
				public void onException(int errorCode, String ex) {

				}

				@Override
				public void onFinish() {
				}

			};

			GetEntryStateTask getEntryStateTask = new GetEntryStateTask(
					getContext(), entry, listener);
			getEntryStateTask.execute2();
		} else if (!TextUtils.isEmpty(entry.getInfo_text())) {
			String lastInfoText = Utils.spCheck("entry_info_" + entry.getName(), getContext());
			// The badge is hidden only when the info text matches what the last click saved.
			if (entry.getInfo_text().equals(lastInfoText)) {
				newView.setVisibility(View.GONE);
			} else {
				setNewState(newView,entry,entry.getInfo_text());
			}
		}
	}

	/**
	 * Type 0 needs non-empty text and shows it on a counter background; type 1 shows a red dot
	 * even with empty text; other types hide the badge.
	 */
	private void setNewState(final TangFontTextView newView, final Entry entry,
			String showText) {
		newView.setVisibility(View.VISIBLE);
		if (entry.getInfo_type() == 0 && !TextUtils.isEmpty(showText)) {
			newView.setText(showText);
			newView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_fav_new_notify));
			ViewGroup.LayoutParams params = newView.getLayoutParams();
			params.width = getResources().getDimensionPixelSize(
					R.dimen.new_state_text_width);
			params.height = getResources().getDimensionPixelSize(
					R.dimen.new_state_text_width);
		} else if (entry.getInfo_type() == 1) {
			newView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_red));
			// This cast requires the badge's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newView
					.getLayoutParams();
			params.width = getResources().getDimensionPixelSize(
					R.dimen.new_state_dot_width);
			params.height = getResources().getDimensionPixelSize(
					R.dimen.new_state_dot_width);
			// A negative left margin equal to the dot's width shifts the dot left by its own size.
			params.leftMargin = -getResources().getDimensionPixelSize(
					R.dimen.new_state_dot_width);
		} else {
			newView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the icon for the first business string matching the entry name; both the shop and
	 * brand-shop names map to the shop icon, and no match gives the stub.
	 */
	private int getDefaultBgResid(Entry entry) {
		int resid = com.velrono.android.lib.R.drawable.stub;
		if (entry == null) {
			return resid;
		}
		
		Resources resource = getResources();
		String name = entry.getName();

		if (resource.getString(com.velrono.android.lib.R.string.business_super)
				.equals(name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_super;
		} else if (resource.getString(
				com.velrono.android.lib.R.string.business_9).equals(name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_9;
		} else if (resource.getString(
				com.velrono.android.lib.R.string.business_taobao).equals(name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_tao;
		} else if (resource.getString(
				com.velrono.android.lib.R.string.business_card).equals(name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_card;
		} else if (resource.getString(
				com.velrono.android.lib.R.string.business_fanligongshe).equals(
				name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_velrono;
		} else if (resource
				.getString(com.velrono.android.lib.R.string.business_shop)
				.equals(name) || resource
                .getString(com.velrono.android.lib.R.string.mall_brand_shop)
                .equals(name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_shop;
		} else if (resource.getString(
				com.velrono.android.lib.R.string.business_travel).equals(name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_travel;
		} else if (resource.getString(
				com.velrono.android.lib.R.string.business_tuan).equals(name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_tuan;
		} else if (resource.getString(
				com.velrono.android.lib.R.string.business_zhide).equals(name)) {
			resid = com.velrono.android.lib.R.drawable.icon_business_zhide;
		} else {
			resid = com.velrono.android.lib.R.drawable.stub;
		}
		return resid;
	}
}
