/*
 * Turns the payload of H.264 RTP packets (RFC 6184) into bytes ready for a decoder. decode parses
 * the RTP header through the base class, then decodePayload checks the payload type and the NAL
 * header byte and picks a parser by NAL type: STAP-A, FU-A, or a single unit for types 1 to 23.
 * Each parser first runs H264Payload.decode, which clears its fields and reads the header byte,
 * then fills rawStream. Single units and STAP-A units get start codes, a starting FU-A fragment
 * gets a start code and a rebuilt NAL header, and later fragments keep only their data, so the
 * caller must join fragments in order.
 */
package com.talletia.ucsp.framework.net.rtp;

import com.talletia.ucsp.framework.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName H264Packet
 * @Description RFC 6184
 */
public class H264Packet extends RtpPacket
{
    /**
     * The packet's pt must equal this before decodePayload parses anything; pt is 7 bits, so the
     * value fits in a byte.
     */
    public static byte RTP_PAYLOAD_TYPE_H264 = 109;
    
    /**
     * Base payload parser holding the fields read from the first payload byte and the output
     * bytes; subclasses override decode and call this version first.
     */
    public static class H264Payload
    {
        /**
         * NRI bits, 0 to 3, set only when the forbidden bit is 0.
         */
        public byte nri;
        
        /**
         * Low five bits of the first payload byte; every is* test compares against it.
         */
        public byte type;
        
        /**
         * Output bytes for this packet; null after clear and whenever a subclass decode returns
         * false.
         */
        public byte[] rawStream = null;
        
        /**
         * For single and STAP-A this equals type; for FU-A it is read from the FU header instead.
         */
        public byte nalu_type;
        
        public void clear()
        {
            nri = 0;
            
            type = 0;
            
            rawStream = null;
            
            nalu_type = 0;
        }
        
        /**
         * Precondition: the array is non-empty, since index 0 is read unguarded. Because the byte
         * is signed, a set top bit makes curByte >> 7 equal -1, so only a zero forbidden bit
         * passes; e.g. 0x65 gives nri 3 and type 5, while 0xE5 is rejected.
         */
        public boolean decode(byte[] payloadBytes_)
        {
            boolean isH264Payload = true;
            
            // Virtual call, so subclass fields such as the FU bits are reset too and nothing
            // carries over from an earlier packet.
            clear();
            
            byte curByte = payloadBytes_[0];
            
            if (0 == (curByte >> 7))
            {
                // With bit 7 known to be 0, a shift by 5 leaves exactly the two NRI bits.
                nri = (byte)(curByte >> 5);
                type = (byte)(curByte & 0x1F);
            }
            else
            {
                isH264Payload = false;
            }
            
            return isH264Payload;
        }
        
        public boolean isFU_A()
        {
            return NALU_TYPE_FU_A == type;
        }
        
        public boolean isFU_B()
        {
            return NALU_TYPE_FU_B == type;
        }
        
        public boolean isMTAP_16()
        {
            return NALU_TYPE_MTAP_16 == type;
        }
        
        public boolean isMTAP_24()
        {
            return NALU_TYPE_MTAP_24 == type;
        }
        
        public boolean isSingle()
        {
            // Types 1 to 23 count as single units, the same range decodePayload routes to
            // Single_Playload.
            return (NALU_TYPE_NONE < type) && (NALU_TYPE_STAP_A > type);
        }
        
        public boolean isSTAP_A()
        {
            return NALU_TYPE_STAP_A == type;
        }
        
        public boolean isSTAP_B()
        {
            return NALU_TYPE_STAP_B == type;
        }
        
        /**
         * Values 14 to 23 have no named constant here but still satisfy isSingle.
         */
        public static byte NALU_TYPE_NONE = 0;
        
        public static byte NALU_TYPE_SINGLE_NON_I_FRAME = 1;
        
        public static byte NALU_TYPE_SINGLE_A_SLICE = 2;
        
        public static byte NALU_TYPE_SINGLE_B_SLICE = 3;
        
        public static byte NALU_TYPE_SINGLE_C_SLICE = 4;
        
        public static byte NALU_TYPE_SINGLE_I_FRAME = 5;
        
        public static byte NALU_TYPE_SINGLE_SEI = 6;
        
