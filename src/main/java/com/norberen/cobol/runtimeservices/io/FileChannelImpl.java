/*
 * FileChannel facade over a ByteStreamIO. Each supported operation forwards to the matching stream
 * call, and COBOL file-handling exceptions are turned into standard IOExceptions through
 * getPlatformException. Reads and writes without a position use the stream's current file pointer.
 * The scatter, gather and transfer methods throw UnsupportedOperationException, and map raises a
 * COBOL runtime error. Locks come from the stream's record locking and are returned as
 * ByteStreamFileLock objects, which release through the same stream held by the channel.
 */
package com.norberen.cobol.runtimeservices.io;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.bytestream.ByteStreamIO;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 *  Implements a {@link FileChannel} on top of a {@link ByteStreamIO}.
 *
 *  This impl is basically a wrapper because most of what can be done through the FileChannel API
 *  is already implemented in the ByteStreamIO.
  */
public class FileChannelImpl extends FileChannel {
    /**
     * The one backing stream: position, size, locking, flushing and closing all go to it, and
     * ByteStreamFileLock reaches it through the enclosing channel.
     */
    private final ByteStreamIO io;

    public FileChannelImpl(ByteStreamIO io) {
        // Stores the stream as is; nothing is opened or positioned here.
        this.io = io;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.ReadableByteChannel#read(java.nio.ByteBuffer)
     */
    @Override
    public int read(ByteBuffer dst) throws IOException {
        try {
            // An empty buffer returns 0 before any stream call, so no stream exception can arise
            // for it.
            if (dst.remaining() == 0) {
                return 0;
            }
            // Reads up to dst.remaining() bytes at the stream's current pointer; the count
            // returned comes straight from ByteStreamIO.Read.
            return this.io.Read(dst, this.io.GetFilePointer(), dst.remaining());
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            // End of file becomes EOFException, not-open becomes ClosedChannelException, runtime
            // error 13 becomes FileNotFoundException, and anything else becomes a plain
            // IOException.
            throw e.getPlatformException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.ScatteringByteChannel#read(java.nio.ByteBuffer[], int, int)
     */
    @Override
    public long read(ByteBuffer[] dsts, int offset, int length) throws IOException {
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.WritableByteChannel#write(java.nio.ByteBuffer)
     */
    @Override
    public int write(ByteBuffer src) throws IOException {
        // Delegates to the positional write at the current file pointer, so the remaining bytes
        // and the exception handling are managed there.
        return this.write(src, this.io.GetFilePointer());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.GatheringByteChannel#write(java.nio.ByteBuffer[], int, int)
     */
    @Override
    @Deprecated
    public long write(ByteBuffer[] srcs, int offset, int length) throws IOException {
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#position()
     */
    @Override
    public long position() throws IOException {
        try {
            return this.io.GetFilePointer();
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#position(long)
     */
    @Override
    public FileChannel position(long newPosition) throws IOException {
        try {
            // Returns this after seeking, as FileChannel.position(long) requires for chaining.
            this.io.Seek(newPosition);
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
        return this;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#size()
     */
    @Override
    public long size() throws IOException {
        try {
            // Size is the stream's Length, translated the same way on failure.
            return this.io.Length();
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#truncate(long)
     */
    @Override
    public FileChannel truncate(long size) throws IOException {
        try {
            // Returns this so truncate can be chained like other FileChannel calls.
            this.io.Truncate(size);
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
        return this;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#force(boolean)
     */
    @Override
    public void force(boolean metaData) throws IOException {
        try {
            // The metaData flag is passed through to Flush unchanged.
            this.io.Flush(metaData);
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#transferTo(long, long, java.nio.channels.WritableByteChannel)
     */
    @Override
    @Deprecated
    public long transferTo(long position, long count, WritableByteChannel target) throws IOException {
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#transferFrom(java.nio.channels.ReadableByteChannel, long, long)
     */
    @Override
    @Deprecated
    public long transferFrom(ReadableByteChannel src, long position, long count) throws IOException {
        throw new UnsupportedOperationException();

    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#read(java.nio.ByteBuffer, long)
     */
    @Override
    public int read(ByteBuffer dst, long position) throws IOException {
        try {
            // Unlike read(dst), there is no empty-buffer shortcut; a zero remaining count is
            // handed to the stream as is.
            return this.io.Read(dst, position, dst.remaining());
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#write(java.nio.ByteBuffer, long)
     */
    @Override
    public int write(ByteBuffer src, long position) throws IOException {
        try {
            // Writes all remaining bytes of src at the given position; the count returned comes
            // from WriteBytes.
            return this.io.WriteBytes(src, position, src.remaining());
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#map(java.nio.channels.FileChannel.MapMode, long, long)
     */
    @Override
    @Deprecated
    public MappedByteBuffer map(MapMode mode, long position, long size) throws IOException {
        // Raises an unchecked COBOLRuntimeException with error 107 against the current or default
        // run unit, not an IOException.
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 107);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#lock(long, long, boolean)
     */
    @Override
    public FileLock lock(long position, long size, boolean shared) throws IOException {
        try {
            // GetRecordLock is called with 10L; when the lock is not granted, an IOException is
            // thrown.
            if (this.io.GetRecordLock(position, size, shared, 10L)) {
                // The returned lock records the range and the shared flag so that release() can
                // hand the same values back to ReleaseLock.
                return new ByteStreamFileLock(this, position, size, shared);
            } else {
                throw new IOException("Lock not granted");
            }

        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.FileChannel#tryLock(long, long, boolean)
     */
    @Override
    public FileLock tryLock(long position, long size, boolean shared) throws IOException {
        try {
            // A conflicting lock, held here or in another process, throws
            // OverlappingFileLockException; otherwise lock() takes the range.
            switch (io.TestRecordLock(position, size, shared)) {
            case Locked:
                throw new OverlappingFileLockException();
            case AlreadySetInAnotherProcess:
                throw new OverlappingFileLockException();
            default:
                // Any other result takes the lock through lock(), so this path can still end in
                // the "Lock not granted" IOException.
                return lock(position, size, shared);
            }

        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.nio.channels.spi.AbstractInterruptibleChannel#implCloseChannel()
     */
    @Override
    protected void implCloseChannel() throws IOException {
        try {
            // Closing the channel closes the stream, which also ends use of any ByteStreamFileLock
            // that releases through it.
            this.io.Close();
        } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }

    }

    /**
     * Implements the file lock API on top of a {@link ByteStreamIO}
     *
     */
    public final class ByteStreamFileLock extends FileLock {
        /**
         * Typed reference to the owning channel, used to reach its io stream on release.
         */
        private final FileChannelImpl channel;
        /**
         * Starts true and turns false only after a successful ReleaseLock; a failed release leaves
         * it true.
         */
        private boolean isValid = true;

        protected ByteStreamFileLock(FileChannel channel, long position, long size, boolean shared) {
            super(channel, position, size, shared);
            // The cast holds when lock() passes this; a channel of another FileChannel type would
            // throw ClassCastException.
            this.channel = (FileChannelImpl) channel;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.nio.channels.FileLock#isValid()
         */
        @Override
        public boolean isValid() {
            return this.isValid;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.nio.channels.FileLock#release()
         */
        @Override
        public void release() throws IOException {
            try {
                // Releases with the position, size and shared flag stored by FileLock at
                // construction, matching the values given to GetRecordLock.
                this.channel.io.ReleaseLock(super.position(), super.size(), super.isShared());
                this.isValid = false;
            } catch (final com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException e) {
                throw e.getPlatformException();
            }

        }

    }

}
