/*
 * Checks CursorView with a target nested in a container. Marking the target places the cursor rect
 * in the cursor's own coordinates. Drawing gives four corner paths, and moveToRect animates to a
 * new rect, with back-to-back moves ending on the last target.
 */
package com.talletia.ucsp.android.uilib.cursor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CursorViewTest {

	@Test
	public void markedViewGetsTheCursorAndItMovesToANewRect() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		FrameLayout container = new FrameLayout(activity);
		View target = new View(activity);
		CursorView cursor = new CursorView(activity);
		container.addView(target);
		root.addView(container);
		root.addView(cursor);
		root.layout(0, 0, 800, 600);
		container.layout(100, 200, 500, 500);
		target.layout(10, 20, 60, 50);
		cursor.layout(0, 0, 800, 600);

		cursor.markView(target);
		// The container offset (100, 200) plus the target's (10, 20) gives (110, 220). Its 50 by
		// 30 size gives the right and bottom edges.
		assertEquals(new Rect(110, 220, 160, 250), cursor.getCurrentRect());

		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		cursor.onDraw(canvas);
		// One path per corner, each 15 px square, drawn top-left, top-right, bottom-left, then
		// bottom-right.
		assertEquals(4, shadowOf(canvas).getPathPaintHistoryCount());
		RectF[] corners = { new RectF(110, 220, 125, 235), new RectF(145, 220, 160, 235),
				new RectF(110, 235, 125, 250), new RectF(145, 235, 160, 250) };
		for (int i = 0; i < 4; ++i) {
			RectF bounds = new RectF();
			shadowOf(canvas).getDrawnPath(i).computeBounds(bounds, true);
			assertEquals(corners[i], bounds);
		}

		cursor.moveToRect(new Rect(210, 270, 260, 300), true);
		// The loop only sleeps and never idles the main looper, so the test expects the move to
		// progress on wall-clock time. The deadline bounds the wait at 5 s.
		long deadline = System.currentTimeMillis() + 5000;
		while (cursor.getCurrentRect().left != 210 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals(new Rect(210, 270, 260, 300), cursor.getCurrentRect());

		// A long move and, right behind it, one of 370 px with a new size: they run in turn, and
		// the cursor ends on the last target, not a part of a step short of it.
		cursor.moveToRect(new Rect(610, 270, 660, 300), true);
		// A 10 by 10 target, so the last move also changes size from 50 by 30.
		Rect last = new Rect(240, 275, 250, 285);
		cursor.moveToRect(last, true);
		deadline = System.currentTimeMillis() + 5000;
		while (!last.equals(cursor.getCurrentRect()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals(last, cursor.getCurrentRect());
		// Drains anything the moves posted to the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
