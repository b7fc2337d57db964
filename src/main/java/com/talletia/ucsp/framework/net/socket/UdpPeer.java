/*
 * Pairs one UdpConnection with one NioEngine. The engine reports readable keys, which become recv
 * calls, and the connection's callbacks are forwarded to the OnUdpPeerListener with this peer as
 * the source. Subclasses decide how the channel is bound or connected and registered; this class
 * supplies sending, teardown and event forwarding. disconnect stops the engine and replaces the
 * channel with a fresh unbound one, so the same peer can be set up again.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.io.NioEngine;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public class UdpPeer implements NioEngine.OnNioEngineListener, UdpConnection.OnUdpConnectionListener {
	public static interface OnUdpPeerListener {
		void onUdpPeerBinded(UdpPeer udpPeer, int port);

		void onUdpPeerConnected(UdpPeer udpPeer, String hostAddress, int port);

		void onUdpPeerDisconnected(UdpPeer udpPeer);

		void onUdpPeerError(UdpPeer udpPeer, int reason, String errorString);

		void onUdpPeerRecv(UdpPeer udpPeer, byte[] dataBytes, String srcHost,
				int srcPort);

		void onUdpPeerSent(UdpPeer udpPeer, byte[] dataBytes, String dstHost,
				int dstPort);
	}

	protected UdpConnection _connection;
	protected NioEngine _engine;

	protected OnUdpPeerListener _udpPeerListener;

	/**
	 * An IOException from opening the channel or the engine is printed and not rethrown.
	 */
	public UdpPeer() {
		try {
			_connection = new UdpConnection();
			_engine = new NioEngine();

			_engine.setListener(this);
			_connection.setListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		disconnect();
	}

	/**
	 * The engine stops before the channel closes. close fires onUdpConnectionClosed, which reaches
	 * the listener as onUdpPeerDisconnected, and rebirth then opens a new channel.
	 */
	public void disconnect() {
		_engine.stop();

		_connection.close();
		_connection.rebirth();
	}

	public OnUdpPeerListener getUdpPeerListener() {
		return _udpPeerListener;
	}

	public boolean isOpen() {
		return _connection.isOpen();
	}

	/**
	 * recv reports its own IOExceptions, so this catch turns any other exception into a receive
	 * error for the listener; invalid keys are skipped first.
	 */
	@Override
	public void onNioEngineSelectionKey(NioEngine engine_,
			SelectionKey selectionKey_) {
		if (false == selectionKey_.isValid()) {
			return;
		}

		if (selectionKey_.isReadable()) {
			try {
				_connection.recv();
			} catch (Exception e) {
				e.printStackTrace();

				this.onUdpConnectionError(_connection,
						UdpConnection.REASON_RECV_ERROR, e.getMessage());
			}
		}
	}

	@Override
	public void onUdpConnectionClosed(UdpConnection connection_) {
		System.out.println("\nUdpPeer.onUdpPeerConnectionClosed()");

		if (null != _udpPeerListener) {
			_udpPeerListener.onUdpPeerDisconnected(this);
		}
	}

	@Override
	public void onUdpConnectionError(UdpConnection connection_, int reason_,
			String errorString_) {
		System.out.println("\nUdpClient.onUdpPeerConnectionFailed()");
		System.out.println("Reason: " + reason_);

		if (null != _udpPeerListener) {
			_udpPeerListener.onUdpPeerError(this, reason_, errorString_);
		}
	}

	@Override
	public void onUdpConnectionRecv(UdpConnection connection_,
			byte[] dataBytes_, String srcHost_, int srcPort_) {
		if (null != _udpPeerListener) {
			_udpPeerListener.onUdpPeerRecv(this, dataBytes_, srcHost_, srcPort_);
		}
	}

	@Override
	public void onUdpConnectionSent(UdpConnection connection_,
			byte[] dataBytes_, String dstHost_, int dstPort_) {
		if (null != _udpPeerListener) {
			_udpPeerListener.onUdpPeerSent(this, dataBytes_, dstHost_, dstPort_);
		}
	}

	/**
	 * Uses the channel's connected address, so it sends nothing unless the channel is connected.
	 */
	public synchronized void send(byte[] dataBytes_) {
		_connection.send(dataBytes_);
	}

	/**
	 * Sends to the given host and port whether or not the channel is connected.
	 */
	public synchronized void send(byte[] dataBytes_, String dstHost_,
			int dstPort_) {
		_connection.send(dataBytes_, dstHost_, dstPort_);
	}

	public void setUdpPeerListener(OnUdpPeerListener listener_) {
		_udpPeerListener = listener_;
	}

}
