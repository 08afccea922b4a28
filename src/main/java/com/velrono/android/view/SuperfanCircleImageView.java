/*
 * Draws bitmap content as a square filling the view's width with a white ring over it, and offers
 * helpers that build a circle-backed bitmap and convert dp to pixels. onDraw handles
 * BitmapDrawable content itself and hands every other drawable to ImageView's default drawing.
 * getCroppedBitmap and dip2px are static and need no view instance, and onDraw uses dip2px for the
 * ring's width and inset.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SuperfanCircleImageView extends ImageView {

	Context context;
	public PaintFlagsDrawFilter mPaintFlagsDrawFilter;
	Path path;
	public SuperfanCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SuperfanCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SuperfanCircleImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {


	    Drawable drawable = getDrawable();

	    // Only bitmap content is scaled and ringed here; a null or non-bitmap drawable goes to
	    // ImageView's own drawing.
	    if (drawable != null && drawable instanceof BitmapDrawable) {
	        // Nothing is drawn until layout has given the view a non-zero size.
	        if (getWidth() == 0 || getHeight() == 0) {
	            return;             
	        }
	        Bitmap b =  ((BitmapDrawable)drawable).getBitmap();
	        // Only the width is used: the bitmap is scaled to a width-by-width square, for example
	        // 120x120 in a 120px-wide view, and drawn from the top-left corner.
	        int radius = getWidth();
	        Bitmap sbmp;
	        if (b.getWidth() == radius && b.getHeight() == radius) {
	            sbmp = b;
	        } else {
	            sbmp = Bitmap.createScaledBitmap(b, radius, radius, false);
	        }
	        canvas.drawBitmap(sbmp, 0.0f, 0.0f, null);
	        
	        Paint paintCircle = new Paint();
	        paintCircle.setAntiAlias(true);
	        paintCircle.setColor(Color.WHITE);
	        paintCircle.setStyle(Paint.Style.STROKE);
	        // Example at density 2: the stroke is 4px and the circle, centered at width/2, has
	        // radius width/2 - 2 + 1, so a 100px-wide view gets radius 49.
	        paintCircle.setStrokeWidth(dip2px(context, 2));
	        canvas.drawCircle(getWidth()/2,getWidth()/2, getWidth()/2 - dip2px(context, 1) + 1, paintCircle);
	       
	    } else {
	        super.onDraw(canvas);
	    }

	    
	}
	
	/**
	 * 根据原图和边长绘制圆形图片
	 *
	 * @param bmp 原图
	 * @param radius 边长
	 * @return 圆形图片
	 */
	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
		// Returns a radius-by-radius bitmap holding a filled circle of diameter radius, colored
		// from the source's top-left pixel, with the source scaled so its diagonal roughly matches
		// that diameter and centered on it. Example: a 200x100 source at radius 100 has ratio 2
		// and height 50/sqrt(5) = 22, so it is scaled to 88x44 and drawn at (6, 28).
		Bitmap sbmp ;
		// sbmp only supplies the output size, which is radius by radius in both cases.
		if(bmp.getWidth() != radius || bmp.getHeight() != radius){
			sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);
		} else { 
			sbmp = bmp; 
		}
		Bitmap output = Bitmap.createBitmap(sbmp.getWidth(), sbmp.getHeight(), Bitmap.Config.ARGB_8888);
		double rationHW = (double)bmp.getWidth()/(double)bmp.getHeight();
		double deg = 1.0;
		// Solving w = h*ratio with w² + h² = radius² gives h = radius/sqrt(1+ratio²); half of it
		// is computed and doubled, with truncation at each step.
		int height = (int)((radius>>1)/(Math.sqrt(deg+rationHW*rationHW)));
		int scaleHeight = height << 1;
		int scaleWidth = (int) (scaleHeight * rationHW);

		// 计算缩放比例
		float scaleWidth1 = ((float) scaleWidth) / bmp.getWidth();
		// 取得想要缩放的matrix参数  
		Matrix matrix = new Matrix();
		// Using one factor on both axes keeps the source's aspect ratio.
		matrix.postScale(scaleWidth1, scaleWidth1);
		// 利用Matrix参数，制作想要的尺寸图片  
		Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, 
				bmp.getWidth(), bmp.getHeight(), matrix,true);  

		final Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);


		final int pix = bmp.getPixel(0, 0);
		int alpha = Color.alpha(pix);
		int red = Color.red(pix);
		int green =  Color.green(pix);
		int blue =  Color.blue(pix);

		// A fully transparent corner pixel is replaced by opaque white so the background circle
		// still shows.
		if(alpha == 0) {
			red = green = blue = alpha = 0xff;
		}
		// The color is built from the RGB parts only, and alpha is applied separately by setAlpha.
		paint.setColor((red << 16) | (green << 8) | blue);
		paint.setAlpha(alpha);
		Canvas c = new Canvas(output);
		c.drawCircle(output.getWidth() / 2, output.getHeight() / 2, radius>>1, paint);


		Paint paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setFilterBitmap(true);
		paintBitmap.setDither(true);
		c.drawBitmap(dstbmp, radius/2 - dstbmp.getWidth()/2, radius/2-dstbmp.getHeight()/2, paintBitmap);
		return output;
		}
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, for example
		// 1dp at density 1.5 gives 1.5 + 0.5 = 2.
		return (int) (dpValue * scale + 0.5f);  
	}  
	}
