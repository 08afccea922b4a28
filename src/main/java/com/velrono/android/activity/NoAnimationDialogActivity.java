package com.velrono.android.activity;

import android.os.Bundle;
import android.view.View;

/**
 * DialogActivityWithAnimation without the open and close transitions. Its six-argument
 * initDialog also sizes the window: the screen width less widthMargin, by height, and sets
 * whether a tap outside closes it.
 */
public class NoAnimationDialogActivity extends DialogActivityWithAnimation {

    private static int sWidthMargin = -1;
    private static int sHeight = -1;

    public static void initDialog(View view, int[] viewIds, OnClickDialogListener listener) {
        sWidthMargin = -1;
        DialogActivityWithAnimation.initDialog(view, viewIds, listener);
    }

    public static void initDialog(int contentView, int[] viewIds, OnClickDialogListener listener) {
        sWidthMargin = -1;
        DialogActivityWithAnimation.initDialog(contentView, viewIds, listener);
    }

    public static void initDialog(View view, int[] viewIds, OnClickDialogListener listener,
            int widthMargin, int height, boolean outsideFinish) {
        DialogActivityWithAnimation.initDialog(view, viewIds, listener);
        sWidthMargin = widthMargin;
        sHeight = height;
        setOnOutFinish(outsideFinish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        if (sWidthMargin >= 0) {
            getWindow().setLayout(getResources().getDisplayMetrics().widthPixels - sWidthMargin,
                    sHeight);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
