/*
 * Holds one audio codec capability as a plain value: a number, an RTP payload type and a name.
 * They are set through the three-argument constructor or the setters, and the getters return them
 * unchanged.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

public class AudioCapabilty {
	private int capNum;         		  //编码能力编号 
	private int rtpPT;                    //RTP负载类型 
	private String capName;               //能力名称 
	
	public AudioCapabilty() {
	}
	
	public AudioCapabilty(int capNum_, int rtpPT_, String capName_) {
		capNum = capNum_;
		rtpPT = rtpPT_;
		capName = capName_;
	} 
	
	public int getCapNum() {
		return capNum;
	}
	public void setCapNum(int capNum_) {
		capNum = capNum_;
	}
	
	public int getRtpPT() {
		return rtpPT;
	}
	public void setrtpPT(int rtpPT_) {
		rtpPT = rtpPT_;
	}

	public String getCapName() {
		return capName;
	}
	public void setCapName(String capName_) {
		capName = capName_;
	}
	
	
}
