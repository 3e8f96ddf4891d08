/*
 * Draws a circular progress gauge: a stroked arc with its opening at the bottom, a fixed dot at
 * the arc's start and, when progress is non-zero, a second dot at its current end. onSizeChanged
 * derives the stroke width from display density, then the radius and a square bounding rect
 * centred in the view. onDraw depends on those values. setProgress stores the fraction and
 * requests a redraw.
 */
package com.brinedor.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedTestViewProgress extends View {
    private RectF rectF;
    private float mRight;
    private float mButtom;
    private float mLeft;
    private float mTop;
    private float centerX;
    private float centerY;
    private Context context;
    private Paint mPaint;
    private float radius;
    /**
     * The initial 20 is overwritten in onSizeChanged with 6 dp in pixels.
     */
    private float lineWidth = 20f;
    /**
     * Fraction of the full 278° sweep: 0 shows only the start dot and 1 fills the gauge. Values
     * are not clamped.
     */
    private float mProgress = 0;
    private float smallRadius;
    private float width, height;

    public SpeedTestViewProgress(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SpeedTestViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SpeedTestViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        lineWidth = 6 * context.getResources().getDisplayMetrics().density;
        // The half side is computed in int before widening, so an odd side loses half a pixel.
        // Example: w=300, h=200, density 2 gives lineWidth 12, radius 94 and smallRadius 6.
        radius = w > h ? h / 2 : w / 2;
        radius -= lineWidth / 2;
        smallRadius = lineWidth / 2;

        // Centres a square on the longer axis, inset by half the stroke. For the example above the
        // rect is 56,6 to 244,194, which is 188 wide, matching twice the radius.
        if (w >= h) {
            mLeft = (width - height) / 2 + lineWidth / 2;
            mTop = lineWidth / 2;
            mRight = mLeft + height - lineWidth;
            mButtom = height - lineWidth / 2f;
        } else {
            mLeft = lineWidth / 2;
            mTop = (height - width) / 2 + lineWidth / 2;
            mRight = width - lineWidth / 2;
            mButtom = mTop + width - lineWidth;
        }

        centerX = width / 2;
        centerY = height / 2;

        rectF = new RectF(mLeft, mTop, mRight, mButtom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset each pass because the dots drawn below leave the paint in FILL style.
        mPaint.setStyle(Paint.Style.STROKE);
        // 进度弧从131°开始，满进度跨度为278°，末端画一个圆点
        if (mProgress != 0) {
            mPaint.setStrokeWidth(lineWidth);
            mPaint.setColor(Color.parseColor("#ffffffff"));

            canvas.drawArc(rectF, 131, 278 * mProgress, false, mPaint);
            // Uses the same angles as drawArc, clockwise from three o'clock with y pointing down.
            // Progress 0.5 gives 131+139=270°, so the dot sits at centerY minus radius, at the top
            // centre. Progress 1 ends at 409°, which is 49°.
            float x = (float) (centerX + radius * Math.cos(131 * Math.PI / 180 + 278 * Math.PI / 180 * mProgress));
            float y = (float) (centerY + radius * Math.sin(131 * Math.PI / 180 + 278 * Math.PI / 180 * mProgress));

            mPaint.setColor(Color.parseColor("#ffffffff"));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, smallRadius, mPaint);
        }

        // 起点处的圆点
        float x = (float) (centerX + radius * Math.cos(131 * Math.PI / 180));
        float y = (float) (centerY + radius * Math.sin(131 * Math.PI / 180));

        // Drawn on every pass, so an empty gauge still shows a single dot at 131°.
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, smallRadius, mPaint);

    }


    /**
     * Expected range is 0 to 1; invalidate schedules onDraw to show the new value.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }
}
