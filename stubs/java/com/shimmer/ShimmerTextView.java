// Stand-in for the Shimmer for Android library's ShimmerTextView (not served by Maven Central):
// a TextView whose text is painted with a bright band that Shimmer sweeps across it.
package com.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView {

    private boolean shimmering;
    // 0 puts the band just left of the text, 1 just right of it.
    private float progress;
    private LinearGradient gradient;
    private int gradientWidth;
    private int gradientColor;
    private final Matrix gradientMatrix = new Matrix();

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        invalidate();
    }

    float getProgress() {
        return progress;
    }

    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        if (shimmering && width > 0) {
            int color = getCurrentTextColor();
            if (gradient == null || gradientWidth != width || gradientColor != color) {
                // The text keeps its colour at a third of its alpha outside the band.
                int dim = Color.argb(Color.alpha(color) / 3, Color.red(color), Color.green(color), Color.blue(color));
                gradient = new LinearGradient(-width, 0, 0, 0, new int[]{dim, color, dim},
                        new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
                gradientWidth = width;
                gradientColor = color;
            }
            gradientMatrix.setTranslate(2 * width * progress, 0);
            gradient.setLocalMatrix(gradientMatrix);
            getPaint().setShader(gradient);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
