/*
 * Exercises the UDP peers over loopback. Each peer's callbacks become text lines on a blocking
 * queue, and next() reads them in order. server() binds a server to a port the system just
 * reported free and consumes its bind event, so later lines on that listener are traffic only.
 * Each connect, send, redirect and disconnect is checked against the exact line its callback
 * yields.
 */
package com.talletia.ucsp.framework.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UdpTest {

	/**
	 * Binding to port 0 lets the system pick an unused port; the socket is closed so the caller
	 * can bind that number itself.
	 */
	static int freePort() throws IOException {
		DatagramSocket socket = new DatagramSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** Records every callback as a line of text. */
	static class Events implements UdpPeer.OnUdpPeerListener {
		/**
		 * A blocking queue, since callbacks may come from another thread while the test waits in
		 * next().
		 */
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

		/**
		 * Fails the test with "no event" if nothing arrives in five seconds, so a missing callback
		 * cannot stall the run.
		 */
		String next() throws InterruptedException {
			String line = lines.poll(5, TimeUnit.SECONDS);
			assertNotNull("no event", line);
			return line;
		}

		public void onUdpPeerBinded(UdpPeer peer_, int port_) {
			lines.add("binded " + port_);
		}

		public void onUdpPeerConnected(UdpPeer peer_, String hostAddress_, int port_) {
			lines.add("connected " + hostAddress_ + ":" + port_);
		}

		public void onUdpPeerDisconnected(UdpPeer peer_) {
			lines.add("disconnected");
		}

		public void onUdpPeerError(UdpPeer peer_, int reason_, String errorString_) {
			lines.add("error " + reason_);
		}

		public void onUdpPeerRecv(UdpPeer peer_, byte[] dataBytes_, String srcHost_, int srcPort_) {
			lines.add("recv " + new String(dataBytes_) + " from " + srcHost_ + ":" + srcPort_);
		}

		/**
		 * Sends add no line, so next() returns only binds, connects, disconnects, errors and
		 * receipts.
		 */
		public void onUdpPeerSent(UdpPeer peer_, byte[] dataBytes_, String dstHost_, int dstPort_) {
		}
	}

	private static UdpServer server(Events events) throws Exception {
		int port = freePort();
		UdpServer server = new UdpServer();
		server.setUdpPeerListener(events);
		server.bind(port);
		assertEquals("binded " + port, events.next());
		return server;
	}

	@Test
	public void clientConnectsAndSendsToServer() throws Exception {
		Events serverEvents = new Events();
		UdpServer server = server(serverEvents);

		Events clientEvents = new Events();
		UdpClient client = new UdpClient();
		client.setUdpPeerListener(clientEvents);
		client.connect("127.0.0.1", server.getPort());
		assertEquals("connected 127.0.0.1:" + server.getPort(), clientEvents.next());

		client.send("ping".getBytes());
		// The server reports the sender's address, so the expected line needs the client's own
		// local port, read from its channel.
		int clientPort = client._connection.getChannel().socket().getLocalPort();
		assertEquals("recv ping from 127.0.0.1:" + clientPort, serverEvents.next());

		// An empty datagram is skipped and the server keeps receiving.
		DatagramSocket other = new DatagramSocket();
		// If this empty datagram produced an event, that event would be the next line and the pong
		// check below would fail.
		other.send(new DatagramPacket(new byte[0], 0, InetAddress.getByName("127.0.0.1"), server.getPort()));
		other.close();
		client.send("pong".getBytes());
		assertEquals("recv pong from 127.0.0.1:" + clientPort, serverEvents.next());

		client.disconnect();
		server.disconnect();
	}

	@Test
	public void connectingToAHostThatDoesNotResolveIsAnError() throws Exception {
		Events events = new Events();
		UdpClient client = new UdpClient();
		client.setUdpPeerListener(events);
		// The .invalid top-level domain never resolves, so connect must report
		// REASON_CONNECT_ERROR through the listener instead of throwing.
		client.connect("no-such-host.invalid", 9);
		assertEquals("error " + UdpConnection.REASON_CONNECT_ERROR, events.next());
	}

	@Test
	public void clientSvrBindsARandomPortAndRedirects() throws Exception {
		Events firstEvents = new Events();
		UdpServer first = server(firstEvents);
		Events secondEvents = new Events();
		UdpServer second = server(secondEvents);

		Events events = new Events();
		UdpClientSvr peer = new UdpClientSvr();
		peer.setUdpPeerListener(events);
		peer.connect("127.0.0.1", first.getPort());
		// The bind event comes before the connect event, so it is kept here and compared once the
		// local port is known.
		String binded = events.next();
		assertEquals("connected 127.0.0.1:" + first.getPort(), events.next());
		assertEquals("binded " + peer.getLocalPort(), binded);
		assertTrue(peer.getLocalPort() >= UdpClientSvr.BASE_PORT);
		assertTrue(peer.getLocalPort() <= UdpClientSvr.BASE_PORT + 9999);

		peer.send("one".getBytes());
		assertEquals("recv one from 127.0.0.1:" + peer.getLocalPort(), firstEvents.next());

		peer.redirRemote("127.0.0.1", second.getPort());
		peer.send("two".getBytes());
		// After redirRemote, the same local port sends to the second server, and nothing more
		// reaches the first.
		assertEquals("recv two from 127.0.0.1:" + peer.getLocalPort(), secondEvents.next());
		assertTrue(firstEvents.lines.isEmpty());

		peer.disconnect();
		assertEquals("disconnected", events.next());
		first.disconnect();
		second.disconnect();
	}
}
