/*
 * Checks ByteUtil and SocketUtil by example: big- and little-endian packing, hex text, sub-array
 * and copy helpers with their null-on-overrun results, ByteBuffer reading, and IPv4, MAC and mask
 * parsing and conversion.
 */
package com.talletia.ucsp.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;

public class UtilTest {

	@Test
	public void byteOrderConversionsGoBothWays() {
		assertArrayEquals(new byte[] { 0x01, 0x02, 0x03, (byte)0x84 }, ByteUtil.bytesFromInt(0x01020384));
		assertEquals(0x01020384, ByteUtil.getInt(new byte[] { 0x01, 0x02, 0x03, (byte)0x84 }, 0));
		assertArrayEquals(new byte[] { (byte)0x84, 0x03, 0x02, 0x01 }, ByteUtil.bytesFromIntL(0x01020384));
		assertEquals(0x01020384, ByteUtil.getIntL(new byte[] { (byte)0x84, 0x03, 0x02, 0x01 }, 0));

		assertArrayEquals(new byte[] { (byte)0xFF, 0x01 }, ByteUtil.bytesFromShort((short)0xFF01));
		// 0xFF01 cast to short is negative (-255), and getShort must give back that same signed
		// value.
		assertEquals((short)0xFF01, ByteUtil.getShort(new byte[] { (byte)0xFF, 0x01 }, 0));
		assertArrayEquals(new byte[] { 0x01, (byte)0xFF }, ByteUtil.bytesFromShortL((short)0xFF01));
		assertEquals((short)0xFF01, ByteUtil.getShortL(new byte[] { 0x01, (byte)0xFF }, 0));

		// Only the low four bytes of the long are written, so the leading 1 of 0x1C000020A is
		// dropped.
		assertArrayEquals(new byte[] { (byte)0xC0, 0x00, 0x02, 0x0A }, ByteUtil.bytesFromLong(0x1C000020AL));
		// Reading four bytes into a long does not sign-extend, so 0xC000020A comes back positive.
		assertEquals(0xC000020AL, ByteUtil.getLong(ByteUtil.bytesFromLong(0xC000020AL), 0, 4));
		assertArrayEquals(new byte[] { 0x0A, 0x02, 0x00, (byte)0xC0 }, ByteUtil.bytesFromLongL(0xC000020AL));
		assertEquals(0xC000020AL, ByteUtil.getLongL(ByteUtil.bytesFromLongL(0xC000020AL), 0, 4));
		// Without a count, eight bytes are read from the offset, here bytes 1 to 8.
		assertEquals(0x0102030405060708L, ByteUtil.getLong(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 }, 1));
	}

	@Test
	public void hexTextSubArraysCopiesAndBuffers() {
		assertEquals("[01ff0304 05]", ByteUtil.bytesString(new byte[] { 1, (byte)0xFF, 3, 4, 5 }));

		byte[] source = { 1, 2, 3, 4, 5 };
		assertArrayEquals(new byte[] { 2, 3 }, ByteUtil.subBytes(source, 1, 2));
		assertArrayEquals(new byte[] { 4, 5 }, ByteUtil.subBytes(source, 3));
		// Offset 4 plus length 2 runs past the five bytes, so null comes back rather than a short
		// array.
		assertNull(ByteUtil.subBytes(source, 4, 2));
		assertArrayEquals(new byte[] { 3, 4, 5 }, ByteUtil.getSubBytes(source, 2, 3));
		assertNull(ByteUtil.getSubBytes(source, 3, 3));
		assertTrue(ByteUtil.equals(new byte[] { 3, 4 }, source, 2));
		assertFalse(ByteUtil.equals(new byte[] { 5, 6 }, source, 4));

		byte[] target = new byte[5];
		// {7,8,9} fills 0..2. {1,2,3} would need 3..5 and does not fit, and copying stops there,
		// so {4} is not written even though it would fit. The result 3 is the next free offset.
		assertEquals(3, ByteUtil.copy(target, 0, new byte[] { 7, 8, 9 }, new byte[] { 1, 2, 3 }, new byte[] { 4 }));
		assertArrayEquals(new byte[] { 7, 8, 9, 0, 0 }, target);
		ByteUtil.copy(source, 3, target, 3, 2);
		assertArrayEquals(new byte[] { 7, 8, 9, 4, 5 }, target);
		// From 3, two single bytes fill 3 and 4, the third does not fit, and 5 is returned.
		assertEquals(5, ByteUtil.copy(target, 3, new byte[] { 6 }, new byte[] { 6 }, new byte[] { 6 }));
		assertArrayEquals(new byte[] { 7, 8, 9, 6, 6 }, target);

		ByteBuffer buffer = ByteBuffer.allocate(16);
		// An empty buffer at position 0 gives null. After three puts, the bytes before the
		// position come back and the position stays at 3.
		assertNull(ByteUtil.getBytes(buffer));
		ByteUtil.printByteBuffer(buffer);
		buffer.put(new byte[] { 9, 8, 7 });
		assertArrayEquals(new byte[] { 9, 8, 7 }, ByteUtil.getBytes(buffer));
		assertEquals(3, buffer.position());
		ByteUtil.reverseBytes(source);
		assertArrayEquals(new byte[] { 5, 4, 3, 2, 1 }, source);
	}

	@Test
	public void addressChecksAndConversions() {
		assertTrue(SocketUtil.checkIp("192.0.2.10"));
		assertFalse(SocketUtil.checkIp("192.0.2.256"));
		assertTrue(SocketUtil.checkMacAddr("00:1a:2B:3c:4D:5e"));
		assertFalse(SocketUtil.checkMacAddr("00-1a-2B-3c-4D-5e"));
		assertTrue(SocketUtil.checkSubMask("255.255.254.0"));
		// A mask must be ones then zeros: 254 in the third octet keeps that, but 255 after a 0
		// breaks it.
		assertFalse(SocketUtil.checkSubMask("255.0.255.0"));

		int ipInt = SocketUtil.ipInt("192.0.2.10");
		// ipInt puts the first octet in the lowest byte: 192 + (0 << 8) + (2 << 16) + (10 << 24).
		assertEquals((10 << 24) + (2 << 16) + 192, ipInt);
		assertEquals("192.0.2.10", SocketUtil.ipString(ipInt));
		long ipLong = SocketUtil.ipLong("203.0.113.200");
		// ipLong is big-endian: 203·2^24 + 0·2^16 + 113·2^8 + 200 = 3405803976.
		assertEquals(3405803976L, ipLong);
		assertEquals("203.0.113.200", SocketUtil.ipString(ipLong));

		assertTrue(SocketUtil.matchIpAndGateway("192.0.2.10", "255.255.255.0", "192.0.2.1"));
		assertFalse(SocketUtil.matchIpAndGateway("192.0.2.10", "255.255.255.0", "198.51.100.1"));
		// An empty mask gives false even though the gateway shares the address's first three
		// octets.
		assertFalse(SocketUtil.matchIpAndGateway("192.0.2.10", "", "192.0.2.1"));
	}
}
