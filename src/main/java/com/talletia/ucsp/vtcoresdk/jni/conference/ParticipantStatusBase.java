/*
 * Extends TerminalInfoBase with one participant's conference state: connected, mute and chair
 * flags, an ID, status text and a rate, plus its own name and number. It overrides the rate, name
 * and number accessors so that they read and write this class's private fields. Calls made through
 * a TerminalInfoBase reference reach these overrides as well.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ParticipantStatusBase extends TerminalInfoBase {
	private boolean participantIsConnected = false;
	private boolean participantIsMute = false;
	private boolean participantIsChair = false;
	private String participantId = "";
	private String participantStatus = "";
	private int rate = -1;
	private String terminalName = "";
	private String terminalNumber = "";
		
	/**
	 * Keeps the defaults: false flags, empty strings and rate -1. The implicit super() call still
	 * runs TerminalInfoBase's no-arg constructor first.
	 */
	public ParticipantStatusBase() {
	}
	/**
	 * The chair flag is the last argument, after name and number, not next to the other two flags.
	 * The implicit super() call runs here too.
	 */
	public ParticipantStatusBase(boolean isConnected, boolean isMute, String id, String status, int rate, String names, String numbers, boolean isChair) {
		this.participantIsConnected = isConnected;
		this.participantIsMute = isMute;
		this.participantId = id;
		this.participantStatus = status;
		this.rate = rate;
		this.terminalName = names;
		this.terminalNumber = numbers;
		this.participantIsChair = isChair;
	}
	public boolean getParticipantIsConnected() {
		return participantIsConnected;
	}
	public void setParticipantIsConnected(boolean isConnected) {
		this.participantIsConnected = isConnected;
	}
	
	public boolean getParticipantIsChair() {
		return participantIsChair;
	}
	public void setParticipantIsChair(boolean isChair) {
		this.participantIsChair = isChair;
	}
	
	public boolean getParticipantIsMute() {
		return participantIsMute;
	}
	public void setParticipantIsMute(boolean isMute) {
		this.participantIsMute = isMute;
	}
	
	public String getParticipantId() {
		return participantId;
	}
	public void setParticipantId(String id) {
		this.participantId = id;
	}
	
	@Override
	public int getRate() {
		return rate;
	}
	@Override
	public void setRate(int rate) {
		this.rate = rate;
	}
	
	public String getParticipantStatus() {
		return participantStatus;
	}
	public void setParticipantStatus(String status) {
		this.participantStatus = status;
	}
	@Override
	public String getTerminalName() {
		return terminalName;
	}
	@Override
	public void setTerminalName(String name) {
		this.terminalName = name;
	}
	@Override
	public String getTerminalNumber() {
		return terminalNumber;
	}
	@Override
	public void setTerminalNumber(String number) {
		this.terminalNumber = number;
	}
	
}
