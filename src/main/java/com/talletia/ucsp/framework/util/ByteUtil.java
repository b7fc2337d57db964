package com.talletia.ucsp.framework.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/*
 * 字节数组工具类
 */
public class ByteUtil {
	/**
	 * 长整形转换为字节数组，大字节序
	 * 
	 * @param value_
	 * @return
	 */
	public static byte[] bytesFromLong(long value_) {
		// Only the low 32 bits are kept; e.g. 0x0102030405 gives 02 03 04 05.
		byte[] result = new byte[4];
		result[0] = (byte) ((value_ >> 24) & 0xFF);
		result[1] = (byte) ((value_ >> 16) & 0xFF);
		result[2] = (byte) ((value_ >> 8) & 0xFF);
		result[3] = (byte) (value_ & 0xFF);
		return result;
	}
	
	/**
	 * 长整形转换为字节数组，小字节序
	 * 
	 * @param value_
	 * @return
	 */
	public static byte[] bytesFromLongL(long value_) {
		// Only the low 32 bits, lowest byte first.
		byte[] result = new byte[4];
		result[0] = (byte) (value_ & 0xFF);
		result[1] = (byte) ((value_ & 0xFF00) >> 8);
		result[2] = (byte) ((value_ & 0xFF0000) >> 16);
		// 0xFF000000 is a negative int widened with sign extension, but the byte cast keeps only
		// bits 24 to 31, so the stored byte is still that one.
		result[3] = (byte) ((value_ & 0xFF000000) >> 24);
		return result;
	}

	/**
	 * 整形转换为字节数组，大字节序
	 * 
	 * @param value_
	 * @return
	 */
	public static byte[] bytesFromInt(int value_) {
		byte[] result = new byte[4];
		result[0] = (byte) ((value_ >> 24) & 0xFF);
		result[1] = (byte) ((value_ >> 16) & 0xFF);
		result[2] = (byte) ((value_ >> 8) & 0xFF);
		result[3] = (byte) (value_ & 0xFF);
		return result;
	}

	/**
	 * 整形转换为字节数组，小字节序
	 * 
	 * @param value_
	 * @return
	 */
	public static byte[] bytesFromIntL(int value_) {
		byte[] result = new byte[4];
		result[0] = (byte) (value_ & 0xFF);
		result[1] = (byte) ((value_ & 0xFF00) >> 8);
		result[2] = (byte) ((value_ & 0xFF0000) >> 16);
		// The arithmetic shift sign-extends, yet the byte cast keeps just the low 8 bits; e.g.
		// 0x80000000 gives 0x80 here.
		result[3] = (byte) ((value_ & 0xFF000000) >> 24);
		return result;
	}

	/**
	 * 短整形值转换为字节数组，大字节序
	 * 
	 * @param value_
	 * @return
	 */
	public static byte[] bytesFromShort(short value_) {
		byte[] result = new byte[2];
		result[0] = (byte) ((value_ >> 8) & 0xFF);
		result[1] = (byte) (value_ & 0xFF);
		return result;
	}

	/**
	 * 短整形值转换为字节数组，小字节序
	 * 
	 * @param value_
	 * @return
	 */
	public static byte[] bytesFromShortL(short value_) {
		byte[] result = new byte[2];
		result[0] = (byte) (value_ & 0xFF);
		result[1] = (byte) ((value_ & 0xFF00) >> 8);
		return result;
	}

	/**
	 * 将字节序转换成Hex字符串形式
	 * 
	 * @param bytes_
	 */
	public static String bytesString(byte[] bytes_) {
		// null, as getBytes gives for an empty buffer, prints as no bytes.
		int dataLength = null != bytes_ ? bytes_.length : 0;
		String hexString = "[";
		byte b;
		String tmpString;
		int div = 4;
		for (int i = 0; i < dataLength; ++i) {
			b = bytes_[i];
			// Masking with 0xFF keeps negative bytes from printing as ffffff.., and one-digit
			// results get a leading 0.
			tmpString = Integer.toHexString(b & 0xFF);
			if (1 == tmpString.length()) {
				tmpString = '0' + tmpString;
			}
			hexString += tmpString;
			// A space follows every 4th byte, so 5 bytes print as [01020304 05] and exactly 4 as
			// [01020304 ].
			if (0 == (i + 1) % div) {
				hexString += " ";
			}
		}

		hexString += "]";
		return hexString;
	}

