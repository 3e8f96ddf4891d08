/*
 * Draws one split dot of the flip clock as a filled arc in the paint color, spanning the view's
 * whole bounds. onMeasure records the bounds from the measure specs, and onDraw derives the arc's
 * start and sweep from curIndex.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

public class TimeSplitView extends ImageView {
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Rect viewRect = new Rect();
    private RectF viewRectF = new RectF();
    private int curIndex = 0;
    private Paint mPaint = new Paint();
    private Paint mTxtPaint;

    public TimeSplitView(Context context) {
        super(context);
        // 设置画笔颜色
        mPaint.setColor(Color.YELLOW);
        // 设置抗锯齿
        mPaint.setAntiAlias(true);
        // 设置转角
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 设置画笔的宽度
        mPaint.setStrokeWidth(3);
        // Index 100 is the value that produces a full round dot; the arithmetic is traced in
        // onDraw.
        setIndex(100);

        mTxtPaint = new Paint();
        // 设置画笔颜色
        mTxtPaint.setColor(Color.WHITE);
        // 设置抗锯齿
        mTxtPaint.setAntiAlias(true);
        // 设置转角圆边
        mTxtPaint.setStrokeJoin(Paint.Join.ROUND);
        mTxtPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    public void setViewColor(int color){
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes become the drawing bounds; these match the exact width and height the
        // clock assigns to each dot.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewRect.set(0, 0, viewWidth, viewHeight);
        viewRectF.set(viewRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Math.asin returns radians, which are scaled here by 90. For index 100, asin(-1) ≈
        // -1.571, times 90 ≈ -141.4, so the sweep is about 462.7. drawArc treats a sweep of 360 or
        // more as the full oval, which the default fill style paints as a solid dot. Index 50
        // gives start 0 and sweep 180, the lower half. Indexes outside 0–100 put asin outside its
        // domain and yield NaN.
        float tmpId = (float) Math.asin((50 - curIndex) / 50.0) * (90f);

        canvas.drawArc(viewRectF, tmpId, 180f - 2 * tmpId, false,
                mPaint);
    }

    public void setIndex(int id) {
        curIndex = id;
        invalidate();
    }
}
