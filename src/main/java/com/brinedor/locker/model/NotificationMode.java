/*
 * Carries one notification's post time, title, text, source package, action count and
 * PendingIntent in public fields, and flattens them into an Android Parcel. CREATOR rebuilds
 * single instances through the Parcel constructor and arrays through newArray.
 */
package com.brinedor.locker.model;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationMode implements Parcelable {

    private static final long serialVersionUID = -6528151761166790604L;
    public long eventTime;
    public String title;
    public String content;
    public String packageName;
    public PendingIntent pendingIntent;
    public int actions;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The Parcel constructor reads values back in exactly this order, so a field added or
        // moved here must be moved there too, or every later value lands in the wrong field.
        dest.writeLong(eventTime);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(packageName);
        dest.writeInt(actions);
        dest.writeParcelable(pendingIntent, flags);

    }

    public NotificationMode() {
    }

    protected NotificationMode(Parcel in) {
        this.eventTime = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.packageName = in.readString();
        this.actions = in.readInt();
        this.pendingIntent = in.readParcelable(PendingIntent.class
                .getClassLoader());
    }

    public static final Parcelable.Creator<NotificationMode> CREATOR = new Parcelable.Creator<NotificationMode>() {
        @Override
        public NotificationMode createFromParcel(Parcel source) {
            return new NotificationMode(source);
        }

        @Override
        public NotificationMode[] newArray(int size) {
            return new NotificationMode[size];
        }
    };
}
