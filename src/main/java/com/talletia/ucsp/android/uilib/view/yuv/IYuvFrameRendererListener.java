/*
 * Callbacks a YUV renderer raises when playback starts and with an indexed receive state.
 */
package com.talletia.ucsp.android.uilib.view.yuv;

public interface IYuvFrameRendererListener {

	/**
	 * 开启播放
	 */
	void onPlayStart();

	/**
	 * yuv数据到来，通知渲染状态
	 */
	void onReceiveState(int index);
}
