/*
 * Tests RtpPacket encoding and decoding and RtpSession delivery over loopback UDP. rtp builds a
 * packet with SSRC 77 and a timestamp tied to the sequence number, and sendRaw pushes ready-made
 * datagrams to a session's port, so tests can deliver out-of-order and repeated packets the
 * session never sent. Sessions started through start or added to __sessions are stopped in
 * tearDown. drain waits 300 ms and takes whatever the listener has queued, so its checks rely on
 * delivery finishing within that time.
 */
package com.talletia.ucsp.framework.net.rtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RtpTest {

	private final List<RtpSession> __sessions = new ArrayList<RtpSession>();

	@After
	public void tearDown() {
		// A session a test has already stopped is stopped again here.
		for (RtpSession session : __sessions) {
			session.stop();
		}
	}

	/** Sends raw datagrams to the sessions' port on 127.0.0.1. */
	static void sendRaw(int port, byte[]... datagrams) throws Exception {
		DatagramSocket socket = new DatagramSocket();
		for (byte[] datagram : datagrams) {
			socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName("127.0.0.1"), port));
		}
		socket.close();
	}

	static byte[] rtp(int seq, int payloadType, byte... payload) {
		// No marker, no CSRC list, no extension and no padding; the timestamp is 1000 + seq.
		return RtpPacket.encode(payload, (byte)payloadType, false, (short)seq, 1000 + seq, 77, null, (short)0, null, null);
	}

	/** Starts a session whose listener records "seq:pt:payload" lines. */
	private BlockingQueue<String> start(RtpSession session) {
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		session.setListener(new RtpSession.OnRtpSessionListener() {
			@Override
			public void onRtpSessionReceivePacket(RtpSession session_, RtpPacket packet_) {
				received.add(packet_.seq + ":" + packet_.pt + ":" + new String(packet_.payloadBytes));
			}
		});
		session.start();
		__sessions.add(session);
		return received;
	}

	private static List<String> drain(BlockingQueue<String> queue) throws InterruptedException {
		Thread.sleep(300);
		List<String> lines = new ArrayList<String>();
		queue.drainTo(lines);
		return lines;
	}

	@Test
	public void packetEncodeDecodeKeepsEveryField() {
		// Two CSRCs, a four-byte extension under type 0xBEDE, and three padding bytes whose last
		// byte, 3, gives the padding length.
		byte[] bytes = RtpPacket.encode("payload".getBytes(), (byte)96, true, (short)513, 90000, 0x1234567,
				new int[] { 11, 22 }, (short)0xBEDE, new byte[] { 1, 2, 3, 4 }, new byte[] { 0, 0, 3 });
		RtpPacket packet = new RtpPacket();
		assertTrue(packet.decode(bytes));
		assertEquals(2, packet.v);
		assertEquals(1, packet.m);
		assertEquals(96, packet.pt);
		assertEquals(513, packet.seq);
		assertEquals(90000, packet.timestamp);
		assertEquals(0x1234567, packet.ssrc);
		assertArrayEquals(new long[] { 11, 22 }, packet.csrc);
		assertEquals((short)0xBEDE, (short)packet.extensionType);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, packet.extensionBytes);
		assertEquals("payload", new String(packet.payloadBytes));
		// The padding makes encode set the P bit.
		assertEquals(1, packet.p);
		// The extension length counts 32-bit words, as in a standard header.
		assertEquals(1, bytes[12 + 8 + 3]);
		// 0x90 is version 2 with the X bit set and no CSRCs; the 0xBEDE extension has length 1, so
		// four bytes follow before the payload x.
		byte[] standard = { (byte)0x90, 96, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, (byte)0xBE, (byte)0xDE, 0, 1, 1, 2, 3, 4, 'x' };
		assertTrue(packet.decode(standard));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, packet.extensionBytes);
		assertEquals("x", new String(packet.payloadBytes));

		byte[] otherVersion = bytes.clone();
		// Clearing the top two bits and setting 0x40 makes the version 1, which decode refuses.
		otherVersion[0] = (byte)((otherVersion[0] & 0x3F) | 0x40);
		assertFalse(packet.decode(otherVersion));

		byte[] plain = rtp(1, 96, (byte)'x');
		byte[] csrcPastEnd = plain.clone();
		// A CSRC count of 15 claims 60 bytes of CSRCs the packet does not have.
		csrcPastEnd[0] |= 0x0F;
		assertFalse(packet.decode(csrcPastEnd));
		byte[] extensionPastEnd = RtpPacket.encode("x".getBytes(), (byte)96, false, (short)1, 0, 0, null, (short)0,
				new byte[] { 1, 2 }, null);
		// Byte 15 is the low byte of the extension length, after the 12-byte header and the 2-byte
		// type; 40 words claim 160 bytes past the end.
		extensionPastEnd[15] = 40;
		assertFalse(packet.decode(extensionPastEnd));
	}

	@Test
	public void unsignedFieldsAndLongPaddingAndExtensionRoundTrip() {
		byte[] padding = new byte[130];
		// The last padding byte counts the whole padding, here 130, which is negative as a signed
		// byte and has to be read unsigned.
		padding[129] = (byte)130;
		// Sequence 40000 and the 0xF0000000-range values all have their top bit set, so decode
		// must read them unsigned; 124 extension bytes are 31 words.
		byte[] bytes = RtpPacket.encode("p".getBytes(), (byte)96, false, (short)40000, 0xF0000000, 0xF0000001,
				new int[] { 0xF0000002 }, (short)1, new byte[124], padding);
		RtpPacket packet = new RtpPacket();
		assertTrue(packet.decode(bytes));
		assertEquals(40000, packet.seq);
		assertEquals(0xF0000000L, packet.timestamp);
		assertEquals(0xF0000001L, packet.ssrc);
		assertArrayEquals(new long[] { 0xF0000002L }, packet.csrc);
		assertEquals(124, packet.extensionBytes.length);
		assertEquals("p", new String(packet.payloadBytes));
	}

	@Test
	public void sessionDeliversItsPacketsInSequenceOrderAfterAListenerThrows() throws Exception {
		RtpSession session = new RtpSession();
		// Counted down only once all datagrams are sent, so the listener stays blocked inside the
		// first packet until then.
		final CountDownLatch release = new CountDownLatch(1);
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		session.setListener(new RtpSession.OnRtpSessionListener() {
			@Override
			public void onRtpSessionReceivePacket(RtpSession session_, RtpPacket packet_) {
				received.add(packet_.seq + ":" + new String(packet_.payloadBytes));
				try {
					// holds the worker so the next packets gather in one batch
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				// Throws after the first packet, and the packets behind it must still be
				// delivered.
				if (1 == packet_.seq) {
					throw new IllegalStateException("listener failure");
				}
			}
		});
		session.start();
		__sessions.add(session);
		int port = session.getDefaultLocalPort();
		session.addDestination("127.0.0.1", port);
		// The same destination twice; the expected lines still hold 1:a only once.
		session.addDestination("127.0.0.1", port);
		session.setDefaultPayloadType((byte)96);

		// The session's first sent packet gets sequence number 1 and the default payload type 96.
		session.sendPacket("a".getBytes());
		assertEquals("1:a", received.poll(5, TimeUnit.SECONDS));
		// Out of order, with 3 repeated and 32767 and 32768 on either side of the signed short
		// limit; the expected lines are ascending and drop the duplicate.
		sendRaw(port, rtp(2, 96, (byte)'b'), rtp(4, 96, (byte)'d'), rtp(3, 96, (byte)'c'), rtp(3, 96, (byte)'c'),
				rtp(32768, 96, (byte)'f'), rtp(32767, 96, (byte)'e'));
		Thread.sleep(300);
		release.countDown();
		List<String> expected = new ArrayList<String>();
		expected.add("2:b");
		expected.add("3:c");
		expected.add("4:d");
		expected.add("32767:e");
		expected.add("32768:f");
		assertEquals(expected, drain(received));
	}

	@Test
	public void acceptSomePassesOnlyListedPayloadTypes() throws Exception {
		RtpSession session = new RtpSession();
		BlockingQueue<String> received = start(session);
		// Only payload types on the accept list reach the listener.
		session.setReceiveMode(RtpSession.RECEIVE_MODE_ACCEPT_SOME);
		session.addToAcceptList(8);
		session.addDestination("127.0.0.1", session.getDefaultLocalPort());

		session.sendPacket("pcma".getBytes(), (byte)8, false, 160);
		session.sendPacket("other".getBytes(), (byte)0, false, 160);
		session.sendPacket("pcma".getBytes(), (byte)8, false, 160);
		List<String> expected = new ArrayList<String>();
		expected.add("1:8:pcma");
		// The refused type-0 packet still used sequence number 2, so the accepted ones carry 1 and
		// 3.
		expected.add("3:8:pcma");
		assertEquals(expected, drain(received));
	}

	@Test
	public void nothingIsSentWithoutADestination() throws Exception {
		RtpSession session = new RtpSession();
		BlockingQueue<String> received = start(session);
		session.addDestination("127.0.0.1", session.getDefaultLocalPort());
		session.deleteDestination("127.0.0.1", session.getDefaultLocalPort());
		// getDestination gives null once the destination is deleted.
		assertNull(session.getDestination("127.0.0.1", session.getDefaultLocalPort()));

		session.sendPacket("lost".getBytes(), (byte)0, false, 160);
		assertTrue(drain(received).isEmpty());
	}

	@Test
	public void stopReleasesThePortForANewSession() throws Exception {
		RtpSession first = new RtpSession();
		// A concurrent set, because the listener adds to it from the delivering thread while the
		// test reads its size.
		final Set<Thread> workers = ConcurrentHashMap.newKeySet();
		first.setListener(new RtpSession.OnRtpSessionListener() {
			@Override
			public void onRtpSessionReceivePacket(RtpSession session_, RtpPacket packet_) {
				workers.add(Thread.currentThread());
			}
		});
		first.start();
		__sessions.add(first);
		// Stopped and started again at once: only the new worker delivers.
		first.stop();
		first.start();
		first.addDestination("127.0.0.1", first.getDefaultLocalPort());
		for (int i = 0; i < 10; ++i) {
			first.sendPacket("x".getBytes());
			Thread.sleep(30);
		}
		Thread.sleep(100);
		// Only one thread ever called the listener, so the worker of the first start took no
		// packets after the restart.
		assertEquals(1, workers.size());
		first.stop();

		// Started after first has stopped, it must still receive its own packet on its default
		// local port.
		G711Session g711 = new G711Session();
		BlockingQueue<String> received = start(g711);
		g711.addDestination("127.0.0.1", g711.getDefaultLocalPort());
		g711.sendPacket("pcmu".getBytes(), (byte)0, false, 160);
		assertEquals("1:0:pcmu", received.poll(5, TimeUnit.SECONDS));
	}
}
