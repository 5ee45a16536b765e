/*
 * Converts primitive values to and from byte arrays in the host's native byte order through
 * ByteBuffer, and reports whether that order is big-endian. The conversions always work on a fresh
 * array: getBytes allocates one, and the to* readers copy the needed bytes out first. Hex
 * rendering and in-place reversal complete it, and the endian helpers reverse only when the host
 * order differs from the requested one.
 */
package com.norberen.cobol.runtime.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitConverter {
    // Indicates the byte order ("endianess") in which data is stored in this computer architecture.
    public static final boolean isCOBOLOrder = (runtimeByteOrder = ByteOrder.nativeOrder()) == ByteOrder.BIG_ENDIAN? true : false;

	static final ByteOrder runtimeByteOrder;

	public static boolean isBigEndian() {
		return isCOBOLOrder;
	}

	public static boolean isLittleEndian() {
		return !isCOBOLOrder;
	}

	public static byte[] getBytes(float value) {
		byte[] bytes = new byte[4];
		ByteBuffer.wrap(bytes).order(runtimeByteOrder).putFloat(0,value);
		return bytes;
	}
	
	public static byte[] getBytes(double value) {
		byte[] bytes = new byte[8];
		ByteBuffer.wrap(bytes).order(runtimeByteOrder).putDouble(0,value);
		return bytes;
	}

	public static byte[] getBytes(int value) {
		byte[] bytes = new byte[4];
		ByteBuffer.wrap(bytes).order(runtimeByteOrder).putInt(0,value);
		return bytes;
	}

	public static byte[] getBytes(long value) {
		byte[] bytes = new byte[8];
		ByteBuffer.wrap(bytes).order(runtimeByteOrder).putLong(0,value);
		return bytes;
	}

	public static byte[] getBytes(short value) {
		byte[] bytes = new byte[2];
		ByteBuffer.wrap(bytes).order(runtimeByteOrder).putShort(0,value);
		return bytes;
	}

	public static byte[] getBytes(char value) {
		byte[] bytes = new byte[2];
		ByteBuffer.wrap(bytes).order(runtimeByteOrder).putChar(0,value);
		return bytes;
	}

	public static byte[] getBytes(byte value) {
		byte[] bytes = new byte[1];
		bytes[0] = value;
		return bytes;
	}

	/**
	 * Throws IndexOutOfBoundsException from System.arraycopy when fewer than four bytes remain
	 * after startIndex.
	 */
	public static float toSingle(byte[] value, int startIndex) {
		byte[] byteArr = new byte[4];
		System.arraycopy(value,startIndex,byteArr,0,4);
		return ByteBuffer.wrap(byteArr).order(runtimeByteOrder).getFloat(0);
	}

	public static double toDouble(byte[] value, int startIndex) {
		byte[] byteArr = new byte[8];
		System.arraycopy(value,startIndex,byteArr,0,8);
		return ByteBuffer.wrap(byteArr).order(runtimeByteOrder).getDouble(0);
	}

	public static int toInt(byte[] value, int startIndex) {
		byte[] byteArr = new byte[4];
		System.arraycopy(value,startIndex,byteArr,0,4);
		return ByteBuffer.wrap(byteArr).order(runtimeByteOrder).getInt(0);
	}

	public static long toLong(byte[] value, int startIndex) {
		byte[] byteArr = new byte[8];
		System.arraycopy(value,startIndex,byteArr,0,8);
		return ByteBuffer.wrap(byteArr).order(runtimeByteOrder).getLong(0);
	}

	public static short toShort(byte[] value, int startIndex) {
		byte[] byteArr = new byte[2];
		System.arraycopy(value,startIndex,byteArr,0,2);
		return ByteBuffer.wrap(byteArr).order(runtimeByteOrder).getShort(0);
	}

	public static char toChar(byte[] value, int startIndex) {
		byte[] byteArr = new byte[2];
		System.arraycopy(value,startIndex,byteArr,0,2);
		return ByteBuffer.wrap(byteArr).order(runtimeByteOrder).getChar(0);
	}

	public static byte toByte(byte[] value, int startIndex) {
		return value[startIndex];
	}

	/**
	 * Two uppercase hex digits per byte, with negative bytes printed unsigned: {0x0A, (byte) 0xFF}
	 * gives "0AFF".
	 */
	public static String toString(byte[] value) {
		StringBuilder sb = new StringBuilder();
		for(byte b : value)
		{
		    sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	/**
	 * Swaps from both ends inward in place; the middle byte of an odd-length array stays put.
	 */
	public static void reverse(byte[] value) {
		int length= value.length;
		for(int i=0; i < length/2; i++) {
			byte temp=value[i];
			value[i]=value[value.length-i-1];
			value[value.length-i-1]=temp;
		}
	}

	/**
	 * To and From versions are identical because reversing twice restores the original order.
	 */
	public static void nativeToBigEndian(byte[] value) {
		if(isLittleEndian()) {
			reverse(value);
		}
	}

	public static void nativeFromBigEndian(byte[] value) {
		if(isLittleEndian()) {
			reverse(value);
		}
	}

	public static void nativeToLittleEndian(byte[] value) {
		if(isBigEndian()) {
			reverse(value);
		}
	}

	public static void nativeFromLittleEndian(byte[] value) {
		if(isBigEndian()) {
			reverse(value);
		}
	}

}
