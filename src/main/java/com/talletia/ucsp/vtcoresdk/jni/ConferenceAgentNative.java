package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.conference.ConfInfoBase;
import com.talletia.ucsp.vtcoresdk.jni.conference.OrderConfInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.ParticipantStatusBase;

import java.util.ArrayList;

/**
 * A thin JNI binding with no Java logic. Each static native method hands its arguments straight to
 * the native layer, and a call made before the native library is loaded throws
 * UnsatisfiedLinkError. createConferenceArray takes a raw ArrayList, so the compiler does not
 * check what the list holds; the element type must be what the native side reads. The generic
 * lists returned by getMMCConfList and getTerminalList are also built in native code, and erasure
 * means their element types are checked only when an element is read as OrderConfInfo or
 * ParticipantStatusBase. Several values are plain ints or Strings carrying coded meanings.
 * Examples are the type codes of getType and setType, the sliceNum_ codes, the iAccept_ and return
 * codes of doReferResult, and the port passed as a String to setServerPort. Callers must send
 * exactly the documented codes, because nothing on the Java side validates or converts them.
 */
public class ConferenceAgentNative {
    /**
     * 创建商务版会议
     * @param confName_ 会议名称
     * @param sliceNum_ 是否分屏 0:不分屏;1:分屏16;2:分屏4;3:分屏9
     */
    public static native void createConference(String confName_, int sliceNum_, String chairmanPwd_, String guestPwd_);

    /**
     * 创建UC视频会议
     */
    public static native void createConferenceArray(ArrayList accountList_, int sliceNum_, String chairmanPwd_, String guestPwd_);

    /**
     * 获取当前可用会议类型
     * @return int (0-没有会议开通,1-UC会议开通,2-VRS会议开通,3-所有开通)
     */
    public static native int getType();

    /**
     * 配置当前可用会议类型
     * @param type_ 0-没有;1:uc会议;2:vrs会议 3:兼容所有
     */
    public static native void setType(int type_);

    /**
     * 
     * 功能描述: < 创建会控日志 >
     * 
     * @param strLog_
     * @see
     */
    public static native void initConfCtrlLog(String strLog_);

    /**
     * 
     * 功能描述: < 销毁会控日志 >
     * 
     * @see
     */
    public static native void destroyConfCtrlLog();

    /**
     * 
     * 功能描述: < 启动会控日志 >
     * 
     * @see
     */
    public static native void startConfCtrlLog();

    /**
     * 
     * 功能描述: < 停止会控日志 >
     * 
     * @see
     */
    public static native void stopConfCtrlLog();

    /**
     * 
     * 功能描述: < 获取会控服务器地址 >
     * 
     * @see
     */
    public static native String getServerIP();

    /**
     * 
     * 功能描述: < 设置会控服务器地址 >
     * 
     * @param serverIp_
     * @see
     */
    public static native void setServerIP(String serverIp_);

    /**
     * 
     * 功能描述: < 设置会控服务器端口 >
     * 
     * @param serverPort_
     * @see
     */
    public static native void setServerPort(String serverPort_);

    /**
     * 获取虚拟公共会议号列表
     * 
     * @param subject_ 会议主题关键字
     * @param pageSize_ 每页个数
     * @return String (虚拟公共会议号列表信息)
     */
    public static native String getVirtualPublicConfList(String subject_, int pageSize_);

    /**
     * 获取VRS预约会议信息列表
     * @param confNumber_ 会议id
     * @param userAccount_ 用户名
     * @return ArrayList<OrderConfInfo>
     */
    public static native ArrayList<OrderConfInfo> getMMCConfList(String confNumber_, String userAccount_);

    /**
     * 配置视频帧数目接口
     * @param recvVideoNum_ 接收视频帧数目
     * @param sendVideoNum_ 发送视频帧数目
     */
    public static native void setVideoNum(int recvVideoNum_, int sendVideoNum_);

    /**
     * 申请主席权限
     * @param chairmanPwd_
     */
    public static native void applyChairmanRight(String chairmanPwd_);

    /**
     * 更改主席权限
     * @param newChairmanNumber_ 被授权者的号码
     */
    public static native void changeChairmanRight(String newChairmanNumber_);

