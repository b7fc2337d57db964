/*
 * Shows the current time as text and refreshes it each second while attached. The pattern starts
 * from the system 12/24-hour setting and setFormat can replace it. Attaching builds a Handler and
 * a Runnable that formats the time and reposts itself; detaching stops that loop with a flag and
 * by removing the posted tick.
 */
package com.talletia.ucsp.android.uilib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 与API14兼容的DigitalClock
 */
@TargetApi(14)
public class DigitalClock extends TextView {
	/** 12小时，h:mm:ss aa */
	public static final String TIME_FORMAT_12S = "h:mm:ss aa";
	/** 24小时，k:mm:ss */
	public static final String TIME_FORMAT_24S = "k:mm:ss";
	/** 12小时，h:mm aa */
	public static final String TIME_FORMAT_12 = "h:mm aa";
	/** 24小时，k:mm */
	public static final String TIME_FORMAT_24 = "k:mm";
	
	private Calendar __calendar;
	private String __format;
	private Handler __handler;
	private Runnable __ticker;
	/**
	 * Set on detach and cleared on attach; the ticker checks it before doing any work.
	 */
	private boolean __tickerStopped = false;

	public DigitalClock(Context context) {
		super(context);
		__initClock();
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		__initClock();
	}

	private void __initClock() {
		if (__calendar == null) {
			__calendar = Calendar.getInstance();
		}
		this._defaultFormat();
	}

	/**
	 * Neither default pattern includes seconds, though the display still refreshes every second.
	 */
	protected void _defaultFormat() {
		if (get24HourMode()) {
			__format = TIME_FORMAT_24;
		} else {
			__format = TIME_FORMAT_12;
		}
	}

	public boolean get24HourMode() {
		return DateFormat.is24HourFormat(this.getContext());
	}

	@Override
	protected void onAttachedToWindow() {
		__tickerStopped = false;
		super.onAttachedToWindow();
		__handler = new Handler();

		/**
		 * requests a tick on the next hard-second boundary
		 */
		__ticker = new Runnable() {
			public void run() {
				// Detaching removes the tick already posted, so a quick reattach starts one loop only.
				if (__tickerStopped) return;
				// The wall clock feeds the displayed time, while the scheduling below uses uptime,
				// the time base postAtTime expects.
				__calendar.setTimeInMillis(System.currentTimeMillis());
				setText(DateFormat.format(__format, __calendar));
				invalidate();
				long now = SystemClock.uptimeMillis();
				// Rounds up to the next whole second of uptime: now=12345 gives
				// 12345+(1000-345)=13000, and now=13000 gives 14000, so the next tick is always
				// strictly later.
				long next = now + (1000 - now % 1000);
				__handler.postAtTime(__ticker, next);
			}
		};
		// The first tick runs synchronously, so the time shows as soon as the view is attached;
		// each later tick is posted by the one before it.
		__ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.__tickerStopped = true;
		__handler.removeCallbacks(__ticker);
	}

	/**
	 * 用于模拟AccessibilityService.getAccessibilityClassName()方法
	 */
	@TargetApi(14)
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(DigitalClock.class.getName());
	}

	/**
	 * 设置无障碍节点信息的类名
	 */
	@TargetApi(14)
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(DigitalClock.class.getName());
	}

	public void setFormat(String format_) {
		__format = format_;
	}
}
