/*
 * Shows a dismissible image popup built from the InterstitialBean passed as
 * EXTRA_INTERSTITIAL_DATA, and finishes at once without a layout when that extra is missing.
 * initView starts an asynchronous image load. Its callback, imageLoaderEvent, reveals the close
 * button, hides the progress bar and sizes the image to fit within 80 percent of the screen, or
 * finishes the popup if loading fails. A show event is logged on each resume, and a click event
 * only when a tapped link passes the scheme check.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.io.Serializable;

/**
 * Full-screen interstitial showing an image from an InterstitialBean, logging show and click
 * events and opening only Velrono-scheme links.
 */
public class PopupWindowActivity extends Activity implements View.OnClickListener{
    
    public static final String EXTRA_INTERSTITIAL_DATA = "extra_interstitial_data";
    
    private InterstitialBean mInterstitialBean;
    private ImageView closeView;
    private ImageView contentView;
    private ProgressBar mProgressBar;
    /**
     * Share of the screen width and height the image may fill.
     */
    private static final float rate = 0.8f;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable intentData = getIntent().getSerializableExtra(EXTRA_INTERSTITIAL_DATA);
        if(intentData != null){
            mInterstitialBean = (InterstitialBean) intentData;
        }
        // Without a bean, the activity finishes before setContentView, so no views are built and
        // initView never runs.
        if(mInterstitialBean == null){
            finish();
            return;
        }
        setContentView(R.layout.popup_window_layout);
        initView();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Logs on every resume, so coming back to the popup logs another show event.
        if(mInterstitialBean != null){
            UserActLogCenter.onEvent(getApplicationContext(), "popup_show", mInterstitialBean.getId());
        }
    }
    
    private void initView(){
        closeView = (ImageView) findViewById(R.id.close);
        contentView = (ImageView) findViewById(R.id.content);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        closeView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(this, imageLoaderEvent);
        String url = mInterstitialBean.getImgUrl();
        bitmapHandler.displayImage(contentView, url, -1, 3, 0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back is consumed by returning true after finishing, so the default back handling does
        // not also run, and the slide-out animation replaces the default exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            finish();
            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.close){
            finish();
            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
        }else if(id == R.id.content){
            // Taps on non-Velrono links do nothing and the popup stays open.
            if(!TextUtils.isEmpty(mInterstitialBean.getLinkUrl()) 
                    && Utils.isVelronoScheme(mInterstitialBean.getLinkUrl())){
                UserActLogCenter.onEvent(getApplicationContext(), "popup_click", mInterstitialBean.getId());
                Utils.openVelronoScheme(PopupWindowActivity.this, mInterstitialBean.getLinkUrl());
                finish();
                overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
            }
        }
    }
    
    /**
     * Created when the activity object is constructed, so it is already set when initView hands it
     * to the bitmap handler.
     */
    public Loader.ILoaderEvent<Bitmap> imageLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {

        @Override
        public void loadStart(String key, Bitmap file) {

        }

        @Override
        public void loadFinish(String key, Bitmap file) {
            // The close button appears only once loading ends, even when the bitmap is null.
            closeView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            if(file != null){
                DisplayMetrics dm = new DisplayMetrics();  
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // These are the box limits, 80 percent of each screen side.
                int screenWidth = (int) (dm.widthPixels * rate);
                int screenHeigh = (int) (dm.heightPixels * rate);
                
                float w_h_screen = screenWidth * 1f / screenHeigh;
                int width = file.getWidth();
                int height = file.getHeight();
                float w_h_img = width * 1f / height;
                // scale down to fit the screen area, keeping the aspect ratio
                if(width >= screenWidth || height >= screenHeigh){
                    // Whichever side is relatively wider than the box is pinned to the box. For
                    // example, a 1080x1920 screen gives an 864x1536 box (ratio 0.5625), and a
                    // 1000x500 image (ratio 2.0) becomes 864x432. Images smaller than the box in
                    // both sides keep their own size.
                    if(w_h_img > w_h_screen){
                        width = screenWidth;
                        height = (int) (width / w_h_img);
                    }else{
                        height = screenHeigh;
                        width = (int) (height * w_h_img);
                    }
                }
                
                contentView.setImageBitmap(file);
                // The computed size is applied through layout params, centered in the parent.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                contentView.setLayoutParams(lp);
            }
        }

        @Override
        public void loadFail(String key, Bitmap defaultFile) {
            // A failed load closes the popup rather than leaving an empty window.
            mProgressBar.setVisibility(View.GONE);
            finish();
        }
    };
}
