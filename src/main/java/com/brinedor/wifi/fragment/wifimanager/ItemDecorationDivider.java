/*
 * Makes room for a divider after each list item and paints it there. getItemOffsets reserves the
 * drawable's intrinsic height below each item in vertical mode, or its intrinsic width to the
 * right otherwise. onDraw paints the drawable into that gap before the items are drawn, spanning
 * the parent's inner area on the other axis.
 */
package com.brinedor.wifi.fragment.wifimanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable between the rows of a list: under each row for a vertical list
 * (LinearLayoutManager.VERTICAL), right of each column for a horizontal one.
 */
public class ItemDecorationDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;

    public ItemDecorationDivider(Context context, int drawableId, int orientation) {
        // The drawable needs an intrinsic size; drawables without one report -1, which would make
        // the offsets negative.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // Any value other than LinearLayoutManager.VERTICAL is handled as horizontal.
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the attached children get a divider, each of them, the last one included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts past the margin, inside the space getItemOffsets reserved; e.g. a child
                // ending at 300 with bottomMargin 8 and a 2 px drawable is painted from 308 to
                // 310.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
