package com.velrono.android.bean;

import android.graphics.Bitmap;

/**
 * The ad image shown in the pull-down refresh header.
 */
public class RefreshAD {
    public Bitmap bitmap;
}
