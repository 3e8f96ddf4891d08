/*
 * Shows the current time as four flipping digits, hours then minutes, split by a column of two
 * round dots. The constructor builds the digit and dot views, picks a 24- or 12-hour pattern from
 * the system setting, picks a locale and creates the calendar. While the view is attached, a
 * ticker on the view's handler calls setCurrentTime about once per uptime second. setCurrentTime
 * formats the calendar's time and passes each digit to showFlipViewValue, which animates only the
 * digits that changed. The public setters restyle the digits and resize or respace the dots, and
 * setTextSize recomputes the dot size from the digit text size, replacing any earlier dot size and
 * margins.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brinedor.locker.Util.TCommUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class TFlipClockView extends LinearLayout {

    private final static String TAG = "TFlipClockView";
    private TFlipTextView hourView1;// 时间View
    private TFlipTextView hourView2;
    private TFlipTextView minView1;// 分钟View
    private TFlipTextView minView2;
    /**
     * Pattern used to format the time; its output must keep the hour at characters 0–1 and the
     * minutes at 3–4, because setCurrentTime reads them by index.
     */
    private String dataformat = "HH:mm";
    /**
     * Read whenever setCurrentTime builds its formatter, which happens every tick, so a change
     * through setLocal shows on the next tick.
     */
    private Locale locale = Locale.ENGLISH;// 本地信息
    private Calendar calendar;// 日历
    private SimpleDateFormat dateFormator;// 日期格式化类型
    /**
     * Time zone ID; null means the device's default zone, as handled in setCalendar.
     */
    private String timeZone;// 时区
    private BroadcastReceiver bReceiver = null;
    /**
     * Set on detach so that a ticker run already queued returns without rescheduling itself.
     */
    private boolean mTickerStopped = false;
    private Runnable mTicker = null;
    private TimeSplitView splitViewTop;// 分割圆点View
    private TimeSplitView splitViewBottom;// 分割圆点View
    private int currentColor = Color.WHITE;//数字与小圆点颜色
    /**
     * 当前的数字大小
     */
    private float currentTextSize = 40;

    public TFlipClockView(Context context) {
        super(context);
        initClock(null);
    }

    public TFlipClockView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initClock(attrs);
    }

    public TFlipClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClock(attrs);
    }

    /**
     * Shared by all constructors; the four digit views receive the inflated attrs, so XML text
     * attributes apply to the digits, while the dots never take attrs.
     */
    private void initClock(AttributeSet attrs) {
        this.setOrientation(HORIZONTAL);

        // Create the digits
        if (attrs == null) {
            hourView1 = new TFlipTextView(getContext());
            hourView2 = new TFlipTextView(getContext());
            minView1 = new TFlipTextView(getContext());
            minView2 = new TFlipTextView(getContext());
            splitViewTop = new TimeSplitView(getContext());
            splitViewBottom = new TimeSplitView(getContext());

        } else {
            hourView1 = new TFlipTextView(getContext(), attrs);
            hourView2 = new TFlipTextView(getContext(), attrs);
            minView1 = new TFlipTextView(getContext(), attrs);
            minView2 = new TFlipTextView(getContext(), attrs);
            splitViewTop = new TimeSplitView(getContext());
            splitViewBottom = new TimeSplitView(getContext());
        }

        ContentResolver cv = getContext().getContentResolver();
        try {
            // TIME_12_24 holding "24" selects 24-hour mode; any other non-null value selects the
            // 12-hour "hh" pattern, which has no AM/PM marker, and null or a failed read keeps the
            // default "HH:mm".
            String strTimeFormat = Settings.System.getString(cv, Settings.System.TIME_12_24);
            if (strTimeFormat != null) {
                if (strTimeFormat.equals("24")) {
                    dataformat = "HH:mm";
                } else {
                    dataformat = "hh:mm";
                }
            }
        } catch (Exception e) {
        }

        // Must run after the digit views exist, because it reads hourView1's text size to set
        // currentTextSize, which the dot layout params below depend on.
        dealSplitSize();

        // 构建分割圆点
        LinearLayout splitLayout = new LinearLayout(getContext());
        LayoutParams llParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        splitLayout.setOrientation(LinearLayout.VERTICAL);
        llParams.gravity = Gravity.CENTER;

        // 构建分割圆点
        LayoutParams lyParams = new LayoutParams((int) currentTextSize, (int) currentTextSize);
        lyParams.bottomMargin = (int) currentTextSize;
        lyParams.leftMargin = (int) currentTextSize;
        lyParams.rightMargin = (int) currentTextSize;
        LayoutParams lyParams2 = new LayoutParams((int) currentTextSize, (int) currentTextSize);
        lyParams2.topMargin = (int) currentTextSize;
        lyParams2.leftMargin = (int) currentTextSize;
        lyParams2.rightMargin = (int) currentTextSize;

        splitViewTop.setViewColor(currentColor);
        splitViewBottom.setViewColor(currentColor);

        // These params replace the ones dealSplitSize set, and they are the objects that
        // setSplitSize and setTimeSplitMargin later read back and edit.
        splitLayout.addView(splitViewTop, lyParams);
        splitLayout.addView(splitViewBottom, lyParams2);

        // Child order fixes the on-screen order: two hour digits, the dot column centered through
        // llParams.gravity, then two minute digits.
        addView(hourView1);
        addView(hourView2);
        addView(splitLayout, llParams);
        addView(minView1);
        addView(minView2);

        if (TextUtils.isEmpty(dataformat)) {
            dataformat = "HH:mm";
        }

        if (TCommUtil.WTIsChinese()) {
            locale = Locale.CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }

        // The receiver is only created here; it is registered in onAttachedToWindow and
        // unregistered in onDetachedFromWindow.
        bReceiver = new TimeZoneBroadcastReceiver();
        dateFormator = new SimpleDateFormat(dataformat, locale);
        // timeZone is still null at this point, so the calendar starts in the default zone until
        // setTimeZone is called.
        setCalendar(timeZone);
    }

    /***
     * 设置时钟中间分割圆点的大小
     *
     * @param splitdotSize
     */
    public void setSplitSize(int splitdotSize) {
        // The cast holds because each dot's parent is a vertical LinearLayout. The same shape as
        // in initClock is kept, with margins equal to the dot size, so the gap between the dots
        // becomes 2 × splitdotSize. A later setTextSize call overwrites these values.
        LayoutParams lyParams = (LayoutParams) splitViewTop.getLayoutParams();
        lyParams.bottomMargin = splitdotSize;
        lyParams.leftMargin = splitdotSize;
        lyParams.rightMargin = splitdotSize;
        lyParams.width = splitdotSize;
        lyParams.height = splitdotSize;
        splitViewTop.setLayoutParams(lyParams);

        LayoutParams lyParams2 = (LayoutParams) splitViewBottom.getLayoutParams();
        lyParams2.topMargin = splitdotSize;
        lyParams2.leftMargin = splitdotSize;
        lyParams2.rightMargin = splitdotSize;
        lyParams2.width = splitdotSize;
        lyParams2.height = splitdotSize;
        splitViewBottom.setLayoutParams(lyParams2);
    }

    /**
     * Maps the digit text size in pixels to a dot size in three bands. Up to 80 it uses dip2px of
     * 1; up to 300 it scales dip2px of 4 by textSize/300×1.1; above 300 it uses dip2px of 6.
     * Example: textSize 150 gives dip2px(4)×0.55, and textSize 300 gives dip2px(4)×1.1.
     */
    private void dealSplitSize() {
        Log.v(TAG, "TFlipClockView  textSize:" + hourView1.getTextSize());

        float textSize = hourView1.getTextSize();
        if (textSize <= 80) {
            currentTextSize = TCommUtil.dip2px(getContext(), 1);
        } else if (textSize <= 300) {
            currentTextSize = (float) (TCommUtil.dip2px(getContext(), 4) * (textSize / 300 * 1.1)) ;
        } else {
            currentTextSize = TCommUtil.dip2px(getContext(), 6);
        }
        // 构建分割圆点
        LinearLayout splitLayout = new LinearLayout(getContext());
        LayoutParams llParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        splitLayout.setOrientation(LinearLayout.VERTICAL);
        llParams.gravity = Gravity.CENTER;

        // 构建分割圆点
        LayoutParams lyParams = new LayoutParams((int) currentTextSize, (int) currentTextSize);
        lyParams.bottomMargin = (int) currentTextSize;
        lyParams.leftMargin = (int) currentTextSize;
        lyParams.rightMargin = (int) currentTextSize;
        LayoutParams lyParams2 = new LayoutParams((int) currentTextSize, (int) currentTextSize);
        lyParams2.topMargin = (int) currentTextSize;
        lyParams2.leftMargin = (int) currentTextSize;
        lyParams2.rightMargin = (int) currentTextSize;

        // Reapplies currentColor, so a color chosen through setTextColor carries over to the new
        // params.
        splitViewTop.setViewColor(currentColor);
        splitViewBottom.setViewColor(currentColor);

        // The new params replace the dots' previous ones, discarding any size or margins set
        // through setSplitSize or setTimeSplitMargin.
        splitViewTop.setLayoutParams(lyParams);
        splitViewBottom.setLayoutParams(lyParams2);
    }


    // 注册广播接受者信息
    private void regsitBroadcastReceiver() {
        // TIME_TICK arrives once a minute, while TIME_CHANGED and TIMEZONE_CHANGED arrive on
        // manual clock or zone changes. Passing getHandler() delivers onReceive on the view's
        // handler, so this is called from onAttachedToWindow, once the view has one.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_TIME_TICK);
        iFilter.addAction(Intent.ACTION_TIME_CHANGED);
        iFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(bReceiver, iFilter, null,
                getHandler());
    }

    /**
     * 设置时区信息日历类
     *
     * @param timezone
     */
    private void setCalendar(String timezone) {
        // An unknown zone ID makes TimeZone.getTimeZone fall back to GMT instead of throwing.
        if (timezone != null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        } else {
            calendar = Calendar.getInstance();
        }
    }

    /**
     * 设置当前时间
     */
    private void setCurrentTime() {
        // The formatter is rebuilt on every call so that locale and dataformat changes take
        // effect. If construction throws, the locale falls back to the system-language choice and
        // construction is tried once more.
        long lCurrentTime = System.currentTimeMillis();
        calendar.setTimeInMillis(lCurrentTime);
        try {
            dateFormator = new SimpleDateFormat(dataformat, locale);
        } catch (Exception e) {
            if (TCommUtil.WTIsChinese()) {
                locale = Locale.CHINESE;
            } else {
                locale = Locale.ENGLISH;
            }
            dateFormator = new SimpleDateFormat(dataformat, locale);
        }
        // The formatter shows the calendar's zone, the one setTimeZone chose.
        dateFormator.setTimeZone(calendar.getTimeZone());

        String strDate = dateFormator.format(calendar.getTime());
        // With "HH:mm" or "hh:mm" the result has five characters, with the colon at index 2.
        // Example: at 21:07, 24-hour mode gives "21:07", so the digits get '2', '1', '0', '7',
        // while 12-hour mode gives "09:07".
        if (!TextUtils.isEmpty(strDate) && strDate.length() >= 5) {
            showFlipViewValue(hourView1, String.valueOf(strDate.charAt(0)));
            showFlipViewValue(hourView2, String.valueOf(strDate.charAt(1)));
            showFlipViewValue(minView1, String.valueOf(strDate.charAt(3)));
            showFlipViewValue(minView2, String.valueOf(strDate.charAt(4)));
        }

    }

    /**
     * Uses a plain setText when the view is empty, as on first display, or when the digit is
     * unchanged. Only a changed digit animates, even though this runs every second.
     */
    private void showFlipViewValue(TFlipTextView flipTextView, String strValue) {
        if (flipTextView != null && !TextUtils.isEmpty(strValue)) {
            if (TextUtils.isEmpty(flipTextView.getText())) {
                flipTextView.setText(strValue);
            } else {
                String curTxt = flipTextView.getText().toString();
                if (!curTxt.equalsIgnoreCase(strValue)) {
                    flipTextView.setTextWithFlip(strValue, true);
                } else {
                    flipTextView.setText(strValue);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 在附加到窗口上时需要对其进行注册
        regsitBroadcastReceiver();
        mTickerStopped = false;
        // Each run updates the digits, then schedules itself for the next whole second of uptime.
        // Example: now 12345 gives next 12345 + 655 = 13000, and now exactly 13000 gives 14000, so
        // the delay is never zero.
        mTicker = new Runnable() {
            @Override
            public void run() {
                if (mTickerStopped) return;
                setCurrentTime();
                long now = SystemClock.uptimeMillis();
                long next = now + (1000 - now % 1000);
                getHandler().postAtTime(mTicker, next);
            }
        };
        // Runs once immediately, so the digits appear at attach without waiting up to a second.
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            getContext().unregisterReceiver(bReceiver);
            if (mTicker != null) {
                getHandler().removeCallbacks(mTicker);
                // The flag also stops a run that was already dispatched before removeCallbacks
                // took effect.
                mTickerStopped = true;
            }
        } catch (Exception e) {
        }
    }

    // 时区广播接受者
    private class TimeZoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                    intent.getStringExtra("time-zone");
                } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                }
            }
        }
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Null is ignored; the new locale applies from the next setCurrentTime call, about a second
     * later.
     */
    public void setLocal(Locale local) {
        if (local != null) {
            this.locale = local;
        }
    }

    /**
     * Rebuilds the calendar in the new zone and redraws the digits at once instead of waiting for
     * the tick; null returns to the default zone.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        setCalendar(this.timeZone);
        setCurrentTime();
    }

    /**
     * Changes only the side spacing around the dots and leaves their size and the vertical gap
     * alone. It edits the params set in initClock, and a later setTextSize undoes it.
     */
    public void setTimeSplitMargin(int splitMargin) {
        LayoutParams lyParams = (LayoutParams) splitViewTop.getLayoutParams();
        lyParams.leftMargin = splitMargin;
        lyParams.rightMargin = splitMargin;
        splitViewTop.setLayoutParams(lyParams);

        LayoutParams lyParams1 = (LayoutParams) splitViewBottom.getLayoutParams();
        lyParams1.leftMargin = splitMargin;
        lyParams1.rightMargin = splitMargin;
        splitViewBottom.setLayoutParams(lyParams1);
    }

    public void setTypeface(Typeface typeface){
        hourView1.setTypeface(typeface);
        hourView2.setTypeface(typeface);
        minView1.setTypeface(typeface);
        minView2.setTypeface(typeface);
    }

    public void setTextColor(int color){
        // Stored so that dealSplitSize can reapply the color to the dots.
        currentColor = color;
        splitViewTop.setViewColor(currentColor);
        splitViewBottom.setViewColor(currentColor);
        hourView1.setTextColor(color);
        hourView2.setTextColor(color);
        minView1.setTextColor(color);
        minView2.setTextColor(color);
    }

    public void setTextSize(float size) {
        hourView1.setTextSize(size);
        hourView2.setTextSize(size);
        minView1.setTextSize(size);
        minView2.setTextSize(size);
        // Must come after the digits are resized, because dealSplitSize reads the digits'
        // resulting text size to resize the dots.
        dealSplitSize();
    }

}
