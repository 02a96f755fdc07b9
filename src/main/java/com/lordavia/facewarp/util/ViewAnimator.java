/*
 * Slides edit panels open and shut by animating their layout height over 300 ms. Expanding makes
 * the panel visible first and grows it from zero. Collapsing shrinks it from its current height
 * and, only when the animation ends, hides it and shows the button that reopens it.
 */
package com.lordavia.facewarp.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Opens and closes the edit panels by animating their height.
 */
public class ViewAnimator {
    private static final long DURATION = 300;

    public static void expand(View panel, int height) {
        panel.setVisibility(View.VISIBLE);
        animateHeight(panel, 0, height).start();
    }

    public static void expandThenHide(View panel, int height, View button) {
        expand(panel, height);
        // The button is hidden at once, while the panel is still opening; collapseAndShow, in
        // contrast, waits for the animation to end.
        button.setVisibility(View.GONE);
    }

    public static void collapseAndShow(final View panel, final View button) {
        // Starts from the current measured height, so a panel that has not been laid out yet
        // (height 0) simply hides when the animation ends.
        ValueAnimator animator = animateHeight(panel, panel.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panel.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private static ValueAnimator animateHeight(final View panel, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes each frame's value into the existing layout params and requests a new
                // layout. The panel must therefore already have layout params, as an attached view
                // does.
                panel.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                panel.requestLayout();
            }
        });
        return animator;
    }
}
