package com.talletia.ucsp.stubs;

import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's video input (CameraGrabber.onCameraGrabberCapture), which is
 * not here: under Robolectric it keeps the last frame's length, format and size and counts frames.
 */
@Implements(CameraGrabber.class)
public class ShadowCameraGrabber {
	public static int frames = 0;
	public static int length = 0;
	public static int format = 0;
	public static int width = 0;
	public static int height = 0;

	@Implementation
	protected static synchronized void onCameraGrabberCapture(byte[] buffer, int nBufSize, int outputFormat, int nWidth, int nHeight) {
		frames++;
		length = nBufSize;
		format = outputFormat;
		width = nWidth;
		height = nHeight;
	}
}
