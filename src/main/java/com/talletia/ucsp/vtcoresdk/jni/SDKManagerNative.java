/*
 * Declares one native call telling the core whether the terminal is in the background.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class SDKManagerNative {
	
	/***
	 * 终端进入后台或从后台重新回到前端活动,前端 ： false，后台 ： true
	 * 
	 * **/
	public native static void enterBackgroud(boolean isBackGround);
}
