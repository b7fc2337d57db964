/*
 * Declares only static native entry points for the media layer: mic and speaker switches, audio
 * device connect and disconnect, video capability, channel direction and encoder settings, a
 * second video stream, and call bandwidth. No Java state is kept here. Calling any method before
 * its native library is loaded throws UnsatisfiedLinkError.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.media.AudioCapabilty;

public class MediaControlAgentNative {
	public native static void setMicEnabled(boolean bEnable);
	public native static void setSpeakerEnabled(boolean bEnable);
	
	public native static void connectAudioDevice();
	public native static void disconnectAudioDevice();
	
	public native static void sendVCURequest();

	// 设置Java层初始化的音视频能力
	public native static void setAudioCapabilitySet(); // 音频能力上报
	public native static void setCameraCapabilitySet();
	/**
	 * The capability type is a raw int whose meaning is fixed only on the native side.
	 */
	public native static void setVideoCapabilitySet(int videoCapabilityType,int videoWidth,int videoHeight);
	
	//视频通道方向设置
	public native static void setVideoChannelDirection(int videoDirection,int channelType);
	
	//获取视频通道ID
	public native static int getVideoChannelId(int nVideoChannelIndex);
	
	//从Java层设置是否需要双流能力
	public native static void setSupportHD(int nSupportHD);
	/** 设置UI最大视频LSR 
	 * 	@param nMaxLsr 最大lsr
	 * */
	public native static void setUiMaxLSR(int nMaxLsr);
	
	//更新可被编码的视频参数
	public native static void updateEncodeInfo(int width, int height, int frameRate, int bitRate, int encodeFormat);
	
	//db流设置
	public native static boolean applyDBFlowVideo();
	public native static boolean releaseDBFlowVideo();
	
	//Java层获取native层支持的音视频能力
	public native static AudioCapabilty getMediaCaps(int kmediaType);
	
	//设置会议带宽
	public native static void setCallBandWidth(int nconfId,int nBandWidth);
}
