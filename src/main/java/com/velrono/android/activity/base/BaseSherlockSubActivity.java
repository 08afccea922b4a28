package com.velrono.android.activity.base;

/**
 * Base of the second-level screens, those opened from another screen and left with the title
 * bar's back button; all their behaviour is BaseSherlockActivity's.
 */
public abstract class BaseSherlockSubActivity extends BaseSherlockActivity {
}
