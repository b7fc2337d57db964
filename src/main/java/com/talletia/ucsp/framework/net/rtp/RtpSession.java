/*
 * Sends and receives RTP over one UDP socket that start() binds. Outgoing payloads are encoded
 * with a running sequence number and timestamp and sent to every destination in the list. Incoming
 * datagrams that decode as RTP pass the receive-mode filter into a buffer kept in sequence order.
 * A worker thread started by start() drains that buffer, sleeping 50 ms between passes, and hands
 * each packet to packetProcess, which passes it to the listener. The buffer is shared between
 * onUdpPeerRecv and the worker and guarded by __qosLock, and stop() ends the worker and drops
 * whatever is still buffered.
 */
package com.talletia.ucsp.framework.net.rtp;

import com.talletia.ucsp.framework.net.socket.AddressInfo;
import com.talletia.ucsp.framework.net.socket.UdpPeer;
import com.talletia.ucsp.framework.net.socket.UdpServer;
import com.talletia.ucsp.framework.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RtpSession
	implements UdpPeer.OnUdpPeerListener
{
	/**
	 * Receive modes for setReceiveMode. __mode starts at 0, so a new session accepts every payload
	 * type until the mode is changed.
	 */
	public static final byte RECEIVE_MODE_ACCEPT_ALL = 0x00;
	public static final byte RECEIVE_MODE_ACCEPT_SOME = 0x01;
	private byte __mode;
	
	/**
	 * Sequence number and timestamp of the last packet encoded. sendPacket advances both before
	 * encoding, so the first packet carries sequence 1.
	 */
	private long __seqBase;
	private long __timestampBase;
	private long __ssrc;
	
	private byte __payloadType;
	private boolean __mark;
	private int __timestampIncrement;
	private final List<AddressInfo> __destinationList;
	/**
	 * Payload types let through in RECEIVE_MODE_ACCEPT_SOME, compared as boxed ints.
	 */
	private final List<Integer> __acceptList;
	
	/**
	 * Received packets waiting for the worker, kept in ascending sequence order.
	 */
	private List<RtpPacket> __qosPacketList;
	/**
	 * Lowest sequence still accepted. After each drain it becomes the sequence of the last packet
	 * delivered, so a packet that arrives later with a smaller number is dropped.
	 */
	private int __qosSeqStart = 0;
	private Lock __qosLock;
	/**
	 * volatile so the running worker sees when stop() clears this field or start() replaces it.
	 */
	private volatile Thread __qosThread;
	
	protected UdpServer _udpServer;
	
	private OnRtpSessionListener __rtpSessionListener;
	
	private volatile boolean __running = false;
	
	
	public RtpSession()
	{
		__seqBase = 0;
		__timestampBase = RandomUtil.generate(8);
		__ssrc = RandomUtil.generate(9);
		
		__destinationList = new ArrayList<AddressInfo>();
		__acceptList = new ArrayList<Integer>();
		
		__qosPacketList = new ArrayList<RtpPacket>();
		__qosLock = new ReentrantLock();
		
		_udpServer = new UdpServer();
		_udpServer.setUdpPeerListener(this);
	}
	
	/**
	 * Inserts into the ordered buffer under __qosLock. Example: with buffer [5, 7], start 5 and an
	 * incoming 6, the scan from the end skips 7, finds 5 below it and inserts at index 1, giving
	 * [5, 6, 7]. A second 6 stops the scan without being added. Sequence 0 is appended whatever
	 * the buffer holds and resets the start to 0.
	 */
	private void __addToQosList(final RtpPacket packet_)
	{
		try
		{
			__qosLock.lock();
			
			if(0 == __qosPacketList.size()) //第一个包。
			{
				__qosSeqStart = packet_.seq;
				__qosPacketList.add(packet_);
			}
			else if(0 == packet_.seq) //0序号包。
			{
				__qosSeqStart = 0; //重置。
				__qosPacketList.add(packet_);
			}
			else if( packet_.seq < __qosSeqStart) //序号较小的包。
			{
				// This branch returns early, so it releases the lock itself; the other branches
				// reach the unlock at the end.
				__qosLock.unlock();
				return; //丢弃。
			}
			else
			{
				int index = __qosPacketList.size() - 1;
				for(int i=index;i>=0;--i)
				{
					RtpPacket refPacket = __qosPacketList.get(i);
					if(packet_.seq > refPacket.seq)
					{
						try
						{
							__qosPacketList.add(i+1, packet_); //插入。
						}
						catch(Exception e)
						{
							__qosPacketList.add(packet_); //追加。
						}
						break;
					}
					else if(packet_.seq < refPacket.seq)
					{
						continue;
					}
					else
					{
						break; //相同，都不添加。
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		__qosLock.unlock();
	}
	
	/**
	 * Takes a snapshot and clears the buffer under the lock, then delivers outside it, so a slow
	 * listener does not hold up onUdpPeerRecv.
	 */
	private void __processQosList()
	{
		if(0 == __qosPacketList.size() )
		{
			return;
		}
		
		try
		{
			__qosLock.lock();
			List<RtpPacket> packetList = new ArrayList<RtpPacket>();
			packetList.addAll(__qosPacketList); //拷贝。
			// Example: draining [5, 6, 7] sets the start to 7, so a 6 that arrives late is then
			// discarded by __addToQosList.
			__qosSeqStart = packetList.get(packetList.size() - 1).seq;
			__qosPacketList.clear(); //清除。
			__qosLock.unlock();
			
			for(RtpPacket rtpPacket : packetList)
			{
				packetProcess(rtpPacket);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(((ReentrantLock)__qosLock).isHeldByCurrentThread())
			{
				__qosLock.unlock();
			}
		}
	}
	
	
	/**
	 * A host and port pair that is already present is not added twice.
	 */
	public void addDestination(String hostAddress_,int port_)
	{
		Integer index = getDestinationIndex(hostAddress_, port_);
		if(index < 0)
		{
			AddressInfo info = new AddressInfo(hostAddress_,port_);
			__destinationList.add(info);
		}
	}
	
	public void addToAcceptList(Integer payloadType_)
	{
		if(__acceptList.contains(payloadType_))
		{
			return;
		}
		__acceptList.add(payloadType_);
	}
	
	public void clearAccpetList()
	{
		__acceptList.clear();
	}
	
	public void clearDestinations()
	{
		__destinationList.clear();
	}
	
	public void deleteDestination(String hostAddress_,int port_)
	{
		int destSize = __destinationList.size();
		for(int i=0;i<destSize;++i)
		{
			AddressInfo info = __destinationList.get(i);
			if( info.equals(hostAddress_, port_) )
			{
				__destinationList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * The Integer argument selects List.remove(Object), so the payload type value is removed, not
	 * the element at that index.
	 */
	public void deleteFromAcceptList(Integer payloadType_)
	{
		__acceptList.remove(payloadType_);
	}
	
	/**
	 * start() binds to this port, so an override changes where the session listens.
	 */
	public int getDefaultLocalPort()
	{
		return 12138;
	}
	
	public boolean getDefaultMark()
	{
		return __mark;
	}
	
	public byte getDefaultPayloadType()
	{
		return __payloadType;
	}
	
	public long getDefaultTimestampIncrement()
	{
		return __timestampIncrement;
	}
	
	public AddressInfo getDestination(String hostAddress_, int port_)
	{
		Integer index = getDestinationIndex(hostAddress_, port_);
		if(index < 0)
		{
			return null;
		}
		
		return __destinationList.get(index);
	}
	
	public Integer getDestinationIndex(String hostAddress_, int port_)
	{
		int destSize = __destinationList.size();
		for(int i=0;i<destSize;++i)
		{
			AddressInfo info = __destinationList.get(i);
			if( info.equals(hostAddress_, port_) )
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public OnRtpSessionListener getListener()
	{
		return __rtpSessionListener;
	}
	
	public boolean isRunning()
	{
		return __running;
	}
	
	public boolean isValid()
	{
		return _udpServer.isOpen();
	}
	
	@Override
	public final void onUdpPeerBinded(UdpPeer peer_, int port_)
	{
		
	}
	
	@Override
	public final void onUdpPeerConnected(UdpPeer peer_, String hostAddress_,
			int port_)
	{
		
	}
	
	@Override
	public final void onUdpPeerDisconnected(UdpPeer peer_)
	{
		
	}
	
	@Override
	public final void onUdpPeerError(UdpPeer peer_, int reason_,
			String errorString_)
	{
		
	}
	
	/**
	 * Datagrams that do not decode as RTP are dropped. All datagrams are also dropped when __mode
	 * holds neither constant, since the switch has no default.
	 */
	@Override
	public final void onUdpPeerRecv(UdpPeer peer_, byte[] dataBytes_,
			String srcHost_, int srcPort_)
	{
		RtpPacket packet = new RtpPacket();
		boolean isRtp = packet.decode(dataBytes_);
		if(isRtp)
		{
			switch(__mode)
			{
				case RtpSession.RECEIVE_MODE_ACCEPT_ALL:
					__addToQosList(packet);
					break;
					
				case RtpSession.RECEIVE_MODE_ACCEPT_SOME:
				{
					Integer payloadType = (int)packet.pt;
					if(__acceptList.contains(payloadType))
					{
						__addToQosList(packet);
					}
					break;
				}
					
			}
		}
	}
	
	@Override
	public final void onUdpPeerSent(UdpPeer peer_, byte[] dataBytes_,
			String dstHost_, int dstPort_)
	{
		
	}
	
	/**
	 * Called on the worker thread for each drained packet, in sequence order. It can be
	 * overridden, and it drops the packet when no listener is set.
	 */
	public void packetProcess(RtpPacket packet_)
	{
		if(null != __rtpSessionListener)
		{
			__rtpSessionListener.onRtpSessionReceivePacket(this, packet_);
		}
	}
	
	public void sendPacket(byte [] payloadBytes_)
	{
		this.sendPacket(payloadBytes_, __payloadType, __mark, __timestampIncrement);
	}
	
	/**
	 * With no destination the method returns before the counters move, so sequence and timestamp
	 * advance only for packets that are encoded. Only the low 16 bits of the sequence and the low
	 * 32 bits of the timestamp and SSRC reach encode. Every destination receives the same bytes.
	 */
	public void sendPacket(byte [] payloadBytes_,byte payloadType_,boolean mark_,long timestampInc_)
	{
		if(0 == __destinationList.size())
		{
			return; //不发送。
		}
		
		__timestampBase += timestampInc_;
		++__seqBase;
		byte[] dataBytes = RtpPacket.encode(payloadBytes_, 
				payloadType_, mark_, (short)__seqBase, (int)__timestampBase,(int)__ssrc , null, (short)0, null, null);
		
		for(AddressInfo peer : __destinationList)
		{
			_udpServer.send(dataBytes, peer.hostAddress, peer.port);
		}
	}
	
	public void setDefaultMark(boolean mark_)
	{
		__mark = mark_;
	}
	
	public void setDefaultPayloadType(byte payloadType_)
	{
		__payloadType = payloadType_;
	}
	
	public void setDefaultTimestampIncrement(int increment_)
	{
		__timestampIncrement = increment_;
	}
	
	public void setListener(OnRtpSessionListener listener_)
	{
		__rtpSessionListener = listener_;
	}
	
	public void setReceiveMode(byte mode_)
	{
		__mode = mode_;
	}
	
	/**
	 * A call while already running returns at once. After stop(), a new start binds again and
	 * starts a fresh worker.
	 */
	public void start()
	{
		if(__running)
		{
			return;
		}
		else
		{
			__running = true;
		}
		
		_udpServer.bind( this.getDefaultLocalPort() );
		
		__qosThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				// A worker that a stop and a new start have replaced ends here too.
				while(__running && Thread.currentThread() == __qosThread)
				{
					__processQosList();
					try
					{
						Thread.sleep(50);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		__qosThread.start();
	}
	
	/**
	 * The worker ends within one sleep period, even if start() runs again before that, and packets
	 * still buffered are discarded.
	 */
	public void stop()
	{
		__running = false;
		
		_udpServer.disconnect(); //断开本地Socket。
		__qosThread = null;
		__qosLock.lock();
		__qosPacketList.clear();
		__qosLock.unlock();
	}
	
	public interface OnRtpSessionListener
	{
		public void onRtpSessionReceivePacket(RtpSession session_,RtpPacket packet_);
	}
}
