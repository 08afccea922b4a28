package com.velrono.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velrono.android.young.apps.R;

/**
 * 触摸点击弹窗
 *
 */
public class PopUpActivity extends Activity {

    public static final String EXTRA_RESID = "res_id";
    private ImageView mImageGuide;
    private int mImageResId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_layout);
        mImageGuide = (ImageView) findViewById(R.id.iv_guide);
        mImageResId = getIntent().getIntExtra(EXTRA_RESID, 0);
        if (mImageResId > 0) {
            mImageGuide.setImageResource(mImageResId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

}
