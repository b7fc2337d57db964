/*
 * RtpSession subtype declaring no members of its own.
 */
package com.talletia.ucsp.framework.net.rtp;

public class G711Session extends RtpSession
{
    
}