	/**
	 * 复制字节数组 
	 * 
	 * @param srcBytes_   数据源字节数组
	 * @param srcPos_     数据源起始拷贝位置
	 * @param destBytes_  目标字节数组
	 * @param dstPos_     目标字节拷贝起始位置
	 * @param length_     拷贝长度
	 */
	public static void copy(byte[] srcBytes_, int srcPos_, byte[] destBytes_, int dstPos_, int length_) {
		System.arraycopy(srcBytes_, srcPos_, destBytes_, dstPos_, length_);
	}

	/**
	 * 拷贝字节数组到新的字节数组，起始位置为dstPos_
	 * 
	 * @param destBytes_
	 * @param dstPos_
	 * @param srcBytes_
	 * @return 最后拷贝字节之后的位置
	 */
	public static int copy(byte[] destBytes_, int dstPos_, byte[]... srcBytes_) {
		// The first array that does not fit stops the loop, so later arrays are skipped even if
		// they would fit. Example: a 5-byte target, position 0 and arrays of 3, 3 and 1 bytes copy
		// only the first and return 3.
		int offset = dstPos_;
        int totalLen = destBytes_.length;
        for (byte[] bs : srcBytes_) {
            int bsLen = bs.length;
            if (offset + bsLen > totalLen) {
            	break;
            }
        	
            copy(bs, 0, destBytes_, offset, bsLen);
            offset += bsLen;
        }
		return offset;
	}

	/**
	 * 判断字节数组是否相等，默认srcBytes_以0起始长度应与destBytes_相等
	 * 
	 * @param srcBytes_         源字节数组
	 * @param destBytes_        目标字节数组
	 * @return
	 */
    public static boolean equals(byte[] srcBytes_, byte[] destBytes_) {
        // True when destBytes_ starts with srcBytes_.
        return ByteUtil.equals(srcBytes_, destBytes_, 0);
    }

    /**
	 * @param srcBytes_         源字节数组
	 * @param destBytes_        目标字节数组
	 * @param destOffset_       目标字节数组执行缩影
	 * @return
	 */
    public static boolean equals(byte[] srcBytes_, byte[] destBytes_, int destOffset_) {
    	// Prefix match: srcBytes_ must occur in destBytes_ at destOffset_, and destBytes_ may be
    	// longer. Null arrays or too few bytes after the offset give false; an empty srcBytes_
    	// gives true.
    	if (null != srcBytes_ && null != destBytes_) { 
			int srcLength = srcBytes_.length;
    		int destLength = destBytes_.length;
	    	
	    	if (srcLength + destOffset_ <= destLength) { // srcBytes_以0起始
	    		boolean isEqual = true;
	    		for (int i = 0; i < srcLength; ++i) {
	    			if (srcBytes_[i] != destBytes_[destOffset_ + i]) {
	    				isEqual = false;
	    				break;
	    			}
	    		}
	    		
	    		return isEqual;
	    	}
    	}
    	
    	return false;
    }

	/**
	 * Returns a slice over the bytes written so far, [0, position), sharing content with
	 * byteBuffer_, then restores its limit and position; null when nothing is written.
	 */
	public static ByteBuffer getAvailableByteBuffer(ByteBuffer byteBuffer_) {
		
		ByteBuffer dataByteBuffer = null;
		int limit = byteBuffer_.limit();
		int length = byteBuffer_.position();
		if (length > 0) {
			byteBuffer_.limit(length);
			byteBuffer_.position(0);
			dataByteBuffer = byteBuffer_.slice();
            byteBuffer_.limit(limit);
            byteBuffer_.position(length);
		}
		
		return dataByteBuffer;
	}

	public static ByteBuffer getByteBuffer(byte[] arr_) {
		// Direct buffer with position reset to 0, so all arr_.length bytes are ready to read.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr_.length);
		byteBuffer.put(arr_);
		byteBuffer.position(0);
		return byteBuffer;
	}

	public static byte[] getBytes(ByteBuffer byteBuffer_) {
		byte[] dataBytes = null;
		
		// 数据有效长度
		int length = byteBuffer_.position();
		
		// An empty buffer (position 0) yields null, not an empty array.
		if (length > 0) {
			dataBytes = new byte[length];
			
			ByteBuffer availableByteBuffer = getAvailableByteBuffer(byteBuffer_);
			availableByteBuffer.get(dataBytes, 0, length);
		}
		
		return dataBytes;
	}