    /**
     * @param szUri_    sip-URI
     * @param iTransType_   表示在NAT穿越时媒体的传输类型，IDS_UM_TRUNK_TRANS_TORTP  RTP  IDS_UM_TRUNK_TRANS_TODTLS_SRTP
     *                   不进行NAT穿越时默认为  IDS_UM_TRUNK_TRANS_TORTP
     * @param iResourceType_    默认为 1, 表示 MCU 资源，如果为网真资源，则需要单独设置资源类型
     */
    public  static native void setConfUri(String szUri_, int iTransType_, int iResourceType_);

    /**
     * 对会议注册服务器进行登陆操作
     * @param strUserName_ 用户名
     * @param strPassWord_ 密码
     * @return boolean
     */
    public static native boolean login(String strUserName_, String strPassWord_);

    /**
     * 对会议注册服务器进行注销操作
     * @return boolean
     */
    public static native boolean logout();

    /**
     * 订阅会议状态
     */
    public static native void subscribeConf();

    /**
     * 删除会议成员
     * @param participantId_ 会议成员ID号码
     */
    public static native void deleteParticipant(String participantId_);

    /**
     * 发送哑终端成员定制消息
     * @param participantId_ 成员ID号码
     */
    public static native void muteParticipant(String participantId_);

    /**
     * 取消哑终端成员定制
     * @param participantId_ 成员ID号码
     */
    public static native void cancelMuteParticipant(String participantId_);

    /**
     * 发起全员广播
     */
    public static native void muteAllParticipant();

    /**
     * 取消全员广播
     */
    public static native void cancelMuteAllParticipant();

    /**
     * 发起点名
     * @param confNumber_
     * @param confPwd_
     * @param iType_
     */
    public static native void initiateAConf(String confNumber_,String confPwd_, String sComment_,String sIDSE164_,String sName_,int iType_,int iVideoQuality_);

    /**
     * 获取与会成员列表
     * @return ArrayList<ParticipantStatusBase>
     */
    public static native ArrayList<ParticipantStatusBase> getTerminalList();

    /**
     * 解析会议状态消息，并更新状态值
     * @param xmlData_
     * @return int
     */
    public static native int ParseXmlConfStatus(String xmlData_);

    /**
     * 是否为主席(主持人)
     * @return boolean
     */
    public static native boolean isChair();

    /**
     * 是否为会控会议
     */
    public static native boolean isConfCtrlMeeting();

    /**
     * 获取会议信息
     * @return ConfInfoBase
     */
    public static native ConfInfoBase getConfInfo();

    /**
     * 获取邀请结果
     */
    public static native ParticipantStatusBase getInviteResult();

    /**
     * 回应REFER结果
     * @param iReferId_    refer通知id (10以下非法)
     * @param iAccept_      是否执行 0 执行, 1 拒绝
     * @param responseCode_  拒绝原因, 执行填写0
     * @param responseText_  拒绝原因, 执行不填写
     * @return 0 成功
     *         1 无会议
     *         2 incall_refer_id 不存在
     *         3 响应结果
     */
    public static native int doReferResult(int iReferId_, int iAccept_, int responseCode_, String responseText_);
    
    /**
     * 设置SipId
     * @param sipId_
     * @return void
     */
    public static native void setSipID(int sipId_);
    /**
     * 会议锁定或解锁
     * @param strType_ 
     */
    public static native void lockOrUnlockConf(String strType_);

    /**
     * 方法描述: < 设置预约会议结构体 >
     * 
     * @see
     */
    public static native String SetOrderConfInfo(OrderConfInfo orderConfInfo_);

    /**
     * 功能描述: < 清除与会成员列表 >
     * 
     * @see
     */
    public static native void clearMemberAndConfStatusInf();

    /**
     * 方法描述: < 把与会成员添加到结构体中 >
     * 
     * @param participantName_
     * @param participantId_
     * @see
     */
    public static native void addMember(String participantName_, String participantId_);

    /**
     * 方法描述: < 添加与会成员 >
     * 
     * @param name_
     * @param tmnlNumber_
     * @param calltype_
     * @see
     */
    public static native void inviteParticipantWithTerminalNumber(String name_,String tmnlNumber_,int calltype_);

    /**
     * 方法描述: < 添加与会成员 >
     * 
     * @param name_
     * @param tmnlIP_
     * @param calltype_
     * @see
     */
    public static native void inviteParticipantWithTerminalIP(String name_,String tmnlIP_,int calltype_);

    /**
     * 方法描述: < 结束会议 >
     * 
     * @see
     */
    public static native void endConference(String confID_);

    /**
     * 方法描述: < 获取预约会议与会成员列表 >
     * 
     * @see
     */
    public static native String getOrderConfmem(String username_, String passwd_);
}
