package com.norberen.cobol.tracing;

/**
 * A pointer value as traced: the address held in size bytes, most significant byte first, so
 * that the bytes read as the address in hex.
 */
public class TracePointer {

	public byte[] bytes;

	/**
	 * A null 4-byte pointer.
	 */
	public TracePointer() {
		this(0, 4);
	}

	public TracePointer(long address, int size) {
		bytes = new byte[size];
		long value = size == 4 ? address & 0xFFFFFFFFL : address;
		for (int i = size - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
	}
}
