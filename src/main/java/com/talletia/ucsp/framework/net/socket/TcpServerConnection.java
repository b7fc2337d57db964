/*
 * Wraps a ServerSocketChannel for the server. bind opens the listening port and reports the port
 * actually bound, accept takes one pending client and hands its channel to the listener, and close
 * releases the channel and reports it. Each listener call is made synchronously from these
 * synchronized methods, so it runs on the caller's thread with this object's lock held.
 */
package com.talletia.ucsp.framework.net.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * 
 * TCP Server Connection.
 *
 */
public class TcpServerConnection extends ChannelConnection<ServerSocketChannel> {

	public static interface OnTcpServerConnectionListener {

		void onTcpServerConnectionAccept(TcpServerConnection connection_,
				SocketChannel clientChannel_);

		void onTcpServerConnectionBind(TcpServerConnection connection_,
				int port_);

		void onTcpServerConnectionClosed(TcpServerConnection connection_);

	}

	/**
	 * Port used by the no-argument bind and by TcpServer.start().
	 */
	public static final int DEFAULT_PORT = 12138;

	private OnTcpServerConnectionListener __listener;
	/**
	 * -1 means no known port: before any bind and after close.
	 */
	private int __port = -1;

	public TcpServerConnection() throws IOException {
		this(ServerSocketChannel.open());
	}

	public TcpServerConnection(ServerSocketChannel socketChannel_) {
		super(socketChannel_);
	}

	/**
	 * Returns the accepted channel, or null on error; on a nonblocking channel with no pending
	 * client, accept yields null and the listener is still called with it.
	 */
	public synchronized SocketChannel accept() {
		SocketChannel socketChannel = null;

		try {
			socketChannel = getChannel().accept();

			if (null != __listener) {
				__listener.onTcpServerConnectionAccept(this, socketChannel);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return socketChannel;
	}

	public void bind() {
		bind(DEFAULT_PORT);
	}

	/**
	 * The requested port is read back from the socket after binding, so bind(0) reports and stores
	 * the system-chosen port instead of 0.
	 */
	public synchronized void bind(int port_) {
		try {
			__port = port_;

			InetSocketAddress address = new InetSocketAddress(__port);
			getChannel().socket().bind(address);
			// The port bound, which the system picks when 0 was asked for.
			__port = getChannel().socket().getLocalPort();

			if (null != __listener) {
				__listener.onTcpServerConnectionBind(this, __port);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed bind closes the connection, so its listener hears of it.
			close();
		}
	}

	/**
	 * Acts only while a channel is held, so a repeated close sends no second closed event.
	 */
	public synchronized void close() {
		if (null != this.getChannel()) {
			try {
				this.getChannel().close();
				_setChannel(null);
			} catch (IOException e) {
				e.printStackTrace();
			}

			__port = -1;
			if (null != __listener) {
				__listener.onTcpServerConnectionClosed(this);
			}
		}
	}

	public OnTcpServerConnectionListener getListener() {
		return __listener;
	}

	/**
	 * When no port is recorded but the channel is open, the local port is read from the socket and
	 * cached.
	 */
	public int getPort() {
		if (-1 == __port && isOpen()) {
			__port = getChannel().socket().getLocalPort();
		}

		return __port;
	}

	public void setListener(OnTcpServerConnectionListener listener_) {
		__listener = listener_;
	}
}
