/*
 * Draws a 270-degree stroked arc inside the view bounds and, while started, redraws on each
 * animation frame with the arc advanced 6 degrees. start sets the flag and invalidates to trigger
 * the first frame. stop only clears the flag, so the arc freezes at its current angle after the
 * next draw.
 */
package com.brinedor.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/*
 * 加载中的转圈view：start() 开始转动，stop() 停止
 */
public class LoadingView extends View {

    private Paint paint;
    private RectF oval = new RectF();
    /*
     * 当前转到的角度
     */
    private float angle = 0;
    private boolean isStarting = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.parseColor("#24a0e3"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp converted to pixels, for example 12 px at density 3.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void start() {
        isStarting = true;
        invalidate();
    }

    public void stop() {
        isStarting = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // line inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, angle, 270, false, paint);
        if (isStarting) {
            // 每帧转 6 度，一圈 60 帧
            angle = (angle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
