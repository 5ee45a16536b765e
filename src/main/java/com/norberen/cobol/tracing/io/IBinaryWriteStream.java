package com.norberen.cobol.tracing.io;

/**
 * The Interface class for {@link IBinaryWriteStream} which defines the Basic contract for writing to a byte-based stream.
 */
public interface IBinaryWriteStream {

    /**
     * Closes the binary stream and frees any held resources.
     */
    void close();

    /**
     * Whether the stream supports seeking.
     *
     * @return true, if can seek
     */
    boolean canSeek();

    /**
     * Length.
     *
     * @return length of stream in bytes
     */
    long length();

    /**
     * Length.
     *
     * @param len New (smaller) length in bytes of the stream or the data block allocated to the stream.
     */
    void length(long len);

    /**
     * Set stream position at specific location.  Any writing will be placed at this position.
     *
     * @param pos Location in stream you wish the writing to start.
     */
    void position(long pos);

    /**
     * Position.
     *
     * @return Current location in stream where writing is set to start
     */
    long position();


    /**
     * Write to stream.
     *
     * @param buffer Byte array to which the data is stored prior to writing to stream.
     * @param offset Offset in byte array that indicates where beginning of data to be stored is located.
     * @param len    The amount of bytes to write
     *
     * @return amount of bytes that were actually written.
     */
    int write(byte[] buffer, int offset, int len);

    /**
     * Flushes the contents of the buffer directly to disk.
     */
    public void flush();

    /**
     * Sets the autoFlush mode. When autoFlush() has a value set to true that the system should call flush in every write operation performed.
     *
     * @param mode  IF true the stream will be flushed every time something is written to it.
     */
    public void autoFlush(boolean mode);

}
