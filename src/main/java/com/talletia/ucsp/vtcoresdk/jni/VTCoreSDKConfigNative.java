/*
 * Declares native calls for the SDK configuration file: instance setup, getting and setting its
 * path, load and save, reads and writes by key and sub-key in String and int forms, and a server
 * info fetch. Each call returns either nothing or a single String or boolean.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class VTCoreSDKConfigNative {
	/*
	 * 配置实例 参数：无 返回值：无
	 */
	public native static void sharedInstanceConfig();

	/*
	 * 设置配置文件路径 参数：[IN] 配置文件路径 返回值：无
	 */
	public native static void setSDKConfFilePath(String FilePath);

	/*
	 * 获取配置文件路径 参数：无返回值：配置文件路径
	 */
	public native static String getSDKConfFilePath();

	///////////////////////////////////////////////////////////////////////////////////////////
	/* 加载、保存配置 */
	public native static boolean loadConfig();

	public native static boolean saveConfig();
	
	public native static boolean readPrivateProfileString(String pKey, String pSubKey, String sDefaultStr, String sResult, int nValSize);
	public native static boolean readPrivateProfileInt(String pKey, String pSubKey, int iDefaultValue, int iResult);
	public native static boolean writePrivateProfileString(String pKey,String pSubKey, String iValue);
	/**
	 * Writes are addressed by a key plus a sub-key. The String and int variants differ only in
	 * value type, and both return a boolean.
	 */
	public native static boolean writePrivateProfileInt(String pKey,String pSubKey, int iValue);

	/* 获取所有服务器信息 */

	public native static boolean getServerInfo();

}
