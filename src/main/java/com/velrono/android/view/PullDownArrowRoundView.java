/*
 * Image view that draws a grey ring arc, whose sweep in degrees is set through setProgress,
 * underneath its own image.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PullDownArrowRoundView extends ImageView{
	
	private int progress;
	
	public PullDownArrowRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PullDownArrowRoundView(Context context) {
		super(context);
	}

	public void setProgress(int progress){
		// Progress is clamped to 0–360 degrees, so 400 draws a full circle and -5 draws nothing;
		// invalidate then schedules a redraw.
		if(progress > 360){
			this.progress = 360;
		}else if(progress < 0){
			this.progress = 0;
		}else{
			this.progress = progress;
		}
		invalidate();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {  
		   
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
   
        // 设置圆环的颜色  
        paint.setColor(0xFF969696);
        // 设置圆环的宽度  
        paint.setStrokeWidth(4);
        // 设置空心  
        paint.setStyle(Paint.Style.STROKE);  
        RectF oval = new RectF();  
        // Insetting the oval by 4 px, the stroke width, keeps the ring inside the view bounds.
        oval.left = 4;
        oval.top = 4;
        oval.right = getWidth()- 4;  
        oval.bottom = getHeight()-4;  

        // 根据进度画圆弧  
        canvas.drawArc(oval, 270, progress, false, paint);  
       
        getDrawable();
        // The arc starts at 270 degrees, the top, and sweeps clockwise; drawing it before
        // super.onDraw places the image over the ring.
        super.onDraw(canvas);
   }  
}
