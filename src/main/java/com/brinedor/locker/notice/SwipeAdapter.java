/*
 * Supplies rows for StatusBarNotification objects, each split into a content pane and a right-hand
 * action pane of fixed width, with the list's last item shown first. getView builds or reuses a
 * row, sizes both panes and wires the right pane's click to the listener through the row position
 * stored in its tag. It then fills title, text, time and icon, switching to app name and a message
 * count under the privacy preference. The holder field follows the row bound last, so the style
 * setters restyle that row only.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

@SuppressLint("SimpleDateFormat")
public class SwipeAdapter extends BaseAdapter {
    private static final String TAG = "SwipeAdapter";
    private Context mContext = null;
    ArrayList<StatusBarNotification> mCurrentNotifications = new ArrayList<StatusBarNotification>();
    /**
     * Width in pixels given to the right pane of every row; set once in the constructor.
     */
    private int mRightWidth = 0;
    private ViewHolder holder = null;
    /**
     * Null until setOnRightItemClickListener is called; taps on the right pane are ignored while
     * it is null.
     */
    private onRightItemClickListener mListener = null;

    public SwipeAdapter(Context ctx, ArrayList<StatusBarNotification> currentNotifications, int rightWidth) {
        mContext = ctx;
        if (currentNotifications != null) {
            mCurrentNotifications.addAll(currentNotifications);
        }
        mRightWidth = rightWidth;
    }

    /**
     * A null argument keeps the current items but still triggers a redraw.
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

    @Override
    public Object getItem(int position) {
        // No item is exposed; getItemId returns the position itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the last bound row's views change; before any getView call the holder is null and this
     * throws NullPointerException.
     */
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

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // A new row caches its views in a holder kept as the view's tag; a recycled row reuses
            // it.
            convertView = mInflater.inflate(R.layout.view_notification_item, parent, false);
            holder = new ViewHolder();
            holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            holder.notificationTitle = (TextView) convertView.findViewById(R.id.title);
            holder.notificationText = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.icon = (ImageView) convertView.findViewById(R.id.applicationImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both panes get fresh parameters on every bind: the content pane fills the row and the
        // right pane takes mRightWidth pixels at full height.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        // A new listener replaces the previous one on each bind. It reads the index from the
        // view's tag at click time, so a recycled row reports its current position.
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Object indexObject = v.getTag();
                    if (indexObject != null && indexObject instanceof Integer) {
                        int index = (Integer) indexObject;
                        // The index is checked against the list size at click time: tag 4 after
                        // setDataItems shrank the list to 3 items is dropped.
                        if (mCurrentNotifications != null && index >= 0 && index < mCurrentNotifications.size()) {
                            // To reach the notification, the listener must convert back with list
                            // index = size - 1 - index.
                            mListener.onRightItemClick(v, index);
                        }
                    }
                }
            }
        });

        // The tag holds the display position, not the list index; with 5 items, tag 0 refers
        // to list index 4. It is set before the bind below, which may fail.
        holder.item_right.setTag(position);

        try {
            // A position outside the list throws here and is handled by the catch below.
            StatusBarNotification barNotification = mCurrentNotifications.get(mCurrentNotifications.size() - 1
                    - position);
            Bundle extras = barNotification.getNotification().extras;
            CharSequence notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence notificationText = extras.getCharSequence(Notification.EXTRA_TEXT);

            // The privacy preference is read on every bind, defaulting to off.
            if (SharedPreferencesUitl.getBoolean(mContext, Constants.PrivacyProtection, false)) {

                // the message count shown is the number of actions, at least one
                int size = 1;
                // Two actions show 2 and, outside Simplified Chinese, the plural string.
                Notification.Action[] actions = barNotification.getNotification().actions;
                if (actions != null && actions.length != 0) {
                    size = actions.length;
                }

                String packName = barNotification.getPackageName();
                String appName = TCommonUtils.getApplicationName(mContext, packName);
                // A null or empty app name falls back to the package name.
                if (appName != null && !appName.equals("")) {
                    holder.notificationTitle.setText(appName);
                } else {
                    holder.notificationTitle.setText(packName);
                }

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
                // Null extras leave the text views empty.
                holder.notificationTitle.setText(notificationTitle);
                holder.notificationText.setText(notificationText);
            }

            initTime(barNotification.getPostTime());

            Drawable drawable = NotificationMonitorUtils.getAppIcon(mContext, mContext.getPackageManager(),
                    barNotification);

            // Without an icon, the recycled row keeps the previous image.
            if (drawable != null)
                holder.icon.setImageDrawable(drawable);
        } catch (Exception e) {
            // A failure above this point skips the time and the icon for this row; it is only
            // logged.
            Log.v(TAG, TAG + "--" + e.getMessage());
        }

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout item_left;
        RelativeLayout item_right;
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
     * Today's posts show only the time, with the 12-hour flag; earlier posts show only the date.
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

    /**
     * Replaces any earlier listener; passing null turns right-pane clicks off.
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Called with the clicked view and its display position.
     */
    public interface onRightItemClickListener {
        public void onRightItemClick(View v, int position);
    }
}
