/*
 * Sends hand-built RTP packets to an H264Session and checks the Annex B frames it hands to its
 * listener: a single NAL unit, a unit reassembled from FU-A fragments and an aggregated STAP-A
 * packet. h264 wraps the payload bytes in an RTP packet with payload type 109 and the given
 * sequence number.
 */
package com.talletia.ucsp.framework.net.rtp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class H264SessionTest {

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	private static byte[] h264(int seq, int... payload) {
		byte[] bytes = new byte[payload.length];
		for (int i = 0; i < payload.length; ++i) {
			bytes[i] = (byte)payload[i];
		}
		return RtpTest.rtp(seq, 109, bytes);
	}

	@Test
	public void packetsBecomeAnnexBFrames() throws Exception {
		H264Session session = new H264Session();
		final List<String> frames = new ArrayList<String>();
		session.setH264SessionListener(new H264Session.H264SessionListener() {
			@Override
			public void onH264SessionGetFrame(H264Session session_, byte[] frameBytes_) {
				// The listener may be called from a thread other than the test's, so the list is
				// locked both here and where it is read.
				synchronized (frames) {
					frames.add(hex(frameBytes_));
				}
			}
		});
		session.start();
		try {
			RtpTest.sendRaw(session.getDefaultLocalPort(),
					h264(1, 0x65, 0x01, 0x02), // single NAL unit
					h264(2, 0x7C, 0x85, 0xEE, 0xEE), // FU-A start whose end is lost
					h264(3, 0x7C, 0x85, 0xA1), // FU-A start
					h264(3, 0x7C, 0x05, 0xFF), // repeated fragment
					h264(4, 0x7C, 0x05, 0xA2), // FU-A middle
					h264(5, 0x7C, 0x45, 0xA3), // FU-A end
					h264(6, 0x78, 0x00, 0x02, 0x67, 0x42, 0x00, 0x02, 0x68, 0xCE), // STAP-A: SPS and PPS
					h264(7, 0x41, 0x07), h264(8, 0x41, 0x08), h264(9, 0x41, 0x09));
			Thread.sleep(500);
		} finally {
			session.stop();
		}

		List<String> expected = new ArrayList<String>();
		expected.add("00000001650102");
		// The indicator 0x7C keeps the top three bits 0x60 and the FU header 0x85 gives type 5, so
		// the rebuilt NAL header is 0x60 | 0x05 = 0x65, followed by the three fragment payloads;
		// the fragment whose end is lost and the repeated seq 3 add nothing.
		expected.add("0000000165a1a2a3");
		// Each unit in the STAP-A is a two-byte length of 0x0002 and two NAL bytes, and each comes
		// out behind a three-byte start code.
		expected.add("0000016742000001" + "68ce");
		// the last three frames are still held back
		synchronized (frames) {
			assertEquals(expected, frames);
		}
	}
}
