package com.norberen.cobol.tracing.io;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.bytestream.FileAccess;
import com.norberen.cobol.runtime.core.bytestream.FileMode;
import com.norberen.cobol.tracing.CTFRuntimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.util.logging.Logger;

/**
 * A seekable file stream used to read and write trace files, as bytes or as text.
 */
public class CTFFileIOStream implements IBinaryWriteStream, IBinaryReadWriteStream, ITextWriteStream {
    private static final Logger logger = Logger.getLogger(CTFFileIOStream.class.getName());
    
    /** A randomly accessed file handle stream.  */
    private RandomAccessFile fileHandle = null;
    
    /** The channel used to access the random file handler. */
    private FileChannel file;
    
    /** The mode used to access the random file handler. */
    private FileAccess accessMode;
    
    /** Used to signal the underlying Operating System to create the file. */
    public static final int create = 0x10;
    
    /** Used to signal the underlying Operating System to create the file or open the file if it already exists. */
    public static final int createOrOpen = 0x20;
    
    /** Used to signal the underlying Operating System to truncate the file. */
    public static final int truncate = 0x40;
    
    /** Used to signal the underlying Operating System to append to the file. */
    public static final int append = 0x80;
    
    /**
     * EXPLICIT FLAGS FOUND IN CTFNATIVE (ONLY) ###
     * Used to signal the underlying Operating System to flush the file. 
     */
    public static final int flushData = 0x100;
    
    /**
     * EXPLICIT FLAGS FOUND IN CTFNATIVE (ONLY) ###
     * Used to signal the underlying Operating System to flush the metadata. The use of this flag is not valid without the {@value #flushData} flag preceding it. 
     */
    public static final int flushMetadata = 0x200;
    
    /**
     *  EXPLICIT FLAGS FOUND IN CTFNATIVE (ONLY) ###
     * Used to signal the underlying Operating System that explicit 64-bit functions should be used.
     */
    public static final int explicit64bit = 0x400;

    /** Indicates when to ignore the flush operation.  */
    private boolean ignoreFlush = false;
    
    /** A variable to hold the flush mode */
    private boolean flushMode;
    
    /** When set to true tells the underlying stream to flush every time anything is written to it.  */
    private boolean autoFlushMode = false;
    
    /** The new line character when writing text. **/ 
    private String newLine;
    
    /** The code page. */
    private CodePage currentCode = CodePage.getDefault();
    
    /** The current file. */
    private File currentFile;

