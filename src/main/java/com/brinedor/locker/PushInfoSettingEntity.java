package com.brinedor.locker;

/**
 * The time of day of the daily information push.
 */
public class PushInfoSettingEntity {

    public final int hours;

    public final int minutes;

    public PushInfoSettingEntity(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }
}
