/*
 * Carries one booked conference as a mutable record: URI, call and conference type, subject, start
 * time and duration, status, master, member limit, release mode, member list, user phone and URI,
 * three role passwords, time limit, previous URI, server address and port, video count and layout,
 * and a local ID. Time, count and status values are all kept as text. Nothing here parses, checks
 * or combines fields, so any format rules belong to the code that fills or reads them.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class OrderConfInfo {
	/**
	 * String fields start as empty strings rather than null, so a record built with the no-arg
	 * constructor can be read without null checks. The full constructor and the setters still
	 * accept null and store it.
	 */
	private String strConfURI = ""; // 会议号码
	private String strCallType = ""; // 会议呼叫模式
	private String strConfType = ""; // 会议类型
	private String strConfSubject = ""; // 会议主题
	private String strConfStartTime = ""; // 开始时间
	private String strConfDuration = ""; // 会议预计时长
	private String strConfStatus = ""; // 会议状态
	private String strConfMaster = ""; // 主持人号码
	/**
	 * A member count held as text; no numeric conversion happens here.
	 */
	private String strConfMaxMembersNum = ""; // 会议最大成员数
	private String strReleasemode = ""; // 会议释放模式
	private String strConfMembers = ""; // 会议成员
	private String strUserPhone = ""; // 用户话机号码
	private String strUserUri = ""; // 用户URI
	private String strConfChairmanPw = ""; // 会议主持人密码
	private String strConfMemberPw = ""; // 会议成员密码
	private String strConfVisitorPw = ""; // 会议旁观者密码
	private String strConfLimitTime = ""; // 会议时长限制
	private String strOldConfURI = ""; // 原会议URI，修改会议时用
	private String strServerAddr = ""; // 服务器地址
	/**
	 * Each int field starts at -1, so a field that was never set can be told apart from one set to
	 * 0.
	 */
	private int iServerPort = -1; // 服务器端口
	private int iConfVideoNum = -1; // 视频数量
	private int iConfVideoLayout = -1; // 视频布局
	private int iConfID = -1; // 本地记录的会议ID
	/**
	 * Keeps every default: empty strings, and -1 for the four ints.
	 */
	public OrderConfInfo() {
	}
	/**
	 * Parameter order does not follow field order. strConfMembers_ is the last String, after
	 * strServerAddr_, and the four ints come after all Strings in the order port, video number,
	 * video layout, ID. Swapping two String arguments still compiles, so keep call sites aligned
	 * with this list.
	 */
	public OrderConfInfo(String strConfURI_,String strCallType_,String strConfType_,String strConfSubject_,
			String strConfStartTime_,String strConfDuration_,String strConfStatus_,String strConfMaster_,
			String strConfMaxMembersNum_,String strReleasemode_,String strUserPhone_,String strUserUri_,
			String strConfChairmanPw_,String strConfMemberPw_,String strConfVisitorPw_,String strConfLimitTime_,
			String strOldConfURI_,String strServerAddr_,String strConfMembers_,
			int iServerPort_,int iConfVideoNum_,int iConfVideoLayout_,int iConfID_) {
		strConfURI = strConfURI_;
		strCallType = strCallType_;
		strConfType = strConfType_;
		strConfSubject = strConfSubject_;
		strConfStartTime = strConfStartTime_;
		strConfDuration = strConfDuration_;
		strConfStatus = strConfStatus_;
		strConfMaster = strConfMaster_;
		strConfMaxMembersNum = strConfMaxMembersNum_;
		strReleasemode = strReleasemode_;
		strUserPhone = strUserPhone_;
		strUserUri = strUserUri_;
		strConfChairmanPw = strConfChairmanPw_;
		strConfMemberPw = strConfMemberPw_;
		strConfVisitorPw = strConfVisitorPw_;
		strConfLimitTime = strConfLimitTime_;
		strOldConfURI = strOldConfURI_;
		strServerAddr = strServerAddr_;
		iServerPort = iServerPort_;
		iConfVideoNum = iConfVideoNum_;
		iConfVideoLayout = iConfVideoLayout_;
		iConfID = iConfID_;
		strConfMembers = strConfMembers_;
	}
	public String getConfURI() {
		return strConfURI;
	}
	public void setConfURI(String strConfURI_) {
		strConfURI = strConfURI_;
	}
	public String getCallType() {
		return strCallType;
	}
	public void setCallType(String strCallType_) {
		strCallType = strCallType_;
	}
	public String getConfType() {
		return strConfType;
	}
	public void setConfType(String strConfType_) {
		strConfType = strConfType_;
	}
	public String getConfSubject() {
		return strConfSubject;
	}
	public void setConfSubject(String strConfSubject_) {
		strConfSubject = strConfSubject_;
	}
	public String getConfStartTime() {
		return strConfStartTime;
	}
	public void setConfStartTime(String strConfStartTime_) {
		strConfStartTime = strConfStartTime_;
	}
	public String getConfDuration() {
		return strConfDuration;
	}
	public void setConfDuration(String strConfDuration_) {
		strConfDuration = strConfDuration_;
	}
	public String getConfStatus() {
		return strConfStatus;
	}
	public void setConfStatus(String strConfStatus_) {
		strConfStatus = strConfStatus_;
	}
	public String getConfMaster() {
		return strConfMaster;
	}
	public void setConfMaster(String strConfMaster_) {
		strConfMaster = strConfMaster_;
	}
	public String getConfMaxMembersNum() {
		return strConfMaxMembersNum;
	}
	/**
	 * Setter for getConfMaxMembersNum; callers must use this exact name, seConfMaxMembersNum.
	 */
	public void seConfMaxMembersNum(String strConfMaxMembersNum_) {
		strConfMaxMembersNum = strConfMaxMembersNum_;
	}
	public String getReleasemode() {
		return strReleasemode;
	}
	/**
	 * Setter paired with getReleasemode, named seReleasemode.
	 */
	public void seReleasemode(String strReleasemode_) {
		strReleasemode = strReleasemode_;
	}
	public String getUserPhone() {
		return strUserPhone;
	}
	public void setUserPhone(String strUserPhone_) {
		strUserPhone = strUserPhone_;
	}
	public String getUserUri() {
		return strUserUri;
	}
	public void setUserUri(String strUserUri_) {
		strUserUri = strUserUri_;
	}
	public String getConfChairmanPw() {
		return strConfChairmanPw;
	}
	public void setConfChairmanPw(String strConfChairmanPw_) {
		strConfChairmanPw = strConfChairmanPw_;
	}
	public String getConfMemberPw() {
		return strConfMemberPw;
	}
	public void setConfMemberPw(String strConfMemberPw_) {
		strConfMemberPw = strConfMemberPw_;
	}
	public String getConfVisitorPw() {
		return strConfVisitorPw;
	}
	public void setConfVisitorPw(String strConfVisitorPw_) {
		strConfVisitorPw = strConfVisitorPw_;
	}
	public String getConfLimitTime() {
		return strConfLimitTime;
	}
	public void setConfLimitTime(String strConfLimitTime_) {
		strConfLimitTime = strConfLimitTime_;
	}
	public String getOldConfURI() {
		return strOldConfURI;
	}
	public void setOldConfURI(String strOldConfURI_) {
		strOldConfURI = strOldConfURI_;
	}
	public String getServerAddr() {
		return strServerAddr;
	}
	public void setServerAddr(String strServerAddr_) {
		strServerAddr = strServerAddr_;
	}
	public int getServerPort() {
		return iServerPort;
	}
	public void setServerPort(int iServerPort_) {
		iServerPort = iServerPort_;
	}
	public int getConfVideoNum() {
		return iConfVideoNum;
	}
	public void setConfVideoNum(int iConfVideoNum_) {
		iConfVideoNum = iConfVideoNum_;
	}
	public int getConfVideoLayout() {
		return iConfVideoLayout;
	}
	public void setConfVideoLayout(int iConfVideoLayout_) {
		iConfVideoLayout = iConfVideoLayout_;
	}
	/**
	 * Returns the int local ID, which is separate from getConfURI's text conference number.
	 */
	public int getConfID() {
		return iConfID;
	}
	public void setConfID(int iConfID_) {
		iConfID = iConfID_;
	}
	public String getConfMembers() {
		return strConfMembers;
	}
	/**
	 * Members are kept as one String; any separator format is set by whoever builds it.
	 */
	public void setConfMembers(String strConfMembers_) {
		strConfMembers = strConfMembers_;
	}
	
}
