/*
 * Makes the UDP peer listen on a local port. bind attaches the channel to the port, makes it
 * nonblocking, registers it for reads and starts the engine, then reports onUdpPeerBinded.
 */
package com.talletia.ucsp.framework.net.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;

public class UdpServer extends UdpPeer {
	private int __port;

	/**
	 * The channel must be nonblocking before it is registered with the selector. __port keeps the
	 * requested value even when the bind fails, and bind(0) records 0 rather than the port the
	 * system picked.
	 */
	public void bind(int port_) {
		try {
			__port = port_;

			SocketAddress socketAddress = new InetSocketAddress(port_);
			_connection.getChannel().socket().bind(socketAddress);

			_connection.setBlocking(false);
			_engine.register(_connection.getChannel(), SelectionKey.OP_READ);
			_engine.start();
			
			if (null != _udpPeerListener) {
				_udpPeerListener.onUdpPeerBinded(this, port_);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the port last passed to bind, or 0 before any bind.
	 */
	public int getPort() {
		return __port;
	}

	@Override
	public void onUdpConnectionRecv(UdpConnection connection_,
			byte[] dataBytes_, String srcHost_, int srcPort_) {
		super.onUdpConnectionRecv(connection_, dataBytes_, srcHost_, srcPort_);
	}

	@Override
	public void onUdpConnectionSent(UdpConnection connection_,
			byte[] dataBytes_, String dstHost_, int dstPort_) {
		super.onUdpConnectionSent(connection_, dataBytes_, dstHost_, dstPort_);
	}

}
