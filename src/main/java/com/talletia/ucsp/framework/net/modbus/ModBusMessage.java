/*
 * Builds and parses the frames this client exchanges. Each request builder packs its fields into a
 * data section and passes it to messageBytes, which prepends the head, length, identifier and
 * function code. On receipt, decode splits a frame with the field extractors and, for read-bit and
 * read-word responses, attaches a parser for the data section. Offsets are derived from the length
 * constants, so changing one width shifts every later field.
 */
package com.talletia.ucsp.framework.net.modbus;

import com.talletia.ucsp.framework.util.ByteUtil;

public class ModBusMessage
{
    //=========================================================================
    // Constant
    //=========================================================================
    
    /**
     * 1. 头标(帧头) 4 字节
     * 2. 字节计数 (帧长度) 2 字节
     * 3. 标示(identifer) 1 字节
     * 4. 功能码 1 字节
     * 5. 数据 N 字节
     * 
     */
    public static final int FRAME_HEAD_LEN = 4;       // 头标
    public static final int FRAME_LENGTH_LEN = 2;     // 字节计数
    public static final int IDENTIFER_LEN = 1;        // 标示
    public static final int FUNCTION_CODE_LEN = 1;    // 功能码
    
    /**
     * The 6 bytes before the identifier; the frame length field counts everything after them.
     */
    public static final int FRAME_FIXED_LEN = FRAME_HEAD_LEN + FRAME_LENGTH_LEN;   // 定长
    /**
     * Smallest frame the extractors accept: 8 bytes, which is a frame with an empty data section.
     */
    public static final int FRAME_DATA_FIXED_LEN = FRAME_HEAD_LEN + FRAME_LENGTH_LEN + IDENTIFER_LEN + FUNCTION_CODE_LEN;             // 数据定长
    
    public static final int FRAME_HEAD_OFFSET = 0;
    public static final int FRAME_LENGTH_OFFSET = FRAME_HEAD_OFFSET + FRAME_HEAD_LEN;
    public static final int IDENTIFER_OFFSET = FRAME_LENGTH_OFFSET + FRAME_LENGTH_LEN;
    public static final int FUNCTION_CODE_OFFSET = IDENTIFER_OFFSET + IDENTIFER_LEN;
    /**
     * Resulting offsets: head 0, length 4, identifier 6, function code 7, data 8.
     */
    public static final int DATA_OFFSET = FUNCTION_CODE_OFFSET + FUNCTION_CODE_LEN;
    
    
    public static final byte[] DEFAULT_FRAME_HEAD_BYTES = { 0x00, 0x00, 0x00, 0x00 };
    public static final byte DEFAULT_IDENTIFER = 0x01;
    
    /**
     * Coil value field for a single-bit write, the on and off encoding Modbus uses.
     */
    public static final byte[] DEFAULT_ON_BYTES = { (byte)0xFF, 0x00 };
    public static final byte[] DEFAULT_OFF_BYTES = { 0x00, 0x00 };
    
    // 功能码
    public static final byte FUNCTION_CODE_READ_BIT = 0x01;
    public static final byte FUNCTION_CODE_READ_WORD = 0x03;
    public static final byte FUNCTION_CODE_WRITE_BIT = 0x05;
    public static final byte FUNCTION_CODE_WRITE_WORD = 0x06;
    public static final byte FUNCTION_CODE_WRITE_BITS = 0x0F;
    public static final byte FUNCTION_CODE_WRITE_WORDS = 0x10;
    
    // 错误码
    public static final byte ERROR_CODE_READ_BIT = (byte)0x81;
    public static final byte ERROR_CODE_READ_WORD = (byte)0x83;
    public static final byte ERROR_CODE_WRITE_BIT = (byte)0x85;
    public static final byte ERROR_CODE_WRITE_WORD = (byte)0x86;
    public static final byte ERROR_CODE_WRITE_BITS = (byte)0x8F;
    public static final byte ERROR_CODE_WRITE_WORDS = (byte)0x90;
    
    // 异常码
    public static final byte EXCEPTION_CODE_UNSUPPORTED = 0x01;
    public static final byte EXCEPTION_CODE_EXCEED_LEN = 0x02;
    public static final byte EXCEPTION_CODE_EXCEED_ADDRESS = 0x03;
    public static final byte EXCEPTION_CODE_OPERATION_FAILED = 0x04;
    
