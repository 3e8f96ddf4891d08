/*
 * Shows the current time as text, formatted by a SimpleDateFormat pattern (HH:mm unless setFormat
 * changes it) in a locale chosen from TCommUtil.WTIsChinese and the US-format flag. Attaching to a
 * window registers a time broadcast receiver and starts a ticker that reformats the text on each
 * whole second of uptime; detaching unregisters the receiver and stops the ticker. Each setter for
 * format, locale flag or time zone re-renders at once, and a hollow mode draws the text with
 * PorterDuff CLEAR.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinedor.locker.Util.TCommUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TClockView extends TextView {

	private String              dataformat    = "HH:mm";
	private Calendar            calendar;
	/**
	 * Null means the device's default zone.
	 */
	private String              timeZone;
	private SimpleDateFormat    dateFormator;
	private BroadcastReceiver   bReceiver      = null;
	private Runnable            mTicker        = null;
	private boolean             mTickerStopped;
	private boolean             isformartUS   = false;
	private Locale              locale        = Locale.ENGLISH;
	private boolean isHollowMode;

	public TClockView(Context context) {
		super(context);
		initClock(null);
	}

	public TClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(attrs);
	}

	public TClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClock(attrs);
	}

	private void initClock(AttributeSet attrs) {
		if (TextUtils.isEmpty(dataformat)) {
			dataformat = "HH:mm";
		}
		// Chinese wins when TCommUtil reports it, else the default locale; the US flag overrides
		// both, and setCurrentTime repeats this choice on every render.
		if(TCommUtil.WTIsChinese()){
			locale = Locale.CHINESE;
		}else{
			locale = Locale.getDefault();
		}
		if(isformartUS){
			locale = Locale.ENGLISH;
		}
		bReceiver = new TimeZoneBroadcastReceiver();
		dateFormator = new SimpleDateFormat(dataformat,locale);
		setCalendar(timeZone);
	}

	private void regsitBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		// Passing the view's handler runs onReceive on that handler's thread; this is called only
		// after attach, when getHandler returns one.
		getContext().registerReceiver(bReceiver, filter, null, getHandler());
	}

	private class TimeZoneBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				return;
			}
			if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
				String tz = intent.getStringExtra("time-zone");
			}else if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){

			}
		}
	}
	
	private void setCalendar(String timezoneName) {
		if (timezoneName != null) {
			// TimeZone.getTimeZone falls back to GMT for an unknown id.
			this.calendar = Calendar.getInstance(TimeZone
					.getTimeZone(timezoneName));
		} else {
			this.calendar = Calendar.getInstance();
		}
	}

	private void setCurrentTime() {
		long nowTime = System.currentTimeMillis();
		calendar.setTimeInMillis(nowTime);
		try{
			if(TCommUtil.WTIsChinese()){
				locale = Locale.CHINESE;
			}else{
				locale = Locale.getDefault();
			}
			if(isformartUS){
				locale = Locale.ENGLISH;
			}
			// Rebuilt on each render so pattern and locale changes apply; if the pattern is
			// rejected, the previous formatter stays in use.
			dateFormator = new SimpleDateFormat(dataformat,locale);
		}catch(Exception e) {}
		String value = dateFormator.format(calendar.getTime());
		if(!TextUtils.isEmpty(value)){
			// Chinese date text with 月 but no trailing 日 gets 日 appended, and a leading 星期 is
			// shortened to 周.
			if(value.contains("月") && !value.endsWith("日")){
				value += "日";
			}
			if(value.startsWith("星期")){
				value = value.replace("星期", "周");
			}
			setText(value);
			invalidate();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		regsitBroadcastReceiver();
		this.mTickerStopped = false;
		// refresh the time on each whole second until detached
		this.mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped)
					return;
				setCurrentTime();
				long now = SystemClock.uptimeMillis();
				// Rounds up to the next whole second: at uptime 12345 ms the next run is at 13000.
				long next = now + (1000 - now % 1000);
				getHandler().postAtTime(mTicker, next);
			}
		};
		this.mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(bReceiver);
		if (this.mTicker != null) {
			getHandler().removeCallbacks(mTicker);
			// The flag also stops a run that is already queued from rescheduling itself.
			mTickerStopped = true;
		}

	}

	public String getDateFormat() {
		return this.dataformat;
	}

	public String getTimeZone() {
		return this.timeZone;
	}

	@SuppressLint("NewApi")
	@Override
	public void setAlpha(float alpha) {
		if(isHollowMode){
			// While hollow, an alpha of 1 or more becomes 0.99, the value setHollowModeEnabled
			// applies.
			alpha = alpha >= 1.0f ? 0.99f : alpha;
		}
		super.setAlpha(alpha);
	}

	public void setFormat(String formart) {
		this.dataformat = formart;
		if(!TCommUtil.WTIsChinese()){
			if(!TextUtils.isEmpty(dataformat)){
				// The longest pattern is checked first, because MMMMdd also contains MMMdd and
				// MMdd; only one replacement applies, so "MMMdd" becomes "MMM dd".
				if(dataformat.contains("MMMMdd")){
					dataformat = dataformat.replace("MMMMdd", "MMMM dd");
				}else if(dataformat.contains("MMMdd")){
					dataformat = dataformat.replace("MMMdd", "MMM dd");
				}else if(dataformat.contains("MMdd")){
					dataformat = dataformat.replace("MMdd", "MM dd");
				}
			}
		}
		setCurrentTime();
	}

	public void setFormartUs(boolean isUS){
		this.isformartUS = isUS;
		setCurrentTime();
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
		setCalendar(timeZone);
		setCurrentTime();
	}
	@SuppressLint("NewApi")
	public void setHollowModeEnabled(boolean isHollow) {
		isHollowMode = isHollow;
		if (isHollowMode) {
			setAlpha(0.99f);
			// Glyphs drawn with CLEAR erase pixels instead of painting colour.
			getPaint().setXfermode(
					new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			getPaint().setXfermode(null);
		}
		invalidate();
	}
	
	private class FormartChangeObserver extends ContentObserver{

		public FormartChangeObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}
		
	}

}
