/*
 * Manages one TCP SocketChannel. connect blocks up to a timeout, recv reads what is available into
 * a reused 1500-byte buffer, and send writes a whole array; each outcome reaches the listener with
 * a REASON code. connect, disconnect, recv and send are synchronized on this object. In addition,
 * connect and _close take the write lock while recv and send take the read lock, so a close waits
 * for a read or write in progress. A closed channel is replaced through rebirth() before the next
 * connect, and clear() drops the channel together with the cached remote address.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.util.ByteUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TcpClientConnection
	extends ChannelConnection<SocketChannel>
{
	private OnTcpClientConnectionListener __listener;
	/**
	 * One read takes at most 1500 bytes, so a larger burst arrives over several recv calls, each
	 * as a new array.
	 */
	private ByteBuffer __recvByteBuffer = ByteBuffer.allocate(1500); //MTU。
	/**
	 * Remote address cached by the getters; null and 0 mean it has not been read yet.
	 */
	private String __hostAddress = null;
	private int __port = 0;
	
	private final ReadWriteLock __rwLock;
	
	
	/**
	 * Codes are grouped by tens per stage: connect, send, receive, close. The value reaches
	 * listeners as reason_.
	 */
	public static final int REASON_CONNECT_ERROR = 1;
	public static final int REASON_CONNECT_TIMEOUT = 2;
	public static final int REASON_SENT_ERROR = 11;
	public static final int REASON_SENT_TIMEOUT = 12;
	public static final int REASON_RECV_ERROR = 21;
	public static final int REASON_RECV_TIMEOUT = 22;
	public static final int REASON_CLOSED_PEER = 31;
	public static final int REASON_CLOSED_LOCAL = 32;
	
	
	public TcpClientConnection() throws IOException
	{
		this(SocketChannel.open());
	}
	
	public TcpClientConnection(SocketChannel channel_)
	{
		// rebirth below sets the real channel. Passing null first means the clear() inside rebirth
		// finds nothing to close.
		super(null);
		__rwLock = new ReentrantReadWriteLock();
		this.rebirth(channel_);
	}
	
	
	protected void _close()
	{
		// Waits for any recv or send holding the read lock before closing.
		__rwLock.writeLock().lock();
		try
		{
			if( null != this.getChannel() && this.getChannel().isOpen() )
			{
				this.getChannel().close();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			__rwLock.writeLock().unlock();
		}
	}
	
	/**
	 * Turns on TCP_NODELAY so small writes go out at once instead of being batched by Nagle's
	 * algorithm.
	 */
	protected void _configureSocketChannel()
	{
		if( null == this.getChannel() )
		{
			return;
		}
		
		try
		{
			this.getChannel().socket().setTcpNoDelay(true);
		}
		catch(SocketException e)
		{
			e.printStackTrace();
		}
	}
	
	protected void _performClosedListener(int reason_)
	{
		if(null != __listener)
		{
			__listener.onTcpClientConnectionClosed(this, reason_);
		}
	}
	
	protected void _performEstablishedListener()
	{
		if(null != __listener)
		{
			__listener.onTcpClientConnectionEstablished(this);
		}
	}
	
	protected void _performFailedListener(int reason_,String errorString_)
	{
		if( null != __listener )
		{
			__listener.onTcpClientConnectionError(this, reason_, errorString_);
		}
	}

	protected void _performRecvListener(byte [] dataBytes_)
	{
		if( null != __listener )
		{
			__listener.onTcpClientConnectionRecv(this, dataBytes_);
		}
	}
	
	protected void _performSentListener(byte [] dataBytes_)
	{
		if( null != __listener )
		{
			__listener.onTcpClientConnectionSent(this, dataBytes_);
		}
	}
	
	/**
	 * Resetting the cached host and port makes the getters read them again for the next
	 * connection.
	 */
	public void clear()
	{
		this._close();
		this._setChannel(null);
		__hostAddress = null;
		__port = 0;
	}
	
	/**
	 * Returns quietly when already connected or when a connect is pending. The established or
	 * failed callback runs on the calling thread while the monitor and the write lock are held, so
	 * a send or recv from another thread waits until this call returns.
	 */
	public synchronized void connect(String hostAddress_,Integer port_,int timeout_)
	{
		if( this.isConnected() )
		{
			return;
		}
		
		if( this.getChannel().isConnectionPending() )
		{
			return; //已经在连接中了。
		}
		
		__rwLock.writeLock().lock();
		
		try
		{
			SocketAddress socketAddress = new InetSocketAddress(hostAddress_, port_);
			// A SocketTimeoutException maps to REASON_CONNECT_TIMEOUT, and any other IOException
			// maps to REASON_CONNECT_ERROR.
			this.getChannel().socket().connect(socketAddress, timeout_);
			this._performEstablishedListener();
		}
		catch(SocketTimeoutException e)
		{
			e.printStackTrace();
			this._performFailedListener(REASON_CONNECT_TIMEOUT, e.getMessage());
		}
		catch(IOException e)
		{
			e.printStackTrace();
			this._performFailedListener(REASON_CONNECT_ERROR, e.getMessage());
		}
		finally
		{
			__rwLock.writeLock().unlock();
		}
	}
	
	/**
	 * Only a connected channel is closed and reported, with REASON_CLOSED_LOCAL. The listener runs
	 * after the channel is closed.
	 */
	public synchronized void disconnect()
	{
		if( this.isConnected() )
		{
			this._close();
			this._performClosedListener(REASON_CLOSED_LOCAL);
		}
	}
	public static String info(String ip_, int port_){
		return ip_ + ":" + port_;
	}
	public String getIpAndPort(){
		String ipAndPort = null;
		try {
			 ipAndPort = info(getRemoteHostAddress(),getRemotePort());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ipAndPort;
	}
	
	public OnTcpClientConnectionListener getListener()
	{
		return __listener;
	}
	
	/**
	 * Once cached, the value is returned even after the channel closes, until clear() resets it.
	 * When not connected and nothing is cached, the result is null.
	 */
	public String getRemoteHostAddress() throws IOException
	{
		if( null == __hostAddress && this.isConnected() )
		{
			__hostAddress = this.getRemoteSocketAddress().getAddress().getHostAddress();
		}
		return __hostAddress;
	}
	
	/**
	 * Caches the port the same way as the host, with 0 meaning not yet read.
	 */
	public int getRemotePort() throws IOException
	{
		if( 0 == __port && this.isConnected() )
		{
			__port = this.getRemoteSocketAddress().getPort();
		}
		return __port;
	}
	
	public InetSocketAddress getRemoteSocketAddress()
	{
		if( null == this.getChannel() )
		{
			return null;
		}
		
		return (InetSocketAddress)this.getChannel().socket().getRemoteSocketAddress();
	}
	
	public boolean isConnected()
	{
		return null != this.getChannel() && this.getChannel().isConnected();
	}
	
	public void printInfo()
	{
		try
		{
			System.out.println("Host: " + this.getRemoteHostAddress() + "\n" +
								"Port: " + this.getRemotePort() );
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A closed SocketChannel cannot be reopened, so each connection needs a new one. If opening
	 * fails, the current channel stays in place.
	 */
	public void rebirth()
	{
		try
		{
			SocketChannel socketChannel = SocketChannel.open();
			this.rebirth(socketChannel);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * clear() runs first and closes and forgets any current channel; then the new channel gets
	 * TCP_NODELAY.
	 */
	public void rebirth(SocketChannel channel_)
	{
		this.clear();
		this._setChannel(channel_);
		this._configureSocketChannel();
	}
	
	/**
	 * Every path releases the read lock before the listener runs. A thread holding a
	 * ReentrantReadWriteLock read lock cannot take its write lock, so a callback that closes the
	 * channel would otherwise block.
	 */
	public synchronized void recv()
	{
		if( false ==  this.isConnected() )
		{
			return;
		}
		
		try
		{
			__rwLock.readLock().lock();
			__recvByteBuffer.clear();
			// Example: with 200 bytes available, dataSize is 200 and a 200-byte copy is taken from
			// position 0.
			int dataSize = this.getChannel().read(__recvByteBuffer);
			
			if( dataSize > 0 )
			{
				byte [] dataBytes = new byte[dataSize];
				__recvByteBuffer.position(0);
				__recvByteBuffer.get(dataBytes, 0, dataSize);
				
				__rwLock.readLock().unlock();
				
				this._performRecvListener(dataBytes);
			}
			else //-1: 通道已关闭。
			{
				// Any result not above zero, 0 as well as -1, closes the channel and reports
				// REASON_CLOSED_PEER.
				System.out.println("TcpClientConnection.recv() dataSize = 0!");
				__rwLock.readLock().unlock();
				
				this._close();
				this._performClosedListener(REASON_CLOSED_PEER);
			}
		}
		catch(NotYetConnectedException e)
		{
			// This case is only printed; no listener is called.
			e.printStackTrace();
			__rwLock.readLock().unlock();
		}
		catch(ClosedChannelException e)
		{
			e.printStackTrace();
			__rwLock.readLock().unlock();
			this._performClosedListener(REASON_CLOSED_PEER);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			__rwLock.readLock().unlock();
			this._performFailedListener(REASON_RECV_ERROR, e.getMessage());
		}
	}
	
	/**
	 * Input is ignored when not connected or when it is zero-length. On an IOException the channel
	 * is closed and only the error callback fires, with REASON_SENT_ERROR, not the closed
	 * callback.
	 */
	public synchronized void send(byte [] dataBytes_)
	{
		if( false ==  this.isConnected() )
		{
			return;
		}
		
		int dataLength = dataBytes_.length;
		if( dataLength <= 0 )
		{
			return;
		}
		
		try
		{
			__rwLock.readLock().lock();
			
			int availableSize = dataBytes_.length;
			ByteBuffer byteBuffer = ByteUtil.getByteBuffer(dataBytes_);
			
			while(availableSize > 0)
			{
				// A write of 0 bytes is retried at once. Example: for 1000 bytes, if the first
				// write sends 600, availableSize becomes 400, position is set to 600, and the next
				// write sends the rest.
				int sentSize = this.getChannel().write(byteBuffer);
				
				if( 0 == sentSize )
				{
					System.out.println("TcpClientConnection.send() - sentSize == 0");
					continue;
				}
				
				availableSize -= sentSize;
				byteBuffer.position( dataLength - availableSize );
			}
			
			__rwLock.readLock().unlock();
			this._performSentListener(dataBytes_);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			
			ByteUtil.printBytes(dataBytes_);
			__rwLock.readLock().unlock();
			this._close();
			this._performFailedListener(REASON_SENT_ERROR, e.getMessage());
		}
	}
	
	public void setListener(OnTcpClientConnectionListener listener_)
	{
		__listener = listener_;
	}
	
	/**
	 * Callbacks run on whichever thread called connect, disconnect, recv or send.
	 */
	public interface OnTcpClientConnectionListener
	{
		public void onTcpClientConnectionClosed(TcpClientConnection connection_,int reason_);
		public void onTcpClientConnectionError(TcpClientConnection connection_,int reason_,String errorString_);
		public void onTcpClientConnectionEstablished(TcpClientConnection connection_);
		public void onTcpClientConnectionRecv(TcpClientConnection connection_,byte [] dataBytes_);
		public void onTcpClientConnectionSent(TcpClientConnection connection_,byte [] dataBytes_);
	}
}
