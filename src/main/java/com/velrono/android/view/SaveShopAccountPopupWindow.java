/*
 * Wraps a full-size PopupWindow that asks whether to save an account for a shop. It offers three
 * choices, and each one closes the popup and then notifies an OnPopupClickListener. The content
 * view is inflated once in the constructor and setMsg fills its text. showPopupWindow creates the
 * window on first use and reuses it afterwards.
 */
package com.velrono.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.lib.R;

public class SaveShopAccountPopupWindow {

	/**
	 * Anchor for showing the popup and the Context source for strings and the shop lookup.
	 */
	private View mParent;
	private PopupWindow mPopupWindow;

	private View mRootView;

	private ViewGroup.LayoutParams mLayoutParams;

	private OnPopupClickListener mListener;

	public SaveShopAccountPopupWindow(Context context, View parent, OnPopupClickListener listener) {
		this.mParent = parent;
		mListener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.popup_save_shop_account, null);
		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Each choice dismisses before calling the listener, and with a null listener it only
		// closes.
		mRootView.findViewById(R.id.tv_remember).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onClickRemember();
				}
			}
		});
		mRootView.findViewById(R.id.tv_not_save_temp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onClickNotSaveTemp();
				}
			}
		});
		mRootView.findViewById(R.id.tv_never).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onClickNever();
				}
			}
		});
	}

	/**
	 * Joins the first string resource, the shop name, the username and the second resource with no
	 * separators; it writes into the inflated view, so it works before or after showing.
	 */
	public void setMsg(String shopId, String username) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(mParent.getContext().getString(R.string.need_remember_pwd2));
		sBuffer.append(getShopName(shopId));
		sBuffer.append(username);
		sBuffer.append(mParent.getContext().getString(R.string.need_remember_pwd3));
		TextView tvMsg = (TextView) mRootView.findViewById(R.id.tv_msg);
		tvMsg.setText(sBuffer.toString());
	}

	/**
	 * Returns the second entry of the shop lookup, or an empty string for a null id or for an
	 * array shorter than two.
	 */
	private String getShopName(String shopId) {
		String shopName = "";
		if (shopId == null) {
			return shopName;
		}
		String[] shopNames = VelronoBusiness.getInstance(mParent.getContext()).getShopById(shopId);
		if (shopNames != null && shopNames.length >= 2) {
			shopName = shopNames[1];
		}

		return shopName;
	}

	/**
	 * 显示弹窗
	 */
	public void showPopupWindow() {
		// Built only on first show, with MATCH_PARENT for both sizes.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mRootView, mLayoutParams.width, mLayoutParams.height);
			mPopupWindow.setFocusable(true); // 让窗口在touch事件中获取焦点
			mPopupWindow.setOutsideTouchable(true);
		}
		mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 17, 17);
	}

	public void dismiss() {
		// Does nothing if the popup was never shown or is already closed.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public static interface OnPopupClickListener {
		public void onClickRemember();

		public void onClickNotSaveTemp();

		public void onClickNever();
	}
}
