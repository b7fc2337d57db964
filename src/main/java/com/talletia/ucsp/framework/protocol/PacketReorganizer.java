/*
 * Cuts a byte stream arriving in chunks of any size into whole frames marked by head bytes, a
 * big-endian length field and optional tail bytes, and hands each frame to the listener. process
 * puts the bytes held from the previous call in front of the new chunk, then walks the result. A
 * complete frame with the right tail is emitted and skipped, and a bad frame or stray bytes are
 * skipped up to the next head. An incomplete frame at the end is held in __cachedBuffer, which is
 * the only state kept between calls.
 */
package com.talletia.ucsp.framework.protocol;

import com.talletia.ucsp.framework.util.ByteUtil;

import java.nio.ByteBuffer;

/*
 * 数据包数据重组
 */
public class PacketReorganizer {
    // 成员变量
    private byte[] __headBytes;     // 帧头
    private byte[] __tailBytes;     // 帧尾
    
    private final int __headSize;   // 帧头长度
    private final int __tailSize;   // 帧尾长度
    private final int __lengthOffset;    // 长度字段偏移量
    private final int __lengthSize;    // 帧长度字段长度
    
    /**
     * Holds the unfinished end of the last chunk until the next process call puts it in front of
     * new data; its contents always start with the head or a leading part of it.
     */
    private ByteBuffer __cachedBuffer;    // 数据缓冲区
    private final int __cachedBufferCapacity = 1024000;    // 最大数据缓冲容量，防止内存占用无限增大

    // 数据包发现监听器
    private OnPacketFoundListener __packetFoundListener;

    // 数据包固定长度，包括包头，包长度和包尾
    public int fixedLength = 0;
    
    // 构造函数
    public PacketReorganizer(byte[] headBytes_, byte[] tailBytes_, int lengthOffset_, int lengthSize_) {
        assert null != headBytes_ && 0 < headBytes_.length;
        assert lengthOffset_ > 0 && lengthSize_ > 0;
        
        this.__headBytes = headBytes_;
        this.__tailBytes = tailBytes_;
        this.__headSize = null != headBytes_ ? headBytes_.length : 0;
        this.__tailSize = null != tailBytes_ ? tailBytes_.length : 0;
        this.__lengthOffset = lengthOffset_;
        this.__lengthSize = lengthSize_;
        
        this.__cachedBuffer = ByteBuffer.allocate(__cachedBufferCapacity);
    }
    

    // 方法定义
    protected void _addToBuffer(byte[] dataBytes_) {
        // In process the buffer is empty when this runs, so the frame's head alone decides whether
        // the bytes are kept.
        int position = this.__cachedBuffer.position();
        if (position > 0) {
            // 超出缓冲容量的数据被丢弃
            if (position + dataBytes_.length < __cachedBufferCapacity) {
                this.__cachedBuffer.put(dataBytes_);
            }
        }
        else if(0 == position && this._equalHead(dataBytes_)) { // 缓冲区为空时只接受以帧头开始的数据
            this.__cachedBuffer.put(dataBytes_);
        }
    }
    
    protected boolean _equalHead(byte[] dataBytes_) {
        if (null != dataBytes_ && dataBytes_.length >= this.__headSize) {
            return ByteUtil.equals(this.__headBytes, dataBytes_);
        }
        return false;
    }

    /**
     * Compares the tail with the start of the array; a null or empty array counts as a match, so
     * with no tail every frame passes this check.
     */
    protected boolean _equalTail(byte[] dataBytes_) {
        if (null != dataBytes_ && dataBytes_.length > 0) {
            if (dataBytes_.length >= this.__tailSize) {
                return ByteUtil.equals(this.__tailBytes, dataBytes_);
            }
            return false;
        }
        return true;
    }
    
    /**
     * Returns the first index where findBytes_ occurs, or -1; a pattern longer than the data never
     * enters the loop. Example: searching 01 AA 55 03 for AA 55 returns 1.
     */
    protected int _linearSearch(byte[] dataBytes_, byte[] findBytes_) {
        int dataSize = dataBytes_.length;
        int findSize = findBytes_.length;
        
        // 起始位置只要不大于此值即可  
        int count = dataSize - findSize;
        
        for (int i = 0; i <= count; ++i) {
                if (dataBytes_[i] == findBytes_[0]) {
                        int j = i + 1;
                        int findEnd = i + findSize;
                        while (j < findEnd && dataBytes_[j] == findBytes_[j - i]) {
                            ++j;
                        }
                        
                        if (j == findEnd) {
                            return i;   // 全部匹配，跳出循环
                        }
                }
        }
        
        return -1;  // 未找到
}
        
    /**
     * Reads the first length_ bytes big-endian; a 4-byte field with its top bit set comes out
     * negative.
     */
    public int getLength(byte[] dataBytes_, int length_) {
        return ByteUtil.getInt(dataBytes_, 0, length_);
    }


    // 属性定义
    public OnPacketFoundListener getListener() {
        return this.__packetFoundListener;
    }
    
