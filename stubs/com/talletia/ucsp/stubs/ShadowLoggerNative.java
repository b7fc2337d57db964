package com.talletia.ucsp.stubs;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's logger (LoggerNative.info), which is not here: under
 * Robolectric the line is written to standard output instead.
 */
@Implements(LoggerNative.class)
public class ShadowLoggerNative {
	@Implementation
	protected static void info(String message) {
		System.out.println(message);
	}
}
