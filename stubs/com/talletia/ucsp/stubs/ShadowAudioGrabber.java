package com.talletia.ucsp.stubs;

import com.talletia.ucsp.vtcoresdk.jni.media.AudioGrabber;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the native engine's audio input (AudioGrabber.onAudioGrabberCapture), which is not
 * here: under Robolectric it keeps the PCM bytes it is given, block by block.
 */
@Implements(AudioGrabber.class)
public class ShadowAudioGrabber {
	public static final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
	public static int blocks = 0;

	@Implementation
	protected static synchronized void onAudioGrabberCapture(byte[] pPcmData, int sdataLen) {
		pcm.write(pPcmData, 0, sdataLen);
		blocks++;
	}
}
