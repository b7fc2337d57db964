/*
 * Drives AudioMgr under Robolectric. A scripted microphone feeds capture, and the shadowed engine
 * callback collects each block. The test checks that blocks arrive complete and in order and that
 * stopCapture ends the capture thread; playback is checked only through isPlayStart.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talletia.ucsp.stubs.ShadowAudioGrabber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioMgrTest {

	@Test
	public void capturedBlocksReachTheEngineUntilStopped() throws Exception {
		// A microphone that fills each read with its own byte and takes 10 ms, as a device does,
		// or 200 ms once slow is set.
		final boolean[] slow = { false };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private byte next = 0;

			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				// Read n is filled with byte n, so block i of the output must hold (byte)(i + 1);
				// both sides wrap the same way past 127.
				Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, ++next);
				try {
					Thread.sleep(slow[0] ? 200 : 10);
				} catch (InterruptedException e) {
				}
				return sizeInBytes;
			}
		});

		AudioMgr.shareInstance(RuntimeEnvironment.getApplication());
		AudioMgr.initRecord(16000);
		AudioMgr.startCapture();
		assertTrue(AudioMgr.isRecordStart());
		long deadline = System.currentTimeMillis() + 5000;
		while (ShadowAudioGrabber.blocks < 5 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		// Stopped during a long read: the capture thread has ended when stopCapture returns, so the
		// recorder can be closed at once.
		slow[0] = true;
		// Gives the capture thread time to enter a 200 ms read, so stopCapture is called mid-read.
		Thread.sleep(50);
		AudioMgr.stopCapture();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName().equals("AudioConsumerThread"));
		}
		AudioMgr.closeCapture();
		assertFalse(AudioMgr.isRecordStart());

		int blocks;
		byte[] pcm;
		// Locks the same class monitor as the static synchronized capture callback, so the count
		// and the bytes are read together.
		synchronized (ShadowAudioGrabber.class) {
			blocks = ShadowAudioGrabber.blocks;
			pcm = ShadowAudioGrabber.pcm.toByteArray();
		}
		assertTrue(blocks >= 5);
		// Each delivered block must be exactly 320 bytes, with no partial block.
		assertEquals(320 * blocks, pcm.length);
		for (int i = 0; i < blocks; ++i) {
			byte[] expected = new byte[320];
			Arrays.fill(expected, (byte)(i + 1));
			assertArrayEquals(expected, Arrays.copyOfRange(pcm, 320 * i, 320 * (i + 1)));
		}
		Thread.sleep(100);
		// No block arrives after stopping.
		assertEquals(blocks, ShadowAudioGrabber.blocks);
	}

	@Test
	public void playbackStartsWithDataAndStops() {
		AudioMgr.shareInstance(RuntimeEnvironment.getApplication());
		AudioMgr.initPlayer(16000);
		// initPlayer alone does not start playback; the first data does.
		assertFalse(AudioMgr.isPlayStart());

		AudioMgr.playWithdData(new byte[640], 640);
		assertTrue(AudioMgr.isPlayStart());

		AudioMgr.stopPlay();
		assertFalse(AudioMgr.isPlayStart());
	}
}
