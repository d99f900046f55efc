/**
 * Stand-in for CircularReveal's ViewAnimationUtils (io.codetail, not served in a usable form):
 * hands on to the framework's android.view.ViewAnimationUtils.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

/** Makes circular reveal animators wrapped as {@link SupportAnimator}. */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    /**
     * A reveal of {@code view} as a circle centred at ({@code centerX}, {@code centerY}) in the
     * view's coordinates, whose radius goes from {@code startRadius} to {@code endRadius}.
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        Animator animator = android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius);
        return new SupportAnimator(animator, view, centerX, centerY, startRadius, endRadius);
    }
}
