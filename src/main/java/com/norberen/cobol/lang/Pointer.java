package com.norberen.cobol.lang;

/**
 * Opaque data passed by address: the bytes are the storage itself, so there is nothing to
 * synchronize after a call.
 */
public class Pointer implements DataType, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] bytes;

    public Pointer(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The string's bytes in the platform charset, for example a NUL-terminated C string.
     */
    public Pointer(String text) {
        this(text.getBytes());
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void synchronizeData() {
    }
}
