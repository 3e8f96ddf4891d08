/*
 * Image view whose height always follows the width it is offered, divided by a width-to-height
 * ratio that stays 1.91 unless setAspectRatio changes it.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    private static final float DEFAULT_ASPECT_RATIO = 1.91f;
    private float aspectRatio = DEFAULT_ASPECT_RATIO;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: an offered width of 382 px gives 382 / 1.91 = 200 px, which is forced as
        // EXACTLY; the mode of the width spec is ignored.
        float viewHeight = viewWidth / aspectRatio;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (viewHeight), MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Re-measure so the new ratio takes effect at once.
        requestLayout();
    }
}
