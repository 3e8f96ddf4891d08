/*
 * Draws a horizontal bar: the whole view in the track colour, then its left part in the
 * selected-tab colour, as wide as the stored percentage. setProgress clamps the value and redraws;
 * subclasses reuse paint and progress with their own onDraw.
 */
package com.brinedor.locker.view.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.wifi.R;

/**
 * A horizontal bar: a track filled from the left to the given percentage.
 */
public class ProgressView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values outside 0..100 are drawn as the nearest end.
     */
    public void setProgress(int progress) {
        // For example 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.wallpaper_progress_track));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(getResources().getColor(R.color.wallpaper_tab_selected));
        // The width scales by progress over 100 in float, so a 400 px bar at 37 fills to 148 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
