package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.io.NioEngine;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Connects in blocking mode with a timeout, then switches the channel to non-blocking and
 * registers it with NioEngine for reads. Outgoing data is queued and written by a separate sender
 * thread.
 */
public class TcpClient
	implements NioEngine.OnNioEngineListener,TcpClientConnection.OnTcpClientConnectionListener
{
	public int connectTimeout = 10000; //ms, 默认连接超时10秒。
	public int tag = 0;
	protected TcpClientConnection _connection;
	protected NioEngine _engine;
	protected OnTcpClientListener _tcpClientListener;
	
	private BlockingQueue<byte[]> __sendQueue = new LinkedBlockingDeque<byte[]>();
	private SendRunnable __sendRunnable;
	private Thread __sendThread;
	
	
	public TcpClient()
	{
		//开启ClientSocketChannel连接和NIO监听。
		try
		{
			_connection = new TcpClientConnection();
			_engine = new NioEngine();
			
			_engine.setListener(this);
			_connection.setListener(this); //NIO引擎要再启动。
			
			__sendRunnable = new SendRunnable();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void clear()
	{
		this.disconnect();
	}
	
	public synchronized void connect(String hostAddress_,int port_)
	{
		if(_connection.isConnected())
		{
			return;
		}
		
		// A closed SocketChannel cannot be reopened, so every connect needs a new channel.
		_connection.rebirth(); //新的通道。
		// A timed connect through socket() needs blocking mode; on a non-blocking channel it
		// throws IllegalBlockingModeException.
		_connection.setBlocking(true); //阻塞模式连接。
		_connection.connect(hostAddress_, port_, connectTimeout);
		
		// The sender thread starts whatever the outcome. A failed connect is reported only through
		// onTcpClientConnectionError. A sender left from an earlier connect is woken to end, and
		// this one gets its own flag.
		__sendRunnable.isRun = false;
		__sendQueue.offer(new byte[0]);
		__sendRunnable = new SendRunnable();
		__sendRunnable.isRun = true;
		__sendThread = new Thread(__sendRunnable);
		__sendThread.start();
	}
	
	public void disconnect()
	{
		_engine.stop();
		// When connected, this fires onTcpClientConnectionClosed, which calls clear() and so
		// disconnect() again on the same thread. By then the channel is closed, so the nested call
		// only stops the engine and queues another marker. This client's monitor is not held here:
		// the engine thread holds the connection's while it reports a peer close to this client.
		_connection.disconnect(); //Reason = 32。
		
		synchronized(this)
		{
			// The flag is cleared before the empty array wakes the sender blocked in poll(), so it
			// sees the flag when it re-checks. The sender skips zero-length entries.
			__sendRunnable.isRun = false;
			byte [] emptyBytes = new byte[0];
			__sendQueue.offer(emptyBytes);
			__sendThread = null;
		}
	}
	
	public OnTcpClientListener getTcpClientListener()
	{
		return _tcpClientListener;
	}
	
	public boolean isConnected()
	{
		return _connection.isConnected();
	}
	
	
	/**
	 * Only reads are handled. The connect has already finished in blocking mode before the channel
	 * is registered.
	 */
	@Override
	public void onNioEngineSelectionKey(NioEngine engine_, SelectionKey selectionKey_)
	{
		if(false == selectionKey_.isValid() )
		{
			return;
		}
		
		//仅仅监听读。
		if(!selectionKey_.isConnectable() && selectionKey_.isReadable())
		{
			try
			{
				_connection.recv();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				this.onTcpClientConnectionError(_connection, TcpClientConnection.REASON_RECV_ERROR, e.getMessage());
			}
		}
	}
	
	@Override
	public void onTcpClientConnectionClosed(TcpClientConnection connection_,int reason_)
	{
		System.out.println("\nTcpClient.onTcpClientConnectionClosed()");
		connection_.printInfo();
		System.out.println("Reason: " + reason_);
		
		this.clear();
		if(null != _tcpClientListener)
		{
			_tcpClientListener.onTcpClientDisconnected(this, reason_);
		}
	}
	
	@Override
	public void onTcpClientConnectionError(TcpClientConnection connection_,int reason_,String errorString_)
	{
		System.out.println("\nTcpClient.onTcpClientConnectionFailed()");
		connection_.printInfo();
		System.out.println("Reason: " + reason_);
		
		if(null != _tcpClientListener)
		{
			_tcpClientListener.onTcpClientError(this, reason_, errorString_);
		}
	}
	
	@Override
	public void onTcpClientConnectionEstablished(TcpClientConnection connection_)
	{
		System.out.println("\nTcpClient.onTcpClientConnectionEstablished()");
		
		connection_.printInfo();
		
		// Selector registration throws IllegalBlockingModeException on a blocking channel, so the
		// mode must change first.
		connection_.setBlocking(false); //Important !
		_engine.register(connection_.getChannel(), SelectionKey.OP_READ);
		_engine.start();
		
		if(null != _tcpClientListener)
		{
			try
			{
				_tcpClientListener.onTcpClientConnected(this, connection_.getRemoteHostAddress(), connection_.getRemotePort() );
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTcpClientConnectionRecv(TcpClientConnection connection_,byte [] dataBytes_)
	{
		if(null != _tcpClientListener)
		{
			_tcpClientListener.onTcpClientRecv(this, dataBytes_);
		}
	}
	
	@Override
	public void onTcpClientConnectionSent(TcpClientConnection connection_,byte [] dataBytes_)
	{
		if(null != _tcpClientListener)
		{
			_tcpClientListener.onTcpClientSent(this, dataBytes_);
		}
	}
	
	/**
	 * Zero-length data is refused because the empty array is the sender's wake marker.
	 */
	public void send(byte [] dataBytes_)
	{
		if( null != dataBytes_ && dataBytes_.length > 0 )
		{			
			__sendQueue.offer(dataBytes_);
		}
	}
	
	public void setTcpClientListener(OnTcpClientListener listener_)
	{
		_tcpClientListener = listener_;
	}
	
	public interface OnTcpClientListener
	{
		public void onTcpClientConnected(TcpClient socketClient_,String hostAddress_,int port_);
		public void onTcpClientDisconnected(TcpClient socketClient_,int reason_);
		public void onTcpClientError(TcpClient socketClient_,int reason_,String errorString_);
		public void onTcpClientRecv(TcpClient socketClient_,byte [] dataBytes_);
		public void onTcpClientSent(TcpClient socketClient_,byte [] dataBytes_);
	}
	
	/**
	 * isRun is re-checked after each entry and at least once a second, so a sender whose wake
	 * marker another sender took still ends. An interrupt is printed and the loop goes on.
	 */
	private class SendRunnable implements Runnable
	{
		public volatile boolean isRun = true;
		
		@Override
		public void run()
		{
			while(isRun)
			{
				try
				{
					byte [] dataBytes = __sendQueue.poll(1, TimeUnit.SECONDS);
					if(null != dataBytes && dataBytes.length > 0)
					{
						_connection.send(dataBytes);
					}
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			System.out.println("TcpClient.SendRunnable.run() exit.");
		}
	}
}
