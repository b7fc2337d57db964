/*
 * connect only records the remote address and marks the peer connected, then binds a local port on
 * a background thread. send always targets the recorded remote, which redirRemote and
 * redirRemoteIp can change between sends. disconnect clears the flag so connect can run again.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.util.RandomUtil;

/**
 * UDP peer that binds a random local port on "connect()" and sends to the
 * remembered remote address with "send()".
 * 
 */
public class UdpClientSvr extends UdpServer {
	/**
	 * connect adds RandomUtil.generate(4) to this base; for example, if generate returns 1234, the
	 * local port is 11234.
	 */
	public static int BASE_PORT = 10000;

	private String __remoteIp;
	private int __remotePort;
	private boolean __isConnected = false;

	private int __localPort = 0;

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

	public void connect(final String hostAddress_, final int port_) {
		if (__isConnected) {
			return;
		}

		__remoteIp = hostAddress_;
		__remotePort = port_;

		// The flag is set before the bind thread runs, so a second connect returns at once even if
		// the bind later fails.
		__isConnected = true;

		Thread connectThread = new Thread() {
			@Override
			public void run() {

				int randomSubPort = RandomUtil.generate(4);
				__localPort = BASE_PORT + randomSubPort;

				try {
					// UdpServer.bind handles IOException itself, so this catch only sees other
					// exceptions.
					bind(__localPort);
					__onUdpClientConnected(hostAddress_, port_);
				} catch (Exception e) {
					e.printStackTrace();
					__onUdpClientConnectFailed("Connect failed");
				}
			}
		};

		connectThread.start();
	}

	@Override
	public void disconnect() {
		super.disconnect();

		__isConnected = false;
	}

	public int getLocalPort() {
		return __localPort;
	}

	public String getRemoteIp() {
		return __remoteIp;
	}

	public int getRemotePort() {
		return __remotePort;
	}

	public boolean isConnected() {
		return __isConnected;
	}

	/**
	 * Changes the destination of later send calls without rebinding the local port.
	 */
	public void redirRemote(String ip_, int port_) {
		__remoteIp = ip_;
		__remotePort = port_;
	}

	public void redirRemoteIp(String ip_) {
		__remoteIp = ip_;
	}

	@Override
	public void onUdpConnectionRecv(UdpConnection connection_, byte[] dataBytes_, String srcHost_, int srcPort_) {
		super.onUdpConnectionRecv(connection_, dataBytes_, srcHost_, srcPort_);
	}

	@Override
	public synchronized void send(byte[] dataBytes_) {
		_connection.send(dataBytes_, __remoteIp, __remotePort);
	}

}
