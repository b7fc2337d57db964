/*
 * Holds a host string and a port, where null and -1 mean unset, compares them with a given pair
 * and builds a socket address from them.
 */
package com.talletia.ucsp.framework.net.socket;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class AddressInfo
{
	public String hostAddress = null;
	public int port = -1;
	
	public AddressInfo()
	{
		this(null,-1);
	}
	
	public AddressInfo(String hostAddress_,int port_)
	{
		hostAddress = hostAddress_;
		port = port_;
	}
	
	/**
	 * This is an overload, not Object.equals, so List.contains and similar calls still compare
	 * AddressInfo objects by identity.
	 */
	public boolean equals(String hostAddress_,int port_)
	{
		return hostAddress.equals(hostAddress_) && port == port_;
	}
	
	public boolean equals(AddressInfo destInfo_)
	{
		return this.equals( destInfo_.hostAddress, destInfo_.port );
	}
	
	public String keyString()
	{
		return hostAddress + ":" + port;
	}
	
	public SocketAddress socketAddress()
	{
		// If either field is still at its default, the result is null instead of an address.
		if( null == hostAddress || -1 == port)
		{
			return null;
		}
		
		return new InetSocketAddress(hostAddress, port);
	}
	
	public SocketAddress socketAddress(String hostAddress_,int port_)
	{
		hostAddress = hostAddress_;
		port = port_;
		return this.socketAddress();
	}
}
