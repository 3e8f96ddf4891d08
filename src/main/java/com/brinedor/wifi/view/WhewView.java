/*
 * Draws a pulsing ring of translucent white circles and, while started, grows and fades each one
 * on every frame. Each bubble is kept as a pair of entries at the same index in two string lists,
 * one for its alpha and one for its extra radius. onDraw reads these values, draws each circle and
 * advances it. It then appends a new bubble or drops the oldest one and calls invalidate(), so the
 * view redraws itself on every frame. start() and stop() only flip the flag that allows growth.
 */
package com.brinedor.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/*
 * 扫描的气泡动画view
 */
public class WhewView extends View {

    /**
     * Screen density, read in init(), that scales all the dp-based sizes below.
     */
    float density;
    /*
     * 正在扫的动画中气泡的最大半径
     */
    private float maxWidth = 255;
    private Context context;
    private Paint paint;
    /*
     * 是否正在扫描
     */
    private boolean isStarting = false;
    /*
     * 气泡的透明度列表。默认一个气泡透明度为150
     */
    private List<String> alphaList = new ArrayList<String>();
    /*
     * 每个气泡的半径增量。默认为0
     */
    private List<String> startWidthList = new ArrayList<String>();

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Called by every constructor, after context is stored, because density comes from it; it
     * seeds one bubble at alpha 150 with no extra radius.
     */
    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        alphaList.add("150");
        startWidthList.add("0");
        density = context.getResources().getDisplayMetrics().density;
        // With 115 dp, a bubble stops growing when its extra radius reaches 115 − 65 = 50 dp.
        maxWidth = 115 * density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);
        paint.setColor(Color.WHITE);
        // alphaList and startWidthList must stay the same length, because index i is read from
        // both.
        for (int i = 0; i < alphaList.size(); i++) {
            float alpha = Float.parseFloat(alphaList.get(i));
            float startWidth = Float.parseFloat(startWidthList.get(i));
            paint.setAlpha((int) alpha);
            // Centre is horizontally in the middle and 120 dp from the top; the base radius is 55
            // dp plus the bubble's growth.
            canvas.drawCircle(getWidth() / 2, 120 * density, 55 * density
                    + startWidth, paint);
            // Per frame, the radius grows by density/2 and alpha drops by
            // 150/(50·density)·density/2 = 1.5, so at density 2 the radius grows 1 px per frame
            // and a bubble reaches 50 dp and alpha 0 after about 100 frames at any density.
            if (isStarting && alpha > 0
                    && startWidth < maxWidth - 65 * density) {
                alphaList.set(
                        i,
                        alpha - 150 / (maxWidth - 65 * density) * 1 * density
                                / 2 + "");
                startWidthList.set(i, 1 * density / 2 + startWidth + "");
            }
        }
        // A new bubble starts once the newest has grown half the range (25 dp, about 50 frames),
        // so bubbles start about 50 frames apart.
        if (isStarting
                && Float.parseFloat(startWidthList
                        .get(startWidthList.size() - 1)) >= (maxWidth - 65 * density) / 2) {
            alphaList.add("150");
            startWidthList.add("0");
        }
        // Reaching four entries happens only right after an append, so the oldest, already
        // finished bubble is dropped and at most three remain between frames.
        if (isStarting && startWidthList.size() == 4) {
            startWidthList.remove(0);
            alphaList.remove(0);
        }

        // Redraw requests keep coming after stop(), but no bubble changes, so the circles stay
        // frozen where they were.
        invalidate();
    }

    public void start() {
        isStarting = true;
    }

    public void stop() {
        isStarting = false;
    }

    public boolean isStarting() {
        return isStarting;
    }

    public WhewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public WhewView(Context context) {
        super(context);
        this.context = context;
        init();
    }

}
