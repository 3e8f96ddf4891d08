/*
 * A text view that can change its text with a flip: it turns edge-on while fading out, swaps in
 * the new text, then turns back while fading in. The hide animator's end listener chains the two
 * animators, and inputText carries the pending text from the setter to that listener.
 */
package com.brinedor.locker.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

/**
 * 带翻转动画的TextView
 */
@SuppressLint("NewApi")
public class TFlipTextView extends TFTextView {

    private ValueAnimator hideAnimator;//隐藏动画
    private ValueAnimator showAnimator;//显示动画
    /**
     * Milliseconds for each half of the flip, so a full flip takes 600 ms.
     */
    private final int animateDuration = 300;//时间
    private String inputText = "";//输入的文本

    public TFlipTextView(Context context) {
        super(context);
        initView();
    }

    public TFlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TFlipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Values are rotationY degrees. Hide goes from 0 to 90, ending edge-on; show starts at
        // 270, also edge-on, and ends at 360, which looks the same as 0. The text swap between the
        // two halves therefore happens while the text is not visible.
        hideAnimator = ValueAnimator.ofFloat(0f, 90f);
        showAnimator = ValueAnimator.ofFloat(270f, 360f);

        hideAnimator.setDuration(animateDuration);
        showAnimator.setDuration(animateDuration);

        hideAnimator.setInterpolator(new AccelerateInterpolator());
        showAnimator.setInterpolator(new AccelerateInterpolator());

        hideAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // inputText is read only when the hide half ends, so the latest setTextWithFlip
                // value is the one shown if it changed during the hide half.
                TFlipTextView.this.setText(inputText);
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Fades out while turning, reaching alpha 0 when the rotation reaches 90 degrees.
                TFlipTextView.this.setAlpha(1f-valueAnimator.getAnimatedFraction());
                TFlipTextView.this.setRotationY((Float) valueAnimator.getAnimatedValue());
            }
        });

        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Mirrors the hide half: alpha rises from 0 to 1 while the rotation goes from 270
                // to 360.
                TFlipTextView.this.setAlpha(valueAnimator.getAnimatedFraction());
                TFlipTextView.this.setRotationY((Float) valueAnimator.getAnimatedValue());
            }
        });
    }

    /**
     * 带翻转效果的setText
     *
     * @param newText  如果是string,null则置""
     * @param needFlip 是否支持翻转
     */
    public void setTextWithFlip(String newText, boolean needFlip) {
        // Null or empty input becomes ""; without a flip the text is set at once and no animator
        // starts.
        inputText = TextUtils.isEmpty(newText) ? "" : newText;

        if (needFlip) {
            hideAnimator.start();
        }else {
            setText(inputText);
        }
    }

}
