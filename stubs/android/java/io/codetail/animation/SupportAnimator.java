/**
 * Stand-in for CircularReveal's SupportAnimator (io.codetail, not served in a usable form): wraps
 * the framework's circular reveal animator and can make the reverse reveal.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A circular reveal (or hide) of one view, running on the framework's
 * {@link android.view.ViewAnimationUtils#createCircularReveal} animator.
 */
public class SupportAnimator {

    /** Told about the animation's progress. */
    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final Animator animator;
    private final View view;
    private final int centerX;
    private final int centerY;
    private final float startRadius;
    private final float endRadius;
    private Interpolator interpolator;
    private long duration = -1;

    SupportAnimator(Animator animator, View view, int centerX, int centerY,
                    float startRadius, float endRadius) {
        this.animator = animator;
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }

    public void setInterpolator(Interpolator value) {
        interpolator = value;
        animator.setInterpolator(value);
    }

    public void setDuration(long value) {
        duration = value;
        animator.setDuration(value);
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public void start() {
        animator.start();
    }

    /**
     * A new animator for the same view and centre, running from this one's end radius back to its
     * start radius, with the interpolator and duration set on this one so far.
     */
    public SupportAnimator reverse() {
        SupportAnimator reversed = ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, endRadius, startRadius);
        if (interpolator != null) {
            reversed.setInterpolator(interpolator);
        }
        if (duration >= 0) {
            reversed.setDuration(duration);
        }
        return reversed;
    }
}
