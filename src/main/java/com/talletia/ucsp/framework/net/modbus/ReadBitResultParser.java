/*
 * Decodes the data section of a read-bit response into one 0/1 byte per bit. If the leading byte
 * count matches the bytes that follow, each byte is unpacked; otherwise the error fields are
 * filled and parse returns false.
 */
package com.talletia.ucsp.framework.net.modbus;

public class ReadBitResultParser extends AbsModBusDataParser
{
    //=========================================================================
    // Field
    //=========================================================================
    
    public byte[] bitResult;
    
    //=========================================================================
    // Method
    //=========================================================================
    
    @Override
    public boolean parse(byte[] data_)
    {
        final int length = data_.length;
        // With fewer than 2 bytes, parse returns false and both codes stay at zero.
        if (2 > length) { return false; }
        
        // byte count is unsigned on the wire
        int byteCount = data_[0] & 0xFF;
        if (length-1 == byteCount)
        {
            // Bits are unpacked low bit first, so data 0x01 0x05 gives 1,0,1,0,0,0,0,0; the array
            // holds 8 entries per byte, including padding bits past the requested count.
            this.bitResult = new byte[8 * byteCount];
            for (int i = 1; i < length; ++i)
            {
                byte bits = data_[i];
                int begin = (i-1) * 8;
                for (int j = 0; j < 8; ++j)
                {
                    this.bitResult[begin + j] = (byte)((bits >> j) & 0x01);
                }
            }
            return true;
        }
        else
        {
            this.errorCode = data_[0];
            if (ModBusMessage.ERROR_CODE_READ_BIT == this.errorCode)
            {
                this.exceptionCode = data_[1];
            }
        }
        
        return false;
    }
}
