// Stand-in for the Shimmer for Android library's Shimmer animator (not served by Maven Central):
// repeatedly sweeps the bright band of a ShimmerTextView from left to right.
package com.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;

public class Shimmer {

    private static final Property<ShimmerTextView, Float> PROGRESS =
            new Property<ShimmerTextView, Float>(Float.class, "progress") {
                @Override
                public Float get(ShimmerTextView view) {
                    return view.getProgress();
                }

                @Override
                public void set(ShimmerTextView view, Float value) {
                    view.setProgress(value);
                }
            };

    private long duration = 1000;
    private ObjectAnimator animator;

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Builds a fresh animator on the view, replacing (and cancelling) any earlier one.
     */
    public void initAnimator(final ShimmerTextView view) {
        cancel();
        animator = ObjectAnimator.ofFloat(view, PROGRESS, 0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setShimmering(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setShimmering(false);
            }
        });
    }

    /**
     * Starts the sweep. hasObjectAnimator tells whether the caller counts on an animator being
     * there already; when there is none yet, one is built on the view either way.
     */
    public void start(ShimmerTextView view, boolean hasObjectAnimator) {
        if (animator == null || animator.getTarget() != view) {
            initAnimator(view);
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
