/*
 * Modbus client over a TCP connection. The six request methods build frames with ModBusMessage and
 * send them. Received bytes go to a PacketReorganizer that rebuilds whole frames, and each rebuilt
 * frame is decoded into a ModBusMessage and, if decoding succeeds, handed to the registered
 * listener. Requests and responses are not paired here, so a listener has to tell responses apart
 * by their function code and contents.
 */
package com.talletia.ucsp.framework.net.modbus;

import com.talletia.ucsp.framework.net.socket.TcpClient;
import com.talletia.ucsp.framework.net.socket.TcpClientConnection;
import com.talletia.ucsp.framework.protocol.PacketReorganizer;

public class ModBusClient extends TcpClient
    implements PacketReorganizer.OnPacketFoundListener
{
    //=========================================================================
    // Public Class 
    //=========================================================================
    
    public interface OnModBusClientListener
    {
        /**
         * Receives each frame that decodes; frames that fail to decode never reach it.
         */
        void onModBusClientGetProtocol(ModBusClient modbusClientIn_,final ModBusMessage protocol_);
    }
    
    //=========================================================================
    // Constant
    //=========================================================================
    
    public static final int DEFAULT_PORT = 502;
    
    //=========================================================================
    // Field
    //=========================================================================
    
    private final PacketReorganizer __packetReorganizer = 
                                    new PacketReorganizer(ModBusMessage.DEFAULT_FRAME_HEAD_BYTES, null, 
                                                          ModBusMessage.FRAME_HEAD_LEN, ModBusMessage.FRAME_LENGTH_LEN);
    /**
     * While this is null, decoded frames are dropped after decoding.
     */
    private OnModBusClientListener __modBusClientListener;
    
    //=========================================================================
    // Constructor
    //=========================================================================
    
    public ModBusClient()
    {
        // The reorganizer is built with the 4-byte frame head pattern and the widths of the head
        // and length fields. fixedLength is set to the 6 bytes before the identifier, the part of
        // a frame its length field does not count. The client registers itself so that rebuilt
        // packets come back through onPacketFound.
        this.__packetReorganizer.fixedLength = ModBusMessage.FRAME_FIXED_LEN;
        this.__packetReorganizer.setListener(this);
    }
    
    //=========================================================================
    // Method
    //=========================================================================
    
    public void connect(final String hostAddress_)
    {
        // Uses port 502, the standard Modbus TCP port.
        this.connect(hostAddress_, DEFAULT_PORT);
    }
    
    public void readBit(short startAddress_, short bitCount_)
    {
        final byte[] dataBytes = ModBusMessage.readBitMessageBytes(startAddress_, bitCount_);
        this.send(dataBytes);
    }
    
    public void readWord(short startAddress_, short wordCount_)
    {
        final byte[] dataBytes = ModBusMessage.readWordMessageBytes(startAddress_, wordCount_);
        this.send(dataBytes);
    }
    
    public void writeBit(short startAddress_, boolean isOn_)
    {
        // isOn_ becomes 0xFF00 for on and 0x0000 for off in the value field.
        final byte[] dataBytes = ModBusMessage.writeBitMessageBytes(startAddress_, isOn_);
        this.send(dataBytes);
    }
    
    public void writeWord(short startAddress_, short value_)
    {
        final byte[] dataBytes = ModBusMessage.writeWordMessageBytes(startAddress_, value_);
        this.send(dataBytes);
    }
    
    public void writeBits(short startAddress_, short bitCount_, byte[] values_)
    {
        // values_ must hold exactly ceil(bitCount_/8) bytes; otherwise the builder returns null
        // and that null is passed to send unchanged.
        final byte[] dataBytes = ModBusMessage.writeBitsMessageBytes(startAddress_, bitCount_, values_);
        this.send(dataBytes);
    }
    
    public void writeWords(short startAddress_, short wordSize_, short[] values_)
    {
        final byte[] dataBytes = ModBusMessage.writeWordsMessageBytes(startAddress_, wordSize_, values_);
        this.send(dataBytes);
    }
    
    @Override
    public void onPacketFound(byte[] packetBytes_)
    {
        // A packet shorter than 8 bytes fails decoding and is dropped here without notice.
        final ModBusMessage protocol = ModBusMessage.decodeMessageBytes(packetBytes_);
        if (null != protocol)
        {
            this._onProtocolFound(protocol);
        }
    }
    
    /**
     * Hook for subclasses: onPacketFound ignores the returned message, so an override can inspect
     * or filter the message before calling super, or instead of calling it.
     */
    protected ModBusMessage _onProtocolFound(ModBusMessage protocol_)
    {
        if (null != this.__modBusClientListener)
        {
            this.__modBusClientListener.onModBusClientGetProtocol(this, protocol_);
        }
        return protocol_;
    }
    
    //=========================================================================
    // Override Method
    //=========================================================================
    
    @Override
    public void onTcpClientConnectionSent(TcpClientConnection connection_, byte[] dataBytes_)
    {
        super.onTcpClientConnectionSent(connection_, dataBytes_);
    }

    @Override
    public void onTcpClientConnectionRecv(TcpClientConnection connection_, byte[] dataBytes_)
    {
        super.onTcpClientConnectionRecv(connection_, dataBytes_);
        
        // The superclass runs first, then the chunk goes to the reorganizer in arrival order,
        // since a single TCP read may hold part of a frame or several frames.
        this.__packetReorganizer.process(dataBytes_);
    }
    
    //=========================================================================
    // Getter And Setter
    //=========================================================================
    
    public void setModBusClientListener(OnModBusClientListener listener_) { this.__modBusClientListener = listener_; }
    public OnModBusClientListener getModBusClientListener() { return this.__modBusClientListener; }
}
