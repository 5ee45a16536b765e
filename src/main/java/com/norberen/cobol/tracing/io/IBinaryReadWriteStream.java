package com.norberen.cobol.tracing.io;

/**
 * The Interface class for {@link IBinaryReadWriteStream} which incorporates a reading interface.
 */
public interface IBinaryReadWriteStream extends IBinaryWriteStream {

    /**
     * Read from stream starting at the current position.
     *
     * @param buffer The buffer to store read in data.
     * @param offset The offset into the buffer to store the read in data.
     * @param len    The amount of bytes to read.
     *
     * @return the number of bytes read
     */
    public int read(byte[] buffer, int offset, int len);
}
