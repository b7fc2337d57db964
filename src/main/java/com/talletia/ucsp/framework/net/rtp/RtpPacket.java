package com.talletia.ucsp.framework.net.rtp;

import com.talletia.ucsp.framework.util.ByteUtil;

/**
 * 
 * <p>
 * 1. version(V): 2 bits This field identifies the version of RTP.
 * <p>
 * 2. padding(P): 1 bit If the padding bit is set, the packet contains one or more additional padding bytes at the end which are not part of the
 * payload.
 * <p>
 * 3. extension(X): 1 bit If the extension bit is set, the fixed header must be followed by exactly one header extension.
 * <p>
 * 4. CSRC count(CC): 4 bits The CSRC count contains the number of CSRC identifiers that follow the fixed header.
 * <p>
 * 5. marker(M): 1 bit The interpretation of the marker is defined by a profile.
 * <p>
 * 6. payload type(PT): 7 bits This field identifies the format of the RTP payload and determines its interpretation by the application. A profile
 * may specify a default static mapping of payload type codes to payload formats.
 * <p>
 * 7. sequence number: 16 bits The sequence number increments by one for each RTP data packet send, and may be used by the receiver to detect packet
 * loss and to restore packet sequence.
 * <p>
 * 8. timestamp: 32 bits The timestamp reflects the sampling instant of the first octet in the RTP data packet. The sampling instant must be derived
 * form a clock that increments monotonically and linearly in time.
 * <p>
 * 9. SSRC(Synchronization source): 32 bits The SSRC field identifies the synchronization source.
 * <p>
 * 10. CSRC list: 0 to 15 items, 32 bits each The CSRC list identifies the contributing sources which are needed when there are more than one
 * sources.
 * 
 */
public class RtpPacket
{
    public static byte RTP_PACKET_HEADER_LENGTH = 12;
    
    public static byte RTP_VERSION = 2;
    
    public byte v;
    
    // indicate whether the packet contains padding, the length of the padding is located in the last byte of padding.
    public byte p; // padding
    
    // 1-indicates whether there is exactly one extension header
    public byte x; // extension
    
    public byte cc; // CSRC count
    
    // 此位定义在profile中。Marker是用来允许在比特流中标记边界
    public byte m; // Marker
    
    public byte pt; // Payload type
    
    public int seq; // Sequence number
    
    public long timestamp; // Timestamp
    
    public long ssrc; // Synchronization Source Identifier
    
    // Contributing Source Identifier 0~15 items, 32 bits each
    public long[] csrc;
    
    public int extensionType;
    
    public int extensionLength;
    
    public byte[] extensionBytes;
    
    public byte[] payloadBytes;
    
    public byte[] paddingBytes;
    
    public RtpPacket()
    {
        clear();
    }
    
    public void clear()
    {
        v = 0;
        
        p = 0;
        
        x = 0;
        
        cc = 0;
        
        m = 0;
        
        pt = 0;
        
        seq = 0;
        
        timestamp = 0;
        
        ssrc = 0;
        
        csrc = null;
        
        extensionType = 0;
        
        extensionLength = 0;
        
        extensionBytes = null;
        
        payloadBytes = null;
        
        paddingBytes = null;
    }
    
