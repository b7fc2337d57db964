/*
 * Builds and checks frames of head bytes, a big-endian length field counting the whole frame, a
 * body and tail bytes. The constructor works out the offsets once. encode wraps a body using them,
 * and decode checks a received array against them, keeping the outcome in fields that reflect only
 * the latest call.
 */
package com.talletia.ucsp.framework.protocol;

import com.talletia.ucsp.framework.util.ByteUtil;

public class BaseProtocol {
    public int frameHeadSize = 0;
    public int frameLengthSize = 0;
    public int frameTailSize = 0;
    
    public int frameHeadOffset = 0;
    public int frameLengthOffset = 0;
    public int frameBodyOffset = 0;
    
    public int frameFixedLength = 0;        // 帧固定长度
    
    public byte[] frameHeadBytes;
    public byte[] frameTailBytes;
    public byte[] frameBytes;

    public int frameBodyLength = 0;         // 帧数据体长度
    
    protected boolean _isValid = false;     // 帧是否有效
    
    /**
     * The head starts at 0. So a 2-byte head, a 2-byte length field and a 1-byte tail put the
     * length at 2 and the body at 4, and give 5 bytes of fixed overhead.
     */
    public BaseProtocol(byte[] frameHeadBytes_, byte[] frameTailBytes_, int frameLengthSize_) {
        assert null != frameHeadBytes_ && null != frameTailBytes_;
        assert frameLengthSize_ > 0;
        
        frameHeadBytes = frameHeadBytes_;
        frameTailBytes = frameTailBytes_;
        frameLengthSize = frameLengthSize_;
                
        frameHeadSize = frameHeadBytes.length;
        frameTailSize = frameTailBytes.length;
        frameLengthOffset = frameHeadOffset + frameHeadSize;
        frameBodyOffset = frameLengthOffset + frameLengthSize;
        frameFixedLength = frameHeadSize + frameTailSize + frameLengthSize;
    }
    
    public boolean decode(byte[] dataBytes_) {
        frameBytes = null;
        _isValid = false;
        
        // A frame is valid only if the array starts with the head, its length field equals the
        // array's own length, and it ends with the tail; frameBodyLength changes only on success.
        if (ByteUtil.equals(this.frameHeadBytes, dataBytes_, frameHeadOffset)) {
            int length = ByteUtil.getInt(dataBytes_, frameLengthOffset, frameLengthSize);
            if (dataBytes_.length == length) {
                int tailOffset = length - frameTailSize;
                if (ByteUtil.equals(frameTailBytes, dataBytes_, tailOffset)) {
                    frameBytes = dataBytes_;
                    
                    frameBodyLength = length - frameFixedLength;
                    _isValid = true;
                }
            }
        }
            
        return _isValid;
    }
    
    public byte[] encode(byte[] frameBodyBytes_) {
        int encodeBytesSize = frameFixedLength + frameBodyBytes_.length;
        byte[] encodeBytes = new byte[encodeBytesSize];
        // The field holds the body plus the overhead, taken from the low bytes of a 4-byte
        // big-endian value, so frameLengthSize must not exceed 4. With the sizes above and a
        // 5-byte body: the total is 10, the field 00 0A sits at 2, the body at 4 to 8 and the tail
        // at 9.
        byte[] frameLengthBytes = ByteUtil.bytesFromInt(encodeBytesSize);
        ByteUtil.copy(this.frameHeadBytes, 0, encodeBytes, frameHeadOffset, frameHeadSize);        // 赋值帧头
        // 长度字段为大字节序，取低位的 frameLengthSize 个字节
        ByteUtil.copy(frameLengthBytes, frameLengthBytes.length - frameLengthSize, encodeBytes, frameLengthOffset, frameLengthSize);       // 赋值帧长度数据
        ByteUtil.copy(frameBodyBytes_, 0, encodeBytes, frameBodyOffset, frameBodyBytes_.length);        // 赋值帧数据区
        ByteUtil.copy(frameTailBytes, 0, encodeBytes, encodeBytesSize - frameTailSize, frameTailSize);    // 赋值帧尾
        
        return encodeBytes;
    }
    
    
    // Properties 
    public boolean isValid() {
        return this._isValid;
    }
}
