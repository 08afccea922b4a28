/*
 * Shows a translucent overlay with an upper and a lower image, whose URLs come from the shared
 * static VelronoApplication.cartLayerInfo. Each non-empty URL is loaded by its own
 * VelronoBitmapHandler. Its callback hides the view while loading, then sizes the view against the
 * screen and shows it. The overlay closes on the back key, or on a tap on the image picked by the
 * close tag ("0" for the upper, "1" for the lower). Both paths use the same slide-to-top
 * transition. cartLayerInfo is read in setData and on every click, so it has to be filled before
 * this activity starts.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;

import java.io.ByteArrayOutputStream;

/**
 * Full-screen overlay that shows two images taken from VelronoApplication.cartLayerInfo and closes
 * with a slide-up animation; the close tag decides which image dismisses it.
 */
public class CartLayerActivity extends Activity implements View.OnClickListener{
    
    /**
     * Reference width in pixels that image sizes are scaled from. Each image is multiplied by
     * screenWidth / defaultWidth, so on a 1080-pixel-wide screen the factor is 1080 / 640 =
     * 1.6875. Being public static, a change here affects both callbacks.
     */
    public static int defaultWidth = 640;
    
    private ImageView ivUp;
    private ImageView ivBottom;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the translucent, title-less theme applies to the inflated
        // layout.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_cart_layer);
        // initView must run first, because the loaders started in setData and their callbacks
        // write to ivUp and ivBottom.
        initView();
        setData();
    }
    
    public void initView(){
        ivUp=(ImageView) findViewById(R.id.iv_up);
        ivBottom=(ImageView) findViewById(R.id.iv_bottom);
        ivUp.setOnClickListener(this);
        ivBottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_up) {
            // A tap on the upper image closes the overlay only when the tag is "0". Any other
            // value, including null, leaves it open, since "0".equals(null) is false.
            if("0".equals(VelronoApplication.cartLayerInfo.getCloseTag())){
                finish();
                // Called right after finish so that the slide animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_in_from_top,R.anim.slide_out_to_top); 
            }
        } else if (v.getId() == R.id.iv_bottom) {
            if("1".equals(VelronoApplication.cartLayerInfo.getCloseTag())){
                finish();
                overridePendingTransition(R.anim.slide_in_from_top,R.anim.slide_out_to_top);
            }
        }
    }
    
    public void setData(){
        
        String upImgUrl = VelronoApplication.cartLayerInfo.getUpImg();
        String bottomImgUrl = VelronoApplication.cartLayerInfo.getBottomImg();
        
        // A null or empty URL skips loading, and the view keeps whatever the layout gives it.
        if(!TextUtils.isEmpty(upImgUrl)){
            VelronoBitmapHandler upBitmapHandler = new VelronoBitmapHandler(CartLayerActivity.this, upImageLoaderEvent);
            // The handler reports progress to upImageLoaderEvent, which does the sizing and
            // display.
            upBitmapHandler.displayImage(ivUp, upImgUrl, -1,0,0);
        }
        if(!TextUtils.isEmpty(bottomImgUrl)){
            VelronoBitmapHandler bottomBitmapHandler = new VelronoBitmapHandler(CartLayerActivity.this, bottomImageLoaderEvent);
            bottomBitmapHandler.displayImage(ivBottom, bottomImgUrl, -1,0,0);
        }

    }
    
    public Loader.ILoaderEvent<Bitmap> upImageLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {

        @Override
        public void loadFinish(String key, Bitmap file) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);       
            int screenWidth = dm.widthPixels;
            int screenHeigh = dm.heightPixels;
            // The bitmap is re-encoded as PNG and decoded with inJustDecodeBounds. This only reads
            // outWidth and outHeight; no second bitmap is allocated.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            file.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] src = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(src, 0, src.length, options);
            int height = options.outHeight;
            int width = options.outWidth;
            float wh = (float)width / (float)height;
            float screenWh = (float)screenWidth / (float)screenHeigh;
            float proportion = screenWidth / (float)defaultWidth;//根据默认宽度、屏幕宽度得到图片放大倍数
            LinearLayout.LayoutParams lp;
            // Images no wider than the screen are scaled by proportion. For example, a 600x300
            // image on a 1080x1920 screen becomes 1012x506 (600 * 1.6875 = 1012.5, truncated by
            // the int cast).
            if(width <= screenWidth){
                lp = new LinearLayout.LayoutParams((int) (width * proportion), (int) (height * proportion));
            }else{
                // Wider images are fitted whole. When the screen ratio exceeds the image ratio,
                // the height is fixed to the screen; otherwise the width is. For example, a
                // 1440x800 image (ratio 1.8) on 1080x1920 (ratio 0.5625) takes the else branch and
                // becomes 1080 wide by 1080 / 1.8 = 600 high.
                if (screenWh > wh) {
                    int ivWidth = (int) (screenHeigh * wh);
                    lp = new LinearLayout.LayoutParams(
                            ivWidth, screenHeigh);
                } else {
                    int ivHeight = (int) (screenWidth / wh);
                    lp = new LinearLayout.LayoutParams(screenWidth,
                            ivHeight);
                }
            }
            // LinearLayout.LayoutParams with horizontal centering, so the parent of each image is
            // expected to be a LinearLayout.
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            ivUp.setLayoutParams(lp);
            ivUp.setImageBitmap(file);
            // The view is hidden while loading and shown again once sized.
            ivUp.setVisibility(View.VISIBLE);
        }

        @Override
        public void loadStart(String key, Bitmap file) {
            // INVISIBLE keeps the view's space in the layout during the load.
            ivUp.setVisibility(View.INVISIBLE);
        }

        @Override
        public void loadFail(String key, Bitmap defaultFile) {
            // On failure the view is made visible again without being resized, so it keeps its
            // previous size and content.
            ivUp.setVisibility(View.VISIBLE);
        }

    };
    