        public static byte NALU_TYPE_SINGLE_SPS = 7;
        
        public static byte NALU_TYPE_SINGLE_PPS = 8;
        
        public static byte NALU_TYPE_SINGLE_DELIMITER = 9;
        
        public static byte NALU_TYPE_SINGLE_END_SEQ = 10;
        
        public static byte NALU_TYPE_SINGLE_END_STREAM = 11;
        
        public static byte NALU_TYPE_SINGLE_PADDING = 12;
        
        public static byte NALU_TYPE_SINGLE_RESERVED = 13;
        
        public static byte NALU_TYPE_STAP_A = 24;
        
        public static byte NALU_TYPE_STAP_B = 25;
        
        public static byte NALU_TYPE_MTAP_16 = 26;
        
        public static byte NALU_TYPE_MTAP_24 = 27;
        
        public static byte NALU_TYPE_FU_A = 28;
        
        public static byte NALU_TYPE_FU_B = 29;
    }
    
    /**
     * Single NAL Unit Mode
     *
     * @ClassName Single_Playload
     */
    public static class Single_Playload extends H264Payload
    {
        // 组织H264Session内存流,直接加起始码00 00 00 01
        @Override
        public boolean decode(byte[] payloadBytes_)
        {
            boolean isH264Payload = super.decode(payloadBytes_);
            
            if (isH264Payload && isSingle())
            {
                nalu_type = type;
                
                // Four start-code bytes plus the full payload, NAL header byte included; e.g. a
                // 50-byte payload yields a 54-byte stream.
                int streamLength = (payloadBytes_.length + 4);
                
                rawStream = new byte[streamLength];
                
                rawStream[0] = 0x00;
                
                rawStream[1] = 0x00;
                
                rawStream[2] = 0x00;
                
                rawStream[3] = 0x01;
                
                System.arraycopy(payloadBytes_, 0, rawStream, 4, payloadBytes_.length);
                
                return true;
            }
            
            // Reached when the header check fails or the type is outside 1 to 23; rawStream stays
            // null.
            return false;
        }
    }
    
    /**
     * STAP-A Single-time Aggregation Packet
     * 
     * 每个NALU前有一个占两个字节的长度字段
     *
     * @ClassName STAP_A_Playload
     */
    public static class STAP_A_Playload extends H264Payload
    {
        // NALU长度字段占2字节
        private final static byte STAP_A_Head_Length = 2;
        
        /**
         * Splits the aggregate into its NAL units and rejoins them, each behind a three-byte 00 00
         * 01 start code; a truncated size field or a size that overruns the payload returns false
         * with rawStream still null.
         */
        @Override
        public boolean decode(byte[] payloadBytes_)
        {
            boolean isH264Payload = super.decode(payloadBytes_);
            
            if (isH264Payload && isSTAP_A())
            {
                nalu_type = type;
                
                int payloadLength = payloadBytes_.length;
                // Offset 1 skips the STAP-A header byte; totalLength counts the bytes still unread
                // after it.
                int naluOffset = 1;
                int totalLength = payloadLength - naluOffset;
                int totalSize = 0;
                
                byte[] naluBytes = null;
                int naluSize;
                
                List<byte[]> naluList = new ArrayList<byte[]>();
                
                // Each pass consumes one 2-byte size field plus that many unit bytes, so
                // well-formed input ends the loop at exactly 0.
                while (totalLength > 0)
                {
                    // A single leftover byte cannot hold a size field, so the whole packet is
                    // rejected.
                    if (totalLength < STAP_A_Head_Length)
                    {
                        return false;
                    }
                    
                    naluSize = ByteUtil.getShort(payloadBytes_, naluOffset);
                    
                    // Rejects negative sizes and sizes reaching past the end; a size of 0 is
                    // accepted and later yields a bare start code.
                    if ((naluSize < 0) || (naluSize > (totalLength - STAP_A_Head_Length)))
                    {
                        return false;
                    }
                    
                    naluOffset += STAP_A_Head_Length;
                    
                    naluBytes = new byte[naluSize];
                    
                    System.arraycopy(payloadBytes_, naluOffset, naluBytes, 0, naluSize);
                    
                    naluOffset += naluSize;
                    
                    // Example: a 13-byte payload with units of 5 and 3 bytes moves totalLength
                    // from 12 to 5 to 0 and naluOffset from 1 to 8 to 13.
                    totalLength -= (naluSize + STAP_A_Head_Length);
                    
                    totalSize += naluSize;
                    
                    naluList.add(naluBytes);
                }// while (totalLength > 0)
                
                // Three start-code bytes per unit: the 5- and 3-byte units above give 8 + 2 * 3 =
                // 14 bytes.
                int streamLength = totalSize + (naluList.size() * 3);
                
                rawStream = new byte[streamLength];
                
                int rawStreamOffset = 0;
                
                for (byte[] naluArray : naluList)
                {
                    rawStream[rawStreamOffset++] = 0;
                    
                    rawStream[rawStreamOffset++] = 0;
                    
                    rawStream[rawStreamOffset++] = 1;
                    
                    System.arraycopy(naluArray, 0, rawStream, rawStreamOffset, naluArray.length);
                    
                    rawStreamOffset += naluArray.length;
                }
                
                return true;
            }
            
            return false;
        }
    }
    