    //=========================================================================
    // Field
    //=========================================================================
    
    // 头标(帧头)
    public byte[] frameHead;
    
    // 字节计数(帧长度)
    public short frameLength;
    
    // 标示
    public byte identifer;
    
    // 功能码
    public byte functionCode;
    
    // 数据
    public byte[] data;
    /**
     * Set by decode: a ReadBitResultParser or ReadWordResultParser for function codes 0x01 and
     * 0x03, and null for any other code, including the 0x8x error codes.
     */
    public AbsModBusDataParser dataParser;
    
    //=========================================================================
    // Method
    //=========================================================================
    
    public boolean decode(byte[] messageBytes_)
    {
        // All extractors share the same 8-byte minimum, so a frame that is too short fails the
        // first check, on a null head.
        boolean isDecodeLegal = true;
        
        this.frameHead = ModBusMessage.frameHeadByMessageBytes(messageBytes_);
        this.frameLength = ModBusMessage.frameLengthByMessageBytes(messageBytes_);
        this.identifer = ModBusMessage.identiferByMessageBytes(messageBytes_);
        this.functionCode = ModBusMessage.functionCodeByMessageBytes(messageBytes_);
        this.data = ModBusMessage.dataByMessageBytes(messageBytes_);
        
        if (null == this.frameHead)
        {
            isDecodeLegal = false;
        }
        else if (-1 == this.frameLength)
        {
            isDecodeLegal = false;
        }
        else if (-1 == this.identifer)
        {
            isDecodeLegal = false;
        }
        else if (-1 == this.functionCode)
        {
            isDecodeLegal = false;
        }
        else if (null == this.data)
        {
            isDecodeLegal = false;
        }
        
        if (isDecodeLegal)
        {
            // Reached only for frames of at least 8 bytes. The parse result is not checked, so
            // decode still returns true when the data section does not parse, and callers have to
            // look at the parser's fields.
            switch (this.functionCode)
            {
            case FUNCTION_CODE_READ_BIT: 
                { 
                    this.dataParser = new ReadBitResultParser(); 
                    this.dataParser.parse(this.data);
                    break; 
                }
            case FUNCTION_CODE_READ_WORD: 
                { 
                    this.dataParser = new ReadWordResultParser(); 
                    this.dataParser.parse(this.data);
                    break; 
                }
            default: 
                {
                    this.dataParser = null; 
                    break;
                }
            }
        }
        
        return isDecodeLegal; 
    }
    
    //=========================================================================
    // Static Method
    //=========================================================================
    
    public static ModBusMessage decodeMessageBytes(byte[] messageBytes_)
    {
        final ModBusMessage protocol = new ModBusMessage();
        // Returns null rather than a half-filled message when decode rejects the bytes, e.g. a
        // frame under 8 bytes.
        if (protocol.decode(messageBytes_)) { return protocol; }
        return null;
    }
    
    public static byte[] readBitMessageBytes(short startAddress_, short bitCount_)
    {
        // Data section: two bytes of start address, then two bytes of bit count, each laid out by
        // ByteUtil.bytesFromShort; with the header the request is 12 bytes.
        final byte[] dataBytes = new byte[4];
        
        final byte[] addressBytes = ByteUtil.bytesFromShort(startAddress_);
        final byte[] bitCountBytes = ByteUtil.bytesFromShort(bitCount_);
        
        ByteUtil.copy(addressBytes, 0, dataBytes, 0, 2);
        ByteUtil.copy(bitCountBytes, 0, dataBytes, 2, 2);
        return ModBusMessage.messageBytes(FUNCTION_CODE_READ_BIT, dataBytes);
    }
    
    public static byte[] readWordMessageBytes(short startAddress_, short wordCount_)
    {
        // Same 4-byte layout as readBitMessageBytes, with a word count in place of the bit count.
        final byte[] dataBytes = new byte[4];
        
        final byte[] addressBytes = ByteUtil.bytesFromShort(startAddress_);
        final byte[] wordCountBytes = ByteUtil.bytesFromShort(wordCount_);
        
        ByteUtil.copy(addressBytes, 0, dataBytes, 0, 2);
        ByteUtil.copy(wordCountBytes, 0, dataBytes, 2, 2);
        return ModBusMessage.messageBytes(FUNCTION_CODE_READ_WORD, dataBytes);
    }
    
