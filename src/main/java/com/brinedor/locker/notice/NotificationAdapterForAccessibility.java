/*
 * Builds notification rows from NotificationMode records rather than live status-bar objects, with
 * the list's last record shown at the top. getView reads title, content, package and time straight
 * from each record. Under the privacy preference, it shows the app name and a count derived from
 * the action field, then loads the icon through PackageManager by package name. The holder field
 * is reassigned on every bind, so the style setters act only on the row bound last.
 */
package com.brinedor.locker.notice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class NotificationAdapterForAccessibility extends BaseAdapter {
    private static final String TAG = "SwipeAdapterForAccessibility";
    private Context mContext = null;
    /**
     * Holds its own copy of the caller's references.
     */
    ArrayList<NotificationMode> mCurrentNotifications = new ArrayList<NotificationMode>();
    private ViewHolder holder = null;

    public NotificationAdapterForAccessibility(Context ctx, ArrayList<NotificationMode> currentNotifications) {
        mContext = ctx;
        if (currentNotifications != null) {
            mCurrentNotifications.addAll(currentNotifications);
        }
    }

    /**
     * A null argument is ignored entirely, without a redraw.
     */
    public void setDataItems(ArrayList<NotificationMode> currentNotifications) {
        if (currentNotifications != null) {
            mCurrentNotifications.clear();
            mCurrentNotifications.addAll(currentNotifications);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCurrentNotifications != null ? mCurrentNotifications.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; getItemId reports the display position, not the list index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Acts on the holder of the last bound row; before any getView call the holder is null and
     * this throws NullPointerException.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.w("LockerMessageView", "getView");
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // Inflated against the parent without attaching, so the row's root layout parameters
            // match the parent's type.
            convertView = mInflater.inflate(R.layout.view_notification_item2, parent, false);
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
        // The content area is reset to fill its parent on every bind.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        holder.item_content.setLayoutParams(lp1);

        try {

            // Reverse order: with 4 records, position 0 reads index 3.
            NotificationMode notificationMode = mCurrentNotifications.get(mCurrentNotifications.size() - 1
                    - position);

            // The privacy preference is read on every bind, defaulting to off, so a change shows
            // the next time rows are bound.
            if (SharedPreferencesUitl.getBoolean(mContext, Constants.PrivacyProtection, false)) {

                // The count is the action field plus one: 0 gives 1 and the singular string; 2
                // gives 3 and, outside Simplified Chinese, the plural string.
                int size = notificationMode.actions + 1;

                String packName = notificationMode.packageName;
                String appName = TCommonUtils.getApplicationName(mContext, packName);
                // With no app name the title is left untouched, so a recycled row keeps the
                // previous row's title.
                if (appName != null && !appName.equals("")) {
                    holder.notificationTitle.setText(appName);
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

                // A null title or content is shown as an empty string.
                holder.notificationTitle.setText(notificationMode.title == null ? ""
                        : notificationMode.title);
                holder.notificationText.setText(notificationMode.content == null ? ""
                        : notificationMode.content);
            }

            initTime(notificationMode.eventTime);

            // getApplicationInfo throws for a package that is not installed; the catch below then
            // skips the icon.
            if (notificationMode.packageName != null) {
                ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(notificationMode.packageName,
                        0);

                Drawable drawable = info.loadIcon(mContext.getPackageManager());
                if (drawable != null) {
                    holder.icon.setImageDrawable(drawable);
                }
            }

        } catch (Exception e) {
            // Failures are only printed; the row keeps whatever was set before the failure.
            e.printStackTrace();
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
     * Today's posts show only the time with the 12-hour flag; earlier ones show only the date.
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
}