	/**
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static double getDouble(byte[] bytes_, int offset_) {
		// Converts the integer numerically rather than reinterpreting its bits as IEEE 754: bytes
		// 00 00 01 00 give 256.0.
		return getLong(bytes_, offset_, 4);
	}

	/**
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static double getDoubleL(byte[] bytes_, int offset_) {
		return getLongL(bytes_, offset_, 4);
	}

	/**
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static double getDouble(byte[] bytes_, int offset_, int length_) {
		return getLong(bytes_, offset_, length_);
	}

	/**
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static double getDoubleL(byte[] bytes_, int offset_, int length_) {
		return getLongL(bytes_, offset_, length_);
	}
	
    public static DoubleBuffer getDoubleBuffer(double[] arr_) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr_.length * 8);
        // Native byte order, not the big-endian ByteBuffer default; position is reset so the whole
        // array can be read.
        byteBuffer.order(ByteOrder.nativeOrder());
        DoubleBuffer buffer = byteBuffer.asDoubleBuffer();
        buffer.put(arr_);
        buffer.position(0);
        
        return buffer;
    }

	/**
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static float getFloat(byte[] bytes_, int offset_) {
		// Same numeric conversion as getDouble; a float holds integers exactly only up to 2^24.
		return getLong(bytes_, offset_, 4);
	}

	/**
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static float getFloatL(byte[] bytes_, int offset_) {
		return getLongL(bytes_, offset_, 4);
	}

	/**
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static float getFloat(byte[] bytes_, int offset_, int length_) {
		return getLong(bytes_, offset_, length_);
	}

	/**
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static float getFloatL(byte[] bytes_, int offset_, int length_) {
		return getLongL(bytes_, offset_, length_);
	}

    public static FloatBuffer getFloatBuffer(float[] arr_) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr_.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        buffer.put(arr_);
        buffer.position(0);
        
        return buffer;
    }

    /**
	 * 获取指定偏移量的整数，大字节序
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static int getInt(byte[] bytes_, int offset_) {
		return (int) getLong(bytes_, offset_, 4);
	}

	/**
	 * 获取指定偏移量的整数，小字节序
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static int getIntL(byte[] bytes_, int offset_) {
		return (int) getLongL(bytes_, offset_, 4);
	}

	/**
	 * 获取指定偏移量和长度的整数，大字节序
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static int getInt(byte[] bytes_, int offset_, int length_) {
		// The cast keeps the low 32 bits, so a 4-byte value with its top bit set turns negative,
		// while shorter lengths are never negative.
		return (int) getLong(bytes_, offset_, length_);
	}

	/**
	 * 获取指定偏移量和长度的整数，小字节序
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static int getIntL(byte[] bytes_, int offset_, int length_) {
		return (int) getLongL(bytes_, offset_, length_);
	}
	
    public static IntBuffer getIntBuffer(int[] arr_) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr_.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        IntBuffer buffer = byteBuffer.asIntBuffer();
        buffer.put(arr_);
        buffer.position(0);
        
        return buffer;
    }

    /**
	 * 获取指定偏移量的长整型，大字节序（默认为8字节）
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static long getLong(byte[] bytes_, int offset_) {
		return getLong(bytes_, offset_, 8);
	}

	/**
	 * 获取指定偏移量的长整型，小字节序（默认为8字节）
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static long getLongL(byte[] bytes_, int offset_) {
		return getLongL(bytes_, offset_, 8);
	}

	/**
	 * 获取指定偏移量和长度长整型，大字节序
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static long getLong(byte[] bytes_, int offset_, int length_) {
		long value = 0;
		for (int i = 0; i < length_; ++i) {
			// Big-endian: each byte shifts earlier ones up 8 bits and is masked to stay unsigned;
			// e.g. 01 02 gives 258. Past 8 bytes the oldest bytes are shifted out.
			value <<= 8;
			value |= (bytes_[i + offset_] & 0xFF);
		}
		return value;
	}
	
	/**
	 * 获取指定偏移量和长度长整型，小字节序
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static long getLongL(byte[] bytes_, int offset_, int length_) {
		long value = 0;
		for (int i = 0; i < length_; ++i) {
			// The long cast comes before the shift so shifts of 32 bits and more do not wrap; e.g.
			// 01 02 gives 513.
			value |= ((long) (bytes_[i + offset_] & 0xFF)) << (8 * i);
		}
		return value;
	}
	
    public static LongBuffer getLongBuffer(long[] arr_) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr_.length * 8);
        byteBuffer.order(ByteOrder.nativeOrder());
        LongBuffer buffer = byteBuffer.asLongBuffer();
        buffer.put(arr_);
        buffer.position(0);
        
        return buffer;
    }

	/**
	 * 获取指定偏移量的短整型，大字节序（默认为2字节）
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static short getShort(byte[] bytes_, int offset_) {
		// Keeps the low 16 bits; FF FF gives -1.
		return (short) getLong(bytes_, offset_, 2);
	}

	/**
	 * 获取指定偏移量的短整型，小字节序（默认为2字节）
	 * 
	 * @param bytes_
	 * @param offset_
	 * @return
	 */
	public static short getShortL(byte[] bytes_, int offset_) {
		return (short) getLongL(bytes_, offset_, 2);
	}

