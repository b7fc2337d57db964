/*
 * Holds one conference's details as mutable fields: identity, password, broadcaster and dual
 * broadcaster, chairman, duration, picture counts, lock and up-mode flags, and two mode codes.
 * Values arrive through either the twelve-argument constructor or the individual setters. No
 * method validates, converts or derives anything.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ConfInfoBase {
	/**
	 * The ordinals run Unknown 0, Chairman 1, Director 2, VAS 3. This class never converts between
	 * this enum and the int confControlMode, so any mapping is left to callers.
	 */
	private enum kConfControlMode {
		 kConfControlMode_Unknown,			// 未知
		 kConfControlMode_Chairman,			// 主席
		 kConfControlMode_Director,			// 导演
		 kconfControlMode_VAS,				// 语音激励
	}
	/**
	 * The ordinals run Unknown 0, Auto 1, Manual 2. confMultiPicCtrlMode is stored as a plain int
	 * and is not converted here.
	 */
	private enum kMultiPicCtrlMode {
		 kMultiPicCtrlMode_Unknown,			// 未知
		 kMultiPicCtrlMode_Auto,			// 自动
		 kMultiPicCtrlMode_Manual,			// 手动
	}
	private String confId;
	private String confName;
	private String confNumber;
	private String confPassword;
	private String confBroadcaster;
	private String confDualBroadcaster;
	private String confChairman;
	private int confDuration;
	/**
	 * Nothing here ties confCurPicCount to confMaxPicCount; each can be set independently, so the
	 * current count can exceed the maximum.
	 */
	private int confMaxPicCount;
	private int confCurPicCount;
	private boolean confLocked;
	private boolean confUpMode;
	private int confControlMode;
	private int confMultiPicCtrlMode;
	/**
	 * Leaves every String null, every int 0 and both booleans false.
	 */
	public ConfInfoBase() {
	}
	/**
	 * Sets 12 of the 14 fields. confLocked and confUpMode are not parameters, so they stay false
	 * until setLocked or setUpMode is called.
	 */
	public ConfInfoBase(String id_, String name_, String number_, String password_, String broadcaster_, String dualBroadcaster_, String chairman_,
			int duration_, int maxPicCount_, int curPicCount_, int controlMode_, int multiPicCtrlMode_) {
		confId = id_;
		confName = name_;
		confNumber = number_;
		confPassword = password_;
		confBroadcaster = broadcaster_;
		confDualBroadcaster = dualBroadcaster_;
		confChairman = chairman_;
		confDuration = duration_;
		confMaxPicCount = maxPicCount_;
		confCurPicCount = curPicCount_;
		confControlMode = controlMode_;
		confMultiPicCtrlMode = multiPicCtrlMode_;
	}
	public String getConfId() {
		return confId;
	}
	public void setConfId(String id) {
		confId = id;
	}
	public String getConfName() {
		return confName;
	}
	public void setConfName(String name) {
		confName = name;
	}
	public String getConfNumber() {
		return confNumber;
	}
	public void setConfNumber(String number) {
		confNumber = number;
	}
	public String getConfPassword() {
		return confPassword;
	}
	public void setConfPassword(String password) {
		confPassword = password;
	}
	public String getConfBroadcaster() {
		return confBroadcaster;
	}
	public void setConfBroadcaster(String broadcaster) {
		confBroadcaster = broadcaster;
	}
	public String getConfDualBroadcaster() {
		return confDualBroadcaster;
	}
	public void setConfDualBroadcaster(String dualBroadcaster) {
		confDualBroadcaster = dualBroadcaster;
	}
	public String getConfChairman() {
		return confChairman;
	}
	public void setConfChairman(String Chairman) {
		confChairman = Chairman;
	}
	public int getConfDuration() {
		return confDuration;
	}
	public void setConfduration(int duration) {
		confDuration = duration;
	}
	public int getConfMaxPicCount() {
		return confMaxPicCount;
	}
	public void setConfMaxPicCount(int maxPicCount) {
		confMaxPicCount = maxPicCount;
	}
	public int getConfCurPicCount() {
		return confCurPicCount;
	}
	public void setConfCurPicCount(int curPicCount) {
		confCurPicCount = curPicCount;
	}
	public boolean getLocked() {
		return confLocked;
	}
	public void setLocked(boolean isLocked) {
		confLocked = isLocked;
	}
	public boolean getUpMode() {
		return confUpMode;
	}
	public void setUpMode(boolean isUpMode) {
		confUpMode = isUpMode;
	}
	public int getConfControlMode() {
		return confControlMode;
	}
	public void setConfControlMode(int controlMode) {
		confControlMode = controlMode;
	}
	public int getConfMultiPicCtrlMode() {
		return confMultiPicCtrlMode;
	}
	/**
	 * Stores the value that getConfMultiPicCtrlMode reads back.
	 */
	public void setMultiPicCtrlMode(int multiPicCtrlMode) {
		confMultiPicCtrlMode = multiPicCtrlMode;
	}
	
}
