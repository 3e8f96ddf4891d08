/*
 * Tints its background drawable with one of two colours according to its selected state; every
 * constructor sets the same defaults, and setImageColor swaps the colours and applies the tint
 * again.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 该控件可让用户自己设定图片选择前后的颜色
 */
public class ColorImageView extends ImageView{
    int mSelectedColor;
    int mNormalColor;

    public ColorImageView(Context context) {
        super(context);
        mSelectedColor = 0xFF007aff;
        mNormalColor = 0xFFffffff;
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedColor = 0xFF007aff;
        mNormalColor = 0xFFffffff;
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSelectedColor = 0xFF007aff;
        mNormalColor = 0xFFffffff;
    }

    public void setImageColor(int normarColor,int selectedColor) {
        mNormalColor = normarColor;
        mSelectedColor = selectedColor;
        // Reapplies the filter for the current state, so the new colours show at once.
        setSelected(isSelected());
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // mutate gives this view its own drawable state, so the filter does not tint other views
        // that share the same background. SRC_IN keeps the drawable's shape and alpha and fills it
        // with the colour. With no background, getBackground returns null and the resulting
        // exception is ignored.
        try {
            if(selected){
                getBackground().mutate().setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_IN);
            }else{
                getBackground().mutate().setColorFilter(mNormalColor, PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
        }
    }
}