	/**
	 * 获取指定偏移量和长度的短整型，大字节序
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static short getShort(byte[] bytes_, int offset_, int length_) {
		return (short) getLong(bytes_, offset_, length_);
	}
		
	/**
	 * 获取指定偏移量和长度的短整型，小字节序
	 * 
	 * @param bytes_
	 * @param offset_
	 * @param length_
	 * @return
	 */
	public static short getShortL(byte[] bytes_, int offset_, int length_) {
		return (short) getLongL(bytes_, offset_, length_);
	}
	
    public static ShortBuffer getShortBuffer(short[] arr_) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr_.length * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = byteBuffer.asShortBuffer();
        buffer.put(arr_);
        buffer.position(0);
        
        return buffer;
    }

	public static byte[] getSubBytes(byte[] arr_, int offset_, int length_) {
		// Asserts run only with -ea; otherwise only the null and upper-bound check below applies.
		assert (offset_ >= 0);
		assert (length_ > 0);
		
		if (null == arr_ || (offset_ + length_) > arr_.length) {
			return null;
		}
		
		byte[] subBytes = new byte[length_];
		for (int i = 0; i < length_; ++i) {
			subBytes[i] = arr_[offset_ + i];
		}
		
		return subBytes;
	}

	public static void printByteBuffer(ByteBuffer byteBuffer_) {
		byte[] dataBytes = getBytes(byteBuffer_);
		printBytes(dataBytes);
	}

	/**
	 * 显示字节序
	 * 
	 * @param bytes_
	 */
	public static void printBytes(byte[] bytes_) {
		printBytes(null, bytes_);
	}

	/**
	 * 显示字节序
	 * 
	 * @param tag_       标签信息
	 * @param bytes_     显示字节序
	 */
	public static void printBytes(String tag_, byte[] bytes_) {
		String hexString = bytesString(bytes_);
		
		// Without a tag only the hex string is printed.
		if (null != tag_) {
			System.out.println(tag_ + hexString);
		}
		else {
			System.out.println(hexString);
		}
	}

	public static void reverseBytes(byte[] bytes_) {
		int length = bytes_.length;
		// Reverses in place; odd lengths leave the middle byte where it is.
		int count = length / 2;
		byte tmpByte = 0;
		for (int i = 0; i < count; ++i) {
			tmpByte = bytes_[i];
			bytes_[i] = bytes_[length - i - 1];
			bytes_[length - i - 1] = tmpByte;
		}
	}
	
	/**
	 * 字节数组中取子数组，从指定位置开始截取指定字节数 
	 * 
	 * @param srcBytes_        源字节数组
	 * @param startPos        起始位置
	 * @param size_           截取字节个数
	 * @return
	 */
	public static byte[] subBytes(byte[] srcBytes_, int startPos, int size_) {
		int totalLength = srcBytes_.length;
		// Null, not an exception, for a negative start or size or a range past the end.
		if (startPos < 0 || size_ < 0 || (startPos + size_) > totalLength) {
			return null;
		}
		
		byte[] subBytes = new byte[size_];
		ByteUtil.copy(srcBytes_, startPos, subBytes, 0, size_);
		
		return subBytes;
	}

	/**
	 * 字节数组中剪去某些字节数，默认在数组前部 
	 * 
	 * @param srcBytes_        源字节数组
	 * @param startPos         开始截取位置
	 * @return
	 */
	public static byte[] subBytes(byte[] srcBytes_, int startPos) {
		int totalLength = srcBytes_.length;
		// Returns the bytes from startPos to the end; startPos equal to the length gives an empty
		// array.
		int size = totalLength - startPos;
		
		return ByteUtil.subBytes(srcBytes_, startPos, size);
	}
}
