/*
 * Shows a number that counts up to a target. withNumber stores the target and whether it is an
 * int, and setDuration stores the length; start reads both, so they must be set before it. Each
 * animation frame rewrites the text, and the EndListener runs on the frame that reaches the end.
 */
package views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts up from zero to its value over the set duration.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private long duration = 1000;
    private float number;
    private boolean whole;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void withNumber(float number) {
        this.number = number;
        whole = false;
    }

    @Override
    public void withNumber(int number) {
        this.number = number;
        whole = true;
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, number).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The int form truncates, so 7.9 shows as 7. The float form keeps two decimals in
                // the default locale, so 3.14159 shows as 3.14.
                setText(whole ? String.valueOf((int) value) : String.format("%.2f", value));
                // The listener is called only when one is set and this frame's fraction has
                // reached 1.
                if (animation.getAnimatedFraction() >= 1f && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