    public static byte[] writeBitMessageBytes(short startAddress_, boolean isOn_)
    {
        final byte[] dataBytes = new byte[4];
        
        final byte[] addressBytes = ByteUtil.bytesFromShort(startAddress_);
        // The value field takes the 2-byte ON or OFF pattern instead of a number.
        final byte[] switchBytes = isOn_ ? DEFAULT_ON_BYTES : DEFAULT_OFF_BYTES;
        
        ByteUtil.copy(addressBytes, 0, dataBytes, 0, 2);
        ByteUtil.copy(switchBytes, 0, dataBytes, 2, 2);
        return ModBusMessage.messageBytes(FUNCTION_CODE_WRITE_BIT, dataBytes);
    }
    
    public static byte[] writeWordMessageBytes(short startAddress_, short value_)
    {
        final byte[] dataBytes = new byte[4];
        
        final byte[] addressBytes = ByteUtil.bytesFromShort(startAddress_);
        // value_ goes straight into the second pair of bytes, so a single-word write has the same
        // 4-byte data layout as a read.
        final byte[] valueBytes = ByteUtil.bytesFromShort(value_);
        
        ByteUtil.copy(addressBytes, 0, dataBytes, 0, 2);
        ByteUtil.copy(valueBytes, 0, dataBytes, 2, 2);
        return ModBusMessage.messageBytes(FUNCTION_CODE_WRITE_WORD, dataBytes);
    }
    
    public static byte[] writeBitsMessageBytes(short startAddress_, short bitCount_, byte[] values_)
    {
        // Data section: address (2), bit count (2), byte count (1), then the packed bit bytes;
        // e.g. 10 bits with 2 value bytes give 7 data bytes and a 15-byte frame.
        final byte[] dataBytes = new byte[5 + values_.length];
        
        final byte[] addressBytes = ByteUtil.bytesFromShort(startAddress_);
        final byte[] bitCountBytes = ByteUtil.bytesFromShort(bitCount_);
        
        // Ceiling of bitCount_/8, e.g. 10 bits gives 2. Above 1016 bits the signed byte wraps, so
        // the check below reads it unsigned.
        byte byteCount = (byte)(bitCount_ / 8);
        if (0 != bitCount_ % 8) { byteCount++; }
        
        // The check runs before any copying, so a mismatch returns null and no frame is built.
        if (values_.length != (byteCount & 0xFF))
        {
            return null;
        }
        
        int offset = 0;
        ByteUtil.copy(addressBytes, 0, dataBytes, offset, 2);
        offset += 2;
        ByteUtil.copy(bitCountBytes, 0, dataBytes, offset, 2);
        offset += 2;
        dataBytes[offset] = byteCount;
        offset += 1;
        ByteUtil.copy(values_, 0, dataBytes, offset, values_.length);
        
        return ModBusMessage.messageBytes(FUNCTION_CODE_WRITE_BITS, dataBytes);
    }
    
    public static byte[] writeWordsMessageBytes(short startAddress_, short wordCount_, short[] values_)
    {
        // Same layout as writeBitsMessageBytes, but every value takes 2 bytes: e.g. 3 words give 5
        // + 6 = 11 data bytes.
        final byte[] dataBytes = new byte[5 + values_.length * 2];
        
        final byte[] addressBytes = ByteUtil.bytesFromShort(startAddress_);
        final byte[] wordCountBytes = ByteUtil.bytesFromShort(wordCount_);
        
        // wordCount_ * 2 is truncated to one byte, e.g. 3 words give 6, and 128 words or more wrap
        // the byte. The array size and payload follow values_.length, not wordCount_.
        byte byteCount = (byte)(wordCount_ * 2);
        
        int offset = 0;
        ByteUtil.copy(addressBytes, 0, dataBytes, offset, 2);
        offset += 2;
        ByteUtil.copy(wordCountBytes, 0, dataBytes, offset, 2);
        offset += 2;
        dataBytes[offset] = byteCount;
        offset += 1;
        
        // Each value is written in ByteUtil.bytesFromShort order at offsets 5, 7, 9 and so on.
        for (short value : values_)
        {
            final byte[] valueBytes = ByteUtil.bytesFromShort(value);
            ByteUtil.copy(valueBytes, 0, dataBytes, offset, 2);
            offset += 2;
        }
        
        return ModBusMessage.messageBytes(FUNCTION_CODE_WRITE_WORDS, dataBytes);
    }
    
