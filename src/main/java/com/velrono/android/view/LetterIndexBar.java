/*
 * Draws a vertical strip of index labels and reports which row a finger is on. onMeasure splits
 * the height into count equal rows and builds the background rectangle, so it must run before
 * onDraw or onTouchEvent, which read mItemHeight and mRect. Labels come from setIndexLetter or
 * default to "#" followed by A to Z. Touches are turned into a row and sent to the listener, with
 * -1 when the touch ends.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrono.android.lib.R;

public class LetterIndexBar extends View {

    private Paint mPaint = new Paint();
    /**
     * 27 rows fit the default labels: "#" in row 0 and 'A' to 'Z' in rows 1 to 26.
     */
    private int count = INDEX_COUNT_DEFAULT;
    private int mItemHeight;
    /**
     * Base text size; it also sets the bar's width in onMeasure and is capped at the row height in
     * onDraw.
     */
    private int mOrgTextSzie;

    private RectF mRect; // background rect
    private boolean mTouching;

    public static final int INDEX_COUNT_DEFAULT = 27;

    private int mIndex;
    /**
     * Read by row number up to count in both onDraw and onTouchEvent, so a mark array needs at
     * least count entries; null shows every row.
     */
    private boolean[] mNeedIndex;
    private String[] mIndexLetter;
    public static final int COLOR_TOUCH = 0xFFFFFFFF;

    public static interface OnIndexChangeListener {

        /**
         * @param index the current index, if -1, no position select
         */
        public void onIndexChange(int index);
    }

    private OnIndexChangeListener mListener;

    public LetterIndexBar(Context context) {
        super(context);
        init();
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Green is the letter colour; onDraw switches to COLOR_TOUCH only for the background and
        // then restores it.
        mPaint.setColor(0xFF5BCA66);
        mOrgTextSzie = getResources().getDimensionPixelSize(R.dimen.letter_index_size);
    }

    public void setIndexMark(boolean[] mark) {
        if (mark != null) {
            mNeedIndex = mark;
            invalidate();
        }
    }

    public void setIndexLetter(String[] letter) {
        if (letter != null) {
            mIndexLetter = letter;
            count = mIndexLetter.length;
            mIndex = 0;
            invalidate();
        }
    }

    public void setIndexChangeListener(OnIndexChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = 0;
        int top = 0;
        String title;
        int color = mPaint.getColor();
        // draw backround
        mPaint.setColor(COLOR_TOUCH);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(color);
        // Example: a 40 px base size with 30 px rows gives 30 px text, so a letter never overflows
        // its row.
        int textSize = mOrgTextSzie > mItemHeight ? mItemHeight : mOrgTextSzie;
        mPaint.setTextSize(textSize);
        if (mIndexLetter == null) {

            // Row i shows the letter i - 1 places after 'A', so an unmarked row
            // skips its letter.
            char letter = 'A';
            for (int i = 0; i < count; i++) {
                // Baseline sits a third of the text size above the row's bottom edge. Example:
                // rows of 20, top padding 10, text 18: row 2 gets 20 * 3 + 10 - 6 = 64.
                top = mItemHeight * (i + 1) + getPaddingTop() - textSize / 3;
                if (mNeedIndex == null || mNeedIndex[i]) {
                    if (i == 0) {
                        title = "#";
                    } else {
                        title = String.valueOf((char) (letter + i - 1));
                    }
                    int width = (int) mPaint.measureText(title);
                    left = (getMeasuredWidth() - width) / 2;
                    int colorTemp = mPaint.getColor();
                    canvas.drawText(title, left, top, mPaint);
                    mPaint.setColor(colorTemp);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                top = mItemHeight * (i + 1) + getPaddingTop() - textSize / 3;
                if (mNeedIndex == null || mNeedIndex[i]) {
                    title = mIndexLetter[i];
                    int width = (int) mPaint.measureText(title);
                    left = (getMeasuredWidth() - width) / 2;
                    int colorTemp = mPaint.getColor();
                    canvas.drawText(title, left, top, mPaint);
                    mPaint.setColor(colorTemp);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division leaves the remainder unused below the last row. Example: height 560,
        // paddings 10 and 10, 27 rows: 540 / 27 = 20 px per row.
        mItemHeight = (height - getPaddingTop() - getPaddingBottom()) / count;
        // Width ignores widthMeasureSpec: one base text size plus the horizontal paddings.
        int width = mOrgTextSzie + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, heightMeasureSpec);
        mRect = new RectF(0, getPaddingTop(), getMeasuredWidth(), height - getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouching = true;
                int y = (int) event.getY();
                // Example with top padding 10 and rows of 20: y = 75 gives 65 / 20 = 3, which is
                // 'C' with the default labels. Division truncates toward zero, so y slightly above
                // the padding still gives row 0, while y = -15 gives -1 and is rejected.
                int index = (y - getPaddingTop()) / mItemHeight;
                // A press or a change to a new, marked row fires the listener. Dragging within
                // one row stays silent.
                if ((index != mIndex || action == MotionEvent.ACTION_DOWN) && index < count && index >= 0) {
                    // An unmarked row is skipped entirely: mIndex stays on the last marked row and
                    // no callback fires.
                    if (mNeedIndex == null || mNeedIndex[index]) {
                        mIndex = index;
                        if (mListener != null) {
                            mListener.onIndexChange(mIndex);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                mTouching = false;
                if (mListener != null) {
                    // -1 tells the listener that no row is selected any more. mIndex keeps the
                    // last row until the next press.
                    mListener.onIndexChange(-1);
                }
                break;
        }
        // Redraws after every event, and returning true keeps the following move and up events of
        // the gesture coming to this view.
        invalidate();
        return true;
    }
}
