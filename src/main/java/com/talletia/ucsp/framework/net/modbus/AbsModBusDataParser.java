/*
 * Base for decoders of a response's data section: subclasses fill these codes while parsing, and
 * callers check isValid afterwards.
 */
package com.talletia.ucsp.framework.net.modbus;

abstract public class AbsModBusDataParser
{
    //=========================================================================
    // Field
    //=========================================================================
    
    public byte functionCode = 0;
    public byte errorCode = 0;
    public byte exceptionCode = 0;
    
    //=========================================================================
    // Method
    //=========================================================================
    
    abstract public boolean parse(byte []data_);
    
    public boolean isValid() 
    { 
        // Both codes start at zero, so a parser that never reaches an error branch reports valid.
        return 0x00 == errorCode && 0x00 == exceptionCode; 
    }
}
