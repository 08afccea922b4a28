package com.velrono.android.view.MainPage;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose wrapped lines are spread over the full width; the last line of each paragraph
 * keeps its natural spacing.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int lineCount = layout.getLineCount();
		for (int i = 0; i < lineCount; i++) {
			String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
			boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
			line = line.replace("\n", "");
			float x = getCompoundPaddingLeft();
			float y = getExtendedPaddingTop() + layout.getLineBaseline(i);
			if (paragraphEnd || line.length() < 2) {
				canvas.drawText(line, x, y, paint);
				continue;
			}
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			for (int c = 0; c < line.length(); c++) {
				String ch = String.valueOf(line.charAt(c));
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
