/*
 * Draws a 90-degree stroked arc and, while the view is VISIBLE, advances it 6 degrees and
 * schedules its own redraw about 16 ms later. Redraws stop being scheduled once visibility
 * changes.
 */
package com.brinedor.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress of no known length: an arc that turns while the view is shown.
 */
public class ProgressBarCircularIndeterminate extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width, twice the line's half-width, leaves a margin of half
        // a stroke between the arc and the view edge.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 90, false, paint);
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the angle between 0 and 354; a 16 ms delay gives roughly 60 frames
            // a second, one turn per second.
            angle = (angle + 6) % 360;
            postInvalidateDelayed(16);
        }
    }
}
