/*
 * Checks the framing layer. BaseProtocol encodes a body between a two-byte head and a one-byte
 * tail, with a two-byte big-endian length field, and decode validates one whole frame.
 * PacketReorganizer scans any sequence of chunks and hands each complete, well-formed frame to its
 * listener. Frames from encode feed the reorganizer, so the two must agree on layout.
 */
package com.talletia.ucsp.framework.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrameCodecTest {

	private static final byte[] HEAD = { (byte)0xAA, 0x55 };
	private static final byte[] TAIL = { 0x0D };

	private static byte[] frame(String body) {
		return new BaseProtocol(HEAD, TAIL, 2).encode(body.getBytes());
	}

	private static byte[] join(byte[]... parts) {
		int length = 0;
		for (byte[] part : parts) {
			length += part.length;
		}
		byte[] joined = new byte[length];
		int offset = 0;
		for (byte[] part : parts) {
			System.arraycopy(part, 0, joined, offset, part.length);
			offset += part.length;
		}
		return joined;
	}

	@Test
	public void encodeThenDecodeRoundTrips() {
		byte[] encoded = frame("abc");
		// The length field counts the whole frame: 2 head + 2 length + 3 body + 1 tail = 8, stored
		// as 0x00 0x08.
		assertArrayEquals(new byte[] { (byte)0xAA, 0x55, 0x00, 0x08, 'a', 'b', 'c', 0x0D }, encoded);

		BaseProtocol protocol = new BaseProtocol(HEAD, TAIL, 2);
		assertTrue(protocol.decode(encoded));
		assertEquals(3, protocol.frameBodyLength);

		byte[] wrongHead = encoded.clone();
		wrongHead[1] = 0x56;
		assertFalse(protocol.decode(wrongHead));
		byte[] wrongLength = encoded.clone();
		// A length byte of 9 no longer matches the 8 bytes present, so decode fails.
		wrongLength[3] = 0x09;
		assertFalse(protocol.decode(wrongLength));
		byte[] wrongTail = encoded.clone();
		wrongTail[7] = 0x0A;
		assertFalse(protocol.decode(wrongTail));
		// isValid reflects the last decode, which failed.
		assertFalse(protocol.isValid());
	}

	private static List<String> reorganize(byte[]... chunks) {
		final List<String> found = new ArrayList<String>();
		PacketReorganizer reorganizer = new PacketReorganizer(HEAD, TAIL, 2, 2);
		reorganizer.setListener(new PacketReorganizer.OnPacketFoundListener() {
			@Override
			public void onPacketFound(byte[] packetBytes) {
				// The body starts after the head and length (offset 4) and stops before the
				// one-byte tail, hence the frame length minus 5.
				found.add(new String(packetBytes, 4, packetBytes.length - 5));
			}
		});
		for (byte[] chunk : chunks) {
			reorganizer.process(chunk);
		}
		return found;
	}

	@Test
	public void reorganizerDeliversWholeFrames() {
		byte[] first = frame("first");
		byte[] second = frame("second");
		List<String> expected = new ArrayList<String>();
		expected.add("first");
		expected.add("second");

		// several frames in one chunk
		assertEquals(expected, reorganize(join(first, second)));
		// a frame split over chunks
		byte[] both = join(first, second);
		// "first" is 10 bytes and "second" is 11, so the cut at 6 falls inside the first body and
		// the cut at 15 falls one byte into the second body. Partial bytes must be held across
		// process calls.
		assertEquals(expected, reorganize(Arrays.copyOfRange(both, 0, 6), Arrays.copyOfRange(both, 6, 15),
				Arrays.copyOfRange(both, 15, both.length)));
		// bytes before a head are skipped
		byte[] junk = { 0x01, 0x02, 0x03 };
		assertEquals(expected, reorganize(join(junk, first), second));
		assertEquals(expected, reorganize(join(first, junk, second)));
	}

	@Test
	public void reorganizerKeepsFramesAfterAShortChunkOrABadTail() {
		byte[] alpha = frame("alpha");
		List<String> expected = new ArrayList<String>();
		expected.add("alpha");
		// a chunk that ends inside the head or the length field
		for (int split = 1; split <= 3; ++split) {
			// alpha is 10 bytes; splits 1, 2 and 3 end the first chunk mid-head, right after the
			// head, and mid-length.
			assertEquals(expected, reorganize(Arrays.copyOfRange(alpha, 0, split), Arrays.copyOfRange(alpha, split, alpha.length)));
		}
		// a head that ends the chunk, after stray bytes
		byte[] junk = { 0x31, 0x32, 0x33 };
		assertEquals(expected, reorganize(join(junk, Arrays.copyOfRange(alpha, 0, 2)), Arrays.copyOfRange(alpha, 2, alpha.length)));
		// a frame with a wrong tail before a good one
		byte[] badTail = frame("bad");
		// Only the tail byte is wrong, so the reorganizer must drop this frame and still find
		// alpha right behind it.
		badTail[badTail.length - 1] = 0x0A;
		assertEquals(expected, reorganize(join(badTail, alpha)));
	}

	/**
	 * The timeout makes any hang on these lengths fail the test rather than block the run.
	 */
	@Test(timeout = 10000)
	public void reorganizerDropsAFrameWhoseLengthCannotHoldIt() {
		final List<byte[]> found = new ArrayList<byte[]>();
		PacketReorganizer.OnPacketFoundListener listener = new PacketReorganizer.OnPacketFoundListener() {
			@Override
			public void onPacketFound(byte[] packetBytes) {
				found.add(packetBytes);
			}
		};
		// no tail and a length of zero
		PacketReorganizer noTail = new PacketReorganizer(HEAD, null, 2, 2);
		noTail.setListener(listener);
		byte[] good = { (byte)0xAA, 0x55, 0x00, 0x05, 'z' };
		// A length of 0 is shorter than the 4 bytes of head and length field, so that frame is
		// dropped; the good one counts 2 + 2 + 1 = 5 with no tail.
		noTail.process(join(new byte[] { (byte)0xAA, 0x55, 0x00, 0x00 }, good));
		// a 4-byte length that reads negative
		PacketReorganizer wideLength = new PacketReorganizer(HEAD, TAIL, 2, 4);
		wideLength.setListener(listener);
		byte[] wideGood = { (byte)0xAA, 0x55, 0, 0, 0, 0x09, 'a', 'b', 0x0D };
		// 0xFFFFFFFF read as a signed 4-byte length is -1; wideGood counts 2 + 4 + 2 + 1 = 9.
		wideLength.process(join(new byte[] { (byte)0xAA, 0x55, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF }, wideGood));

		assertEquals(2, found.size());
		assertArrayEquals(good, found.get(0));
		assertArrayEquals(wideGood, found.get(1));
	}
}
