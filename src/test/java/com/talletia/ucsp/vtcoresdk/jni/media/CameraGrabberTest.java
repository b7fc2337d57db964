/*
 * Runs CameraGrabber against Robolectric's camera, with a back camera at id 0 and a front one at
 * id 1. Preview frames are fired by hand through the grabber's private static camera, and
 * ShadowCameraGrabber's counters show what reached the engine callback. The grabber keeps its
 * state in static fields, so tearDown stops the timer and capture and clears the test-frame flag
 * before the next test.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;

import com.talletia.ucsp.stubs.ShadowCameraGrabber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraGrabberTest {

	private static final int NV21 = 3;

	@Before
	public void setUp() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		CameraGrabber.shareInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		CameraGrabber.cancelTimer();
		CameraGrabber.stopCapture();
		CameraGrabber.setTestFrameFlag(false);
	}

	private static Camera camera() {
		return ReflectionHelpers.getStaticField(CameraGrabber.class, "mCamera");
	}

	private static void frame(int length) {
		// A zeroed buffer of the given length, delivered as if the camera had produced it.
		shadowOf(camera()).invokePreviewCallback(new byte[length]);
	}

	@Test
	public void capturesFromTheFrontCameraAndSwitches() {
		ShadowCameraGrabber.frames = 0;
		CameraGrabber.startCapture(0, 90, 320, 240, 15);

		// A first argument of 0 opens the front camera, id 1; 90 becomes the display orientation,
		// and the rest set the preview size and rate.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera front = camera();
		Camera.Parameters parameters = front.getParameters();
		assertEquals(320, parameters.getPreviewSize().width);
		assertEquals(240, parameters.getPreviewSize().height);
		assertEquals(15, parameters.getPreviewFrameRate());
		assertEquals(ImageFormat.NV21, parameters.getPreviewFormat());
		assertEquals(90, shadowOf(front).getDisplayOrientation());
		assertTrue(shadowOf(front).isPreviewing());

		// 320 × 240 × 3 / 2 = 115200 bytes, one full NV21 frame at this size.
		frame(320 * 240 * 3 / 2);
		assertEquals(1, ShadowCameraGrabber.frames);
		assertEquals(320 * 240 * 3 / 2, ShadowCameraGrabber.length);
		assertEquals(NV21, ShadowCameraGrabber.format);
		assertEquals(320, ShadowCameraGrabber.width);
		assertEquals(240, ShadowCameraGrabber.height);

		CameraGrabber.changeFBCamera();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isReleased());
		Camera back = camera();
		assertTrue(shadowOf(back).isPreviewing());
		// A 100-byte frame is still passed on, so the length is not checked against the preview
		// size.
		frame(100);
		assertEquals(2, ShadowCameraGrabber.frames);

		CameraGrabber.stopCapture();
		assertTrue(shadowOf(back).isReleased());
		assertEquals(null, camera());
	}

	@Test
	public void sendsTheNoCameraImageWhileNoFramesCome() throws Exception {
		CameraGrabber.startCapture(0, 0, 640, 480, 15);
		frame(640 * 480 * 3 / 2);
		CameraGrabber.stopCapture();
		SystemClock.sleep(200);

		ShadowCameraGrabber.frames = 0;
		CameraGrabber.setNoCameraImg(new ByteArrayInputStream(new byte[1234]));
		CameraGrabber.startTimer();
		long deadline = System.currentTimeMillis() + 5000;
		while (ShadowCameraGrabber.frames < 2 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		CameraGrabber.cancelTimer();
		assertTrue(ShadowCameraGrabber.frames >= 2);
		// Timer frames carry the no-camera image's 1234 bytes but keep the 640 width of the last
		// capture.
		assertEquals(1234, ShadowCameraGrabber.length);
		assertEquals(640, ShadowCameraGrabber.width);

		// Waits out a tick already under way, then checks that the count holds still for another
		// 200 ms.
		Thread.sleep(200);
		int frames = ShadowCameraGrabber.frames;
		Thread.sleep(200);
		assertEquals(frames, ShadowCameraGrabber.frames);
	}

	@Test
	public void optimumSizeIsFoundBeforeAnyFrameRateTest() {
		ReflectionHelpers.setStaticField(CameraGrabber.class, "AverageFrameRateAfterSort", null);
		CameraGrabber.startCapture(0, 0, 640, 480, 15);
		// a size the camera lacks gives the first larger one
		Camera.Size size = CameraGrabber.SearchOptimumSize(400, 300);
		// 400 × 300 is not offered, so the first larger offered size, 640 × 480, is returned.
		assertEquals(640, size.width);
		assertEquals(480, size.height);
	}

	@Test
	public void testFrameFlagMeasuresEachPreviewSizeThenClears() {
		CameraGrabber.startCapture(0, 0, 640, 480, 15);
		Camera capturing = camera();
		CameraGrabber.setTestFrameFlag(true);

		frame(100);
		// With the flag set, a frame makes the grabber reopen the camera at a 320-wide size to
		// measure it.
		assertFalse(capturing == camera());
		assertEquals(320, camera().getParameters().getPreviewSize().width);

		java.util.Set<Integer> widths = new java.util.HashSet<Integer>();
		int frames = 0;
		while (CameraGrabber.TestFrameFlag && frames < 200) {
			widths.add(camera().getParameters().getPreviewSize().width);
			frame(100);
			// Sleeps a second through SystemClock per frame so each size has time to finish its
			// measurement; the 200-round cap bounds the loop.
			SystemClock.sleep(1000);
			++frames;
		}
		assertFalse(CameraGrabber.TestFrameFlag);
		// Two distinct preview sizes were measured, and more than 40 frames were needed before the
		// flag cleared itself.
		assertEquals(2, widths.size());
		assertTrue(frames > 2 * 2 * 10);

		Camera after = camera();
		frame(100);
		// Once the flag is clear, frames no longer change the camera.
		assertTrue(after == camera());
	}
}
