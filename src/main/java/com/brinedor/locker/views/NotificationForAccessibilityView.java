/*
 * Header view that lists the notifications held in the shared static list
 * NitificationAccessibilityService.listCurrentNotifications, above flip-clock and date clock views
 * and a background image. The swipe handler reads that list in reverse, turning adapter position p
 * into index size - 1 - p. A right swipe sends the item's PendingIntent and removes it only if
 * sending succeeded, while a left swipe removes it outright. An UPDATE_NOTIFICATION broadcast,
 * heard only while the view is attached, makes reloadListData hand the list to the adapter again
 * and resize the list view.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.Util.PendingIntentUtils;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.model.NotificationMode;
import com.brinedor.locker.notice.NotificationAdapterForAccessibility;
import com.brinedor.locker.service.NitificationAccessibilityService;
import com.brinedor.wifi.R;

public class NotificationForAccessibilityView extends FrameLayout {

    private static final String TAG = "NotificationForAccessibilityView";

    private TFlipClockView flipClockView;
    private TClockView weekView, yearView;
    private ImageView bgView;
    private NotificationAdapterForAccessibility swipeAdapterForAccessibility;
    private SwipeScaleItemListView listView;
    private NotificationListener notificationListener;
    /**
     * Action the receiver filters on. It is public so other code can broadcast it to make this
     * view reload.
     */
    public static final String UPDATE_NOTIFICATION = "UPDATE_NOTIFICATION";
    private UpdateNotificationReceiver notificationReceiver;
    private IntentFilter intentFilter;
    private ImageView messageClear;

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public NotificationForAccessibilityView(Context context) {
        super(context);
        initView(context);
    }

    public NotificationForAccessibilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotificationForAccessibilityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setTextColorForTFlipClock(int textColor) {
        flipClockView.setTextColor(textColor);
    }

    public void setTypefaceForTFlipClock(Typeface typeface) {
        if (typeface != null) {
            flipClockView.setTypeface(typeface);
        }
    }

    public void setTextSizeForTFlipClock(float textSize) {
        flipClockView.setTextSize(textSize);
    }

    public void setTextColorForTFClock(int textColor) {
        yearView.setTextColor(textColor);
        weekView.setTextColor(textColor);
    }

    public void setTypefaceForTFClock(Typeface typeface) {
        yearView.setTypeface(typeface);
        weekView.setTypeface(typeface);
    }

    public void setTextSizeForTFClock(float textSize) {
        yearView.setTextSize(textSize);
        weekView.setTextSize(textSize);
    }

    public void setFormatForYearView(String format) {
        yearView.setFormat(format);
    }

    public void setFormatForWeekView(String format) {
        weekView.setFormat(format);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_notice_header, this, true);

        listView = (SwipeScaleItemListView) this.findViewById(R.id.listview);
        flipClockView = (TFlipClockView) this.findViewById(R.id.flip_clock);
        weekView = (TClockView) this.findViewById(R.id.tf_week);
        yearView = (TClockView) this.findViewById(R.id.tf_year);

        messageClear = (ImageView) this.findViewById(R.id.clear_all);
        // The background picture sits behind the header's content.
        bgView = new ImageView(context);
        bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgView, 0);

        // The adapter is built on the same static list that removeItem and reListViewHeight index
        // into and measure.
        swipeAdapterForAccessibility = new NotificationAdapterForAccessibility(context,
        		NitificationAccessibilityService.listCurrentNotifications);
        
        notificationReceiver = new UpdateNotificationReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_NOTIFICATION);
        // Registered in onAttachedToWindow and unregistered in onDetachedFromWindow.

        initMessageClear();

        listView.setAdapter(swipeAdapterForAccessibility);
        listView.setOnRemoveListener(new SwipeScaleItemListView.OnRemoveListener() {
            @Override
            public void removeItem(SwipeScaleItemListView.RemoveDirection direction, int position) {
                // Worked example: with 3 stored notifications, swiping the top row (position 0)
                // targets index 3 - 1 - 0 = 2, the last element of the list.
                if (direction == SwipeScaleItemListView.RemoveDirection.RIGHT) {
                    try {
                    	// Swipe right opens the notification; the list is shown newest first
                    	NotificationMode notification = 
                    			NitificationAccessibilityService.listCurrentNotifications.
                    			get(NitificationAccessibilityService.listCurrentNotifications.size() - 1 - position);

						// The entry is removed only when sendPendingIntent reports success. On
						// failure the entry stays, but both listener callbacks below still fire.
						if (PendingIntentUtils.sendPendingIntent(notification.pendingIntent)) {
							NitificationAccessibilityService.listCurrentNotifications.remove(NitificationAccessibilityService.listCurrentNotifications
									.size() - 1 - position);
						}

                        // onClickNotification is always called before onDeleteNotification.
                        if (notificationListener != null) {
                            notificationListener.onClickNotification();
                            notificationListener.onDeleteNotification();
                        }

                    } catch (Exception e) {
                        // An out-of-range index or a null entry ends up here and is only printed.
                        e.printStackTrace();
                    }
                } else if (direction == SwipeScaleItemListView.RemoveDirection.LEFT) {
                    try {
                    	// Swipe left dismisses the notification
                    	LogUtils.e("DELETEITEM" , ">>>>>>>>>>>>>>>" + (NitificationAccessibilityService.listCurrentNotifications.size() - 1 - position));
                    	// The index is taken from the size before removal, so a size of 4 and
                    	// position 1 removes index 2. Any exception in this branch, such as an
                    	// out-of-range index on an empty list, is swallowed without a log.
                    	NitificationAccessibilityService.listCurrentNotifications.remove
                    		(NitificationAccessibilityService.listCurrentNotifications.size() - 1 - position);
                    	
                        if (notificationListener != null) {
                            notificationListener.onDeleteNotification();
                        }

                    } catch (Exception e) {
                    	
                    }
                }
            }
        });
        reListViewHeight();
    }

    private void initMessageClear() {
        // Clear-all empties the shared list in place and then reloads, which also calls
        // onCameNotification and runs the height update.
        messageClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        		try {
        			NitificationAccessibilityService.listCurrentNotifications.clear();
        			reloadListData();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

    public void reloadListData() {
        // Nothing happens when the static list is null. Otherwise the list goes to the adapter,
        // the listener gets onCameNotification even if nothing new arrived, and the height is
        // recomputed.
        if (swipeAdapterForAccessibility != null && NitificationAccessibilityService.listCurrentNotifications!=null) {
        	
        	swipeAdapterForAccessibility.setDataItems(NitificationAccessibilityService.listCurrentNotifications);
            
            if (notificationListener != null) {
                notificationListener.onCameNotification();
            }
            if (listView != null) {
                reListViewHeight();
            }
        }
    }

    /**
     * Height grows by 70 dp per notification for one to three (70, 140, 210) and stops at 250 dp
     * from four on. With zero notifications none of the branches match, so the height already in
     * the params is set again unchanged. The cast needs the list's parent to give LinearLayout
     * params; any other type throws, and the catch only prints it.
     */
    private void reListViewHeight() {
        try {
            if (listView != null) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                if (linearParams != null) {
                    if (NitificationAccessibilityService.listCurrentNotifications.size() == 1) {
                        linearParams.height = TCommonUtils.dip2px(getContext(), 70);
                    } else if (NitificationAccessibilityService.listCurrentNotifications.size() == 2) {
                        linearParams.height = TCommonUtils.dip2px(getContext(), 140);
                    } else if (NitificationAccessibilityService.listCurrentNotifications.size() == 3) {
                        linearParams.height = TCommonUtils.dip2px(getContext(), 210);
                    } else if (NitificationAccessibilityService.listCurrentNotifications.size() >= 4) {
                        linearParams.height = TCommonUtils.dip2px(getContext(), 250);
                    }
                    listView.setLayoutParams(linearParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackgroundImage(Bitmap bitmap) {
        bgView.setImageBitmap(bitmap);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a view attached again hears
        // updates again.
        getContext().registerReceiver(notificationReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a detach without a matching attach; the catch keeps that from escaping.
        try {
            getContext().unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class UpdateNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a Handler gets its broadcasts on the main thread, so
            // reloadListData can touch the views directly.
            if (intent.getAction().equals(UPDATE_NOTIFICATION)) {
                reloadListData();
            }
        }
    }

    /**
     * This view calls onCameNotification on every reload, onClickNotification and then
     * onDeleteNotification after a right swipe that finds its entry, and onDeleteNotification
     * alone after a left swipe whose removal succeeds.
     */
    public interface NotificationListener {
        public void onCameNotification();

        public void onClickNotification();

        public void onDeleteNotification();
    }

}
