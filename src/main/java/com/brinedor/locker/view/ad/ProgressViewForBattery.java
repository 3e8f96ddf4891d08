/*
 * Draws a battery for the percentage kept by ProgressView: a white outlined body, a solid nub on
 * the right, and a white fill inside the outline as long as the percentage. Sizes follow the view:
 * the stroke is a tenth of the height and the nub a twelfth of the width.
 */
package com.brinedor.locker.view.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A battery outline filled from the left to the given percentage: ProgressView drawn as a battery.
 */
public class ProgressViewForBattery extends ProgressView {

    private final RectF rect = new RectF();

    public ProgressViewForBattery(Context context) {
        super(context);
    }

    public ProgressViewForBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressViewForBattery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getHeight() / 10f;
        float nub = getWidth() / 12f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the outline's outer edge meets the view's edges, and the
        // body ends where the nub begins.
        rect.set(stroke / 2, stroke / 2, getWidth() - nub - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        // The nub spans the middle third of the height.
        canvas.drawRect(getWidth() - nub, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        // The fill stays a full stroke inside the outline; e.g. 120 by 40 px gives stroke 4, nub
        // 10, a body 106 wide and inner 98, so 50 fills 49 px.
        float inner = rect.width() - 2 * stroke;
        canvas.drawRect(rect.left + stroke, rect.top + stroke,
                rect.left + stroke + inner * progress / 100f, rect.bottom - stroke, paint);
    }
}
