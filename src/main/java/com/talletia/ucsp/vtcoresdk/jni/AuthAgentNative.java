package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.customClass.ServerInfo;

/**
 * 
 * @description 认证模块NDK接口类;
 */
public class AuthAgentNative {
    /**
     * 登陆协议栈
     * @param username_ 用户在SDK中的username
     * @param password_ 用户在SDK中的password
     * @param isAutoLogin_ 是否是Loop的自动登陆
     */
    public static native void login(String username_, String password_, boolean isAutoLogin_);

    /**
     * 注销用户请求
     * @param isForce_ 是否强制注销
     */
    public static native void logout(boolean isForce_);

    /**
     * 通知协议栈继续登陆
     */
    public static native void goOnLogin();

    /**
     * 通知协议栈取消登陆
     */
    public static native void cancelLogin();

    /**
     * 获取最后一次登陆所使用的用户名
     * @return String
     */
    public static native String getUsername();

    /**
     * 是否为登陆状态
     * @return 0-非登陆状态；1-登陆状态
     */
    public static native int isLogined();

    /**
     * 获取服务器地址信息
     * @param isPrimary_ true，表示获取主服务器信息；false，表示辅服务器信息
     * @return ServerInfo
     */
    public static native ServerInfo getServerInfo(boolean isPrimary_);
}