    public void process(byte[] dataBytes_) {
        if (null == dataBytes_) {
            return;
        }

        boolean useBufFlag = false;
        int dataBufSize = dataBytes_.length;
        if (this.__cachedBuffer.position() > 0) {
            dataBufSize += this.__cachedBuffer.position();       
            useBufFlag = true;
        }
        
        ByteBuffer dataBuffer = ByteBuffer.allocate(dataBufSize);
        if (useBufFlag) {
            // The limit is set before the position so the slice covers exactly the held bytes;
            // clearing afterwards readies the cache for this call's leftover.
            this.__cachedBuffer.limit(this.__cachedBuffer.position());
            this.__cachedBuffer.position(0);
            dataBuffer.put(this.__cachedBuffer.slice());
            this.__cachedBuffer.clear();
        }

        dataBuffer.put(dataBytes_); 
        
        byte[] dataHeadBytes = new byte[this.__headSize];
        byte[] dataTailBytes = new byte[this.__tailSize];
        byte[] lengthBytes = new byte[this.__lengthSize];
        // curPos is where the next frame is expected and residueSize how many bytes remain from
        // there; each branch either advances both or ends the loop by zeroing residueSize.
        int residueSize = dataBufSize;
        int curPos = 0;
        ByteBuffer tmpBuffer = null;
        try {

            while (residueSize > 0 ) {
                dataBuffer.position(curPos);
                tmpBuffer = dataBuffer.slice();
                if (residueSize < this.__lengthOffset + this.__lengthSize) {
                    // 帧头或长度字段不完整，以帧头开始的数据留待拼接
                    byte[] residueBytes = ByteUtil.subBytes(tmpBuffer.array(), tmpBuffer.arrayOffset());
                    // The bytes are kept when they start with a full head or are a leading part of
                    // the head; otherwise control falls through to the head check and search
                    // below.
                    if (this._equalHead(residueBytes) || ByteUtil.equals(residueBytes, this.__headBytes)) {
                        this.__cachedBuffer.put(residueBytes);
                        break;
                    }
                }
                tmpBuffer.get(dataHeadBytes, 0, this.__headSize);
                
                if (this._equalHead(dataHeadBytes)) {
                    tmpBuffer.position(this.__lengthOffset);
                    tmpBuffer.get(lengthBytes, 0, this.__lengthSize);
                    // fixedLength, 0 by default, is added to the field value, so for a field that
                    // counts only the body it is set to the head, length and tail sizes.
                    int length = this.getLength(lengthBytes, this.__lengthSize) + fixedLength;
                    // A length too short to hold the length field and the tail (zero, or negative
                    // from a 4-byte field) marks a bad frame, which is dropped as one with a wrong
                    // tail is; a frame longer than the remaining bytes waits for more data.
                    boolean badLength = length < this.__lengthOffset + this.__lengthSize + this.__tailSize;
                    if (badLength || length <= residueSize) {
                        if (!badLength) {
                            tmpBuffer.position(length - this.__tailSize);
                            tmpBuffer.get(dataTailBytes, 0, this.__tailSize);
                        }
                        // The listener gets a fresh copy of exactly length bytes, head and tail
                        // included; with no listener the frame is still consumed.
                        if (!badLength && this._equalTail(dataTailBytes)) {
                            // 找到一条报文
                            if (null != this.__packetFoundListener) {
                                byte[] tmpBufferBytes = new byte[length];
                                tmpBuffer.position(0);
                                tmpBuffer.get(tmpBufferBytes, 0, length);
                                this.__packetFoundListener.onPacketFound(tmpBufferBytes);
                            }
                            
                            curPos += length;
                            residueSize -= length;
                        }
                        else {
                            // 未找到尾，丢弃此帧头，找下一个帧头
                            int findIndex = _linearSearch(ByteUtil.subBytes(tmpBuffer.array(), tmpBuffer.arrayOffset() + 1), this.__headBytes) + 1;
                            // The search starts one byte past the rejected head and 1 is added
                            // back. So a head found at index 4 of that slice moves curPos by 5,
                            // and a miss (-1) gives 0 and drops the rest.
                            if (findIndex > 0) {
                                curPos += findIndex;
                                residueSize -= findIndex;
                            }
                            else {
                                // 全部丢弃，没有帧头
                                residueSize = 0;
                            }
                        }
                    }
                    else {
                        // 数据长度不足，拼接数据
                        byte[] residueBytes = new byte[residueSize];
                        // The cache is empty here, so these bytes, which start with the head, are
                        // held whole for the next call.
                        tmpBuffer.position(0);
                        tmpBuffer.get(residueBytes, 0, residueSize);
                        this._addToBuffer(residueBytes);
                        residueSize = 0;
                    }
                }
                else if (this.__headSize < residueSize){
                    // Index 0 is already known not to match, so the search gives either a positive
                    // index or -1.
                    int findIndex = _linearSearch(ByteUtil.subBytes(tmpBuffer.array(), tmpBuffer.arrayOffset()), this.__headBytes);
                    if (findIndex > 0) {
                        curPos += findIndex;
                        residueSize -= findIndex;
                    }
                    else {
                        // 全部丢弃，没有帧头
                        residueSize = 0;
                    }
                }
                else {
                    // 全部丢弃，数据不足以构成帧
                    residueSize = 0;
                }
            }
        }
        catch(Exception e) {
            // Any exception ends the call; bytes not yet consumed are lost, and the cache keeps
            // only what was put into it before the failure.
            e.printStackTrace();
            System.out.println("");
            
            ByteUtil.printBytes("PacketReorganizer.process() error!", dataBytes_);
            
            if (null != tmpBuffer) {
                System.out.println("PacketReorganizer.process() tempBuffer position: " + tmpBuffer.position()
                        + "limit:" + tmpBuffer.limit());
            }
        }
    }

    /**
     * Only one listener is held; a later call replaces it.
     */
    public void setListener(OnPacketFoundListener listener_) {
        this.__packetFoundListener = listener_;
    }
    
    public void clear() {
        this.__cachedBuffer.clear();
    }
    
    
    // 其他类
    public interface OnPacketFoundListener {
        /**
         * Called once for each complete frame, in stream order, on the thread running process.
         */
        public void onPacketFound(byte[] packetBytes);
    }
}
