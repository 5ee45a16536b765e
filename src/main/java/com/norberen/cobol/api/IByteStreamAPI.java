/*
 * Declares byte-stream file operations: create, open, read, write, length, flush, close, loading
 * into a heap handle, semaphores and region locks, along with bit-flag constants for access and
 * deny modes. The access constants are single bits, so they combine with OR; READ|WRITE is 3.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

import java.nio.ByteBuffer;

public interface IByteStreamAPI {
    int FILE_ACCESS_READ = 1;
    int FILE_ACCESS_WRITE = 2;
    int FILE_ACCESS_OPENCREATE = 8;
    int FILE_ACCESS_SEQUENTIAL = 16;
    int FILE_ACCESS_NOMAP = 32;
    int FILE_ACCESS_64BIT = 64;
    int FILE_ACCESS_NOCACHE = 0x80;

    /**
     * Has the same value, 16, as FILE_ACCESS_SEQUENTIAL, so the two stay distinct only when tested
     * against different arguments.
     */
    int FILE_DENY_LOCKS = 0x10;

    int CBL_CREATE_FILE(Reference fileName, Reference accessMode, Reference lockMode, Reference deviceOrFlags, Reference handle);

    int CBL_OPEN_FILE(Reference fileName, Reference accessMode, Reference lockMode, Reference deviceOrFlags, Reference handle);

    /**
     * The JVMNIO variants take a ByteBuffer as the data area instead of a Reference.
     */
    int CBL_JVMNIO_READ_FILE(Reference handle, Reference offset, Reference length, Reference flags, ByteBuffer buffer);

    int CBL_READ_FILE(Reference handle, Reference offset, Reference length, Reference flags, Reference buffer);

    /**
     * Plain-value form of CBL_READ_FILE: handle, 64-bit offset and length are passed by value, not
     * through References.
     */
    int CBL_FILE_READ(int handle, long offset, int length, Reference buffer);

    int CBL_WRITE_FILE(Reference handle, Reference offset, Reference length, Reference flags, Reference buffer);

    int CBL_FILE_WRITE(int handle, long offset, int length, Reference buffer);

    int CBL_JVMNIO_WRITE_FILE(Reference handle, Reference offset, Reference length, Reference flags, ByteBuffer buffer);

    int CBL_FILE_LENGTH(int handle, Reference length);

    int CBL_FLUSH_FILE(Reference handle);

    int CBL_CLOSE_FILE(Reference handle);

    /**
     * Takes the byte-stream handle as an int and the target handle as a short, the width HeapAPI's
     * VFILE methods use.
     */
    int CBL_LOAD_FILE_TO_HEAP(RunUnit runUnit, int fileHandle, short handle);

    int CBL_SET_SEMAPHORE(Reference handle, Reference flags);

    int CBL_FREE_SEMAPHORE(Reference handle, Reference flags);

    int CBL_UNLOCK(Reference handle);

    int CBL_TEST_LOCK(Reference handle, Reference lockStart, Reference length, Reference flags);

    int CBL_GET_RECORD_LOCK(Reference handle, Reference offset, Reference length, Reference flags);

    int CBL_FREE_RECORD_LOCK(Reference handle, Reference offset, Reference length, Reference flags);

    int CBL_TEST_RECORD_LOCK(Reference handle, Reference offset, Reference length, Reference flags);

    int CBL_GET_LOCK(Reference handle, Reference offset, Reference length, Reference lockType);

    int CBL_FREE_LOCK(Reference handle, Reference offset, Reference length, Reference flags);
}
