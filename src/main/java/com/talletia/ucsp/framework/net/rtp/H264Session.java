/*
 * Turns incoming RTP packets into H.264 byte arrays handed to a listener. packetProcess wraps each
 * packet in an H264Packet and parses its payload. Single units and STAP-A output go straight to a
 * frame queue, while FU-A fragments are buffered from a start fragment to an end fragment and then
 * joined into one array. Once the frame queue holds more than three entries, the oldest are
 * delivered in arrival order; stop empties both queues.
 */
package com.talletia.ucsp.framework.net.rtp;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * @ClassName H264Session
 */
public class H264Session extends RtpSession
{
    
    // 临时缓冲FU片
    private final LinkedBlockingQueue<H264Packet> __fragmentsQueue;
    
    // 缓冲的完整帧
    private final LinkedBlockingQueue<byte[]> __frameQueue;
    
    // 临时缓冲FU片的数据总长度
    private int __fragmentsLength;
    
    // 超过该帧数时回调给应用层
    private final int __cachedFrameSize = 3;
    
    public interface H264SessionListener
    {
        void onH264SessionGetFrame(H264Session h264Session_, byte[] frameBytes_);
    }
    
    private H264SessionListener __h264SessionListener;
    
    public H264Session()
    {
        __fragmentsLength = 0;
        
        __fragmentsQueue = new LinkedBlockingQueue<H264Packet>();
        
        __frameQueue = new LinkedBlockingQueue<byte[]>();
    }
    
    /**
     * Keeps __fragmentsLength equal to the summed rawStream lengths of the queued fragments, so
     * the end fragment can size the frame in one allocation. rawStream is non-null here because
     * decodePayload succeeded.
     */
    private void __addToFragmentsQueue(H264Packet h264Packet_)
    {
        __fragmentsQueue.add(h264Packet_);
        
        __fragmentsLength += h264Packet_.payload.rawStream.length;
    }
    
    public H264SessionListener getH264SessionListener()
    {
        return __h264SessionListener;
    }
    
    /**
     * 1.单一NALU和STAP-A聚合包直接加入帧队列
     * 2.FU-A起始片清空并开始缓冲, 后续片加入缓冲队列, 结束片到达时组成完整帧
     * 3.缓冲帧数超过__cachedFrameSize时回调给应用
     */
    @Override
    public void packetProcess(RtpPacket packet_)
    {
        try
        {
            // copy assigns the source's array references rather than duplicating them;
            // decodePayload then reads the pt and payload it set.
            H264Packet h264Packet = new H264Packet();
            
            // 拷贝已解析的RTP头部和负载
            h264Packet.copy(packet_);
            
            if (h264Packet.decodePayload())
            {
                if (h264Packet.payload.isSingle())
                {
                    __frameQueue.add(h264Packet.payload.rawStream);
                }
                else if (h264Packet.payload.isFU_A())
                {
                    H264Packet.FU_A_Playload fua = (H264Packet.FU_A_Playload)h264Packet.payload;
                    
                    // A start fragment discards any unfinished earlier run. A continuation or end
                    // fragment that arrives with no start buffered is dropped by the size check
                    // below.
                    if (1 == fua.s)
                    {
                        __fragmentsQueue.clear();
                        __fragmentsLength = 0;
                        
                        __addToFragmentsQueue(h264Packet);
                    }
                    else if (__fragmentsQueue.size() > 0)
                    {
                        // 与首个分片seq相同视为重复，直接丢弃
                        if (packet_.seq == __fragmentsQueue.peek().seq)
                        {
                            return;
                        }
                        
                        __addToFragmentsQueue(h264Packet);
                        
                        if (1 == fua.e)
                        {
                            // Joins fragments in arrival order; e.g. fragments of 103, 98 and 40
                            // bytes give a 241-byte frame that begins with the start code from the
                            // first.
                            int length = __fragmentsLength;
                            
                            byte[] frameBytes = new byte[length];
                            
                            int position = 0;
                            
                            for (H264Packet mainPacket : __fragmentsQueue)
                            {
                                length = mainPacket.payload.rawStream.length;
                                
                                System.arraycopy(mainPacket.payload.rawStream, 0, frameBytes, position, length);
                                
                                position += length;
                            }
                            
                            __frameQueue.add(frameBytes);
                            
                            __fragmentsQueue.clear();
                            
                            __fragmentsLength = 0;
                        }
                    }
                    
                }
                else if (h264Packet.payload.isSTAP_A())
                {
                    __frameQueue.add(h264Packet.payload.rawStream);
                }
                
                // Delivers until three frames remain queued, so each frame is handed over only
                // after three later ones arrive; with no listener set, the polled frame is
                // discarded.
                while (__cachedFrameSize < __frameQueue.size())
                {
                    byte[] frameBytes = __frameQueue.poll();
                    
                    if (null != getH264SessionListener())
                    {
                        getH264SessionListener().onH264SessionGetFrame(this, frameBytes);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from the listener, is printed and swallowed, so later
            // packets are still processed.
            e.printStackTrace();
        }
    }
    
    public void setH264SessionListener(H264SessionListener h264SessionListener_)
    {
        __h264SessionListener = h264SessionListener_;
    }
    
    @Override
    public void stop()
    {
        super.stop();
        
        // After the base session stops, partial fragments and undelivered frames are dropped.
        __fragmentsQueue.clear();
        
        __frameQueue.clear();
    }
}
