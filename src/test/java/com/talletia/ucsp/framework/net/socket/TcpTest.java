/*
 * Tests TcpServer and TcpClient over loopback: connection and send callbacks, echo replies from a
 * server subclass, closing from either side, and connect failures. Events turns each listener
 * callback into a line on a blocking queue, and next waits up to five seconds for the next one, so
 * each test asserts the callbacks in the order they arrive. senders counts live client sender
 * threads from the stack traces of all threads, which lets a test check how many such threads a
 * client leaves running.
 */
package com.talletia.ucsp.framework.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TcpTest {

	/**
	 * Opens and closes a socket on port 0 and returns the port the system chose; nothing holds it
	 * afterwards, so a connect to it finds no listener.
	 */
	static int freePort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** Records every callback as a line of text. */
	static class Events implements TcpServer.OnTcpServerListener {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

		String next() throws InterruptedException {
			// poll gives null after five seconds with nothing queued, which the assert turns into
			// a failure reading no event.
			String line = lines.poll(5, TimeUnit.SECONDS);
			assertNotNull("no event", line);
			return line;
		}

		public void onTcpClientConnected(TcpClient client_, String hostAddress_, int port_) {
			lines.add("connected " + hostAddress_ + ":" + port_);
		}

		public void onTcpClientDisconnected(TcpClient client_, int reason_) {
			lines.add("disconnected " + reason_);
		}

		public void onTcpClientError(TcpClient client_, int reason_, String errorString_) {
			lines.add("error " + reason_);
		}

		public void onTcpClientRecv(TcpClient client_, byte[] dataBytes_) {
			lines.add("recv " + new String(dataBytes_));
		}

		public void onTcpClientSent(TcpClient client_, byte[] dataBytes_) {
			lines.add("sent " + new String(dataBytes_));
		}

		public void onTcpServerAccept(TcpServer server_, TcpServerConnection serverConnection_,
				TcpClientConnection clientConnection_) {
			lines.add("accept");
		}

		public void onTcpServerBind(TcpServer server_, TcpServerConnection serverConnection_, int port_) {
			lines.add("bind " + port_);
		}

		public void onTcpServerClose(TcpServer server_, TcpServerConnection serverConnection_) {
			lines.add("close");
		}
	}

	/** Echoes what a client sends, upper-cased, the way a server subclass is meant to answer. */
	static class EchoServer extends TcpServer {
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

		@Override
		public void onTcpClientConnectionRecv(TcpClientConnection connection_, byte[] dataBytes_) {
			String text = new String(dataBytes_);
			received.add(text);
			// The reply goes back on the same connection, and the client reports it as a recv
			// line.
			connection_.send(text.toUpperCase().getBytes());
		}

		int clients() {
			// _clientMap holds the server's live client connections; its size changes without
			// notice, so callers poll it.
			return _clientMap.size();
		}
	}

	@Test
	public void clientAndServerExchangeBytesAndClose() throws Exception {
		int port = freePort();
		Events serverEvents = new Events();
		EchoServer server = new EchoServer();
		server.setTcpServerListener(serverEvents);
		server.start(port);
		// The server reports bind with its port before any client connects.
		assertEquals("bind " + port, serverEvents.next());

		Events clientEvents = new Events();
		TcpClient client = new TcpClient();
		client.setTcpClientListener(clientEvents);
		client.connect("127.0.0.1", port);
		assertEquals("connected 127.0.0.1:" + port, clientEvents.next());
		assertEquals("accept", serverEvents.next());
		assertEquals(1, server.clients());

		client.send("hello".getBytes());
		assertEquals("sent hello", clientEvents.next());
		assertEquals("hello", server.received.poll(5, TimeUnit.SECONDS));
		assertEquals("recv HELLO", clientEvents.next());

		client.disconnect();
		// Closing on the client side reports REASON_CLOSED_LOCAL; the server drops the connection
		// later, hence the polling loop with a five-second limit.
		assertEquals("disconnected " + TcpClientConnection.REASON_CLOSED_LOCAL, clientEvents.next());
		long deadline = System.currentTimeMillis() + 5000;
		while (server.clients() > 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertEquals(0, server.clients());

		// Stopping the server closes a client still connected.
		Socket plain = new Socket("127.0.0.1", port);
		assertEquals("accept", serverEvents.next());
		server.stop();
		assertEquals("close", serverEvents.next());
		plain.setSoTimeout(5000);
		// read returns -1 at end of stream, showing the server closed this connection.
		assertEquals(-1, plain.getInputStream().read());
		plain.close();
	}

	@Test
	public void aServerWhosePortIsTakenReportsItClosed() throws Exception {
		ServerSocket taken = new ServerSocket(0);
		Events events = new Events();
		TcpServer server = new TcpServer();
		server.setTcpServerListener(events);
		// The port is held by taken, so the server cannot bind and reports close instead of bind.
		server.start(taken.getLocalPort());
		assertEquals("close", events.next());
		server.stop();
		taken.close();
	}

	/** Live sender threads of all TcpClients. */
	private static int senders(int expected) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			int count = 0;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					if (frame.getClassName().endsWith("TcpClient$SendRunnable")) {
						++count;
						break;
					}
				}
			}
			// A negative expected returns the first count; otherwise the count is polled every 20
			// ms until it matches or five seconds pass, and the last count is returned either way
			// so the caller's assert shows it.
			if (count == expected || expected < 0 || System.currentTimeMillis() > deadline) {
				return count;
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void connectingWhereNothingListensIsAnError() throws Exception {
		Events events = new Events();
		TcpClient client = new TcpClient();
		client.setTcpClientListener(events);
		// Sender threads already running, those left by other tests included.
		int before = senders(-1);
		client.connect("127.0.0.1", freePort());
		assertEquals("error " + TcpClientConnection.REASON_CONNECT_ERROR, events.next());
		// Nothing listens on the freed port, so connect ends in REASON_CONNECT_ERROR and the
		// client stays unconnected.
		assertTrue(!client.isConnected());
		// A second try leaves one sender, and disconnect ends it.
		client.connect("127.0.0.1", freePort());
		assertEquals("error " + TcpClientConnection.REASON_CONNECT_ERROR, events.next());
		assertEquals(before + 1, senders(before + 1));
		client.disconnect();
		assertEquals(before, senders(before));
	}
}
