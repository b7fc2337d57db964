/*
 * Wraps one NIO channel that may be null. While it is null the state queries answer false and
 * setBlocking does nothing, and setBlocking prints an IOException instead of throwing it.
 * Subclasses swap the channel through _setChannel.
 */
package com.talletia.ucsp.framework.net.socket;

import java.io.IOException;
import java.nio.channels.spi.AbstractSelectableChannel;

public class ChannelConnection<T extends AbstractSelectableChannel>
{
	private T __channel;
	
	
	public ChannelConnection(T socketChannel_)
	{
		_setChannel(socketChannel_);
	}
	
	
	protected void _setChannel(T channel_)
	{
		__channel = channel_;
	}
	
	public T getChannel()
	{
		return __channel;
	}
	
	public boolean isBlocking()
	{
		return null != __channel && __channel.isBlocking();
	}
	
	public boolean isOpen()
	{
		return null != __channel && __channel.isOpen();
	}
	
	public void setBlocking(boolean blocking_)
	{
		if(null == __channel)
		{
			return;
		}
		
		try
		{
			__channel.configureBlocking(blocking_);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