    /**
     * STAP-B Single-time Aggregation Packet
     *
     * @ClassName STAP_B_Playload
     */
    public static class STAP_B_Playload extends H264Payload
    {
        @Override
        public boolean decode(byte[] payloadBytes_)
        {
            boolean isH264Payload = super.decode(payloadBytes_);
            
            if (isH264Payload && isSTAP_B())
            {
                nalu_type = type;
            }
            
            return false;
        }
    }
    
    /**
     * Multi-time Aggregation Packet (MTAP)
     *
     * @ClassName MTAP_16_Playload
     */
    public static class MTAP_16_Playload extends H264Payload
    {
        @Override
        public boolean decode(byte[] payloadBytes_)
        {
            boolean isH264Payload = super.decode(payloadBytes_);
            
            if (isH264Payload && isMTAP_16())
            {
                nalu_type = type;
            }
            
            return false;
        }
    }
    
    /**
     * Multi-time Aggregation Packet (MTAP)
     *
     * @ClassName MTAP_24_Playload
     */
    public static class MTAP_24_Playload extends H264Payload
    {
        @Override
        public boolean decode(byte[] payloadBytes_)
        {
            boolean isH264Payload = super.decode(payloadBytes_);
            
            if (isH264Payload && isMTAP_24())
            {
                nalu_type = type;
            }
            
            return false;
        }
    }
    
    /**
     * FU_A = Fragmentation Units A
     * 
     * FU指示器和FU头各占一个字节
     *
     * @ClassName FU_A_Playload
     */
    public static class FU_A_Playload extends H264Payload
    {
        public byte s; // Start bit
        
        public byte e; // End bit
        
        public byte r; // Reserve bit
        
        /**
         * Also zeroes the FU header bits; H264Payload.decode reaches this through clear(), so they
         * are reset before every parse.
         */
        @Override
        public void clear()
        {
            super.clear();
            
            s = 0;
            e = 0;
            r = 0;
        }
        
