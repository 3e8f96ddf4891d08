/*
 * Draws a vertical index strip that splits its height into equal slots, one per entry of
 * displayChar, and turns touches into slot changes. Entries found in visibleChar get a highlight
 * colour, and a leading '%' entry is drawn as one of two preloaded bitmaps instead of text. A
 * touch's y is mapped to a slot, and each new in-range slot's character goes to the registered
 * listener.
 */
package com.brinedor.locker.reminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.wifi.R;

import java.util.List;

public class SideBar extends View {

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    public Character[] displayChar;

    public List<Character> visibleChar;
    private Paint paint = new Paint();

    /**
     * Last slot handled by dispatchTouchEvent, or -1 when no touch is active; it stops the
     * listener firing again while the finger stays in one slot.
     */
    private int choose = -1;

    private Bitmap recentNormalBitmap;
    private Bitmap recentSelectedBitmap;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both recent-apps bitmaps are decoded once here, so onDraw only picks one per frame.
        recentNormalBitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.foto_index_recently_normal);
        recentSelectedBitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.foto_index_recently);
    }

    public SideBar(Context context){
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();//view的垂直高度
        int width = getWidth();//获取此视图（宽度）
        int singleHeight = 0;

        int i = 0;
        if(displayChar != null && displayChar.length > 0){
            // Integer division: a 540-pixel view with 27 entries gives 20-pixel slots, and any
            // remainder stays blank at the bottom.
            singleHeight = height / displayChar.length;//平均每个字母的高度
            if(displayChar[0] == '%'){
                paint.reset();
                paint.setAntiAlias(true);
                if(visibleChar != null && visibleChar.contains('%')){
                    // The bitmap's top edge sits half a slot down, centred horizontally; the
                    // highlighted version is used when '%' is in visibleChar.
                    canvas.drawBitmap(recentSelectedBitmap, width/2.0F - recentSelectedBitmap.getWidth()/2.0F, singleHeight/2, paint);
                }else{
                    canvas.drawBitmap(recentNormalBitmap, width/2.0F - recentNormalBitmap.getWidth()/2.0F, singleHeight/2, paint);
                }
                // Starting the text loop at 1 keeps '%' from also being drawn as text.
                i = 1;
            }
            for(; i < displayChar.length; i++){
                // Colour, size and bold are set on every pass because the reset at the end of the
                // loop clears them.
                paint.setColor(getResources().getColor(R.color.foto_sidebar_default));
                paint.setAntiAlias(true);
                paint.setTextSize(getResources().getDimension(R.dimen.foto_sidebar_textSize));
                paint.setFakeBoldText(true);
                if(visibleChar != null && visibleChar.contains(displayChar[i])){
                    paint.setColor(getResources().getColor(R.color.foto_sidebar_visable));
                }
                float xPos = width/2 - paint.measureText(String.valueOf(displayChar[i]))/2;
                // The baseline is the bottom of slot i, so with 20-pixel slots index 3 is drawn at
                // y = 80.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(String.valueOf(displayChar[i]), xPos, yPos, paint);
                paint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(displayChar == null)
            return false;

        final int action = event.getAction();
        final float y = event.getY();
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Example: height 540, 27 entries and y = 100 give 100 / 540 * 27 = 5, so entry 5; a drag
        // past either edge yields an index outside the array.
        final int c = (int)(y/getHeight()*displayChar.length);//点击y坐标所占的高度比例乘以字母的数组的长度就是点击的字母的位置

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Forgetting the slot lets the next touch on the same slot report it again.
                choose = -1;
                invalidate();
                break;

            default:
                if(choose != c){
                    // Out-of-range slots are still stored in choose but never reach the listener.
                    if(c >= 0 && c < displayChar.length){
                        if(listener != null)
                            listener.onTouchingLetterChanged(displayChar[c]);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener){
        this.onTouchingLetterChangedListener = listener;
    }

    public void setDisplayChar(Character[] displayChar) {
        this.displayChar = displayChar;
    }

    public void setVisibleChar(List<Character> visibleChar) {
        // A null list is ignored, keeping the previous highlight.
        if(visibleChar != null){
            this.visibleChar = visibleChar;
            invalidate();
        }

    }

    public interface OnTouchingLetterChangedListener{
        public void onTouchingLetterChanged(Character s);
    }

}
