/*
 * Owns one DatagramChannel and turns its I/O into listener callbacks. recv reads one datagram into
 * a shared 1500-byte buffer and reports a copy with its source. send pushes a whole array to an
 * address and reports it, and close reports the closing. rebirth closes the current channel and
 * installs a new one, so the object can be reused after close. recv, send and close are
 * synchronized, so calls from different threads take turns on the shared buffer and channel.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.util.ByteUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class UdpConnection extends ChannelConnection<DatagramChannel> {
	public static interface OnUdpConnectionListener {
		void onUdpConnectionClosed(UdpConnection connection);

		void onUdpConnectionError(UdpConnection connection, int reason,
				String errorString);

		void onUdpConnectionRecv(UdpConnection connection, byte[] dataBytes,
				String srcHost, int srcPort);

		void onUdpConnectionSent(UdpConnection connection, byte[] dataBytes,
				String dstHost, int dstPort);
	}

	/**
	 * Reason codes for onUdpConnectionError: send failures use REASON_SENT_ERROR and receive
	 * failures use REASON_RECV_ERROR.
	 */
	public static int REASON_CONNECT_ERROR = 1;

	public static int REASON_SENT_ERROR = 11;

	public static int REASON_RECV_ERROR = 21;

	private OnUdpConnectionListener __listener;

	/**
	 * Reused by every recv, which is why recv copies the bytes out before reporting;
	 * DatagramChannel.receive silently discards the part of a datagram that does not fit.
	 */
	private ByteBuffer __recvByteBuffer = ByteBuffer.allocate(1500);

	public UdpConnection() throws IOException {
		this(DatagramChannel.open());
	}

	public UdpConnection(DatagramChannel channel_) {
		// Passing null first lets rebirth install and configure the channel through the same path
		// used when replacing it later.
		super(null);

		rebirth(channel_);
	}

	/**
	 * Asks for ten times the current receive buffer; for example, 65536 bytes becomes a request
	 * for 655360. The setting is a hint, so the system may grant less.
	 */
	protected void _configureSocketChannel() {
		if (null != getChannel()) {
			try {
				getChannel().socket().setReceiveBufferSize(
						getChannel().socket().getReceiveBufferSize() * 10);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

	protected void _performClosedListener() {
		if (null != __listener) {
			__listener.onUdpConnectionClosed(this);
		}
	}

	protected void _performFailedListener(int reason_, String errorString_) {
		if (null != __listener) {
			__listener.onUdpConnectionError(this, reason_, errorString_);
		}
	}

	protected void _performRecvListener(byte[] dataBytes_, String srcHost_,
			int srcPort_) {
		if (null != __listener) {
			__listener.onUdpConnectionRecv(this, dataBytes_, srcHost_, srcPort_);
		}
	}

	protected void _performSentListener(byte[] dataBytes_, String dstHost_,
			int dstPort_) {
		if (null != __listener) {
			__listener.onUdpConnectionSent(this, dataBytes_, dstHost_, dstPort_);
		}
	}

	/**
	 * The closed event fires whenever the connection was open, even if closing the channel throws.
	 */
	public synchronized void close() {
		if (isOpen()) {
			try {
				if (null != getChannel()) {
					getChannel().close();
					_setChannel(null);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			_performClosedListener();
		}
	}

	public OnUdpConnectionListener getListener() {
		return __listener;
	}

	public boolean isConnected() {
		return ((null != getChannel()) && getChannel().isConnected());
	}

	/**
	 * If opening a new channel fails, the error is printed and rebirth(DatagramChannel) is not
	 * called, so the current channel is left in place.
	 */
	public void rebirth() {
		try {
			DatagramChannel socketChannel = DatagramChannel.open();
			rebirth(socketChannel);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing first fires onUdpConnectionClosed when the old channel was open.
	 */
	public void rebirth(DatagramChannel channel_) {
		close();

		_setChannel(channel_);
		_configureSocketChannel();
	}

	/**
	 * On a nonblocking channel with nothing waiting, receive returns null and leaves the position
	 * at 0. For a 20-byte datagram, the position becomes 20 and exactly 20 bytes are copied and
	 * reported.
	 */
	public synchronized void recv() {
		if (false == isOpen()) {
			return;
		}

		try {
			__recvByteBuffer.clear();

			InetSocketAddress socketAddress = (InetSocketAddress) getChannel()
					.receive(__recvByteBuffer);
			int dataSize = __recvByteBuffer.position();

			if (null != socketAddress) {
				if (dataSize > 0) {
					byte[] dataBytes = new byte[dataSize];

					__recvByteBuffer.position(0);
					__recvByteBuffer.get(dataBytes, 0, dataSize);

					_performRecvListener(dataBytes, socketAddress.getAddress()
							.getHostAddress(), socketAddress.getPort());
				} else {
					// A zero-length datagram is valid and carries nothing, so it is skipped.
				}
			} else {
				System.err.println("UdpConnection.recv() - SocketAddress is null.");
			}
		} catch (IOException e) {
			e.printStackTrace();

			_performFailedListener(REASON_RECV_ERROR, e.getMessage());
		}
	}

	/**
	 * Sends to the address the channel is connected to; on an unconnected channel, nothing is sent
	 * and no event fires.
	 */
	public synchronized void send(byte[] dataBytes_) {
		if (this.isConnected()) {
			InetSocketAddress socketAddress = (InetSocketAddress) getChannel()
					.socket().getRemoteSocketAddress();

			this.send(dataBytes_, socketAddress);
		}

	}

	public synchronized void send(byte[] dataBytes_,
			InetSocketAddress remoteSocketAddress_) {
		if (false == isOpen()) {
			return;
		}

		// An empty array sends nothing and fires no sent event.
		int dataLength = dataBytes_.length;
		if (dataLength > 0) {
			try {
				int availableSize = dataBytes_.length;

				ByteBuffer byteBuffer = ByteUtil.getByteBuffer(dataBytes_);

				// Retry until the whole buffer has been handed to the channel
				while (availableSize > 0) {
					int sentSize = getChannel().send(byteBuffer,
							remoteSocketAddress_);

					if (0 == sentSize) {
						System.out
								.println("UdpClientConnection.send() - sentSize == 0");
						continue;
					}

					// A datagram send moves either every remaining byte or none, so with 100 bytes
					// one successful pass sets availableSize to 0, sets the position to 100 and
					// ends the loop.
					availableSize -= sentSize;

					byteBuffer.position(dataLength - availableSize);
				}

				_performSentListener(dataBytes_,
						remoteSocketAddress_.getAddress().getHostAddress(),
						remoteSocketAddress_.getPort());
			} catch (IOException e) {
				e.printStackTrace();

				_performFailedListener(REASON_SENT_ERROR, e.getMessage());
			}
		}
	}

	/**
	 * The host string is resolved when the InetSocketAddress is built, before the send.
	 */
	public synchronized void send(byte[] dataBytes_, String dstHost_,
			int dstPort_) {
		InetSocketAddress socketAddress = new InetSocketAddress(dstHost_,
				dstPort_);

		this.send(dataBytes_, socketAddress);
	}

	public void setListener(OnUdpConnectionListener listener_) {
		__listener = listener_;
	}

}
