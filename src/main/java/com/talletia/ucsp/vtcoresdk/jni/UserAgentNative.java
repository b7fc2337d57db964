/*
 * Declares native account operations (SMS code request, user registration and password reset),
 * each returning an int result from native code.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class UserAgentNative {
	public native static int getSmsCode(String strMobile,String strMsgType);
	public native static int userRegist(String strNumber_,String strMobile_,String strSMSCode_,String strPassword_,String strEmail_);
	public native static int resetPassword(String strNumber,String strNewPwd,String strMobile,String strSMSCode);
}
