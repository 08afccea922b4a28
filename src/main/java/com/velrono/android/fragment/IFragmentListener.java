/*
 * Callbacks a fragment uses to update its host's title, finish it or report a click.
 */
package com.velrono.android.fragment;

public interface IFragmentListener {
	public void updateTitle(String titleString);

	public void finishActivity();

	public void onClickEvent();
}
