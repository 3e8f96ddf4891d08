/*
 * Formats epoch-millisecond times as clock strings and short month names, and compares two times
 * by year, day or hour. Every method works on shared static SimpleDateFormat and Calendar
 * instances, so each comparison reseeds the single calendar before reading a field, and the order
 * of reads inside a method matters.
 */
package com.brinedor.locker.utils;

import android.provider.Settings;

import com.brinedor.wifi.SpeedApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static SimpleDateFormat sHourFormat24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat sHourFormat12 = new SimpleDateFormat("hh:mm", Locale.getDefault());
    private static SimpleDateFormat sYearFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static SimpleDateFormat sDayFormat = new SimpleDateFormat("M/dd", Locale.getDefault());

    private static Calendar calendar = Calendar.getInstance();

    public static String getHourString(long time) {

        // Reads the system 12/24-hour setting; only the exact value "12" selects the 12-hour
        // format, while null or any other value falls through to 24-hour.
        String strTimeFormat = Settings.System.getString(SpeedApplication.getInstance().getContentResolver(),
                Settings.System.TIME_12_24);
        if ("12".equals(strTimeFormat)) {
            try {
                // The zone is reapplied on each call, so a change of device time zone made after
                // these formats were created still shows up.
                sHourFormat12.setTimeZone(TimeZone.getDefault());
                return sHourFormat12.format(time);
            } catch (Exception e) {

            }
        }
        // Reached for the 24-hour setting and also when 12-hour formatting throws.
        sHourFormat24.setTimeZone(TimeZone.getDefault());
        return sHourFormat24.format(time);


    }

    /**
     * Reparses text in yyyy-MM-dd HH:mm form and returns only its HH:mm part; text that fails to
     * parse yields an empty string.
     */
    public static String getTextToHoursSting(String text) {
        String strTime = "";
        try {
            Date date = sYearFormat.parse(text);
            strTime = sHourFormat24.format(date);
        } catch (ParseException e) {
            return strTime;
        }

        return strTime;
    }


    /**
     * h1 and h2 are read before isSameDay runs because that call reseeds the shared calendar; the
     * hour match only counts when day and year also match.
     */
    public static boolean isSameHour(long l1, long l2) {
        calendar.setTimeInMillis(l1);
        int h1 = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.setTimeInMillis(l2);
        int h2 = calendar.get(Calendar.HOUR_OF_DAY);
        return isSameDay(l1, l2) && h1 == h2;
    }

    /**
     * Day-of-year numbers repeat every year, so the year check is also required.
     */
    public static boolean isSameDay(long l1, long l2) {
        calendar.setTimeInMillis(l1);
        int d1 = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(l2);
        int d2 = calendar.get(Calendar.DAY_OF_YEAR);
        return isSameYear(l1, l2) && d1 == d2;
    }

    public static boolean isSameYear(long l1, long l2) {
        calendar.setTimeInMillis(l1);
        int year1 = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(l2);
        int year2 = calendar.get(Calendar.YEAR);
        return year1 == year2;
    }

    public static String getMothString(long l1) {
        calendar.setTimeInMillis(l1);
        // Returns the month's short display name for the default locale.
        String disPlayString = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        return disPlayString;
    }
}
