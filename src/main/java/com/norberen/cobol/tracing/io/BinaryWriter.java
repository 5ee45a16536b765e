package com.norberen.cobol.tracing.io;

import com.norberen.cobol.tracing.CTFRuntimeException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.logging.Logger;

/**
 * Writes raw byte data to a binary file.
 */
public class BinaryWriter implements IBinaryWriteStream {
    private static final Logger logger = Logger.getLogger(BinaryWriter.class.getName());
    
    /** {@link OutputStream} that is used for for writing bytes to the current generation trace file. */
    private BufferedOutputStream bos;
    
    /** The {@link OutputStream} used by {@link BufferedOutputStream}.  */
    private FileOutputStream os;
    
    /** The current trace file channel.*/
    private FileChannel channel;
    
    /** The current trace file. */
    private File file;
    
    /** Indicates when the system should automatically flush the output stream.  */
    private boolean autoFlush;

    /**
     * Initializes a new instance of the {@link BinaryWriter} class.
     *
     * @param fileName  The trace file to which to write out all event record bytes.
     */
    public BinaryWriter(String fileName)  {
        // FileOutputStream creates the file, or empties an existing one. The channel comes from
        // the same stream, so length and position describe the file being written. A file that
        // cannot be opened raises CTFRuntimeException wrapping the cause.
        try {
            this.autoFlush = false;
            this.file = new File(fileName);
            this.os = new FileOutputStream(this.file);
            this.channel = os.getChannel();
            this.bos = new BufferedOutputStream(this.os);
        } catch (FileNotFoundException fnfe) {
            throw new CTFRuntimeException(13, fnfe);
        }
    }

    @Override
    public void close() {
        try {
            this.bos.close(); // Flush the underlying stream and close it..
        } catch (IOException e) {
            logger.finest(e.getMessage() + " during BinaryWriter.close()");
            throw new CTFRuntimeException(100, e);
        }
    }

    @Override
    public boolean canSeek() {
        return false;
    } // This is an "output only" and so you could argue that writing is a "sequence".

    @Override
    public long length() {
        try {
            // Buffered bytes are flushed first so the channel size includes them. A flush failure
            // is only logged and the size is still returned.
            this.bos.flush();
        } catch (IOException e) {
            logger.finest(e.getMessage() + " during BinaryWriter.length()");
        }
        
        try {
            return this.channel.size();
        } catch (IOException ex) {
            logger.finest(ex.getMessage() + " during BinaryWriter.length()");
            throw new CTFRuntimeException(100, ex);
        }
    }

    @Override
    public void length(long size) {
        try {
            // Moves the position before truncating; truncate only ever shrinks the file.
            this.bos.flush();
            this.channel.position(size);
            this.channel.truncate(size);
        } catch (IOException e) {
            logger.finest(e.getMessage() + " during BinaryWriter.length(" + size + ")");
            throw new CTFRuntimeException(100, e);
        }
    }

    @Override
    public void position(long pos) {
        try {
            // Unlike position(), a failure here is only logged, not thrown.
            this.bos.flush();
            this.channel.position(pos);
        } catch (IOException e) {
            logger.finest(e.getMessage() + " during BinaryWriter.position(" + pos + ")");
        }
    }

    @Override
    public long position() {
        try {
            this.bos.flush();
            return this.channel.position();
        } catch (IOException ioe) {
            logger.finest(ioe.getMessage() + " during BinaryWriter.position()");
            throw new CTFRuntimeException(100, ioe);
        }
    }

    @Override
    public int write(byte[] buffer, int offset, int len) {
        try {
            this.bos.write(buffer, offset, len);
            // Without autoFlush, bytes stay in the buffer until flush, length, position or close.
            // The requested len is returned either way.
            if (autoFlush) {
                this.flush();
            }
        } catch (IOException ioe) {
            // Buffers under 128 bytes are logged in hex; longer ones are logged by length only, to
            // keep log lines bounded.
            if (buffer != null && buffer.length < 128) {
                logger.finest(ioe.getMessage() + " during BinaryWriter.write(" + bytesToHex(buffer) + "," + offset + "," + len + ")");
            } else {
                logger.finest(ioe.getMessage() + " during BinaryWriter.write(" + (((buffer == null) ? "" : "len=" + buffer.length))
                        + "," + offset + "," + len + ")");
            }

            throw new CTFRuntimeException(100, ioe);
        }
        
        return len;
    }

    // convert an array of bytes into a string with the bytes as hex chars.
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking gives 0..255, so negative bytes index the table correctly; e.g. -1 becomes
            // 0xFF and prints "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    // used by bytesToHex (above).
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    @Override
    public void flush() {
        try {
            this.bos.flush();
        } catch (IOException ioe) {
            logger.finest(ioe.getMessage() + " during BinaryWriter.flush()");
            throw new CTFRuntimeException(100, ioe);
        }
    }

    @Override
    public void autoFlush(boolean enable) {
        this.autoFlush = enable;
    }
}