/**
 * Uses the same sizing rules as the upper callback; the only difference is a top margin before the
 * lower image is shown.
 */
public Loader.ILoaderEvent<Bitmap> bottomImageLoaderEvent = new Loader.ILoaderEvent<Bitmap>() {

        @Override
        public void loadFinish(String key, Bitmap file) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);       
            int screenWidth = dm.widthPixels;
            int screenHeigh = dm.heightPixels;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            file.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] src = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(src, 0, src.length, options);
            int height = options.outHeight;
            int width = options.outWidth;
            float wh = (float)width / (float)height;
            float screenWh = (float)screenWidth / (float)screenHeigh;
            float proportion = screenWidth / (float)defaultWidth;//根据默认宽度、屏幕宽度得到图片放大倍数
            LinearLayout.LayoutParams lp;
            if(width <= screenWidth){
                lp = new LinearLayout.LayoutParams((int) (width * proportion), (int) (height * proportion));
            }else{
                if (screenWh > wh) {
                    int ivWidth = (int) (screenHeigh * wh);
                    lp = new LinearLayout.LayoutParams(
                            ivWidth, screenHeigh);
                } else {
                    int ivHeight = (int) (screenWidth / wh);
                    lp = new LinearLayout.LayoutParams(screenWidth,
                            ivHeight);
                }
            }
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // The margin comes from a dimension resource and separates the lower image from the
            // upper one.
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.global_page_padding_20);
            ivBottom.setLayoutParams(lp);
            ivBottom.setImageBitmap(file);
            ivBottom.setVisibility(View.VISIBLE);
        }

        @Override
        public void loadStart(String key, Bitmap file) {
            ivBottom.setVisibility(View.INVISIBLE);
        }

        @Override
        public void loadFail(String key, Bitmap defaultFile) {
            ivBottom.setVisibility(View.VISIBLE);
        }

    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean flag;
        // Back closes the overlay whatever the close tag is, with the same slide animation.
        // Returning true consumes the key; any other key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_in_from_top,R.anim.slide_out_to_top);
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
