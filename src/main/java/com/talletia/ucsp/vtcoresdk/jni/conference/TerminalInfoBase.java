package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Plain data holder for a terminal: rate, name and number, stored as given.
 */
public class TerminalInfoBase {
	private int rate;
	private String terminalName;
	private String terminalNumber;

	public TerminalInfoBase() {
	}
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public String getTerminalName() {
		return terminalName;
	}
	public void setTerminalName(String name) {
		this.terminalName = name;
	}
	public String getTerminalNumber() {
		return terminalNumber;
	}
	public void setTerminalNumber(String number) {
		this.terminalNumber = number;
	}
}
