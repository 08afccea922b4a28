/*
 * Shows one or two clickable images from an ActivitySF: a count of 1 or less gives one wide image,
 * and a larger count gives a left and right pair. Widths come from the screen width and a padding
 * dimension, and heights from each image's aspect ratio. Each click is logged and passed to
 * Utils.doAction, which casts the Context, so it must be a BaseSherlockActivity.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActivityDetailSF;
import com.velrono.android.bean.ActivitySF;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;

import java.util.List;

public class SuperFanActivityView extends RelativeLayout {
	private Context context;
	private ImageView mIvSingle, mIvLeft, mIvRight;
	private LayoutInflater mInflater;
	/**
	 * Computed once in initLayout from SCREEN_WIDTH as read at that moment.
	 */
	private int widthSingle, widthLeft;

	public SuperFanActivityView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		this.initLayout();
	}

	public SuperFanActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.initLayout();
	}

	public SuperFanActivityView(Context context) {
		super(context);
		this.context = context;

		this.initLayout();
	}

	private void initLayout() {
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.sf_activity_view, this);
		mIvSingle = (ImageView) view.findViewById(R.id.iv_single);
		mIvLeft = (ImageView) view.findViewById(R.id.iv_left);
		mIvRight = (ImageView) view.findViewById(R.id.iv_right);

		// A 1080 px screen with padding 20 gives widthSingle 1040 and widthLeft (1040 - 20) / 2 =
		// 510.
		int padding = getResources().getDimensionPixelSize(R.dimen.sf_activity_padding);
		widthSingle = VelronoApplication.SCREEN_WIDTH - 2 * padding;
		widthLeft = (widthSingle - padding) / 2;
	}

	public void updateView(ActivitySF activitySF) {
		if (activitySF != null) {
			// A zero or negative count is treated as 1.
			int count = activitySF.getCount();
			if (count <= 0) {
				count = 1;
			}
			if (count == 1) {
				mIvSingle.setVisibility(View.VISIBLE);
				mIvLeft.setVisibility(View.GONE);
				mIvRight.setVisibility(View.GONE);
				List<ActivityDetailSF> list = activitySF.getList();
				if (list != null && list.size() > 0) {
					ActivityDetailSF activity = list.get(0);
					displayImage(mIvSingle, activity, widthSingle);
				}
			} else {
				mIvSingle.setVisibility(View.GONE);
				mIvLeft.setVisibility(View.VISIBLE);
				mIvRight.setVisibility(View.VISIBLE);
				List<ActivityDetailSF> list = activitySF.getList();
				// The right image is filled only when the list has a second entry, and otherwise
				// it keeps its previous content.
				if (list != null && list.size() > 0) {
					ActivityDetailSF activityLeft = list.get(0);
					displayImage(mIvLeft, activityLeft, widthLeft);
					if (list.size() > 1) {
						ActivityDetailSF activityRight = list.get(1);
						displayImage(mIvRight, activityRight, widthLeft);
					}
				}
			}
		}
	}

	/**
	 * Does nothing for a null view or item, and sets the size only when the item has an image.
	 */
	private void displayImage(ImageView iv, ActivityDetailSF activity, int width) {
		if (iv != null && activity != null) {
			final SuperfanActionBean action = activity.getAction();
			if (action != null && !TextUtils.isEmpty(action.getLink())) {
				UserActLogCenter.onEvent(context, "sf_today_display", action.getLink());
			}
			ImageBean imagebean = activity.getImage();
			if (imagebean != null) {
				float Hdw;
				if (imagebean.getH() > 0 && imagebean.getW() > 0) {
					Hdw = imagebean.getH() * 1.0f / imagebean.getW();
				} else {
					// Without usable dimensions, the fallback ratio depends on whether the single
					// width was passed.
					if (width == widthSingle) {
						Hdw = 250.0f / 770;
					} else {
						Hdw = 0.66225165f;
					}
				}
				String iconUrl = imagebean.getUrl();
				iv.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.drawable_white));
				if (!TextUtils.isEmpty(iconUrl)) {
					new VelronoBitmapHandler(context).displayFullRoundImage(iv,
							iconUrl, -1, 5);
				}
				int widthImage = imagebean.getW();
				int heightImage = imagebean.getH();
				if (widthImage != 0 && heightImage != 0) {
					Hdw = heightImage * 1.0f / widthImage;
				}
				// A 600x300 image at width 510 gives ratio 0.5 and height 255.
				int height = (int) (width * Hdw);
				setImageLayout(iv, width, height);
			}
			// Replaces the previous listener on every update; the captured action may be null.
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (action != null && !TextUtils.isEmpty(action.getLink())) {
						UserActLogCenter.onEvent(context, "sf_today_click", action.getLink());
					}
					Utils.doAction((BaseSherlockActivity) context, action, LcGroup.SF_TODAY);
				}
			});
		}
	}

	/**
	 * The cast needs RelativeLayout.LayoutParams; the params are changed in place with no layout
	 * request, so the size applies on the next layout pass.
	 */
	private void setImageLayout(ImageView iv, int width, int height) {
		LayoutParams params = (LayoutParams) iv.getLayoutParams();
		params.width = width;
		params.height = height;
	}

}