        @Override
        public boolean decode(byte[] payloadBytes_)
        {
            boolean isH264Payload = super.decode(payloadBytes_);
            
            if (isH264Payload && isFU_A())
            {
                // The FU header is the second byte, so a payload holding only the indicator is
                // rejected.
                if (payloadBytes_.length < 2)
                {
                    return false;
                }
                
                byte curByte = payloadBytes_[1];
                
                // Masking before shifting keeps sign extension out, so s, e and r each end up 0 or
                // 1.
                s = (byte)((curByte & 0x80) >> 7);
                
                e = (byte)(curByte & 0x40);
                e >>= 6;
                
                r = (byte)(curByte & 0x20);
                r >>= 5;
                
                // Low five bits of the FU header give the type of the fragmented NAL unit, not 28.
                nalu_type = (byte)(curByte & 0x1F);
                
                // Fragment data begins after the indicator and FU header bytes.
                int rawStreamLength = payloadBytes_.length - 2;
                
                // 第一个FU的H264码流组装
                if (1 == s)
                {
                    // Start fragment: four start-code bytes plus one rebuilt NAL header, NRI from
                    // the indicator (mask 0x60) and type from the FU header, forbidden bit 0; e.g.
                    // a 100-byte payload gives 98 + 5 = 103 bytes. A packet with both S and E set
                    // takes this branch.
                    rawStreamLength += 5;
                    
                    rawStream = new byte[rawStreamLength];
                    
                    // 00 00 00 01
                    rawStream[0] = 0x00;
                    rawStream[1] = 0x00;
                    rawStream[2] = 0x00;
                    rawStream[3] = 0x01;
                    
                    // NALTHDR = PAYLOADHDR + FUHDR
                    rawStream[4] = (byte)((payloadBytes_[0] & 0x60) | (payloadBytes_[1] & 0x1F));
                    
                    // NALU_RAW_PAYLOAD
                    System.arraycopy(payloadBytes_, 2, rawStream, 5, payloadBytes_.length - 2);
                }
                // 最后一个FU的H264码流组装
                else if (1 == e)
                {
                    // End and middle fragments carry only data, so joining start, middle and end
                    // streams in order gives one prefixed NAL unit.
                    rawStream = new byte[rawStreamLength];
                    
                    System.arraycopy(payloadBytes_, 2, rawStream, 0, rawStreamLength);
                }
                // 正常片FU码流组装
                else
                {
                    rawStreamLength = payloadBytes_.length - 2;
                    
                    rawStream = new byte[rawStreamLength];
                    
                    System.arraycopy(payloadBytes_, 2, rawStream, 0, rawStreamLength);
                }
                
                return true;
            }
            
            return false;
        }
    }
    
    /**
     * FU_B = Fragmentation Units B
     *
     * @ClassName FU_B_Playload
     */
    public static class FU_B_Playload extends H264Payload
    {
        @Override
        public boolean decode(byte[] payloadBytes_)
        {
            boolean isH264Payload = super.decode(payloadBytes_);
            
            if (isH264Payload && isFU_B())
            {
            }
            
            return false;
        }
    }
    
    /**
     * Parser chosen by the last decodePayload; null when pt, the header byte or the NAL type was
     * not accepted. It can be non-null while decodePayload returns false, when the chosen parser
     * rejected the bytes.
     */
    public H264Payload payload;
    
    @Override
    public void clear()
    {
        super.clear();
    }
    
    /**
     * A header failure also clears any payload left from an earlier call.
     */
    @Override
    public boolean decode(byte[] dataBytes_)
    {
        boolean isRtp = super.decode(dataBytes_);
        
        if (isRtp)
        {
            return decodePayload();
        }
        
        payload = null;
        
        return false;
    }
    
    /**
     * 只解析负载, 分片的组包在H264Session中完成
     */
    public boolean decodePayload()
    {
        // The empty check guards the index-0 reads here and in H264Payload.decode.
        if ((null != payloadBytes) && (payloadBytes.length > 0) && (RTP_PAYLOAD_TYPE_H264 == pt))
        {
            byte nalHeaderByte = payloadBytes[0];
            
            // A negative header byte shifts to -1, so only a zero forbidden bit passes.
            if (0 == (nalHeaderByte >> 7))
            {
                byte payloadType = (byte)(nalHeaderByte & 0x1F);
                // A type not handled below leaves no payload from an earlier decode.
                payload = null;
                
                // Only STAP-A (24), FU-A (28) and types 1 to 23 get a parser; 0, 25 to 27 and 29
                // to 31 leave payload null and return false.
                if (H264Payload.NALU_TYPE_STAP_A == payloadType)
                {
                    payload = new STAP_A_Playload();
                }
                else if (H264Payload.NALU_TYPE_FU_A == payloadType)
                {
                    payload = new FU_A_Playload();
                }
                else if ((H264Payload.NALU_TYPE_NONE < payloadType) &&
                    (H264Payload.NALU_TYPE_STAP_A > payloadType))
                {
                    payload = new Single_Playload();
                }
                
                if (null != payload)
                {
                    // The subclass decode rechecks the type and fills rawStream; its result
                    // becomes this method's result.
                    return payload.decode(payloadBytes);
                }
            }
        }
        
        // Reached on a missing or empty payload, a pt other than 109, or a set forbidden bit.
        payload = null;
        
        return false;
    }
    
}
