/*
 * Clamps horizontal fling speed to ±SPEED before Gallery handles it, so a strong fling travels no
 * farther than a fling at that speed.
 */
package com.velrono.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.velrono.android.young.apps.R;

public class SlowGallery extends Gallery {
    private float SPEED;
    
    public SlowGallery(Context context) {
        super(context);
        init();
    }

    public SlowGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // The limit in pixels comes from the speed_one_page dimension.
        SPEED = getResources().getDimensionPixelSize(R.dimen.speed_one_page);
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // With SPEED 1000, a fling of 2500 becomes 1000 and -2500 becomes -1000, while 600 passes
        // unchanged. Vertical speed is never altered.
        return velocityX > SPEED ? super.onFling(e1, e2, SPEED, velocityY)
                : velocityX < -SPEED ? super.onFling(e1, e2, -SPEED, velocityY)
                : super.onFling(e1, e2, velocityX, velocityY);
    }
}
