/*
 * Header view with the same layout and clock setters as NotificationForAccessibilityView, but fed
 * by NotificationMonitorUtils.mCurrentNotifications, a list of StatusBarNotification. Its row
 * count is read from mCurrentNotificationsCounts rather than from the list size. Swipes never edit
 * that list. Both directions ask NotificationMonitorUtils.cancelNotification to cancel the item by
 * package, tag, id and key, and a right swipe first sends the item's contentIntent and cancels
 * only if that succeeded. The adapter only gets new data through reloadListData, which runs when
 * an update_notification_listeners broadcast arrives while the view is attached.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.Util.NotificationMonitorUtils;
import com.brinedor.locker.Util.PendingIntentUtils;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.notice.NotificationAdapter;
import com.brinedor.wifi.R;

public class NotificationView extends FrameLayout {

    private static final String TAG = "NotificationView";

    private TFlipClockView flipClockView;
    private TClockView weekView, yearView;
    private ImageView bgView;
    private NotificationAdapter swipeAdapter;
    private SwipeScaleItemListView listView;
    private NotificationListener notificationListener;

    private UpdateNotificationReceiver notificationReceiver;
    private IntentFilter intentFilter;
    private ImageView messageClear;

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public NotificationView(Context context) {
        super(context);
        initView(context);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyle) {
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

    private boolean isEnabledNLS = false;

    /**
     * NewApi lint is suppressed for the whole method because getKey is reached only behind the
     * SDK_INT check in the swipe handler.
     */
    @SuppressLint("NewApi")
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

        // The swipe handler maps position p back to index mCurrentNotificationsCounts - 1 - p in
        // this same list.
        swipeAdapter = new NotificationAdapter(context,
                NotificationMonitorUtils.mCurrentNotifications);

        notificationReceiver = new UpdateNotificationReceiver();
        intentFilter = new IntentFilter();
        // This lowercase action differs from NotificationForAccessibilityView.UPDATE_NOTIFICATION,
        // so each view reloads only on its own broadcast.
        intentFilter.addAction("update_notification_listeners");

        initMessageClear();

        listView.setAdapter(swipeAdapter);
        listView.setOnRemoveListener(new SwipeScaleItemListView.OnRemoveListener() {
            @Override
            public void removeItem(SwipeScaleItemListView.RemoveDirection direction, int position) {
                if (direction == SwipeScaleItemListView.RemoveDirection.RIGHT) {
                    LogUtils.e("NotificationRemoveItem", "*******************right");
                    // 右
                    try {
                        // The index uses mCurrentNotificationsCounts, not the list size, so the
                        // two must agree. With a count of 5 and position 0, the entry read is
                        // index 4.
                        StatusBarNotification notification = NotificationMonitorUtils.mCurrentNotifications.get(NotificationMonitorUtils.mCurrentNotificationsCounts - 1 - position);
                        if (PendingIntentUtils.sendPendingIntent(notification.getNotification().contentIntent)) {
                            // getKey exists from API 20 on. Older versions pass an empty key and
                            // rely on package, tag and id. Single cancels use
                            // EVENT_DELETE_SPECIFIED; clear-all uses EVENT_DELETE_ALL.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                NotificationMonitorUtils.cancelNotification(getContext(), NotificationMonitorUtils.EVENT_DELETE_SPECIFIED
                                        , notification.getPackageName(), notification.getTag(), notification.getId(), notification.getKey());
                            } else {
                                NotificationMonitorUtils.cancelNotification(getContext(), NotificationMonitorUtils.EVENT_DELETE_SPECIFIED
                                        , notification.getPackageName(), notification.getTag(), notification.getId(), "");
                            }
                        }

                        // The callbacks and notifyDataSetChanged run even when sending failed and
                        // nothing was cancelled. No list entry is removed here.
                        if (notificationListener != null) {
                            notificationListener.onClickNotification();
                            notificationListener.onDeleteNotification();
                        }
                        swipeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (direction == SwipeScaleItemListView.RemoveDirection.LEFT) {
                    LogUtils.e("NotificationRemoveItem", "*******************left");
                    //左
                    try {
                        // Only an empty count is guarded. A position at or past the count still
                        // gives a negative index, for example count 2 and position 2 give -1, and
                        // that ends up in the catch.
                        if (NotificationMonitorUtils.mCurrentNotificationsCounts > 0) {
                            StatusBarNotification notification = NotificationMonitorUtils.mCurrentNotifications.get(NotificationMonitorUtils.mCurrentNotificationsCounts - 1 - position);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                NotificationMonitorUtils.cancelNotification(getContext(), NotificationMonitorUtils.EVENT_DELETE_SPECIFIED
                                        , notification.getPackageName(), notification.getTag(), notification.getId(), notification.getKey());
                            } else {
                                NotificationMonitorUtils.cancelNotification(getContext(), NotificationMonitorUtils.EVENT_DELETE_SPECIFIED
                                        , notification.getPackageName(), notification.getTag(), notification.getId(), "");

                            }
                            LogUtils.e("DELETELockerNOticeServie", "*******************left1");

                            if (notificationListener != null) {
                                LogUtils.e("DELETELockerNOticeServie", "*******************left2");
                                notificationListener.onDeleteNotification();
                            }

                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        });
        reListViewHeight();
    }

    private void initMessageClear() {
        messageClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only EVENT_DELETE_ALL with empty identifiers. The local list is not cleared here;
                // it changes only when reloadListData runs again.
                NotificationMonitorUtils.cancelNotification(getContext(), NotificationMonitorUtils.EVENT_DELETE_ALL, "", "", 0, "");
            }
        });
    }

    /**
     * Whatever mCurrentNotifications holds, including null, goes to the adapter. Then
     * onCameNotification fires and the height is recomputed.
     */
    public void reloadListData() {
        if (swipeAdapter != null) {
            swipeAdapter.setDataItems(NotificationMonitorUtils.mCurrentNotifications);
            if (notificationListener != null) {
                notificationListener.onCameNotification();
            }
            if (listView != null) {
                reListViewHeight();
            }
        }
    }

    /**
     * Height follows mCurrentNotificationsCounts: counts of 1, 2 and 3 give 70, 140 and 210 dp,
     * and 4 or more give 250 dp. A count of zero or below matches no branch and leaves the current
     * height as it is.
     */
    private void reListViewHeight() {
        try {
            if (listView != null) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                if (linearParams != null) {
                    if (NotificationMonitorUtils.mCurrentNotificationsCounts == 1) {
                        linearParams.height = TCommonUtils.dip2px(getContext(), 70);
                    } else if (NotificationMonitorUtils.mCurrentNotificationsCounts == 2) {
                        linearParams.height = TCommonUtils.dip2px(getContext(), 140);
                    } else if (NotificationMonitorUtils.mCurrentNotificationsCounts == 3) {
                        linearParams.height = TCommonUtils.dip2px(getContext(), 210);
                    } else if (NotificationMonitorUtils.mCurrentNotificationsCounts >= 4) {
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
        // Unregistering a receiver that is not registered throws IllegalArgumentException, and the
        // empty catch drops it without a log.
        try {
            getContext().unregisterReceiver(notificationReceiver);
        } catch (Exception e) {

        }
    }

    private class UpdateNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delivery happens on the main thread because the receiver was registered without a
            // Handler, so reloadListData may update the views here.
            if (intent.getAction().equals("update_notification_listeners")) {
                LogUtils.e("UpdateNotificationReceiver", "UpdateNotificationReceiver");
                reloadListData();

            }
        }
    }

    /**
     * This view calls onCameNotification on each reload, onClickNotification and then
     * onDeleteNotification after a right swipe that finds its entry, and onDeleteNotification
     * alone after a left swipe whose cancel call returns normally.
     */
    public interface NotificationListener {
        public void onCameNotification();

        public void onClickNotification();

        public void onDeleteNotification();
    }

}
