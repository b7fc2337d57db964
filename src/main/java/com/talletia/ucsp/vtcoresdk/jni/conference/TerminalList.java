/*
 * Wraps one terminal name String, read and written through getContext and setContext; the no-arg
 * constructor leaves it null.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class TerminalList {
	private String terminalName;
	
	public TerminalList() {
		
	}
	
	public TerminalList(String context) {
		terminalName = context;
	}
	
	public String getContext() {
		return terminalName;
	}
	public void setContext(String context) {
		terminalName = context;
	}
}
