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

	public TracePointer(int address, int size) {
		bytes = new byte[size];
		long value = address & 0xFFFFFFFFL;
		for (int i = size - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
	}
}
