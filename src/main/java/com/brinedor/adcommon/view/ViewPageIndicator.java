/*
 * Lays a bottom-centred row of two dot views over a frame. The row is built once in the
 * constructor and stays hidden until displayPageIndicator(true) is called. pageSelectedAtIndex
 * moves the single selected state between the dots and uses curPageIndex to remember which dot
 * held it before.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinedor.adcommon.R;
import com.brinedor.adcommon.Utils;

public class ViewPageIndicator extends FrameLayout {
    private LinearLayout pageIndicator = null;
    /**
     * The length must match the loop bound in createPageIndicator, which fills exactly these two
     * slots; setIndicatorColor relies on none of them being null.
     */
    private ColorImageView[] dots = new ColorImageView[2];
    private int curPageIndex = 0;

    public ViewPageIndicator(Context context) {
        this(context, null);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createPageIndicator(context);
    }

    private void createPageIndicator(Context context) {
        // The null check keeps a repeat call from adding a second row.
        if (pageIndicator == null) {
            pageIndicator = new LinearLayout(context);
            pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
            pageIndicator.setVisibility(View.GONE);

            FrameLayout.LayoutParams lpIndicator = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL);
            addView(pageIndicator, lpIndicator);

            for (int index = 0; index < 2; index++) {
                ColorImageView im = new ColorImageView(context);
                im.setBackgroundResource(R.mipmap.dot2);
                im.setImageColor(0x7affffff, 0xffffffff);
                im.setSelected(false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(context, 10),
                        Utils.dip2px(context, 10), 16);
                int padding = Utils.dip2px(context, 5);
                // Each dot is 10dp with 5dp on every side, so it takes 20dp and the row is 40dp
                // wide.
                lp.setMargins(padding, padding, padding, padding);

                pageIndicator.addView(im, lp);
                dots[index] = im;
            }
            // Starts with the first dot selected.
            pageSelectedAtIndex(0);
        }
    }

    public void setIndicatorColor(int normarColor, int selectedColor) {
        for (ColorImageView dot : dots) {
            dot.setImageColor(normarColor, selectedColor);
        }
    }

    public void displayPageIndicator(boolean show) {
        if (show) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            // This uses INVISIBLE, not GONE, so once the row has been shown it keeps its space
            // when hidden.
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public void pageSelectedAtIndex(int index) {
        try {
            // The old dot is cleared first. An index at or past the end therefore leaves no dot
            // selected and curPageIndex unchanged, and a negative index throws inside the try with
            // the same result.
            dots[curPageIndex].setSelected(false);
            if (index < dots.length) {
                dots[index].setSelected(true);
                curPageIndex = index;
            }
        } catch (Throwable t) {

        }
    }
}
