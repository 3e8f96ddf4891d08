/*
 * Lets each row of a list be dragged sideways and flung off screen, and lets the list scroll
 * normally when the gesture isn't horizontal. dispatchTouchEvent records the touched row and its
 * three children (two back views, then the front view) and decides whether the move is a slide.
 * onTouchEvent then drags the front view with scrollBy and scales and fades in the back view on
 * the side being revealed. On release, a Scroller either carries the front view fully off screen
 * or the row snaps back. computeScroll drives that animation and, when it ends, reports the
 * direction and position to the OnRemoveListener before resetting the row; the row fields set on
 * ACTION_DOWN serve every later step.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

public class SwipeScaleItemListView extends ListView {

    public interface OnRemoveListener {

        public void removeItem(RemoveDirection removeDirection , int listIndex);
    }

    public enum RemoveDirection {
        RIGHT, LEFT
    }
    /**
     * Smallest scale of a back view at the start of a drag; it grows linearly to 1 as the drag
     * reaches a third of the row width.
     */
    private float                            scaleParam    = 0.7f;
    /**
     * Set on ACTION_DOWN and, during a slide, moved to each event's x, so it holds the previous x
     * for per-step deltas.
     */
    private int                              downX;
    private int                              downY;
    private int                              screenWidth;
    private Scroller                         scroller;
    private static final int                 SWIPE_VELOCITY = 400;
    private OnRemoveListener                 mRemoveListener;
    private int                              mWidth;
    private VelocityTracker                  velocityTracker;
    private boolean                          isSlide       = false;
    private int                              mTouchSlop;
    private View                             mLeftItemView;
    private View                             mRightItemView;
    private RemoveDirection                  removeDirection;
    private int                              slidePosition;
    private ViewGroup                        itemViewLayout;
    private View                             itemView;

    /**
     * Unlike downX, stays at the ACTION_DOWN x, so the drag animation gets the total displacement.
     */
    float startX = 0;
    /**
     * Set when count reaches 9 on the plain-list path of onTouchEvent; past count 10 the gesture
     * is handed wholly to ListView.
     */
    boolean mIsListView = false;
    int count = 1;
    public SwipeScaleItemListView(Context context) {
        this(context, null);
    }

    public SwipeScaleItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeScaleItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Screen width, not view width, sets both the fling distance and the one-fifth snap
        // threshold.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        this.mRemoveListener = removeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
	    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            count = 1;
            mIsListView = false;
            // A slide flagged late in the last gesture, after it had become a list scroll, ends here.
            isSlide = false;
            addVelocityTracker(event);
            // While a fling is still animating, the new touch binds no new row, so the fields the
            // animation uses stay on the old row.
            if (!scroller.isFinished()) {
                return super.dispatchTouchEvent(event);
            }
            downX = (int) event.getX();
            downY = (int) event.getY();
            slidePosition = pointToPosition(downX, downY);
            // A touch that hits no row leaves slidePosition invalid, so onTouchEvent never slides.
            if (slidePosition == AdapterView.INVALID_POSITION) {
                return super.dispatchTouchEvent(event);
            }
            // these view is the root of itemview layout
            itemViewLayout = (ViewGroup) getChildAt(slidePosition - getFirstVisiblePosition());
            // these view is the itemview layout contain left back view and
            // right back view;
            mLeftItemView = itemViewLayout.getChildAt(0);
            mRightItemView = itemViewLayout.getChildAt(1);
            itemView = itemViewLayout.getChildAt(2);
            mWidth = itemView.getMeasuredWidth();
            startX = event.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            // Either an x fling over 400 px/s or horizontal travel past the slop while vertical
            // travel stays inside it; with slop 16, moving 20 px right and 5 px down counts.
            if (Math.abs(getScrollVelocity()) > SWIPE_VELOCITY
                || (Math.abs(event.getX() - downX) > mTouchSlop && Math.abs(event.getY() - downY) < mTouchSlop)) {
                isSlide = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Recycled only after onTouchEvent has read the fling velocity from it.
            boolean handled = super.dispatchTouchEvent(event);
            recycleVelocityTracker();
            return handled;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Scroll x goes from its current value to -screenWidth at one millisecond per pixel; a 1080 px
     * screen and scroll x -300 give a 780 px, 780 ms scroll.
     */
    private void scrollRight() {
        removeDirection = RemoveDirection.RIGHT;
        final int delta = screenWidth + itemView.getScrollX();
        // 滚出到右侧
        scroller.startScroll(itemView.getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate(); // 刷新itemView
    }

    /**
     * Mirror of scrollRight, ending at +screenWidth; scroll x 300 on a 1080 px screen gives 780 px
     * over 780 ms.
     */
    private void scrollLeft() {
        removeDirection = RemoveDirection.LEFT;
        final int delta = screenWidth - itemView.getScrollX();
        // 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
        scroller.startScroll(itemView.getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate(); // 刷新itemView

    }

    /**
     * Snaps back at once without the Scroller, so computeScroll reports no removal.
     */
    private void scrollOriginal() {
        removeDirection = null;
        itemView.scrollTo(0, 0);
        initBackView(mLeftItemView);
        initBackView(mRightItemView);
        postInvalidate();
    }

    private void initBackView(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(0);
    }

    /**
     * On a 1080 px screen the threshold is 216: scroll x of 216 or more (dragged left) goes left,
     * -216 or less goes right, anything between snaps back.
     */
    private void scrollByDistanceX() {
        // 如果滚动的距离大于屏幕的五分之一，就让它删除
        if (itemView.getScrollX() >= screenWidth / 5) {
            scrollLeft();
        } else if (itemView.getScrollX() <= -screenWidth / 5) {
            scrollRight();
            // 滚回到原始位置,为了偷下懒，这里是直接调用scrollTo滚动到原始位置
        } else {
            scrollOriginal();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        // Once the gesture is marked as list scrolling, a slide flagged later is ignored.
        if (mIsListView && count > 10) {
            return super.onTouchEvent(event);
        }
        if (isSlide && slidePosition != AdapterView.INVALID_POSITION) {
            requestDisallowInterceptTouchEvent(true);
	    	addVelocityTracker(event);
	    	final int action = event.getAction();
	    	final int x = (int) event.getX();
            switch (action) {
            // A positive velocity means the finger moved right, which matches scrollRight's
            // negative scroll x.
            case MotionEvent.ACTION_UP:
                int velocityX = getScrollVelocity();
                if (velocityX > SWIPE_VELOCITY) {//手放开时如果速率大于滑动速率，那么直接滑动到浮层
                    scrollRight();
                } else if (velocityX < -SWIPE_VELOCITY) {
                    scrollLeft();
                } else {
                    scrollByDistanceX();
                }
                recycleVelocityTracker();
                // The UP case then falls through to the ListView handling below.
                isSlide = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float startMoveX = event.getX() - startX;
                //终止其他触摸事件
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                    (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                onTouchEvent(cancelEvent);

                // A finger moving right makes deltaX negative, so scroll x drops below 0 and the
                // content shifts right.
                int deltaX = downX - x;
                downX = x;
                itemView.scrollBy(deltaX, 0); // 滑动使用scrollBy
                dispatchDragEvent(startMoveX);
                postInvalidate();

                count++;
                return true;
            }
        }
        count++;
        // The synthetic cancels don't count toward list mode.
        if (event.getAction() != MotionEvent.ACTION_CANCEL && count == 9) {
            mIsListView = true;
        }
        return super.onTouchEvent(event);

    }

    protected void dispatchDragEvent(float destance) {
        // A third of the row width maps to progress 1; width 1000 and a 200 px drag give 0.6.
        float singleStepDst = 3.0f*destance / (mWidth);
        animationView(singleStepDst);
    }

    private void animationView(float distance) {

        // Positive progress (finger moved right) reveals child 0 and hides child 1; zero or
        // negative does the reverse.
        if (distance > 0) {
            mRightItemView.setAlpha(0);
            companyAnimation(distance, mLeftItemView);
        } else {
            mLeftItemView.setAlpha(0);
            companyAnimation(distance, mRightItemView);
        }
    }

    private void companyAnimation(float distance, View hideView) {
        if (distance > 0) {
            // Below progress 1, the view is scaled about its centre and shifted by half the width
            // it lost, which keeps its outer edge at the row edge; progress 0.6 on width 1000
            // gives scale 0.88, alpha 0.6 and shift 60.
            hideView.setTranslationX(distance < 1 ? -((1 - distance) * (1 - scaleParam) * mWidth) / 2 : 0);
        } else {
            distance = Math.abs(distance);
            hideView.setTranslationX(distance < 1 ? ((1 - distance) * (1 - scaleParam) * mWidth) / 2 : 0);
        }
        hideView.setAlpha(Math.abs(distance));
        hideView.setScaleX(distance < 1 ? (scaleParam + (1 - scaleParam) * distance) : 1.0f);
        hideView.setScaleY(distance < 1 ? (scaleParam + (1 - scaleParam) * distance) : 1.0f);
    }

    @Override
    public void computeScroll() {
        // 调用startScroll的时候scroller.computeScrollOffset()返回true，
        if (scroller.computeScrollOffset()) {
            itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Negating scroll x gives a rightward fling the same positive sign as a rightward
            // drag.
            dispatchDragEvent(-scroller.getCurrX());
            // 通知view重绘
            postInvalidate();
            // 滚动结束后通知删除并复位item
            if (scroller.isFinished()) {
                if (mRemoveListener == null) {
                    return;
                }
                final Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted, so removeDirection and slidePosition are read after this draw
                        // pass.
                        mRemoveListener.removeItem(removeDirection, slidePosition);
                    }
                });

                // Resets the row 150 ms later; the scale of the back views is left unchanged.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.scrollTo(0, 0);
                        mLeftItemView.setAlpha(0);
                        mRightItemView.setAlpha(0);
                    }
                }, 150);
            }
        }
    }

    private void addVelocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 注意这里滑动速度是1000 这里可以修改速度的快慢
     */
    private int getScrollVelocity() {
        // Pixels per second along x; a tracker exists only from ACTION_DOWN until it is recycled
        // on UP or CANCEL.
        velocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) velocityTracker.getXVelocity();
        return velocity;
    }
}
