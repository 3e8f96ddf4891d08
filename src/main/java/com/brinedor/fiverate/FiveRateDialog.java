/*
 * Five-star rating dialog built through the nested Builder, which stores click listeners, inflates
 * the rating layout in create and starts a looping animation that lights the stars one by one. The
 * animation is a chain of view-animation end callbacks driven by the shared fields starIndex and
 * isAnimating. Each step schedules the next, and endAnimation stops the chain at its next
 * callback. A wired button stops the animation, calls its listener, then hides the dialog. show is
 * create followed by Dialog.show.
 */
package com.brinedor.fiverate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FiveRateDialog extends Dialog {

    public FiveRateDialog(Context context, int theme) {
        super(context, theme);
    }

    public FiveRateDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * Used to inflate the layout, build the dialog and load the hand animations.
         */
        private Context context;
        /**
         * A null listener means create leaves that button without a click handler.
         */
        private DialogInterface.OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;
        private View contentView;

        /**
         * The star and hand views are looked up in create, so setStartSelected needs create to
         * have run first.
         */
        private ImageView imgHand;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }


        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // No setter uses the text argument; only the listener is kept.
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public FiveRateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final FiveRateDialog dialog = new FiveRateDialog(context, R.style.FotoAlertDialog);
            View layout = inflater.inflate(R.layout.five_rate_fotoalert, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveButtonClickListener != null) {
                FrameLayout btn_rate = (FrameLayout) layout.findViewById(R.id.btn_rate);
                btn_rate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stopping first keeps the star loop from continuing after the press; hide
                        // keeps the dialog object instead of dismissing it.
                        endAnimation();
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.hide();
                    }
                });
            }
            // set the cancel button
            if (negativeButtonClickListener != null) {
                // Same order as the rate button: stop, notify with BUTTON_NEGATIVE, then hide.
                ImageView btn_close = (ImageView) layout.findViewById(R.id.btn_close);
                btn_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        endAnimation();
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.hide();
                    }
                });
            }

            LinearLayout rate = (LinearLayout) layout.findViewById(R.id.ratingbar);
            star1 = (ImageView) layout.findViewById(R.id.img_star1);
            star2 = (ImageView) layout.findViewById(R.id.img_star2);
            star3 = (ImageView) layout.findViewById(R.id.img_star3);
            star4 = (ImageView) layout.findViewById(R.id.img_star4);
            star5 = (ImageView) layout.findViewById(R.id.img_star5);
            imgHand = (ImageView) layout.findViewById(R.id.img_hand);
            imgHand.setVisibility(View.INVISIBLE);

            dialog.setContentView(layout);
            // Touches outside the window do not cancel the dialog; the back key is not changed
            // here.
            dialog.setCanceledOnTouchOutside(false);
            // The loop runs on the rating row. Its TranslateAnimations use zero offsets, so the
            // row does not move and each run serves only as a timer.
            startAnimation(rate);
            return dialog;
        }

        public FiveRateDialog show() {
            FiveRateDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Lights stars 1..index gold and the rest gray: index 0 grays all five, 3 lights the first
         * three, and any index of 5 or more lights all five.
         */
        private void setStartSelected(int index) {
            if (index >= 1) {
                star1.setBackgroundResource(R.drawable.star_gold);
            } else {
                star1.setBackgroundResource(R.drawable.star_gray);
            }

            if (index >= 2) {
                star2.setBackgroundResource(R.drawable.star_gold);
            } else {
                star2.setBackgroundResource(R.drawable.star_gray);
            }

            if (index >= 3) {
                star3.setBackgroundResource(R.drawable.star_gold);
            } else {
                star3.setBackgroundResource(R.drawable.star_gray);
            }
            if (index >= 4) {
                star4.setBackgroundResource(R.drawable.star_gold);
            } else {
                star4.setBackgroundResource(R.drawable.star_gray);
            }

            if (index >= 5) {
                star5.setBackgroundResource(R.drawable.star_gold);
            } else {
                star5.setBackgroundResource(R.drawable.star_gray);
            }
        }


        /**
         * Checked at every step, so clearing it stops the chain at the next callback instead of
         * cancelling the running animation.
         */
        boolean isAnimating = false;
        /**
         * Number of stars lit in the current cycle, from 0 to 5; 6 marks the pause before the
         * cycle restarts.
         */
        int starIndex = 0;

        /**
         * Resets the counter so a new run always starts with all stars gray and the hand sliding
         * in.
         */
        public void startAnimation(View view) {
            isAnimating = true;
            starIndex = 0;
            animationStar(view);
        }

        /**
         * Does not cancel a running animation; when that animation ends, its callback sees
         * isAnimating false and stops.
         */
        private void endAnimation() {
            isAnimating = false;
            starIndex = 0;
        }


        private void animationStar(final View view) {
            try {

                if (view != null && isAnimating) {
                    // Index 6 skips setStartSelected, so all five stars stay gold during the
                    // pause.
                    if (starIndex > 5) {
                        animationHandle(view);
                    } else {
                        setStartSelected(starIndex);

                        // Step 0 waits on the hand animation, whose end callback advances to 1;
                        // later steps wait on a 200 ms timer.
                        if (starIndex == 0) {
                            animationHand(true, view);
                        } else {
                            TranslateAnimation ani = new TranslateAnimation(0, 0, 0, 0);
                            ani.setDuration(200);
                            ani.setInterpolator(new DecelerateInterpolator());
                            ani.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Advances to the next star. One cycle is 300 ms of hand, five
                                    // star steps of 200 ms each and a 1000 ms pause, about 2.3 s
                                    // in all.
                                    starIndex++;
                                    animationStar(view);
                                }
                            });
                            view.startAnimation(ani);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        private void animationHandle(final View view) {
            if (view != null && isAnimating) {
                try {
                    TranslateAnimation ani = new TranslateAnimation(0, 0, 0, 0);
                    ani.setDuration(1000);
                    ani.setInterpolator(new DecelerateInterpolator());
                    ani.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Back to 0, so the next step grays every star and replays the hand.
                            starIndex = 0;
                            animationStar(view);
                        }
                    });
                    view.startAnimation(ani);
                } catch (Exception e) {

                }

            }
        }


        /**
         * start picks the slide-in or the slide-out resource. Both are forced to 300 ms with a
         * decelerating curve, overriding what the resource sets.
         */
        private void animationHand(final boolean start, final View view) {
            try {
                if (imgHand != null && isAnimating) {
                    Animation ani = AnimationUtils.loadAnimation(context, R.anim.hand_slide_in);
                    if (!start) {
                        ani = AnimationUtils.loadAnimation(context, R.anim.hand_slide_out);
                    }
                    ani.setDuration(300);

                    ani.setInterpolator(new DecelerateInterpolator());
                    ani.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Only the slide-in advances the stars. The first star lights while
                            // the hand slides back out, and the slide-out's own end does nothing.
                            if (start) {
                                starIndex++;
                                animationStar(view);
                                animationHand(false, view);
                            }
                        }
                    });
                    imgHand.startAnimation(ani);
                }
            } catch (Exception e) {

            }
        }

    }
}