    /**
     * @Description 按各字段组装RTP包
     * @param payloadType_ 0-127
     * @param ssrc_ Sync Source Identifier
     * @param csrc_ Contributing Source Identifier
     */
    public static byte[] encode(byte[] payload_, byte payloadType_, boolean mFlag_, short sequence_, int timestamp_, int ssrc_, int[] csrc_,
        short extensionProfile_, byte[] extension_, byte[] padding_)
    {
        byte[] rtpBytes = null;
        
        byte vtocc = 0;
        byte mtopt = 0;
        
        byte paddingBit = 0;
        byte extensionBit = 0;
        byte csrcCount = 0;
        
        int extensionLength = 0;
        int paddingLength = 0;
        
        // 版本号 默认都是2, 占最高两位
        vtocc += (byte)(RTP_VERSION << 6);
        
        if (null != csrc_)
        {
            int csrcCount_ = csrc_.length;
            
            csrcCount = (byte)(csrcCount_ & 0x0F);
            vtocc += csrcCount;
        }
        
        if (null != extension_)
        {
            extensionBit = 0x10;
            vtocc += extensionBit;
            
            extensionLength = extension_.length;
            extensionLength += 4;
        }
        
        if (null != padding_)
        {
            paddingBit = 0x20;
            vtocc += paddingBit;
            
            paddingLength = padding_.length;
        }
        
        if (mFlag_)
        {
            mtopt = (byte)0x80;
        }
        
        mtopt += (payloadType_ & 0x7F);
        
        {
            int rtpLength = RTP_PACKET_HEADER_LENGTH + (csrcCount * 4) + extensionLength + payload_.length + paddingLength;
            
            rtpBytes = new byte[rtpLength];
            
            byte[] tempBytes;
            int offset = 0;
            
            rtpBytes[0] = vtocc;
            
            rtpBytes[1] = mtopt;
            
            offset = 2;
            {
                tempBytes = ByteUtil.bytesFromShort(sequence_);
                
                System.arraycopy(tempBytes, 0, rtpBytes, offset, tempBytes.length);
                
                offset += tempBytes.length;
            }
            {
                tempBytes = ByteUtil.bytesFromInt(timestamp_);
                
                System.arraycopy(tempBytes, 0, rtpBytes, offset, tempBytes.length);
                
                offset += tempBytes.length;
            }
            {
                tempBytes = ByteUtil.bytesFromInt(ssrc_);
                
                System.arraycopy(tempBytes, 0, rtpBytes, offset, tempBytes.length);
                
                offset += tempBytes.length;
            }
            {
                if (csrcCount > 0)
                {
                    int csrc = 0;
                    
                    for (int i = 0; i < csrcCount; ++i)
                    {
                        csrc = csrc_[i];
                        
                        tempBytes = ByteUtil.bytesFromInt(csrc);
                        
                        System.arraycopy(tempBytes, 0, rtpBytes, offset, tempBytes.length);
                        
                        offset += tempBytes.length;
                    }
                }
            }
            {
                if (extensionLength > 0)
                {
                    tempBytes = ByteUtil.bytesFromShort(extensionProfile_);
                    
                    System.arraycopy(tempBytes, 0, rtpBytes, offset, tempBytes.length);
                    
                    offset += tempBytes.length;
                    
                    // RFC 3550: the length counts 32-bit words.
                    short extensionLength_ = (short)(extension_.length / 4);
                    
                    tempBytes = ByteUtil.bytesFromShort(extensionLength_);
                    
                    System.arraycopy(tempBytes, 0, rtpBytes, offset, tempBytes.length);
                    
                    offset += tempBytes.length;
                    
                    System.arraycopy(extension_, 0, rtpBytes, offset, extension_.length);
                    
                    offset += extension_.length;
                }
            }
            {
                if (payload_.length > 0)
                {
                    System.arraycopy(payload_, 0, rtpBytes, offset, payload_.length);
                    
                    offset += payload_.length;
                }
            }
            {
                if (paddingLength > 0)
                {
                    System.arraycopy(padding_, 0, rtpBytes, offset, padding_.length);
                    
                    offset += padding_.length;
                }
            }
        }
        
        return rtpBytes;
    }
    
