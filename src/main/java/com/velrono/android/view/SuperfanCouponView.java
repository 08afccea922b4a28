/*
 * Renders a brand's coupon list as a row of inflated coupon cards, each opening its coupon URL
 * when tapped. Construction inflates the container layout once. updateView then stores the detail
 * bean and rebuilds the cards from its coupon list. Cards are styled by their position, and each
 * tap logs an event alongside the inherited onViewClicked handler.
 */
package com.velrono.android.view;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanCouponBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

import java.util.ArrayList;
import java.util.List;

public class SuperfanCouponView extends SuperfanBaseView
{
	private String TAG = "SuperfanCouponView";

	private BaseSherlockSubActivity mContext;

	private SuperfanBrandDetailBean mSuperfanBrandDetailBean;

	private LinearLayout m_llCoupon;
	private LinearLayout m_llCouponContainer;

	public SuperfanCouponView(BaseSherlockSubActivity context)
	{
		super(context);
		this.mContext = context;
		initLayout();
	}

	public SuperfanCouponView(BaseSherlockSubActivity context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		initLayout();
	}

	private void initLayout()
	{
		// inflate with a root attaches the layout to this view and returns that root, so
		// m_llCoupon is this view itself; the dynamic container is looked up inside it once and
		// reused by every rebuild.
		m_llCoupon = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.item_coupon_container, this);
		m_llCouponContainer = (LinearLayout)m_llCoupon.findViewById(R.id.ll_coupon_dynamic);
	}

	public void updateView(SuperfanBrandDetailBean detailBean)
	{
		mSuperfanBrandDetailBean = detailBean;
		displayCouponZone();
	}

	private void displayCouponZone()
	{
		if (null != mSuperfanBrandDetailBean)
		{
			// Cleared before adding, so calling updateView again replaces the cards rather than
			// appending a second set; with a null bean nothing here is touched.
			m_llCouponContainer.removeAllViews();
			
			List<SuperfanCouponBean> couponList = new ArrayList<SuperfanCouponBean>();
			couponList = mSuperfanBrandDetailBean.getCouponList();
			if (couponList == null || couponList.size() == 0)
			{
				return;
			}
			int couponNum = couponList.size();
			for (int i = 0; i < couponNum; i++)
			{
				final SuperfanCouponBean couponBean = couponList.get(i);
				// A null entry ends the whole method: cards after it are not built and the
				// container is not made visible.
				if (couponBean == null)
				{
					return;
				}
				final String couponUrl = couponBean.getCouponUrl();
				View viewCoupon = getCouponView(couponBean, i);
				// The card was inflated without a parent, so its XML layout params are not
				// applied; these give every card weight 1 so the cards share spare container space
				// equally.
				viewCoupon.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1));
				m_llCouponContainer.addView(viewCoupon);
				
				viewCoupon.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onViewClicked(couponUrl, mContext);
						UserActLogCenter.onEvent(mContext, "sf-coupons");
					}
				});
			}
			m_llCouponContainer.setVisibility(View.VISIBLE);
		}
	}

	private View getCouponView(SuperfanCouponBean coupon, int position)
	{
		View view = null;
		if (coupon != null)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon,
					null);
			LinearLayout llCouponZone = (LinearLayout) view
					.findViewById(R.id.ll_coupon);
			TangFontTextView tvCouponName = (TangFontTextView) view
					.findViewById(R.id.tv_coupon_name);
			TangFontTextView tvCouponCondition = (TangFontTextView) view
					.findViewById(R.id.tv_coupon_condition);
			tvCouponCondition.setTextColor(getResources().getColor(R.color.coupon_condition_color));

			// Only positions 0, 1 and 2 get their own background and name colour; a fourth or
			// later coupon keeps the defaults of item_coupon, while the condition colour set above
			// applies to all.
			switch (position)
			{
				case 0:
					llCouponZone.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.coupon_one));
					tvCouponName.setTextColor(getResources().getColor(R.color.coupon_one_name_color));
					break;
				case 1:
					llCouponZone.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.coupon_two));
					tvCouponName.setTextColor(getResources().getColor(R.color.coupon_two_name_color));
					break;
				case 2:
					llCouponZone.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.coupon_three));
					tvCouponName.setTextColor(getResources().getColor(R.color.coupon_three_name_color));
					break;

				default:
					break;
			}
			
			tvCouponCondition.setText(coupon.getCouponCondition());
			tvCouponName.setText(coupon.getCouponName());
			
		}
		return view;
	}
}
