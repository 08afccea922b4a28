package com.velrono.android.utils;

import com.velrono.android.activity.GenderSelectActivity;
import com.velrono.android.activity.MainTabActivity;
import com.velrono.android.activity.NewContainerActivity;
import com.velrono.android.activity.OptionActivity;
import com.velrono.android.fragment.NewTHSListFragment;
import com.velrono.android.util.IGetActivityClass;

/**
 * The screens of this flavour.
 */
public class GetActivityClass implements IGetActivityClass {

	@Override
	public Class<?> getMainFragment() {
		return NewTHSListFragment.class;
	}

	@Override
	public Class<?> getNewContainerActivity() {
		return NewContainerActivity.class;
	}

	// 首次启动的引导页
	@Override
	public Class<?> getViewUserGuide() {
		return GenderSelectActivity.class;
	}

	@Override
	public Class<?> getOptionActivity() {
		return OptionActivity.class;
	}

	@Override
	public Class<?> getMainTabActivity() {
		return MainTabActivity.class;
	}
}
