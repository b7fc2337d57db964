/*
 * Exposes server settings held in native code as paired static getters and setters: SIP address,
 * domain, port, encryption and transport mode, license server, server type, conference AS URI,
 * FEC, query before registration, and MS90 port. load and save return booleans from native code.
 * No value is cached in Java, so each getter's result comes straight from its native call.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class ServerInfoNative {
	
	public native static boolean load();
	public native static boolean save();
	
	/** 获取sip服务器地址 */
	public native static String getSipServerAddress();
	/** 设置sip服务器地址 */
	public native static void setSipServerAddress(String address_);
	
	/** 获取sip服务器域名 */
	public native static String getSipServerDomain();
	/** 设置sip服务器域名 */
	public native static void setSipServerDomain(String domain_);

	/** 获取sip服务器端口号 */
	public native static int getSipServerPort();
	/** 设置sip服务器端口号 */
	public native static void setSipServerPort(int port_);

	/** 获取授权服务器(license)地址 */
	public native static String getLicenseServerAddress();
	/** 设置授权服务器(license)地址 */
	public native static void setLicenseServerAddress(String address_);
	
	/** 获取服务器类型 */
	public native static int getServerType();	
	/** 设置服务器类型 */
	public native static void setServerType(int nType_);
	
	/** 获取会议AS地址 */
	public native static String getConfASURI();
	/** 设置会议AS地址 */
	public native static void setConfAsURI(String asUri_);
	
	/** 获取信令加密 */
	public native static boolean  getSipEncryptEnable();
	/** 设置信令加密 */
	public native static void  setSipEncryptEnable(boolean encrypt_);
	
	/** 获取信令传输模式 */
	public native static int  getSipTransferMode();
	/** 设置信令传输模式 */
	public native static void  setSipTransferMode(int transferMode_);
	
	/** 获取纠错开关 */
	public native static boolean  getFecEnable();
	/** 设置纠错开关 */
	public native static void  setFecEnable(boolean fec_);

	/***
	 * 
	 * 获取注册前查询
	 * @return false(取消注册前查询)
	 */
	public native static boolean  getIsQueryBeforeSipRegister();
	
	
	/***
	 * 
	 * 设置注册前查询
	 * 
	 */
	public native static void setIsQueryBeforeSipRegister(boolean isQuerySipRegister);

	/**
	 * Getter paired with setMS90Port below; the port is a plain int.
	 */
	public native static int  getMS90Port();
	/** 设置MS90端口 */
	public native static void  setMS90Port(int port_);
	
	/**
	 * Takes no argument, so whatever address it applies is chosen on the native side rather than
	 * passed from Java.
	 */
	public native static void setSipStackIp();
	
}
