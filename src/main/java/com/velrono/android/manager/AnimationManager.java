package com.velrono.android.manager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The animations of the in-app browser's go-shop tips and bottom bar.
 */
public class AnimationManager {

    private static final long DURATION = 400;

    private static AnimationManager sInstance;

    private Context mContext;

    public interface AnimationEventListener {
        void onAnimationEnd();
    }

    private AnimationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AnimationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnimationManager(context);
        }
        return sInstance;
    }

    /** Spins the waiting image until stopDefaultAnimation. */
    public void runDefaultAnimation(ImageView view) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    public void stopDefaultAnimation(ImageView view) {
        view.clearAnimation();
    }

    /** The mall rebate tip: the image grows in, then the text fades in. */
    public void runMallGoshopAnimation(ImageView image, final TextView text,
            final AnimationEventListener listener) {
        text.setVisibility(View.INVISIBLE);
        image.startAnimation(withEnd(scaleIn(), new Runnable() {
            @Override
            public void run() {
                text.setVisibility(View.VISIBLE);
                text.startAnimation(withEnd(fadeIn(), end(listener)));
            }
        }));
    }

    /**
     * The super rebate tip: the two placeholder images fade out while the price area and then
     * the rebate area come in with their texts.
     */
    public void runSfGoshopAnimation(ImageView fake1, RelativeLayout priceArea, ImageView fake2,
            final RelativeLayout velronoArea, TextView pricePre, TextView price, TextView velronoPre,
            TextView velrono, TextView velronoSuffix, final AnimationEventListener listener) {
        fake1.startAnimation(fadeOut(fake1));
        fake2.startAnimation(fadeOut(fake2));
        velronoArea.setVisibility(View.INVISIBLE);
        priceArea.setVisibility(View.VISIBLE);
        priceArea.startAnimation(withEnd(scaleIn(), new Runnable() {
            @Override
            public void run() {
                velronoArea.setVisibility(View.VISIBLE);
                velronoArea.startAnimation(withEnd(scaleIn(), end(listener)));
            }
        }));
    }

    /** Fades the dim background out and slides the tip up out of view. */
    public void hideGoshop(View background, RelativeLayout content, AnimationEventListener listener) {
        background.startAnimation(fadeOut(background));
        TranslateAnimation up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        up.setDuration(DURATION);
        content.startAnimation(withEnd(up, end(listener)));
    }

    /** A short sideways shake of the warning bar. */
    public void runVelronoWarnShakeAnimation(LinearLayout view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10 * mContext.getResources()
                .getDisplayMetrics().density, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }

    public void showBottomAnimation(LinearLayout view) {
        view.startAnimation(fadeIn());
    }

    /** Turns the bar over: it folds flat and opens again. */
    public void applyRotation(LinearLayout view, Animation.AnimationListener listener) {
        ScaleAnimation turn = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(DURATION / 2);
        turn.setRepeatCount(1);
        turn.setRepeatMode(Animation.REVERSE);
        turn.setAnimationListener(listener);
        view.startAnimation(turn);
    }

    /** Brings the title and bottom bars back to their heights. */
    public void showBrowserTitleAndBottom(View title, RelativeLayout bottom, View root,
            int titleHeight, int bottomHeight) {
        animateHeight(title, titleHeight, root);
        animateHeight(bottom, bottomHeight, root);
    }

    /** Folds the title and bottom bars away, so the page gets the whole screen. */
    public void hideBrowserTitleAndBottom(View title, RelativeLayout bottom, View root,
            int titleHeight, int bottomHeight) {
        animateHeight(title, 0, root);
        animateHeight(bottom, 0, root);
    }

    private void animateHeight(final View view, int to, final View root) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getLayoutParams().height, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
                root.requestLayout();
            }
        });
        animator.start();
    }

    private Animation scaleIn() {
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(DURATION);
        return scale;
    }

    private Animation fadeIn() {
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(DURATION);
        return alpha;
    }

    private Animation fadeOut(final View view) {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(DURATION);
        return withEnd(alpha, new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    private static Runnable end(final AnimationEventListener listener) {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        };
    }

    private static Animation withEnd(Animation animation, final Runnable onEnd) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onEnd.run();
            }
        });
        return animation;
    }
}
