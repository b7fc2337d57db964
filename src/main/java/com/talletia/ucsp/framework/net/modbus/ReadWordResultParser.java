/*
 * Decodes the data section of a read-word response into signed 16-bit values. If the leading byte
 * count equals the remaining bytes and is even, each two bytes give one word; any other shape
 * stores the first byte as errorCode and returns false.
 */
package com.talletia.ucsp.framework.net.modbus;

import com.talletia.ucsp.framework.util.ByteUtil;

public class ReadWordResultParser extends AbsModBusDataParser
{
    //=========================================================================
    // Field
    //=========================================================================
    
    public short[] wordResult;
    
    //=========================================================================
    // Method
    //=========================================================================
    
    @Override
    public boolean parse(byte[] data_)
    {
        final int length = data_.length;
        if (2 > length) { return false; }
        
        // byte count is unsigned on the wire
        int byteCount = data_[0] & 0xFF;
        // An odd byte count fails this test and falls to the error branch, e.g. data 0x03 0xAA
        // 0xBB 0xCC.
        if (length-1 == byteCount && 0 == (length-1)%2)
        {
            int wordCount = byteCount / 2;
            // E.g. data 0x04 0x12 0x34 0x00 0x01 gives byteCount 4 and two words, 0x1234 and
            // 0x0001.
            this.wordResult = new short[wordCount];
            for (int i = 0; i < wordCount; ++i)
            {
                final byte[] wordBytes = new byte[2];
                // Words are big-endian on the wire, as ByteUtil.getShort reads them, e.g. wire
                // 0x12 0x34 gives 0x1234.
                wordBytes[0] = data_[i*2+1];
                wordBytes[1] = data_[i*2+1+1];
                
                final short word = ByteUtil.getShort(wordBytes, 0);
                this.wordResult[i] = word;
            }
            return true;
        }
        else
        {
            this.errorCode = data_[0];
            if (ModBusMessage.ERROR_CODE_READ_WORD == this.errorCode)
            {
                // The exception code is taken only when the first byte equals 0x83.
                this.exceptionCode = data_[1];
            }
        }
        
        return false;
    }
}
