/*
 * Contract for a view whose pull-down behaviour can be switched on or off.
 */
package com.velrono.android.view;

public interface IPullDownView {

	public void setEnable(boolean enable);

}
