/*
 * Robolectric tests of ViewUtil geometry and of DeviceUtil. The geometry tests cover conversion of
 * view rectangles between ancestors and the window, centre, location and scaled rectangles. The
 * DeviceUtil tests cover screen metrics under set qualifiers, orientation, the soft keyboard, and
 * wake and Wi-Fi locks.
 */
package com.talletia.ucsp.android.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ViewAndDeviceUtilTest {

	@Test
	public void viewGeometry() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		FrameLayout container = new FrameLayout(activity);
		View target = new View(activity);
		View sibling = new View(activity);
		container.addView(target);
		root.addView(container);
		root.addView(sibling);
		// The container sits at (100, 200) in root. The target is 101 by 30 at (10, 20) inside it
		// and is shifted 5 px right by its translation.
		container.layout(100, 200, 500, 500);
		target.layout(10, 20, 111, 50);
		target.setTranslationX(5);

		// In root coordinates the rect is 100+10+5 = 115 and 200+20 = 220, plus the 101 by 30
		// size, which gives (115, 220, 216, 250). A null view gives an empty Rect.
		assertEquals(new Rect(115, 220, 216, 250), ViewUtil.convertRect(target, sibling));
		assertEquals(new Rect(), ViewUtil.convertRect(null, sibling));
		// The centre is local to the view and uses integer halves: 101/2 = 50 and 30/2 = 15.
		assertEquals(new Point(50, 15), ViewUtil.getCenter(target));
		assertEquals(new Point(115, 220), ViewUtil.getLocation(target, root));
		// The position in the parent includes the translation, so left is 10+5 = 15 and right is
		// 15+101 = 116.
		assertEquals(new Rect(15, 20, 116, 50), ViewUtil.getRect(target));
		// Left and top stay put and the size is scaled and truncated: 101*0.5 = 50.5 becomes 50
		// and 30*0.5 = 15, giving (15, 20, 65, 35). With factors 2 and 0.5, the width 202 gives
		// right 217.
		assertEquals(new Rect(15, 20, 65, 35), ViewUtil.scaleRect(target, 0.5f));
		assertEquals(new Rect(15, 20, 217, 35), ViewUtil.scaleRect(target, 2f, 0.5f));
	}

	@Test
	public void walksUpToTheWindowWhenTheTargetIsNoAncestor() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		View target = new View(activity);
		container.addView(target, new FrameLayout.LayoutParams(50, 30));
		activity.setContentView(container);
		// Idling runs the layout pass, so the target has a real position in the window before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		int[] inWindow = new int[2];
		target.getLocationInWindow(inWindow);

		View decor = activity.getWindow().getDecorView();
		// Relative to the decor view the rect equals window coordinates, with the 50 by 30 size
		// from the layout params.
		assertEquals(new Rect(inWindow[0], inWindow[1], inWindow[0] + 50, inWindow[1] + 30),
				ViewUtil.convertRect(target, decor));
		// A FrameLayout that is not an ancestor of the target makes getLocation fall back to
		// window coordinates.
		assertEquals(new Point(inWindow[0], inWindow[1]), ViewUtil.getLocation(target, new FrameLayout(activity)));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-hdpi")
	public void screenMetricsAndOrientation() {
		Context context = RuntimeEnvironment.getApplication();
		// 3 dp at density 1.5 is 4.5, which is expected to become 5.
		assertEquals(5, DeviceUtil.convertDpiToPx(3, 1.5f));
		assertEquals(1.5f, DeviceUtil.getDensity(context), 0.001f);
		assertEquals(240f, DeviceUtil.getDensityDpi(context), 0.001f);
		assertEquals(360, DeviceUtil.getScreenWidthDip(context));
		// The qualifiers give 360 by 640 dp at hdpi, that is density 1.5 and 240 dpi, so the
		// screen is 540 by 960 px.
		assertEquals(540, DeviceUtil.getScreenWidthPx(context));
		assertEquals(640, DeviceUtil.getScreenHeightDip(context));
		assertEquals(960, DeviceUtil.getScreenHeightPx(context));
		assertTrue(DeviceUtil.isPortrait(context));
		assertFalse(DeviceUtil.isLandscape(context));

		// Switching the qualifiers to landscape flips both orientation checks on the same context.
		RuntimeEnvironment.setQualifiers("land");
		assertTrue(DeviceUtil.isLandscape(context));
		assertFalse(DeviceUtil.isPortrait(context));
	}

	@Test
	public void softKeyboardShowsAndHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText edit = new EditText(activity);
		activity.setContentView(edit);
		edit.requestFocus();
		shadowOf(activity).setCurrentFocus(edit);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The main looper is idled after each call before the shadow's keyboard state is read.
		DeviceUtil.showSoftKeyboard(activity, edit);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		DeviceUtil.hideSoftKeyboard(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void wakeAndWifiLocksAreHeldUntilDisabled() {
		Context context = RuntimeEnvironment.getApplication();
		DeviceUtil.enablePartialWakeLock(context);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		DeviceUtil.enableScreenDimWakeLock(context);
		// Asking for a screen-dim lock while the partial lock is held is expected to create no new
		// lock.
		assertTrue(wakeLock == ShadowPowerManager.getLatestWakeLock());
		DeviceUtil.disableWakeLock(context);
		assertFalse(wakeLock.isHeld());

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DeviceUtil.enableWifiLock(context);
		// The shadow counts held Wi-Fi locks, so 1 after enabling and 0 after disabling.
		assertEquals(1, shadowOf(wifiManager).getActiveLockCount());
		DeviceUtil.disableWifiLock(context);
		assertEquals(0, shadowOf(wifiManager).getActiveLockCount());
	}
}
