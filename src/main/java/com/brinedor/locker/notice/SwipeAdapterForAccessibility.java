/*
 * Feeds a list view with notification rows, newest first, each split into a full-width left part
 * with icon, title, text and time, and a right part of fixed width whose clicks go to an
 * onRightItemClickListener. The adapter keeps its own copy of the notifications, which
 * setDataItems replaces before triggering a redraw. getView binds one row into the shared holder
 * field, and initTime and the style setters then act on that same holder, so they reach only the
 * row bound last. With the privacy preference on, rows show the application name and a message
 * count instead of the title and content.
 */
package com.brinedor.locker.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.Util.TCommUtil;
import com.brinedor.locker.Util.TCommonUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.model.NotificationMode;
import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class SwipeAdapterForAccessibility extends BaseAdapter {

    private static final String TAG = SwipeAdapterForAccessibility.class.getSimpleName();
    private Context mContext = null;
    /**
     * Own copy of the notifications in arrival order; the caller's elements are copied in, so
     * later changes to the caller's list show only after setDataItems.
     */
    ArrayList<NotificationMode> mCurrentNotifications = new ArrayList<>();
    /**
     * Width in pixels given to the right part of every row, set once in the constructor.
     */
    private int mRightWidth = 0;
    /**
     * Holder of the row most recently bound in getView; initTime and the style setters write
     * through it, so getView must have run at least once before they are called.
     */
    private ViewHolder holder = null;
    private onRightItemClickListener mListener = null;

    public SwipeAdapterForAccessibility(Context ctx, ArrayList<NotificationMode> notifications, int rightWidth) {
        mContext = ctx;
        if (notifications != null) {
            mCurrentNotifications.addAll(notifications);
        }
        mRightWidth = rightWidth;
    }

    /**
     * A null list is ignored and keeps the current rows; an empty list clears them.
     */
    public void setDataItems(ArrayList<NotificationMode> notifications) {
        if (notifications != null) {
            mCurrentNotifications.clear();
            mCurrentNotifications.addAll(notifications);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCurrentNotifications != null ? mCurrentNotifications.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Changes only the three text views of the last bound row; other visible rows are left as they
     * are.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled: the holder is stored as the view's tag and
        // read back instead of looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_notification_item, parent, false);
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

        // Layout params are reset on each bind so a recycled row always has the full-width left
        // part and a right part of mRightWidth pixels.
        LinearLayout.LayoutParams item_left_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(item_left_params);

        LinearLayout.LayoutParams item_right_params = new LinearLayout.LayoutParams(
                mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(item_right_params);

        // The handler reads the position from the right view's tag, set further down, and forwards
        // it only when it is an Integer within 0 to size - 1; the value is the display position,
        // so the matching list entry is at size - 1 - position.
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Object o = v.getTag();
                    if (o != null && o instanceof Integer) {
                        int index = (int) o;
                        if (mCurrentNotifications != null) {
                            if (index >= 0 && index < mCurrentNotifications.size()) {
                                mListener.onRightItemClick(v, index);
                            }
                        }
                    }
                }
            }
        });

        try {

            // newest notification is shown first
            NotificationMode notificationMode = mCurrentNotifications.get(mCurrentNotifications.size() - 1 - position);

            if (SharedPreferencesUitl.getBoolean(mContext, Constants.PrivacyProtection, false)) {

                // The count shown is actions + 1: actions = 2 gives "3 " followed by
                // has_new_messages, while in Simplified Chinese the singular string is used for
                // every count.
                int notificationNum = notificationMode.actions + 1;
                String packageName = notificationMode.packageName;
                String applicationName = TCommonUtils.getApplicationName(mContext, packageName);
                // A null or empty application name leaves the title as it was.
                if (applicationName != null && !applicationName.equals("")) {
                    holder.notificationTitle.setText(applicationName);
                }

                if (TCommUtil.WTIsSimpleChinese()) {
                    holder.notificationText.setText(notificationNum + " " + SpeedApplication.getInstance().getResources().getString(R.string.has_new_message));
                } else {
                    if (notificationNum > 1) {
                        holder.notificationText.setText(notificationNum + " " + SpeedApplication.getInstance().getResources().getString(R.string.has_new_messages));
                    } else {
                        holder.notificationText.setText(notificationNum + " " + SpeedApplication.getInstance().getResources().getString(R.string.has_new_message));
                    }
                }
            } else {
                // Null title or content shows as empty text so a recycled row does not keep the
                // previous row's text.
                String titleString = notificationMode.title == null ? "" : notificationMode.title;
                holder.notificationTitle.setText(titleString);
                String contentString = notificationMode.content == null ? "" : notificationMode.content;
                holder.notificationText.setText(contentString);
            }

            holder.item_right.setTag(position);

            initTime(notificationMode.eventTime);
            // If the package is not installed, getApplicationInfo throws, the catch below prints
            // it, and the row keeps the icon it showed before.
            if (null != notificationMode.packageName) {
                ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(notificationMode.packageName, 0);
                Drawable icon = ai.loadIcon(mContext.getPackageManager());
                if (null != icon) {
                    holder.icon.setImageDrawable(icon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void initTime(long time) {
        String temString = getDate(time);
        holder.time.setText(temString);
    }

    /**
     * Today's events show only the time, in 24-hour form; any other day shows only the date,
     * formatted for the context's locale.
     */
    private String getDate(long dateTime) {
        String date;

        if (DateUtils.isToday(dateTime)) {
            int flags = DateUtils.FORMAT_SHOW_TIME;
            flags |= DateUtils.FORMAT_24HOUR;
            date = DateUtils.formatDateTime(mContext, dateTime, flags);
        } else {
            int flags = DateUtils.FORMAT_SHOW_DATE;
            date = DateUtils.formatDateTime(mContext, dateTime, flags);
        }
        return date;
    }

    /**
     * Only one listener is kept; a later call replaces it and null stops forwarding.
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    static class ViewHolder {
        RelativeLayout item_left;
        RelativeLayout item_right;

        ImageView icon;
        TextView notificationTitle;
        TextView notificationText;
        TextView time;
    }
}
