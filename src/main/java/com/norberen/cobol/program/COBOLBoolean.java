package com.norberen.cobol.program;

/**
 * 
 * Delegate class to handle boolean parts
 * 
 *
 */
public class COBOLBoolean {
	
	
	/*
	 * 32-bit load functions
	 */
	
	/**
	 * Reads one byte per bit, left to right;
	 * the first byte is the least significant bit
	 */
	public static int load32bitBoolDisplay (byte[] buf, int off, int length) {
		// Any byte other than '0' counts as a 1 bit. For example "110" gives 1+2=3. More than 32
		// bytes overflows the int.
		int value=0;
		int powerof2=1;
		while (--length >= 0) {
			if (buf[off++] != '0')
				value += powerof2;
			powerof2 *= 2;
		}
		return value;
	}
	
	/**
	 * Initial alignment is specified,
	 *  offalign is in bits
	 */
	public static int load32bitBoolBit (byte[] buf, int off, int offalign, int length){
		int value=0;
		int powerof2=1;
		// The bit offset splits into a byte and a bit within it. Bits are read from the high end
		// of each byte first. For example offalign 10 starts at byte off+1, at mask 0x20.
		off += offalign/8;
		offalign = 7 - (offalign % 8);
		// The first byte is read before the loop, so buf must hold it even when length is 0.
		byte b = buf[off++];
		while (--length >= 0) {
			if (offalign < 0) {
				offalign = 7;
				b = buf[off++];
			}
			// Only one bit is masked after the shift, so sign extension of the byte does no harm.
			value += (powerof2 * ((b >> offalign--) & 0x01));
			powerof2 *= 2;
		}
		return value;
	}
	
	/*
	 * 32-bit store functions
	 */
	
	public static void store32bitBoolDisplay (int value, byte [] buf, int offset, int size) {
		// Writes the least significant bit first as '0' or '1'. For example value 6 with size 3
		// gives "011".
		while (--size >= 0){
			buf[offset++] = (byte) ((value & 0x01) + '0');
			value >>= 1;
		}
		return;
	}

	/**
	 * Reverse of load32bitBoolBit. It sets or clears only the target bits and leaves the rest of
	 * each byte unchanged.
	 */
	public static void  store32bitBoolBit (int value, byte [] buf, int offset, int alingOffset, int length) {
		offset += (alingOffset / 8);
		alingOffset = 7 - (alingOffset % 8);
		while (--length >= 0) {
			if (alingOffset < 0) {
				alingOffset = 7;
				offset++;
			}
			int mask = 1 << alingOffset--;
			if ((value & 0x01) == 0) {
				buf[offset] &= (byte) ~mask;
			} else {
				buf[offset] |= (byte) mask;
			}

			value >>= 1;
		}
	}
	
	/*
	 * 64-bit load functions
	 */
	
	/**
	 * Reads one byte per bit, left to right;
	 * the first byte is the least significant bit
	 */
	public static long load64bitBoolDisplay (byte[] buf, int off, int length){
		long value=0;
		long powerof2=1;
		while (--length >= 0) {
			if (buf[off++] != '0')
				value += powerof2;
			powerof2 *= 2;
		}

		return value;
	}
	
	/**
	 * Initial alignment is specified,
	 *  offalign is in bits
	 */
	public static long load64bitBoolBit (byte[] buf, int off, int offalign, int length) {
		long value=0;
		long powerof2=1;
		off += (offalign / 8);
		offalign = offalign % 8;
		offalign = 7 - offalign;
		int b = buf[off++];
		while (--length >= 0) {
			if (offalign < 0) {
				offalign = 7;
				b = buf[off++];
			}
			value += (powerof2 * ((b >> offalign--) & 0x01));
			powerof2 *= 2;
		}
		return value;
	}
	
	/*
	 * 64-bit store functions
	 */
	
	public static void store64bitBoolDisplay (long value, byte [] buf, int offset, int size) {
		while (--size >= 0) {
			buf[offset++] = (byte) (int) ((value & 0x1) + '0');
			value >>= 1;
		}
		return;
	}
	
	public static void  store64bitBoolBit (long value, byte [] buf, int offset, int alingOffset, int length) {
		offset += (alingOffset / 8);
		alingOffset = 7 - (alingOffset % 8);
		while (--length >= 0){
			if (alingOffset < 0) {
				alingOffset = 7;
				offset++;
			}
			int mask = 1 << alingOffset--;
			if ((value & 0x01) == 0) {
				buf[offset] &= (byte) ~mask;
			} else {
				buf[offset] |= (byte) mask;
			}

			value >>= 1;
		}
	}
	
	/*
	 * string conversion functions, least significant bit first
	 */
	
	public static String convertToString (int value, int size) {
		return convertToString((long)value, size);
	}
	
	/**
	 * Same order as the display form: value 6 with size 4 gives "0110". Bits above size are
	 * dropped.
	 */
	public static String convertToString (long value, int size) {
		char [] buf = new char[size];
		int off = 0;

		while (--size >= 0) {
			if ((value & 0x01) == 0)
				buf[off++] = '0';
			else
				buf[off++] = '1';
			value >>= 1;
		}
		
		return new String(buf);

	}
	
	/**
	 * Only the low 32 bits of the 64-bit result are kept.
	 */
	public static int loadString32 (String str) {
		return (int)loadString64(str);
	}
	
	/**
	 * Any character other than '0' counts as 1, and an empty string gives 0.
	 */
	public static long loadString64 (String str) {
		long value=0;
		long powerof2=1;
		int off = 0;
		int length = str.length();

		while (--length >= 0) {
			if (str.charAt(off) != '0')
				value += powerof2;
			powerof2 *= 2;
			off++;
		}
		return value;
	}


}
