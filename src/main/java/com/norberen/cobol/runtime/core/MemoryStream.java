/*
 * Keeps a growable in-memory byte buffer with one cursor shared by reads and writes. Writes store
 * at position and push length forward when they pass it, and reads return the bytes between
 * position and length. position(long) may move the cursor anywhere from 0 to Integer.MAX_VALUE.
 * Capacity starts at 32 bytes, or at the requested size but never below 4, and grows by doubling
 * in expandStreamSpace.
 */
package com.norberen.cobol.runtime.core;

public class MemoryStream implements Stream {

    private final static String INVALID_POSITION = "Position must be larger than 0!";

    private final static String INVALID_ARRAY_ACCESS = "Access beyond end of array";

    private final static String NEG_BYTES_MESSAGE = "The number of bytes to read must be greater than 0";

    private final static String NEG_OFFSET_MESSAGE = "The offset must be greater than 0";

    public final static int DEFAULT_SIZE = 32;

    public final static int MINIMUM_SIZE = 4;

    /**
     * Capacity of the stream; only its first length bytes are content, and the rest is spare room.
     */
    private byte[] streamSpace; 

    /**
     * Cursor for the next read or write; it may lie beyond length after a seek.
     */
    private int position; 

    /**
     * Highest position reached by any write; nothing in the class ever lowers it.
     */
    private int length; 

    public MemoryStream() {
        this.streamSpace = new byte[DEFAULT_SIZE];
        this.position = 0;
        this.length = 0;
    }

    public MemoryStream(int size) {
        if (size < MINIMUM_SIZE) {
            size = MINIMUM_SIZE;
        }
        this.streamSpace = new byte[size];
        this.position = 0;
        this.length = 0;
    }

    public void writeByte(byte b) {
        if (position >= streamSpace.length) {
            expandStreamSpace(position - length + 1);
        }
        streamSpace[position] = b;
        position++;
        if (position > length) {
            length = position;
        }
    }

    public void write(byte[] b) {
        this.writeBytes(b, 0, b.length);       
    }
    
    @Override
    public void writeBytes(byte[] b, int off, int len) {
        if (off + len > b.length) {
            throw new IllegalArgumentException(INVALID_ARRAY_ACCESS);
        }
        // Growth starts when the write would reach or pass capacity, so a write that exactly fills
        // the buffer also expands it.
        if ((position + len) >= streamSpace.length) {
            expandStreamSpace(position - length + len);
        }
        System.arraycopy(b, off, streamSpace, position, len);
        position += len;
        if (position > length) {
            length = position;
        }
    }

    public int readByte() {
        if (position >= length) {
            return -1;
        }

        byte b = streamSpace[position];
        position++;
        // The byte is returned as an unsigned value from 0 to 255, so -1 only means end of stream.
        return b & 0xFF;

    }
    
    public int read(byte[] b) {
        return this.readBytes(b, 0, b.length);
    }
    
    @Override
    public int readBytes(byte[] b, int off, int len) {
        if (off < 0) {
            throw new IllegalArgumentException(NEG_OFFSET_MESSAGE);
        }
        if (len < 0) {
            throw new IllegalArgumentException(NEG_BYTES_MESSAGE);
        }
        if (off + len > b.length) {
            throw new IllegalArgumentException(INVALID_ARRAY_ACCESS);
        }
        
        // The count is clamped to the bytes between position and length. An empty stream, or one
        // already read to or positioned past length, returns 0 rather than -1.
        if (position >= length) {
            return 0;
        }
        if (len > (length - position)) {
            len = length - position;
        }
        System.arraycopy(streamSpace, position, b, off, len);
        position += len;
        return len;
    }

    @Override
    public void position(long position) {
        // Seeking past length is allowed: reads there report end of stream, and a later write
        // extends length.
        if (position < 0 || (position > (long)Integer.MAX_VALUE)) {
            throw new IllegalArgumentException(INVALID_POSITION);
        }
        this.position = (int)position;
    }

    @Override
    public long position() {
        return this.position;
    }

    public long getCapacity() {
        return this.streamSpace.length;
    }

    @Override
    public long length() {
        return this.length;
    }

    @Override
    public void length(long spaceRequired) {
        // Only grows capacity to at least spaceRequired; the length field and the cursor are
        // unchanged, so content is neither truncated nor extended.
        if (spaceRequired < 0 || (spaceRequired > (long)Integer.MAX_VALUE)) {
            throw new IllegalArgumentException(INVALID_POSITION);
        }
        if (getCapacity() < spaceRequired) {
            expandStreamSpace((int)spaceRequired);
        }
    }

    /**
     * Returns a copy of the first length() bytes of the stream.
     * @return A new byte array holding the stream content.
     */
    public byte[] toArray() {
        byte [] table = new byte[length];
        System.arraycopy(streamSpace, 0, table, 0, length);
        return table;
    }

    /**
     * Returns the backing streamSpace array itself.
     * @return The internal buffer, which may be larger than length().
     */
    public byte[] getBuffer() {
        return streamSpace;
    }

    /**
     * There is nothing to release, and the buffer stays usable after close.
     */
    @Override
    public void close() {

    }

    /**
     * Expand the streamSpace byte array as needed.
     * @param spaceRequired 
     */
    private void expandStreamSpace(int spaceRequired) {
        // Starts at double the capacity and keeps doubling until the room after length covers
        // spaceRequired. For example, with capacity 32, length 30 and spaceRequired 40, 64 leaves
        // only 34 bytes, so 128 is chosen.
        int newSize = 2 * streamSpace.length;
        while (newSize - length < spaceRequired) {
            newSize = 2 * newSize;
        }
        byte[] newStreamSpace = new byte[newSize];
        // Only the first length bytes are carried over into the new array.
        System.arraycopy(streamSpace, 0, newStreamSpace, 0, this.length);
        streamSpace = newStreamSpace;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public void flush() {
    }
}
