/*
 * Grid cell that shows an entry's icon, or a styled subtitle when it has no picture, plus its name
 * and a "new" badge. updateView binds an Entry. updateNew decides the badge from a remote count
 * task or by comparing info text saved in shared preferences, and setNewState styles it. A click
 * opens the entry URL, logs the event, saves the info text and a timestamp so the badge stays
 * hidden for unchanged text, then notifies the hosting activity.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.asynctask.GetEntryStateTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.BitmapProperty;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

public class GridItemAccountView extends LinearLayout {

	public GridItemAccountView(Context context) {
		super(context);
		// The context must be a BaseSherlockActivity; the cast fails for any other context.
		activity = (BaseSherlockActivity) context;
		initLayout();
	}

	private LayoutInflater mInflater;
	private ImageView mIconView;
	private TangFontTextView mTvNew;
	private TangFontTextView mTvName;
	private TangFontTextView mTvSubTitle;
	private Entry mEntry;
	/**
	 * Set by the caller before updateView; position 0 gets the one-time badge refresh rule below.
	 */
	public int position;
	private BaseSherlockActivity activity;

	private void initLayout() {

		mInflater = LayoutInflater.from(getContext());
		View layout = mInflater.inflate(R.layout.grid_item_account_view, this);

		mIconView = (ImageView) layout.findViewById(R.id.image);
		mTvNew = (TangFontTextView) layout.findViewById(R.id.tvNew);
		mTvName = (TangFontTextView) layout.findViewById(R.id.tvName);
		mTvSubTitle = (TangFontTextView) layout.findViewById(R.id.tvSubTitle);

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEntry != null) {
					// The badge hides at once, before the saved info text later suppresses it on
					// rebinding.
					mTvNew.setVisibility(View.GONE);
					String url = mEntry.getUrl();
					if (!TextUtils.isEmpty(url)) {
						Utils.openVelronoScheme(getContext(), url);

						UserActLogCenter.onEvent(getContext(), "me_nav",
								mEntry.getName());

						// Saving the current info text under "entry_info_<name>" is what later
						// makes updateNew hide the badge while that text stays the same.
						Utils.spSave("entry_info_" + mEntry.getName(),
								mEntry.getInfo_text(), getContext());
						Utils.spSave("entry_lasttime_" + mEntry.getName(),
								Utils.getUnixTimestamp(), getContext());
						// Runs only when the entry has a URL, after the scheme is opened and the
						// values are saved.
						activity.onClickEvent();
					}
				}
			}
		});
	}

	/**
	 * If the entry has neither a picture nor a subtitle, the icon and subtitle views keep whatever
	 * visibility a previous binding left.
	 */
	public void updateView(Entry bean) {
		mEntry = bean;

		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getPic())) {
				mIconView.setVisibility(View.VISIBLE);
				mTvSubTitle.setVisibility(View.GONE);

				// Tells the bitmap handler which cache directory to use and the expected md5 of
				// the picture.
				BitmapProperty property = new BitmapProperty();
				property.dir = VelronoConfig.VELRONO_CACHE_NAME;
				property.expiringIn = -1;
				property.md5 = bean.getPic_md5();

				VelronoBitmapHandler handler = new VelronoBitmapHandler(
						getContext(), property);
				handler.displayImage(mIconView, bean.getPic(),
						getDefaultBgResid(bean), 3,
						0, false);

			} else if (!TextUtils.isEmpty(bean.getSub_title())) {
				mIconView.setVisibility(View.GONE);
				mTvSubTitle.setVisibility(View.VISIBLE);
				mTvSubTitle.setText(Utils.getTextStyle(bean.getSub_title(), 27,
						17, 0xFF3CB147));
			}

			mTvName.setText(bean.getName());
			// The flag is static, so it is shared by every instance: position 0 refreshes its
			// badge only on the first bind in the process, while other positions refresh on every
			// bind.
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
	 * A non-empty info URL takes priority and fetches a count asynchronously; otherwise a
	 * non-empty info text is compared with the saved one; with neither, the badge is left
	 * untouched.
	 */
	private void updateNew(final Entry entry, final TangFontTextView newView) {
		if (!TextUtils.isEmpty(entry.getInfo_url())) {
			ITaskListener listener = new ITaskListener() {

				@Override
				public void onSuccess(Object obj) {
					SuperInfoBean superInfoBean = ((SuperInfoBean) obj);

					String showText = "";
					int count = superInfoBean.m_count;
					
					// Counts are capped at two digits (150 shows "99"); zero or negative leaves
					// the text empty, which makes setNewState hide the badge.
					if (count > 0) {
						if (count > 99) {
							count = 99;
						}
						showText = String.valueOf(count);
					}
					setNewState(newView, entry, showText);
				}

				// Failures leave the badge as it was.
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
			// The badge hides only when this info text equals the one saved on the last click.
			if (entry.getInfo_text().equals(lastInfoText)) {
				newView.setVisibility(View.GONE);
			} else {
				setNewState(newView,entry,entry.getInfo_text());
			}
		}
	}

	/**
	 * Both styles need non-empty text: type 0 shows the text on a square counter background, type
	 * 1 shows a dot icon sized by the dot dimension, and every other case hides the badge.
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
		} else if (entry.getInfo_type() == 1
				&& !TextUtils.isEmpty(showText)) {
			newView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_new_msg));
			// This cast requires the badge's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newView
					.getLayoutParams();
			params.width = getResources().getDimensionPixelSize(
					R.dimen.new_state_dot_width);
			params.height = getResources().getDimensionPixelSize(
					R.dimen.new_state_dot_width);
		} else {
			newView.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares the entry name with each business string resource in turn and returns the first
	 * matching icon; a null entry or an unmatched name gives the stub drawable.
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
