/*
 * RtpPacket subtype with only a constructor calling the base one.
 */
package com.talletia.ucsp.framework.net.rtp;

public class G711Packet extends RtpPacket
{
    
    public G711Packet()
    {
        super();
    }
    
    
}
