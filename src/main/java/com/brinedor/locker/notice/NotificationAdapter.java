/*
 * Supplies an AdapterView with rows built from StatusBarNotification objects, with the last item
 * of the list shown at the top. getView inflates or reuses a row, reads the notification's title
 * and text extras and fills the row. When the privacy preference is on, it shows the app name and
 * a message count instead. It then sets a formatted post time and the app icon. The holder field
 * is reassigned on every bind, so the typeface, color and size setters restyle only the row bound
 * last.
 */
package com.brinedor.locker.notice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.Util.NotificationMonitorUtils;
import com.brinedor.locker.Util.TCommUtil;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    private static final String TAG = "NotificationAdapter";
    private Context mContext = null;
    /**
     * Holds the adapter's own copy of the references; later changes to the caller's list show only
     * after setDataItems.
     */
    ArrayList<StatusBarNotification> mCurrentNotifications = new ArrayList<StatusBarNotification>();
    /**
     * Set on every getView call and null before the first, so calling setTypeface, setTextColor or
     * setTextSize earlier throws NullPointerException.
     */
    private ViewHolder holder = null;
    private onItemSwipeListener mListener = null;

    public NotificationAdapter(Context ctx, ArrayList<StatusBarNotification> currentNotifications) {
        mContext = ctx;
        if (currentNotifications != null) {
            mCurrentNotifications.addAll(currentNotifications);
        }
    }

    /**
     * A null argument keeps the current items but still asks the widget to redraw.
     */
    public void setDataItems(ArrayList<StatusBarNotification> currentNotifications) {
        if (currentNotifications != null) {
            mCurrentNotifications.clear();
            mCurrentNotifications.addAll(currentNotifications);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCurrentNotifications != null ? mCurrentNotifications.size() : 0;
    }

    public void setTypeface(Typeface typeface) {
        holder.notificationTitle.setTypeface(typeface);
        holder.notificationText.setTypeface(typeface);
        holder.time.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        holder.notificationTitle.setTextColor(color);
        holder.notificationText.setTextColor(color);
        holder.time.setTextColor(color);
    }

    public void setTextSize(float size) {
        holder.notificationTitle.setTextSize(size);
        holder.notificationText.setTextSize(size);
        holder.time.setTextSize(size);
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself rather than a notification, and getItemId reports 0
        // for every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets its views looked up once and cached in its tag; a recycled row reuses
        // that holder, so any field not overwritten below keeps the previous row's value.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.view_notification_item2, null);

            holder = new ViewHolder();
            holder.item_content = (RelativeLayout) convertView.findViewById(R.id.item_left);

            holder.notificationTitle = (TextView) convertView.findViewById(R.id.title);
            holder.notificationText = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.icon = (ImageView) convertView.findViewById(R.id.applicationImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The content area is reset to fill its parent on every bind, new or recycled.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        holder.item_content.setLayoutParams(lp1);

        try {
            // Rows run in reverse list order: with 3 items, position 0 reads index 2 and position
            // 2 reads index 0.
            StatusBarNotification barNotification = mCurrentNotifications.get(mCurrentNotifications.size() - 1
                    - position);
            Bundle extras = barNotification.getNotification().extras;
            CharSequence notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);

            if (SharedPreferencesUitl.getBoolean(mContext, Constants.PrivacyProtection, false)) {

                // the message count shown is the number of actions, at least one
                int size = 1;
                // With 3 actions the row reads 3 followed by the plural string, outside Simplified
                // Chinese.
                Notification.Action[] actions = barNotification.getNotification().actions;
                if (actions != null && actions.length != 0) {
                    size = actions.length;
                }

                String packName = barNotification.getPackageName();
                String appName = TCommonUtils.getApplicationName(mContext, packName);
                // An app name that is null or empty falls back to the raw package name.
                if (appName != null && !appName.equals("")) {
                    holder.notificationTitle.setText(appName);
                } else {
                    holder.notificationTitle.setText(packName);
                }

                // Simplified Chinese always uses the singular string; other locales switch to the
                // plural once the count passes 1.
                if (TCommUtil.WTIsSimpleChinese()) {
                    holder.notificationText.setText(size + " "
                            + SpeedApplication.getInstance().getResources().getString(R.string.has_new_message));
                } else {

                    if (size > 1) {
                        holder.notificationText.setText(size
                                + " "
                                + SpeedApplication.getInstance().getResources()
                                .getString(R.string.has_new_messages));

                    } else {
                        holder.notificationText.setText(size + " "
                                + SpeedApplication.getInstance().getResources().getString(R.string.has_new_message));

                    }
                }
            } else {
                // Either extra may be null, which leaves the view with empty text.
                holder.notificationTitle.setText(notificationTitle);
                holder.notificationText.setText(notificationText);
            }

            initTime(barNotification.getPostTime());

            Drawable drawable = NotificationMonitorUtils.getAppIcon(mContext, mContext.getPackageManager(),
                    barNotification);

            // When no icon is found, a recycled row keeps its previous image.
            if (drawable != null)
                holder.icon.setImageDrawable(drawable);
        } catch (Exception e) {
            // Any failure while binding is only logged; the row is returned with whatever was set
            // before the failure.
            Log.v(TAG, TAG + "--" + e.getMessage());
        }

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout item_content;
        TextView notificationTitle;
        TextView notificationText;
        TextView time;
        ImageView icon;
    }

    private void initTime(long time) {
        String temString = getDate(time);
        holder.time.setText(temString);
    }

    /**
     * Posts from today show only the clock time, with the 12-hour flag; older posts show only the
     * date.
     */
    private String getDate(long dateTime) {
        String date = null;
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (DateUtils.isToday(dateTime)) {
            date = DateUtils.formatDateTime(mContext, dateTime, flags | DateUtils.FORMAT_12HOUR);
        } else {
            date = DateUtils.formatDateTime(mContext, dateTime, DateUtils.FORMAT_SHOW_DATE);
        }
        return date;
    }

    public void setOnItemSwipeListener(onItemSwipeListener listener) {
        mListener = listener;
    }

    /**
     * Callback for left and right swipes on a row, each given an int position.
     */
    public interface onItemSwipeListener {
        public void onItemSwipeLeft(int position);

        public void onItemSwipeRight(int position);
    }
}
