/*
 * Tests DigitalClock and TimeObserver with the main looper idled in whole seconds. The clock shows
 * the time once attached and ticks each second. It stops while detached and keeps one tick a
 * second across a quick detach and reattach. The observer reports once on start, then each second
 * until stopped, and keeps a single ticker however it is restarted.
 */
package com.talletia.ucsp.android.uilib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.widget.FrameLayout;

import com.talletia.ucsp.android.support.hardware.TimeObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

	/** The clock text now, formatted as the view formats it, allowing for a tick of the wall clock. */
	private static void assertShowsNow(String format, CharSequence text) {
		// Both a second ago and now are accepted, so a second boundary passing between the view's
		// update and this check does not fail the test.
		String before = DateFormat.format(format, System.currentTimeMillis() - 1000).toString();
		String after = DateFormat.format(format, System.currentTimeMillis()).toString();
		assertTrue(text + " is not " + after, text.toString().equals(before) || text.toString().equals(after));
	}

	private static void idleSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void digitalClockTicksWhileAttached() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		DigitalClock clock = new DigitalClock(activity);
		root.addView(clock);
		// Attaching alone must already show the time in the format for the current 12 or 24 hour
		// mode.
		assertShowsNow(clock.get24HourMode() ? DigitalClock.TIME_FORMAT_24 : DigitalClock.TIME_FORMAT_12, clock.getText());

		clock.setFormat(DigitalClock.TIME_FORMAT_24S);
		idleSeconds(1);
		assertShowsNow(DigitalClock.TIME_FORMAT_24S, clock.getText());

		root.removeView(clock);
		idleSeconds(1);
		// While detached, neither the new format nor two more seconds change the text.
		clock.setFormat("'stopped'");
		idleSeconds(2);
		assertShowsNow(DigitalClock.TIME_FORMAT_24S, clock.getText());

		// Detached and attached again within the second: one tick a second, not two.
		final int[] ticks = { 0 };
		clock.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				ticks[0]++;
			}
		});
		root.addView(clock);
		root.removeView(clock);
		root.addView(clock);
		idleSeconds(1);
		// 3 is one update for each of the two attaches plus a single tick; a second ticker still
		// running would give 4.
		assertEquals(3, ticks[0]);
	}

	@Test
	public void timeObserverCallsEverySecondUntilStopped() {
		final List<String> updates = new ArrayList<String>();
		TimeObserver observer = new TimeObserver();
		observer.setFormat(TimeObserver.TIME_FORMAT_24S);
		observer.setListener(new TimeObserver.TimeListener() {
			@Override
			public void onTimeUpdate(String dateStr_, long time_) {
				updates.add(dateStr_);
			}
		});
		observer.start();
		// start reports the time at once, before any second passes.
		assertEquals(1, updates.size());
		assertShowsNow(TimeObserver.TIME_FORMAT_24S, updates.get(0));

		idleSeconds(1);
		assertEquals(2, updates.size());
		idleSeconds(1);
		assertEquals(3, updates.size());

		observer.stop();
		idleSeconds(3);
		// After stop, three seconds of idling add nothing.
		assertEquals(3, updates.size());

		// Stopped and started within the second, then started twice: still one update a second.
		observer.start();
		observer.stop();
		observer.start();
		observer.start();
		idleSeconds(1);
		// Each of the three starts reports at once and one ticker adds one update in the second: 3
		// + 3 + 1 = 7.
		assertEquals(7, updates.size());
		observer.stop();
	}
}