    /**
     * @Description Sequence Number & Timestamp Sync Source Identifier & Contributing Source Identifier
     */
    public boolean decode(byte[] dataBytes_)
    {
        clear();
        
        int dataLength = dataBytes_.length;
        
        if (dataLength > RTP_PACKET_HEADER_LENGTH)
        {
            int curByte = dataBytes_[0];
            
            v = (byte)((curByte >> 6) & 3);
            
            p = (byte)((curByte >> 5) & 1);
            
            x = (byte)((curByte >> 4) & 1);
            
            cc = (byte)(curByte & 0x0F);
            
            curByte = dataBytes_[1];
            
            m = (byte)((curByte >> 7) & 1);
            
            pt = (byte)(curByte & 0x7F);
            
            seq = ByteUtil.getShort(dataBytes_, 2) & 0xFFFF;
            
            timestamp = ByteUtil.getInt(dataBytes_, 4) & 0xFFFFFFFFL;
            
            ssrc = ByteUtil.getInt(dataBytes_, 8) & 0xFFFFFFFFL;
            
            if (RTP_VERSION == v)
            {
                int payloadOffset = RTP_PACKET_HEADER_LENGTH;
                int leftLength = dataLength - payloadOffset;
                
                int testIndex = RTP_PACKET_HEADER_LENGTH + (cc * 4);
                if (testIndex >= dataLength)
                {
                    return false;
                }
                
                if (cc > 0)
                {
                    csrc = new long[cc];
                    
                    for (int i = 0; i < cc; ++i)
                    {
                        csrc[i] = ByteUtil.getInt(dataBytes_, payloadOffset + (i * 4)) & 0xFFFFFFFFL;
                    }
                    
                    payloadOffset += cc * 4;
                    leftLength -= cc * 4;
                }
                
                // 存在扩展: 16位类型 + 16位长度
                if (1 == x)
                {
                    testIndex += 4;
                    if (testIndex >= dataLength)
                    {
                        return false;
                    }
                    
                    extensionType = ByteUtil.getShort(dataBytes_, payloadOffset);
                    extensionLength = ByteUtil.getShort(dataBytes_, payloadOffset + 2) * 4;
                    payloadOffset += 4;
                    leftLength -= 4;
                    
                    testIndex += extensionLength;
                    if (extensionLength < 0 || testIndex >= dataLength)
                    {
                        return false;
                    }
                    
                    extensionBytes = new byte[extensionLength];
                    
                    System.arraycopy(dataBytes_, payloadOffset, extensionBytes, 0, extensionLength);
                    
                    payloadOffset += extensionLength;
                    leftLength -= extensionLength;
                }
                
                // 填充位于包尾, 只缩短负载长度
                if (1 == p)
                {
                    int paddingLength = dataBytes_[dataLength - 1] & 0xFF;
                    
                    if (dataLength < paddingLength)
                    {
                        return false;
                    }
                    
                    leftLength -= paddingLength;
                }
                
                if ((leftLength < 0) || (payloadOffset + leftLength > dataLength))
                {
                    return false;
                }
                
                payloadBytes = new byte[leftLength];
                
                System.arraycopy(dataBytes_, payloadOffset, payloadBytes, 0, leftLength);
                
                return true;
            }
        }
        
        return false;
    }
    
    public void copy(RtpPacket rtpPacket_)
    {
        v = rtpPacket_.v;
        p = rtpPacket_.p;
        x = rtpPacket_.x;
        cc = rtpPacket_.cc;
        m = rtpPacket_.m;
        pt = rtpPacket_.pt;
        seq = rtpPacket_.seq;
        timestamp = rtpPacket_.timestamp;
        ssrc = rtpPacket_.ssrc;
        csrc = rtpPacket_.csrc;
        extensionType = rtpPacket_.extensionType;
        extensionLength = rtpPacket_.extensionLength;
        extensionBytes = rtpPacket_.extensionBytes;
        payloadBytes = rtpPacket_.payloadBytes;
        paddingBytes = rtpPacket_.paddingBytes;
    }
    
    public byte[] encode()
    {
        int[] csrc_ = null;
        
        if (null != csrc)
        {
            int csrcCount_ = csrc.length;
            
            csrc_ = new int[csrcCount_];
            
            for (int i = 0; i < csrcCount_; ++i)
            {
                csrc_[i] = (int)csrc[i];
            }
        }
        
        return encode(payloadBytes, pt, (1 == m), (short)seq, (int)timestamp, (int)ssrc, csrc_, (short)extensionType, extensionBytes, paddingBytes);
    }
    
}
