/*
 * Exposes static native calls to initialize video playback, give it an Android Surface, and start,
 * pause or stop it.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.view.Surface;

public class VideoPlayer 
{

	public static native void init();
	
	public static native void setSurface(Surface        surface);
	
	public static native void start();
	
	public static native void pause();
	
	public static native void stop();
	
}
