/*
 * Runs a nonblocking TCP server on one NioEngine. start creates a TcpServerConnection, binds it
 * and starts the engine, and the bind callback registers the listening channel for accepts. Each
 * ready key the engine reports comes back through onNioEngineSelectionKey. It either accepts a new
 * client or routes a readable key through _clientMap to the client that owns the channel. Accepted
 * clients are made nonblocking, registered for reads and stored in the map; they leave it when
 * they close, or all at once when the listening socket closes. Events go on to the optional
 * OnTcpServerListener.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.io.NioEngine;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * TCP Server.
 *
 */
public class TcpServer implements NioEngine.OnNioEngineListener,
		TcpClientConnection.OnTcpClientConnectionListener, TcpServerConnection.OnTcpServerConnectionListener {

	/**
	 * Because this interface extends the TCP client listener, an implementer must also implement
	 * the client callbacks it declares.
	 */
	public static interface OnTcpServerListener extends
			TcpClient.OnTcpClientListener {

		void onTcpServerAccept(TcpServer tcpServer_,
				TcpServerConnection serverConnection_,
				TcpClientConnection clientConnection_);

		void onTcpServerBind(TcpServer tcpServer_,
				TcpServerConnection serverConnection_, int port_);
		
		void onTcpServerClose(TcpServer tcpServer_,
				TcpServerConnection serverConnection_);

	}

	/**
	 * Holds the listening connection, which is null before start and after stop; start checks it
	 * to tell whether a server is already running.
	 */
	protected TcpServerConnection _connection;
	protected NioEngine _engine;

	/**
	 * Accepted client connections keyed by their channel, so a readable key can be routed to its
	 * connection. Entries are added on accept, removed when a client closes, and cleared when the
	 * listening socket closes, which closes them too.
	 */
	protected final Map<SocketChannel, TcpClientConnection> _clientMap = new HashMap<SocketChannel, TcpClientConnection>();

	protected OnTcpServerListener _tcpServerListener;

	/**
	 * Any IOException from creating the engine is printed and not rethrown.
	 */
	public TcpServer() {
		try {
			_engine = new NioEngine();

			_engine.setListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the listening connection, so it is meaningful only between start and stop,
	 * while _connection is set.
	 */
	public int getPort() {
		return _connection.getPort();
	}

	public OnTcpServerListener getTcpServerListener() {
		return _tcpServerListener;
	}

	@Override
	public void onNioEngineSelectionKey(NioEngine engine_, SelectionKey selectionKey_) {
		if (false == selectionKey_.isValid()) {
			return;
		}

		if (selectionKey_.isAcceptable()) {
			// Accept
			_connection.accept();
		} else if (selectionKey_.isReadable()) {
			try {
				// A readable key whose channel is not in the map is only reported by printing the
				// exception; nothing is closed.
				TcpClientConnection clientConnection = _clientMap.get(selectionKey_.channel());
				if (null == clientConnection) {
					throw new Exception("client cann't find");
				}

				clientConnection.recv();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTcpClientConnectionClosed(TcpClientConnection connection_, int reason_) {
		System.out.println("\nTcpClient.onTcpClientConnectionClosed()");
		connection_.printInfo();
		System.out.println("Reason: " + reason_);

		if (null != connection_.getChannel()) {
			_clientMap.remove(connection_.getChannel());
		}

		System.out.println("TcpServer.onTcpClientConnectionClosed() clients: " + _clientMap.size());
	}

	@Override
	public void onTcpClientConnectionError(TcpClientConnection connection_, int reason_, String errorString_) {
		System.out.println("\nTcpClient.onTcpClientConnectionFailed()");
		connection_.printInfo();
		System.out.println("Reason: " + reason_);
	}

	@Override
	public void onTcpClientConnectionEstablished(TcpClientConnection connection_) {
		System.out.println("\nTcpClient.onTcpClientConnectionEstablished()");
		connection_.printInfo();
	}

	@Override
	public void onTcpClientConnectionRecv(TcpClientConnection connection_, byte[] dataBytes_) {
		System.out.println("\nTcpClient.onTcpClientConnectionRecv()");
	}

	@Override
	public void onTcpClientConnectionSent(TcpClientConnection connection_, byte[] dataBytes_) {
		System.out.println("\nTcpClient.onTcpClientConnectionSent()");
	}

	/**
	 * The client is made nonblocking before registration because a selector rejects blocking
	 * channels with IllegalBlockingModeException; it is then mapped by its channel so reads can
	 * find it.
	 */
	@Override
	public void onTcpServerConnectionAccept(TcpServerConnection connection_,
			SocketChannel clientChannel_) {
		System.out.println("TcpServer.onTcpServerConnectionAccept()");

		TcpClientConnection clientConnection = new TcpClientConnection(clientChannel_);
		clientConnection.setBlocking(false);
		clientConnection.setListener(this);

		_engine.register(clientConnection.getChannel(), SelectionKey.OP_READ);
		_clientMap.put(clientConnection.getChannel(), clientConnection);
		
		if (null != _tcpServerListener) {
			_tcpServerListener.onTcpServerAccept(this, connection_, clientConnection);
		}

		System.out.println("TcpServer.onTcpServerConnectionAccept() clients: " + _clientMap.size());
	}

	/**
	 * Registering for OP_ACCEPT only after a successful bind means the selector never watches an
	 * unbound socket; port_ is the port actually bound, even when 0 was requested.
	 */
	@Override
	public void onTcpServerConnectionBind(TcpServerConnection connection_, int port_) {
		System.out.println("TcpServer.onTcpServerConnectionBind()");

		_engine.register(connection_.getChannel(), SelectionKey.OP_ACCEPT);
		
		if (null != _tcpServerListener) {
			_tcpServerListener.onTcpServerBind(this, connection_, port_);
		}
	}

	/**
	 * The listener hears of the close before the clients are torn down, then every accepted client
	 * is cleared and the map emptied.
	 */
	@Override
	public void onTcpServerConnectionClosed(TcpServerConnection connection_) {
		System.out.println("TcpServer.onTcpServerConnectionClosed()");
		
		if (null != _tcpServerListener) {
			_tcpServerListener.onTcpServerClose(this, connection_);
		}
		
		// The accepted clients close with the listening socket.
		for (TcpClientConnection clientConnection : _clientMap.values()) {
			clientConnection.clear();
		}
		_clientMap.clear();
	}

	public void setTcpServerListener(OnTcpServerListener listener_) {
		_tcpServerListener = listener_;
	}

	/**
	 * Uses TcpServerConnection.DEFAULT_PORT, 12138.
	 */
	public void start() {
		start(TcpServerConnection.DEFAULT_PORT);
	}

	/**
	 * The listener is set before bind because the bind callback registers the channel, and the
	 * engine starts last, after that registration; a second call while _connection is set does
	 * nothing.
	 */
	public synchronized void start(int port_) {
		if (null != _connection) {
			return;
		}

		try {
			_connection = new TcpServerConnection();
			_connection.setListener(this);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		_connection.setBlocking(false);
		
		_connection.bind(port_);

		_engine.start();
	}

	/**
	 * The engine stops before the socket closes, and close triggers onTcpServerConnectionClosed,
	 * which clears the clients; nulling the field lets start run again.
	 */
	public synchronized void stop() {
		_engine.stop();

		_connection.close();
		_connection = null;
	}

}
