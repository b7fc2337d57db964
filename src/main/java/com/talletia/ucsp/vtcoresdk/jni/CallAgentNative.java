package com.talletia.ucsp.vtcoresdk.jni;

/**
 * A thin JNI binding. Every method is static native with no Java body, so arguments pass to the
 * native layer without any check here. A call made before the native library is loaded throws
 * UnsatisfiedLinkError. All methods return void, so no result comes back to the caller.
 */
public class CallAgentNative {
    /**
	 * 创建一个传统SIP呼叫
	 * @param callType_ 呼叫类型
	 * @param number_ 呼叫号码
	 * @param displayname_ 显示名称
	 */
	public static native void createCall(int callType_, String number_,
            String displayname_);

	
	/**
     * 创建对账户为组呼成员的呼叫
     * @param callType_ 组呼类型
     * @param userId1_ 用户帐号1
     * @param userId2_ 用户帐号2
     * @param userId3_ 用户帐号3
     * @param userId4_ 用户帐号4
     */
    public static native void createCallWithList(int callType_, String userId1_,String userId2_,String userId3_,String userId4_);
    
	/**
     * 访客时创建一个呼叫
     * @param sipAddr_ sip地址
     * @param callType_ 呼叫类型
     * @param confType_ 会议类型
     * @param userName_ 用户姓名
     * @param pwd_ 密码
     * @param confUri_ 会议URI
     * @param confServer_ 会议IP地址
     */
    public static native void createCallForVisitor(String sipAddr_,int callType_,int confType_,String userName_,String pwd_,String confUri_,String confServer_);
    
	/**
     * 接受一个呼叫
     * @param callId_ 呼叫号码
     */
    public static native void acceptCall(String callId_);

    /**
     * 拒绝一个呼叫
     * @param callId_ 呼叫号码
     */
    public static native void rejectCall(String callId_);

    /**
     * 挂掉某个呼叫
     * @param callId_ 呼叫号码
     */
    public static native void hangupCall(String callId_);

    /**
     * 挂掉当前的所有呼叫
     */
    public static native void hangupAllCall();

    /**
     * 向远端发送数字式二次拨号
     * @param num_ 二次拨号的字符 0-9
     */
    public static native void secondDialIntNum(int num_);

    /**
     * 向远端发送逐个字符发二次拨号
     * @param num_ 二次拨号的字符 0~9 a~b #*
     */
    public static native void secondDialStringNum(String num_);

    /**
     * 向jni提交SDK收集到的统计报告
     * @param connectId_ 统计报告所对应的连接id
     */
    public static native void reportStatistic(int connectId_);

    /**
     * 把接收到的视频流转换成音频流
     */
    public static native void video2Audio();
}
