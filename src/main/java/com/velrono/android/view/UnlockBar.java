/*
 * Provides a horizontal slider whose thumb the user drags left or right from the centre. Crossing
 * a threshold near either end and releasing reports onUnlockLeft or onUnlockRight to the
 * registered listener. The thumb's touch listener keeps the drag position as the thumb's left
 * margin in pixels and moves the thumb by rewriting that margin through setMargin. Releasing
 * between the thresholds animates the thumb back to the centre with reset. The constructors need
 * an Activity context to read the screen width.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.lib.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class UnlockBar extends RelativeLayout
{	
	private String TAG = UnlockBar.class.getSimpleName();  //log tag
	private OnUnlockListener listener = null;
	/**
	 * The thumb's current left margin in pixels. Its resting value is middlePosition - thumbWidth
	 * / 2.
	 */
	private int currentSliderPosition;
	/**
	 * The margin at touch down, so each move adds the finger's total travel to a fixed start
	 * instead of summing per-event deltas.
	 */
	private int initialSliderPosition;
	private int thumbWidth = 0;
	/**
	 * Centre of the track in pixels, measured after subtracting both user margins and both
	 * paddings from the screen width.
	 */
	private int middlePosition;
	private boolean mIsSliding = false;
	private float initialSlidingX = 0;
	private int mScreenWidth;
	
	private ImageView m_ivThumb;
	private ImageView m_ivLeftCart;
	private ImageView m_ivLeftDownload;
	private ImageView m_ivLeftAppH5;
	private TangFontTextView m_tvLeftHint;
	private TangFontTextView m_tvRightHint;
	private ImageView m_ivLeftUnlock;
	private ImageView m_ivRightUnlock;
	private RelativeLayout m_rlRight;
	private RelativeLayout m_rlLeft;
	
	public interface OnUnlockListener
	{
	   void onUnlockLeft();
	   void onUnlockRight();
	} 

	public UnlockBar(Context context)
	{
		super(context);
		init(context, null);
	}

	public UnlockBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public UnlockBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.unlock_both_directions, this, true);
		
		m_ivThumb = (ImageView) findViewById(R.id.iv_screen_lock_circle);
		m_ivThumb.setBackgroundDrawable(getDrawable(R.drawable.unlock_thumb));
		m_ivThumb.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Raw screen X is used because the thumb moves under the finger, which would make
				// view-relative coordinates drift.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mIsSliding = true;
					initialSlidingX = event.getRawX();
					initialSliderPosition = currentSliderPosition;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					// A release at or left of the left threshold fires onUnlockLeft. The threshold
					// is half the left hint's width plus the hint margin; for example, a 200px
					// hint with a 10px margin gives 110px.
					if(currentSliderPosition <= m_rlLeft.getMeasuredWidth() / 2 + getDimensionInPixels(R.dimen.screen_lock_hint_margin))
					{
						if(listener != null)
						{
							listener.onUnlockLeft();
						}
					}
					else if(currentSliderPosition >= (mScreenWidth - getDimensionInPixels(R.dimen.screen_lock_user_margin) * 2 - thumbWidth
							- m_rlRight.getMeasuredWidth() / 2 -getDimensionInPixels(R.dimen.screen_lock_hint_margin)))
					{
						// The right threshold is the screen width minus two user margins, the
						// thumb width, half the right hint width and the hint margin. For example,
						// 1080 - 60 - 100 - 100 - 10 = 810px.
						if(listener != null)
						{
							listener.onUnlockRight();
						}
					}
					else
					{
						// Between the thresholds, the stored position jumps to the centre value at
						// once, while reset animates the visible thumb there.
						mIsSliding = false;
						currentSliderPosition = middlePosition - thumbWidth / 2;
						reset();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE && mIsSliding)
				{
					// During a drag the thumb shows its moving drawable; the end of reset's
					// animation restores the resting one.
					m_ivThumb.setBackgroundDrawable(getDrawable(R.drawable.unlock_thumb_move));
					// For example, a drag starting at margin 440 with the finger moved 150px left
					// gives 290.
					currentSliderPosition = (int) (initialSliderPosition + (event.getRawX() - initialSlidingX));
					if(currentSliderPosition <= m_rlLeft.getMeasuredWidth() / 2 + getDimensionInPixels(R.dimen.screen_lock_hint_margin))
					{
						// Past a threshold, the thumb hides and the matching unlocked image
						// appears, previewing which side a release would trigger.
						m_ivThumb.setVisibility(View.GONE);
						m_ivLeftUnlock.setVisibility(View.VISIBLE);
					}
					else if(currentSliderPosition >= (mScreenWidth - getDimensionInPixels(R.dimen.screen_lock_user_margin) * 2 - thumbWidth
							- m_rlRight.getMeasuredWidth() / 2 - getDimensionInPixels(R.dimen.screen_lock_hint_margin)))
					{
						m_ivThumb.setVisibility(View.GONE);
						m_ivRightUnlock.setVisibility(View.VISIBLE);
					}
					else
					{
						// Returning to the middle zone undoes that preview by hiding both unlocked
						// images and showing the thumb again.
						m_ivRightUnlock.setVisibility(View.INVISIBLE);
						m_ivLeftUnlock.setVisibility(View.INVISIBLE);
						m_ivThumb.setVisibility(View.VISIBLE);
					}
					setMargin(currentSliderPosition);
				}
				// Consuming every event keeps the move and up events of the gesture coming to this
				// listener.
				return true;
			}
		});
		m_tvLeftHint = (TangFontTextView) findViewById(R.id.tv_unlock_velrono_hint_left);
		m_tvRightHint = (TangFontTextView) findViewById(R.id.tv_unlock_velrono_hint_right);
		m_ivLeftUnlock = (ImageView) findViewById(R.id.iv_left_unlocked);
		m_ivRightUnlock = (ImageView) findViewById(R.id.iv_right_unlocked);
		m_rlRight = (RelativeLayout) findViewById(R.id.rl_unlock_velrono_hint_right);
		m_rlLeft = (RelativeLayout) findViewById(R.id.rl_unlock_velrono_hint_left);
		m_ivLeftCart = (ImageView) findViewById(R.id.iv_unlock_velrono_left_cart);
		m_ivLeftDownload = (ImageView) findViewById(R.id.iv_unlock_velrono_left_download);
		m_ivLeftAppH5 = (ImageView) findViewById(R.id.iv_unlock_velrono_h5);

		thumbWidth = getContext().getResources().getDimensionPixelSize(R.dimen.unlock_velrono_thumb_size);
	
		// getContext() must be an Activity; any other context makes the cast below throw
		// ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// For example, a 1080px screen with 30px user margins and 20px padding gives (1080 - 60 -
		// 40) / 2 = 490. A 100px thumb then starts at margin 440.
		middlePosition = (dm.widthPixels - getDimensionInPixels(R.dimen.screen_lock_user_margin) * 2 - getDimensionInPixels(R.dimen.unlock_bar_padding) * 2) / 2;
		initialSliderPosition = middlePosition - thumbWidth / 2;
		currentSliderPosition = middlePosition - thumbWidth / 2;
		setMargin(middlePosition - thumbWidth / 2);
	}

	/**
	 * Only the left margin positions the thumb, so the inflated layout must give it RelativeLayout
	 * params.
	 */
	private void setMargin(int margin)
	{
		if (m_ivThumb != null)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_ivThumb.getLayoutParams();
			params.setMargins(margin, 0, 0, 0);
			m_ivThumb.setLayoutParams(params);
			m_ivThumb.requestLayout();
		}
	}

	public void reset()
	{
		if (m_ivThumb != null)
		{
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_ivThumb.getLayoutParams();
			// Each animated value is written into the same params object, followed by a layout
			// request, moving the thumb from its current margin to the centre.
			ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, middlePosition - thumbWidth / 2);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator)
				{
					params.leftMargin = (Integer) valueAnimator.getAnimatedValue();
					m_ivThumb.requestLayout();
				}
			});
			animator.setDuration(ANIMATION_DURATION);
			animator.start();
			// The end listener still receives its callback even though it is added after start,
			// because the animation ends on a later frame.
			animator.addListener(new Animator.AnimatorListener()
			{
				
				@Override
				public void onAnimationStart(Animator arg0)
				{
					
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0)
				{
					
				}
				
				@Override
				public void onAnimationEnd(Animator arg0)
				{
					m_ivThumb.setBackgroundDrawable(getDrawable(R.drawable.unlock_thumb));
				}
				
				@Override
				public void onAnimationCancel(Animator arg0)
				{
					
				}
			});
		}
	}
	
	private final int ANIMATION_DURATION = 200;  //unit: ms

	public void setOnUnlockListener(OnUnlockListener listener)
	{
		this.listener = listener;
	}
	
	public void setAmountHint(String hint, boolean isLeft)
	{
		if(isLeft)
		{
			m_tvLeftHint.setText(hint);
		}
		else
		{
			m_tvRightHint.setText(hint);
		}
	}
	
	public void setLeftUnlockImage(int type, boolean isH5)
	{
		// Type 3 shows the download image, or the H5 image when isH5 is true; any other type shows
		// the cart image. This method only sets VISIBLE, so an image shown by an earlier call
		// stays visible.
		if(type == 3)
		{
			if(!isH5)
			{
				m_ivLeftDownload.setVisibility(View.VISIBLE);
			}
			else
			{
				m_ivLeftAppH5.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			m_ivLeftCart.setVisibility(View.VISIBLE);
		}
	}
	
	private Drawable getDrawable(int id)
	{
		return getContext().getResources().getDrawable(id);
	}
	
	/**
	 * Converts the dimension to whole pixels as getDimensionPixelSize does.
	 */
	private int getDimensionInPixels(int id)
	{
		return getContext().getResources().getDimensionPixelSize(id);
	}
}