    /**
     * Initializes a new instance of the {@link CTFFileIOStream} class to open a file at the given <code>path</code> in the given <code>mode</code>
     * access and <code>file share</code> modes.
     *
     * @param path          The full path of the underlying file to open.
     * @param mode          The mode in which to open the file.
     * @param access        The mode in which to access the file.
     * @param fileShare     The sharing mode with which to open this file.
     * @param flushMode The mode in which to flush the stream to disk: if set to true then stream will be flushed automatically everytime a record is written to it.
     */
    public CTFFileIOStream(String path, FileMode mode, FileAccess access, int fileShare, boolean flushMode) {
        // When flushMode is true the file is opened "rwd", so every write reaches the device
        // synchronously and flush() becomes a no-op.
        this.flushMode = flushMode;
        this.newLine = System.getProperty("line.separator");
        IRuntimePlatform platform = RuntimePlatform.getPlatform();
        
        // Only FileMode.Open requires the file to exist beforehand; with "rw" or "rwd",
        // RandomAccessFile creates a missing file.
        if (mode == FileMode.Open && !platform.fileExists(path))  {
            throw new CTFRuntimeException(13);
        }

        this.accessMode = access;

        try {
            if (flushMode) {
                this.ignoreFlush = true;
            }
            
            this.currentFile = new File(path);
            this.fileHandle = new RandomAccessFile(this.currentFile, deduceMode(access, flushMode));
            this.file = this.fileHandle.getChannel();

            // Create empties the file; OpenOrCreate keeps existing content.
            if (mode == FileMode.Create) {
                this.file.truncate(0L);
            }
        } catch (FileNotFoundException e) {
            // whyOpenFileFailed turns the FileNotFoundException into a specific code.
            throw new CTFRuntimeException(whyOpenFileFailed(path, mode, e));
        } catch (IOException ioe) {
            logger.finest(ioe.getMessage() + " was caused in CTFFileIOStream.ctor");
            throw new CTFRuntimeException(100, ioe);
        }
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    /**
     * Returns the flush mode.
     * 
     * @return  true, if flush mode is enabled.
     */
    public boolean flushMode() {
        return this.flushMode;
    }

    /**
     * Closes the internal mechanisms used by this object.
     */
    @Override
    public void close() {
        try {
            if (this.fileHandle != null) {
                this.fileHandle.close();
            }
        } catch (IOException e) {
            logger.finest("CTFFIleIoStream caused " + e.getMessage() + " in close()");
            throw new CTFRuntimeException(100, e);
        }
    }

    /**
     * The checks run in order and the first match decides the code. The result stays 65 when none
     * applies.
     */
    private int whyOpenFileFailed(String filename, FileMode mode, IOException e) {
        // we need to check that the following things are all true before it would have failed.
        // # filename not DODGEY
        // # filename is a FILE i.e., not a DIRECTORY.
        // # the DIRECTORY that the file is counted part of, exists
        // #
        int fault = 65;
        File fnamePath = new File(filename);
        String dirPart;
        
        if (!RuntimePlatform.isFilenameValid(filename, true)) {
            fault = 4;
        } else {
            dirPart = fnamePath.getParent();
            File dirFile = (dirPart == null) ? null : new File(dirPart);
            if (fnamePath.isDirectory()) {
                fault = 21;
            } else if (dirPart != null && !dirFile.exists()) {
                fault = 9;
            } else if (!fnamePath.exists()) {
                fault = 13;
            } else if (!fnamePath.canWrite() && (this.accessMode.value() & FileAccess.Write.value()) != 0) {
                fault = 37;
            } else if ((this.accessMode.value() & FileAccess.Write.value()) != 0 && mode.value() == FileMode.Create.value() &&
                fnamePath.exists()) {
                fault = 36;
            }
        }

        return fault;
    }

    // convert the FileAccess into a RandomAccessFile mode string.
    private String deduceMode(FileAccess access, boolean flMode) {
        String s = "";
        // flMode takes priority over access, so even a Read request is opened "rwd".
        if (flMode) {
            s = "rwd";
        } else {
            switch (access) {
            case Read:
                s = "r";
                break;
            case Write:
            case ReadWrite:
                s = "rw";
                break;
            default:
                break;
            }
        }
        
        return s;
    }

    @Override
    public void flush() {
        // Skipped in flushMode because "rwd" has already written the content synchronously.
        if (this.ignoreFlush) {
            return;
        }

        try {
            // force(false) syncs file content but not metadata.
            this.file.force(false);
        } catch (ClosedChannelException e1) {
            logger.finest("CTFFIleIoStream caused " + e1.getMessage() + " in flush()");
            throw new CTFRuntimeException(100, e1);
        } catch (IOException e) {
            logger.finest("CTFFIleIoStream caused " + e.getMessage() + " in flush()");
            throw new CTFRuntimeException(100, e);
        }
    }

    @Override
    public long length() {
        try {
            return this.file.size();
        } catch (IOException e) {
            logger.finest("CTFFIleIoStream caused " + e.getMessage() + " in length()");
            throw new CTFRuntimeException(100, e);
        }
    }

    @Override
    public void length(long size) {
        try {
            // Saves the current position and restores it after truncating.
            long pos = this.file.position();
            this.file.position(size);
            this.file.truncate(size);
            this.file.position(pos);
        } catch (IOException ioe) {
            logger.finest(ioe.getMessage() + " was caused in CTFFileIOStream.length(" + size + ")");
            throw new CTFRuntimeException(100);
        }
    }

    @Override
    public long position() {
        try {
            return this.file.position();
        } catch (IOException ioe) {
            logger.finest(ioe.getMessage() + " was caused in CTFFileIOStream.position()");
            throw new CTFRuntimeException(100);
        }
    }

    @Override
    public void position(long pos) {
        try {
            this.file.position(pos);
        } catch (IOException ioe) {
            logger.finest(ioe.getMessage() + " was caused in CTFFileIOStream.position(" + pos + ")");
            throw new CTFRuntimeException(100, ioe);
        }
    }

    @Override
    public int write(byte[] buffer, int offset, int len) {
        ByteBuffer bbuf;
        try
        {
            // An offset/len pair outside the array raises CTFRuntimeException rather than
            // IndexOutOfBoundsException.
            bbuf = ByteBuffer.wrap(buffer, offset, len);
        } catch (IndexOutOfBoundsException iobe) {
            logger.finest(iobe.getMessage() + " was caused in CTFFileIOStream.write()");
            throw new CTFRuntimeException(200);
        }

        try {
            // Writes at the channel position and advances it. TextEmitter calls seekEnd first in
            // multi-process mode, so records land at the current end of file.
            this.file.write(bbuf);
        } catch (IOException ioe) {
            logger.finest(ioe.getMessage() + " was caused in CTFFileIOStream.write()");
            throw new CTFRuntimeException(100, ioe);
        }
        return len;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int len) {
        ByteBuffer bbuf;
        try {
            bbuf = ByteBuffer.wrap(buffer, offset, len);
        } catch (IndexOutOfBoundsException iobe) {
            logger.finest(iobe.getMessage() + " was caused in CTFFileIOStream.read()");
            throw new CTFRuntimeException(100, iobe);
        }

        try {
            return this.file.read(bbuf);
        } catch (IOException ioe) {
            logger.finest(ioe.getMessage() + " was caused in CTFFileIOStream.read()");
            throw new CTFRuntimeException(68);
        }
    }

    @Override
    public int write(String text) {
        // Encoded with the default code page. The count returned is in bytes, which is what
        // TextEmitter adds to its size total.
        final byte[] bytes = this.currentCode.getBytes(text);
        final int written = this.write(bytes, 0, bytes.length);
        
        // Has no effect when ignoreFlush is set.
        if (autoFlushMode) {
            this.flush();
        }
        
        return written;
    }

    @Override
    public int writeLine(String line) {
        // Uses the platform line separator captured in the constructor.
        return this.write(line + newLine);
    }

    @Override
    public long seekEnd() {
        // Other processes may have extended the file, so the end is read again and becomes the
        // write position. If reading the size fails, the current position is returned instead.
        long endPos = 0;

        try {
            endPos = this.file.size();
            this.file.position(endPos);
        } catch (IOException e) {
            try {
                endPos = this.file.position();
            } catch (IOException ioex) {
                logger.finest(ioex.getMessage() + " was caused in CTFFileIOStream.seekEnd()");
                throw new CTFRuntimeException(100, ioex);
            }
        }

        return endPos;
    }

    @Override
    public void autoFlush(boolean enable) {
        this.autoFlushMode = enable;
    }
}
