/*
 * Shows a sideways-scrolling row of text tabs held in one LinearLayout strip, and draws a colored
 * bar under the selected tab. addTabStrips rebuilds the strip and selects position 0. A tab's
 * click runs select first and then the optional OnTabClickListener. select stores
 * selectedPosition, recolors every tab, scrolls the chosen tab toward the middle and invalidates
 * the strip. The strip's dispatchDraw then reads selectedPosition to place the bar.
 */
package com.brinedor.locker.view.smarttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.wifi.R;

import java.util.List;

/**
 * A row of text tabs that scrolls sideways; the selected tab is underlined and brought into view.
 * The first tab starts selected.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * Called after the tab is already selected and scrolled to, with the tab's index in the titles
     * list.
     */
    public interface OnTabClickListener {
        void onTabClicked(int position);
    }

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private OnTabClickListener onTabClickListener;
    /**
     * Index into tabStrip's children, read by the strip's dispatchDraw; an index with no child
     * draws no bar.
     */
    private int selectedPosition;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as this view when the tabs need less room.
        setFillViewport(true);
        tabStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Children are drawn first, so the bar paints over the bottom of the selected tab
                // instead of under it.
                super.dispatchDraw(canvas);
                View tab = getChildAt(selectedPosition);
                if (tab != null) {
                    // The bar spans the tab's left to right edge across the bottom indicatorHeight
                    // pixels of the strip.
                    canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.wallpaper_tab_selected));
        // 2dp in pixels, e.g. 4 px on a screen with density 2.0.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * Replaces the tabs with one per title.
     */
    public void addTabStrips(List<String> titles) {
        tabStrip.removeAllViews();
        // 16dp of side padding for each tab, converted once for the whole batch.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(v -> {
                select(position);
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClicked(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Also runs for an empty list: select(0) then finds no child, skips the scroll and only
        // repaints.
        select(0);
    }

    private void select(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.wallpaper_tab_selected : R.color.wallpaper_tab_normal));
        }
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centers the tab; e.g. a 200 px tab at left 500 in a 600 px view scrolls to 500 -
            // (600 - 200) / 2 = 300, and the scroll view clamps values outside its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Needed because the bar belongs to the strip, not to the tabs whose colors just changed.
        tabStrip.invalidate();
    }
}
