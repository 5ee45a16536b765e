/*
 * Serializes trace event data into a compact binary form appended to a List<Byte>. FormatTraceData
 * walks an event's data items and calls createDescriptor once per item. An array event uses the
 * first item's type and length for every element; other events use each item's own.
 * createDescriptor writes a header byte holding the type, a value-present flag and a size code,
 * then optional length bytes, then a value descriptor and the value. For pointer and integer types
 * the value is trimmed of leading zero bytes; for other types it is run-length encoded by
 * RunLengthEncode when that is shorter. The remaining helpers write big-endian integers and copy
 * bytes, and no method keeps state beyond the constants.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.runtime.core.BitConverter;

import java.util.ArrayList;
import java.util.List;

public class BinaryTraceUtil {

	/**
	 * Largest descriptor createDescriptor can build: one header byte, up to five length bytes, one
	 * value-descriptor byte and up to five value-length bytes (1+5+1+5 = 12).
	 */
	private static final int MaxDescriptorLength = 12;

	/**
	 * Type codes fill the high nibble of the header byte, and createDescriptor ORs the flags and
	 * size codes below into its low nibble.
	 */
	static private final byte BINDESC_TYPE_BINARY = (byte)0x00;
	static private final byte BINDESC_TYPE_STRING = (byte)0x10;
	static private final byte BINDESC_TYPE_POINTER = (byte)0x20;
	static private final byte BINDESC_TYPE_COMP5 = (byte)0x30;
	static private final byte BINDESC_TYPE_COMPX = (byte)0x40;
	static private final byte BINDESC_TYPE_UTF8 = (byte)0x50;
	static private final byte BINDESC_TYPE_COMP5S = (byte)0x60;
	static private final byte BINDESC_TYPE_COMPXS = (byte)0x70;
	
	/**
	 * Set in the header only when the value has at least one non-zero byte; without it no value
	 * descriptor follows.
	 */
	static private final byte BINDESC_TYPE_VALDESC = (byte)0x08;
	static private final byte BINDESC_TYPE_LENDESC = (byte)0x04;
	/**
	 * Size codes for lengths 1, 2, 4 and 8 go in the low two bits; any other length sets LENDESC
	 * and writes the length after the header.
	 */
	static private final byte BINDESC_TYPE_LEN1 = (byte)0x00;
	static private final byte BINDESC_TYPE_LEN2 = (byte)0x01;
	static private final byte BINDESC_TYPE_LEN4 = (byte)0x02;
	static private final byte BINDESC_TYPE_LEN8 = (byte)0x03;

	/**
	 * An explicit length under 128 takes one byte; a larger one writes 0x80 ORed with 1, 2 or 3,
	 * followed by 1, 2 or 4 big-endian bytes.
	 */
	static private final byte BINDESC_LEN_ENCODED = (byte)0x80;
	static private final byte BINDESC_LEN_LEN1 = (byte)0x01;
	static private final byte BINDESC_LEN_LEN2 = (byte)0x02;
	static private final byte BINDESC_LEN_LEN4 = (byte)0x03;
	
	/**
	 * In the value descriptor, ENCODED means a value length follows: in the low three bits if
	 * under 8, else as VALUE_LEN_DESC plus bytes laid out like the header length. RLE marks
	 * encoded value bytes, and without ENCODED the descriptor byte is the value itself.
	 */
	static private final byte BINDESC_VALUE_ENCODED = (byte)0x80;
	static private final byte BINDESC_VALUE_RLE = (byte)0x40;
	
	static private final byte BINDESC_VALUE_LEN_DESC = (byte)0x08;
	static private final byte BINDESC_VALUE_LEN1 = (byte)0x01;
	static private final byte BINDESC_VALUE_LEN2 = (byte)0x02;
	static private final byte BINDESC_VALUE_LEN3 = (byte)0x03;
	static private final byte BINDESC_VALUE_LEN4 = (byte)0x04;
	static private final byte BINDESC_VALUE_LEN5 = (byte)0x05;
	static private final byte BINDESC_VALUE_LEN6 = (byte)0x06;
	static private final byte BINDESC_VALUE_LEN7 = (byte)0x07;
	
	/**
	 * Longest run or literal chunk that RunLengthEncode puts under one count byte, since counts
	 * take seven bits.
	 */
	static private final byte MAX_BYTE_LEN = 0x7f;

	/**
	 * Writes v as two big-endian bytes; the return value is always 0.
	 */
	public static int addCompX2(List<Byte> list, short v) {
		list.add((byte) (v >>> 8));
		list.add((byte) (v & 0xff));
		return 0;
	}

	public static int addCompX4(List<Byte> list, int v) {
		list.add((byte) (v >>> 24));
		list.add((byte) ((v >>> 16) & 0xff));
		list.add((byte) ((v >>> 8) & 0xff));
		list.add((byte) (v & 0xff));
		return 0;
	}



	public static void addBytes(List<Byte> list, byte[]value, boolean addNull) {
		for (byte b : value) {
			list.add(b);
		}
		if (addNull)
			list.add((byte) 0);
	}

	public static void addBytes(List<Byte> list, byte[]value, int offset, int len) {
		for (int i = offset; i < offset + len; i++) {
			list.add(value[i]);
		}
	}

	/**
	 * Overwrites 2 (or, in PutX4, 4) big-endian bytes starting at offset, so the array must have
	 * room for them.
	 */
	public static void PutX2(byte[]ptr, int offset, int val){
		ptr[offset + 0] = (byte)(val >>> 8);
		ptr[offset + 1] = (byte)val;
	}
	public static void PutX4(byte[]ptr, int offset, int val){
		ptr[offset + 0] = (byte)(val >>> 24);
		ptr[offset + 1] = (byte)(val >>> 16);
		ptr[offset + 2] = (byte)(val >>> 8);
		ptr[offset + 3] = (byte)val;
	}

	/**
	 * When dataCount is 0 nothing is appended.
	 */
	public static void FormatTraceData(final List<Byte> buffer, final TracerEvent traceEvent) {
		int numdat = 0;
		if ((numdat = traceEvent.dataCount) != 0) {
			if (TracerEventControl.Array.isSetOn(traceEvent.flags)) {
				int offset = 0;
				TraceDescriptor traceDescriptor = (TraceDescriptor)traceEvent.dataItems[0];
				TracerEventType type = traceEvent.dataItems[0].type;
				int elemLen = traceEvent.dataItems[0].length;
				TraceReference data = null;
				if (type == TracerEventType.Pointer)
				{
					data = traceDescriptor.data;
				}
				else 
				{
					// Starts one element before the data, so the step at the top of each pass
					// lands on element i and the first pass reads element 0.
					data = new TraceReference(traceDescriptor.data, -elemLen);
				}
				for (int i = 0; i < numdat; i++) {
					if (type == TracerEventType.Pointer)
					{
						// Pointer elements are read with get4Comp5 or get8Comp5 according to
						// elemLen and encoded from the TracePointer bytes.
						long ptr = elemLen == 4 ? data.get4Comp5(offset) : data.get8Comp5(offset);
						TracePointer pointerToTrace = new TracePointer(ptr, elemLen);
						offset += elemLen;
						createDescriptor(buffer, type, elemLen, new TraceReference(pointerToTrace.bytes, 0));
					}
					else
					{
						data = new TraceReference(data, elemLen);
						createDescriptor(buffer, type, elemLen, data);
					}
				}
			}
			else
			{
				TraceReference data;
				for (int i = 0; i < numdat; i++) {
					int len = traceEvent.dataItems[i].length;
					TracerEventType type = traceEvent.dataItems[i].type;
					if (type == TracerEventType.Pointer)
					{
						TracePointer ptr = ((TracePointerDescriptor)traceEvent.dataItems[i]).pointer;
						data = new TraceReference(ptr.bytes, 0);
					}
					else
					{
						data = ((TraceDescriptor)traceEvent.dataItems[i]).data;
					}
					createDescriptor(buffer, type, len, data);
				}
			}
		}
	}

	public static void createDescriptor(final List<Byte> buffer, final TracerEventType type, final int lenVarData, TraceReference varData) {
		byte[] desc = new byte[MaxDescriptorLength] ;
		int i = 1, k = 0, valLen = 0;
		boolean usedVRLE = false;
		
		switch (type) {
			case Text:
				desc[0] = BINDESC_TYPE_STRING;
				break;
			case Comp5:
				desc[0] = BINDESC_TYPE_COMP5;
				break;
			case CompX:
				desc[0] = BINDESC_TYPE_COMPX;
				break;
			case Pointer:
				desc[0] = BINDESC_TYPE_POINTER;
				break;
			case UTF8:
				desc[0] = BINDESC_TYPE_UTF8;
				break;
			case SignedC5:
				desc[0] = BINDESC_TYPE_COMP5S;
				break;
			case SignedCX:
				desc[0] = BINDESC_TYPE_COMPXS;
				break;
			default:
				desc[0] = BINDESC_TYPE_BINARY;
		}
		
		// k reaches lenVarData only when every byte is zero or the length is 0, and then the
		// header carries no value.
		for (k = 0; k < lenVarData; k++)
		{
			if (varData.getByte(k) != 0)
			{
				break;
			}
		}
		if (k != lenVarData)
		{
			desc[0] |= BINDESC_TYPE_VALDESC;
		}

		switch (lenVarData) {
			case 1:
				desc[0] |= BINDESC_TYPE_LEN1; 
				break;
			case 2:
				desc[0] |= BINDESC_TYPE_LEN2; 
				break;
			case 4:
				desc[0] |= BINDESC_TYPE_LEN4;
				break;
			case 8:
				desc[0] |= BINDESC_TYPE_LEN8;
				break;
			default:
				desc[0] |= BINDESC_TYPE_LENDESC;
				break;
		}

		if ((desc[0] & BINDESC_TYPE_LENDESC) != 0) {
			i++;

			// A 3-byte value sets 0x04 and writes desc[1] = 3; a 300-byte value writes 0x82, then
			// 0x01 0x2C, leaving i at 4.
			if (lenVarData < 128){
				desc[i-1] = (byte)lenVarData; 
			}
			else {
				desc[i-1] = BINDESC_LEN_ENCODED; 
				if (lenVarData < 256){
					desc[i-1] |= BINDESC_LEN_LEN1;
					desc[i++] = (byte)lenVarData; 
				}
				else if (lenVarData < 65536){
					desc[i-1] |= BINDESC_LEN_LEN2;
					PutX2(desc, i, lenVarData); 
					i+=2;
				}
				else {
					desc[i-1] |= BINDESC_LEN_LEN4;
					PutX4(desc, i, lenVarData); 
					i+=4;
				}
			}
		}

		if ((desc[0] & BINDESC_TYPE_VALDESC) != 0) {
			int valIndex = i;
			desc[i] = 0;
			switch (type){
			// Leading zero bytes are dropped; for example CompX 00 00 00 05 keeps only 05 with
			// valLen 1. VALDESC guarantees a non-zero byte is found.
			case Pointer: case CompX: case SignedCX:
				for (int k0 = 0; k0 < lenVarData; k0++) {
					if (varData.getByte(k0) != 0) {
						valLen = lenVarData - k0 ;
						varData = new TraceReference(varData, k0);
						break;
					}
				}
				break;
			
			case Comp5:
			case SignedC5:
				// reverse bytes on little-endian platforms, then strip leading zeros
				byte[] rev = new byte[64];
				int s = 0 ;
				TraceReference vd;
				if (BitConverter.isLittleEndian())
				{
					vd = new TraceReference(rev, 0);
					for (k = 0, s = lenVarData-1; k < lenVarData; k++)
					{
						vd.setByte(k, varData.getByte(s--));
					}
				}
				else
				{
					vd = varData;
				}
				for (int k0 = 0; k0 < lenVarData; k0++) {
					if (vd.getByte(k0) != 0) {
						valLen = lenVarData - k0 ;
						// On little-endian platforms varData now points into the reversed copy,
						// and that copy is what gets appended later.
						varData = new TraceReference(vd, k0);
						break;
					}
				}
				break;
			default:
				RLE: {
					// Attempt Compression
					if ((valLen = RunLengthEncode(varData, lenVarData).length) < lenVarData) {
						// RLE is kept only when strictly shorter; valLen then holds the encoded
						// size.
						desc[i] |= BINDESC_VALUE_RLE;
						usedVRLE = true;
					} else {
						// compression does not shrink the value, so store it as is
						valLen = lenVarData;
					}
				}
				break;
			}

			i++;
			// A single byte below 0x80 that is not run-length encoded is stored as the value
			// descriptor itself: a 4-byte CompX of 5 becomes 0x4A 0x05, while a value of 0x85
			// becomes 0x4A 0x81 0x85.
			if ((desc[valIndex] & BINDESC_VALUE_RLE) != 0|| valLen != 1 || (varData.getByte(0) & 0x80) != 0) {
				desc[valIndex] |= BINDESC_VALUE_ENCODED; 

				if (valLen < 8) 
					desc[valIndex] |= (byte)valLen; 
				else {
					desc[valIndex] |= BINDESC_VALUE_LEN_DESC; 
					if (valLen < 128) {
						desc[i++] = (byte)valLen; 
					} else {
						desc[i] = BINDESC_LEN_ENCODED; 
						if (valLen < 256) {
							desc[i++] |= BINDESC_LEN_LEN1; 
							desc[i++] = (byte)valLen; 
						} else if (valLen < 65536) {
							desc[i++] |= BINDESC_LEN_LEN2;
							PutX2(desc, i, valLen); 
							i+=2;
						} else {
							desc[i++] |= BINDESC_LEN_LEN4;
							PutX4(desc, i, valLen); 
							i+=4;
						}
					}
				}
			} else {
				desc[valIndex] = varData.getByte(0); 
				// valLen 0 stops any value bytes being appended after the descriptor.
				valLen = 0;
			}
		}

		addBytes(buffer, desc, 0, i);
		if (valLen > 0) {
			if (usedVRLE) {
				// The encoding is computed again from the same input, so it yields exactly the
				// valLen bytes measured earlier.
				var plain = RunLengthEncode(varData, lenVarData);
				addBytes(buffer, plain, false);
			} else {
				addBytes(buffer, varData.bytes, varData.index, valLen);
			}
		}
	}

	/**
	 * Runs of three or more equal bytes become (0x80 | count, byte); other bytes become literal
	 * chunks (count, bytes...), each count at most 127. For example A A A A B encodes to 0x84 'A'
	 * 0x01 'B'.
	 */
	public static byte[] RunLengthEncode(final TraceReference plain, final int len) {
		int from = 0, to = 0, i = 0, runLen = 0, runs = 0, partial = 0;
		List<Byte> result = new ArrayList<Byte>();

		from = 0; to = len;
		int prev = from;

		while (true)
		{
			// i advances while bytes equal the byte at from, so i - from is the current run
			// length.
			if (i < to && plain.getByte(i) == plain.getByte(from))
			{
				i++;
				continue;
			}

			runLen = i-from;
			// Runs of one or two bytes stay among the pending literals from prev to i.
			if (runLen > 2) {
				if (from != prev){
					int chunk = from-prev;
					if (result != null){
						result.add((byte)chunk);
						for (int k0 = prev; k0 < prev + chunk; k0++) {
							result.add(plain.getByte(k0)); 
						}	
					}
				}
				// A run longer than 127 emits whole pieces as 0xFF pairs, then the remainder; a
				// run of 300 gives two 0xFF pairs and then 0xAE (0x80 | 46).
				runs = runLen / MAX_BYTE_LEN;
				if (result != null)
				{
					while (runs-- > 0)
					{
						result.add((byte)0xff);
						result.add(plain.getByte(from));
					}
				}
				partial = runLen % MAX_BYTE_LEN ;
				if (partial != 0 && result !=null) {
					result.add((byte)(0x80 | partial));
					result.add(plain.getByte(from));
				}

				prev = i;
			}
			else if (i-prev >= MAX_BYTE_LEN) {
				// emit a full-length literal chunk
				if (result!= null) {
					result.add(MAX_BYTE_LEN);
					for (int k0 = prev; k0 < prev + MAX_BYTE_LEN; k0++) {
						result.add(plain.getByte(k0)); 
					}					
				}
				prev += MAX_BYTE_LEN;
			}
			from = i;

			// At the end of input, literals pending since prev are flushed; an empty input returns
			// an empty array.
			if (i >= to) {
				if (from != prev){
					// emit the remaining literal bytes
					int chunk = i-prev;
					if (result!=null){
						result.add((byte)chunk);
						for (int k0 = prev; k0 < prev + chunk; k0++) {
							result.add(plain.getByte(k0)); 
						}	
					}
				}

				return byteListToByteArray(result); 
			}
		}
	}

	public static byte[] byteListToByteArray(List<Byte> byteList) {
	    byte[] byteArray = new byte[byteList.size()];
	    for (int i = 0; i < byteArray.length; i++) {
	    	byteArray[i] = byteList.get(i);
	    }
	    return byteArray;
	}
}
