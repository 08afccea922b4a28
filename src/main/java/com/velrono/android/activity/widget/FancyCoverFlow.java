package com.velrono.android.activity.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that shows its adapter's items as a cover flow: items beside the centre are turned
 * towards it, scaled down and desaturated by how far they are from it, and each item can show a
 * fading reflection under its content.
 */
public class FancyCoverFlow extends Gallery {

	private int maxRotation = 75;
	private float unselectedScale = 0.75f;
	private float scaleDownGravity = 0.5f;
	private float unselectedSaturation = 1.0f;
	private boolean reflectionEnabled;
	private float reflectionRatio = 0.4f;
	private final Camera camera = new Camera();
	private final Paint layerPaint = new Paint();
	private final Paint fadePaint = new Paint();
	private final ColorMatrix colorMatrix = new ColorMatrix();

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	/** 0 keeps an item's top in place when it is scaled down, 1 its bottom, 0.5 its centre. */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
		invalidate();
	}

	/** Height of the reflection as a part of the item's content height. */
	public void setReflectionRatio(float reflectionRatio) {
		this.reflectionRatio = reflectionRatio;
		invalidate();
	}

	/** -1 for an item a whole item width or more left of the centre, 0 at the centre, 1 to the right. */
	private float getOffset(View child) {
		if (child.getWidth() == 0) {
			return 0;
		}
		float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float offset = (child.getLeft() + child.getWidth() / 2f - center) / child.getWidth();
		return Math.max(-1f, Math.min(1f, offset));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		float offset = getOffset(child);
		float w = child.getWidth();
		float h = child.getHeight();
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(-offset * maxRotation);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-w / 2, -h / 2);
		matrix.postTranslate(w / 2, h / 2);
		float scale = 1 - Math.abs(offset) * (1 - unselectedScale);
		matrix.postScale(scale, scale, w / 2, h * scaleDownGravity);
		t.setTransformationType(Transformation.TYPE_BOTH);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float saturation = 1 - Math.abs(getOffset(child)) * (1 - unselectedSaturation);
		if (saturation >= 1) {
			return drawItem(canvas, child, drawingTime);
		}
		colorMatrix.setSaturation(saturation);
		layerPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint);
		boolean more = drawItem(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}

	private boolean drawItem(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (reflectionEnabled && child.getWidth() > 0 && child.getHeight() > 0) {
			drawReflection(canvas, child);
		}
		return more;
	}

	/** Mirrors the bottom strip of the item's content below it, fading out downwards. */
	private void drawReflection(Canvas canvas, View child) {
		int contentHeight = child.getHeight();
		if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
			contentHeight = ((ViewGroup) child).getChildAt(0).getBottom();
		}
		int reflection = Math.min((int) (contentHeight * reflectionRatio), child.getHeight() - contentHeight);
		if (reflection <= 0) {
			return;
		}
		Transformation t = new Transformation();
		getChildStaticTransformation(child, t);
		int count = canvas.save();
		canvas.translate(child.getLeft(), child.getTop());
		canvas.concat(t.getMatrix());
		canvas.saveLayer(0, contentHeight, child.getWidth(), contentHeight + reflection, null);
		canvas.save();
		canvas.scale(1, -1, 0, contentHeight);
		canvas.clipRect(0, 0, child.getWidth(), contentHeight);
		child.draw(canvas);
		canvas.restore();
		fadePaint.setShader(new LinearGradient(0, contentHeight, 0, contentHeight + reflection, 0x70FFFFFF,
				0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, contentHeight, child.getWidth(), contentHeight + reflection, fadePaint);
		canvas.restoreToCount(count);
	}
}
