/*
 * Shows its text in a typeface loaded from the app's assets. One static Typeface is shared by
 * every instance and loaded on first use, and all three constructors apply it through init.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TangFontTextView extends TextView {
    
    private static Typeface tf = null;

    public TangFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TangFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TangFontTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout editor's preview skips the asset load and keeps the default typeface.
        if (!isInEditMode()) {
            if (tf == null) {
            	tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/tang_gbk.ttf");
            }
            setTypeface(tf);
        }
    }
}
