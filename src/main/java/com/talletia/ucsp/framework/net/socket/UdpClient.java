/*
 * Connects the UDP peer's datagram channel to one remote address on a background thread. After
 * connecting, it switches the channel to nonblocking mode, registers it for reads and starts the
 * engine. Success and failure reach the peer listener through the two private helpers.
 */
package com.talletia.ucsp.framework.net.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.UnresolvedAddressException;

public class UdpClient extends UdpPeer {

	private void __onUdpClientConnected(String hostAddress_, int port_) {
		if (null != _udpPeerListener) {
			_udpPeerListener.onUdpPeerConnected(this, hostAddress_, port_);
		}
	}

	private void __onUdpClientConnectFailed(String str_) {
		if (null != _udpPeerListener) {
			_udpPeerListener.onUdpPeerError(this, UdpConnection.REASON_CONNECT_ERROR, str_);
		}
	}

	/**
	 * Returns at once; the outcome arrives later on the connect thread through onUdpPeerConnected
	 * or onUdpPeerError. An already connected channel makes the call do nothing.
	 */
	public void connect(final String hostAddress_, final int port_) {
		if (_connection.isConnected()) {
			return;
		}

		Thread connectThread = new Thread() {
			@Override
			public void run() {
				SocketAddress socketAddress = new InetSocketAddress(hostAddress_, port_);

				DatagramChannel channel = null;
				try {
					// DatagramChannel.connect returns the channel itself, so a non-null result
					// means the connect succeeded.
					channel = _connection.getChannel().connect(socketAddress);
				} catch (IOException | UnresolvedAddressException e) {
					e.printStackTrace();
				}

				if (null != channel) {
					_connection.setBlocking(false);
					_engine.register(_connection.getChannel(),SelectionKey.OP_READ);
					_engine.start();

					__onUdpClientConnected(hostAddress_, port_);
				} else if (_connection.isBlocking()){
					__onUdpClientConnectFailed("Connect failed");
				}
			}
		};
		connectThread.start();
	}

	@Override
	public void onUdpConnectionRecv(UdpConnection connection_, byte[] dataBytes_, String srcHost_, int srcPort_) {
		super.onUdpConnectionRecv(connection_, dataBytes_, srcHost_, srcPort_);
	}

}
