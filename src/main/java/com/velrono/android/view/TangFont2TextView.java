/*
 * Shows its text in a typeface loaded from the app's assets. One static Typeface is shared by
 * every instance and loaded on first use, and all three constructors apply it through init.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TangFont2TextView extends TextView {
    
    private static Typeface tf2 = null;

    public TangFont2TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TangFont2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TangFont2TextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout editor's preview skips the asset load and keeps the default typeface.
        if (!isInEditMode()) {
            if (tf2 == null) {
            	tf2 = Typeface.createFromAsset(getContext().getAssets(), "fonts/fzlthjw.ttf");
            }
            setTypeface(tf2);
        }
    }
}