    /**
     * Every request built by this class goes through here, so each carries the all-zero head and
     * identifier 0x01.
     */
    public static byte[] messageBytes(byte functionCode_, byte[] dataBytes_)
    {
        return ModBusMessage.messageBytes(DEFAULT_FRAME_HEAD_BYTES, 
                                          DEFAULT_IDENTIFER, 
                                          functionCode_, 
                                          dataBytes_);
    }
    
    public static byte[] messageBytes(byte[] frameHeadBytes_, byte identifier_, byte functionCode_, byte[] dataBytes_)
    {
        // Returns null for a head that is not exactly 4 bytes; the two-argument form always passes
        // a 4-byte head.
        if (ModBusMessage.FRAME_HEAD_LEN != frameHeadBytes_.length) { return null; }
        
        final byte[] messageBytes = new byte[FRAME_DATA_FIXED_LEN + dataBytes_.length];
        
        // The length field counts identifier, function code and data: e.g. 4 data bytes give 6,
        // and the frame is 8 + 4 = 12 bytes.
        final short length = (short)(2 + dataBytes_.length);
        final byte[] lengthBytes = ByteUtil.bytesFromShort(length);
        
        int offset = 0;
        ByteUtil.copy(frameHeadBytes_, 0, messageBytes, offset, FRAME_HEAD_LEN); 
        offset += FRAME_HEAD_LEN;
        
        ByteUtil.copy(lengthBytes, 0, messageBytes, offset, FRAME_LENGTH_LEN);
        offset += FRAME_LENGTH_LEN;
        
        messageBytes[offset] = identifier_;
        offset += IDENTIFER_LEN;
        
        messageBytes[offset] = functionCode_;
        offset += FUNCTION_CODE_LEN;
        
        ByteUtil.copy(dataBytes_, 0, messageBytes, offset, dataBytes_.length);
        
        return messageBytes; 
    }
    
    public static byte[] frameHeadByMessageBytes(byte[] messageBytes_)
    {
        // Each extractor rejects input under 8 bytes with null or -1, the sentinels that decode
        // tests for.
        if (ModBusMessage.FRAME_DATA_FIXED_LEN > messageBytes_.length) { return null; }
        
        return ByteUtil.subBytes(messageBytes_, 
                                 ModBusMessage.FRAME_HEAD_OFFSET, 
                                 ModBusMessage.FRAME_HEAD_LEN);
    }
    
    public static short frameLengthByMessageBytes(byte[] messageBytes_)
    {
        if (ModBusMessage.FRAME_DATA_FIXED_LEN > messageBytes_.length) { return -1; }
        
        byte[] lengthBytes = 
            ByteUtil.subBytes(messageBytes_, 
                              ModBusMessage.FRAME_LENGTH_OFFSET, 
                              ModBusMessage.FRAME_LENGTH_LEN);
        
        // The length is returned as stored, not compared with the number of bytes actually
        // present.
        return ByteUtil.getShort(lengthBytes, 0);
    }
    
    public static byte identiferByMessageBytes(byte[] messageBytes_)
    {
        if (ModBusMessage.FRAME_DATA_FIXED_LEN > messageBytes_.length) { return -1; }
        
        return messageBytes_[ModBusMessage.IDENTIFER_OFFSET];
    }
    
    public static byte functionCodeByMessageBytes(byte[] messageBytes_)
    {
        if (ModBusMessage.FRAME_DATA_FIXED_LEN > messageBytes_.length) { return -1; }
        
        return messageBytes_[ModBusMessage.FUNCTION_CODE_OFFSET];
    }
    
    public static byte[] dataByMessageBytes(byte[] messageBytes_)
    {
        if (ModBusMessage.FRAME_DATA_FIXED_LEN > messageBytes_.length) { return null; }
        
        // Data starts at offset 8, and the length field is not used to bound it.
        return ByteUtil.subBytes(messageBytes_, ModBusMessage.DATA_OFFSET);
    }
}
