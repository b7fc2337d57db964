package com.talletia.ucsp.stubs;

import com.talletia.ucsp.vtcoresdk.jni.VTCoreSDKAgentNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's start-up (VTCoreSDKAgentNative.initNative), which is not here:
 * under Robolectric it keeps the application path it is given.
 */
@Implements(VTCoreSDKAgentNative.class)
public class ShadowVTCoreSDKAgentNative {
	public static String appPath = null;

	@Implementation
	protected static void initNative(String appPath_) {
		appPath = appPath_;
	}
}
