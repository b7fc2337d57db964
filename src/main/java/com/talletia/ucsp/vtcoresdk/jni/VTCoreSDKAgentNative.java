/*
 * Declares native lifecycle calls for the core SDK: init, start with a mode string, stop, and
 * setting the license server.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class VTCoreSDKAgentNative {
	
	/**
	 * Only forwards to initNative, so both have the same effect.
	 */
	public static void init(String appPath_) {
		initNative(appPath_);
	}
	
	public native static void initNative(String appPath_);
	
	public native static void start(String strMode);
	public native static void stop();
	
	// 设置授权服务器(license)地址
	public native static void setLicenseServerAddress(String strMode);
}
