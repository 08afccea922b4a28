package com.velrono.android.view.shimmer;

/**
 * Shimmer effect for the screen-lock guide; the guide only declares a field of it, so it holds no
 * members yet.
 */
public class Shimmer {
}
