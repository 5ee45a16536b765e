/*
 * Adapts a ByteStreamIO handle to the DataInput and DataOutput interfaces, with a method set
 * modelled on RandomAccessFile. The constructors decide between opening and creating the
 * underlying stream from the access mode and whether the file exists, then keep that one handle in
 * io. Every I/O method forwards to the matching ByteStreamIO call on io. Each method catches
 * COBOLFileHandlingException and rethrows the platform exception it carries, so callers only see
 * the exceptions their method declares.
 */
package com.norberen.cobol.runtimeservices.io;

import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.bytestream.ByteStreamIO;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * This is almost a direct wrapper of ByteStreamIO, with an interface similar to RandomAccessFile.
 * One main difference is the initial creation - mode and denymode has been added.
 */
public class RandomAccessByteStreamFile implements DataInput, DataOutput {
    /**
     * Set once in each constructor path and shared by every method and by any channel returned
     * from getChannel; if Open or Create throws, no instance is produced.
     */
    private ByteStreamIO io = null;
    private final AccessMode mode;

    /**
     * Rejects a null mode or deny mode with IllegalArgumentException before touching the file
     * system. Read-only modes always open. Write-capable modes open an existing file or create a
     * missing one.
     */
    public RandomAccessByteStreamFile(final File file, final AccessMode mode, DenyMode denyMode, boolean allowNullPointers) throws FileNotFoundException {
        if (null == mode || null == denyMode) {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
        // Both the 64-bit and plain read-only modes take the open path. No existence check is made
        // here, so a missing file is left for Open to report.
        if (mode == AccessMode.ReadOnly64 || mode == AccessMode.ReadOnly) {
            // must exist if opening for read
            io = ByteStreamIO.Open(file.toString(), this.mode, denyMode, allowNullPointers);
        } else {
            // The existence check picks Create only when the file is absent. For example, a
            // ReadWrite64 request on a path that does not yet exist goes to Create, and the same
            // request on an existing path goes to Open.
            if (file.exists()) {
                io = ByteStreamIO.Open(file.toString(), this.mode, denyMode, allowNullPointers);
            } else {
                io = ByteStreamIO.Create(file.toString(), this.mode, denyMode, allowNullPointers);
            }
        }
    }

    /**
     * Maps RandomAccessFile-style mode strings onto AccessMode, fills in a fixed deny mode and
     * reads the null-pointer setting from the current run unit. It then uses the same
     * open-or-create logic as the other constructor.
     */
    public RandomAccessByteStreamFile(final File file, final String modeName) throws FileNotFoundException {
        AccessMode mode = null;
        // compareToIgnoreCase returning 0 means the strings are equal apart from case, so "R" and
        // "r" both select ReadOnly64. The tests are independent, but at most one can match a given
        // string. A null modeName fails here with a NullPointerException.
        if (modeName.compareToIgnoreCase("r") == 0) {
            mode = AccessMode.ReadOnly64;
        }
        if (modeName.compareToIgnoreCase("rw") == 0) {
            mode = AccessMode.ReadWrite64;
        }
        // "rw", "rws" and "rwd" all select ReadWrite64, so this code treats the three strings
        // identically.
        if (modeName.compareToIgnoreCase("rws") == 0) {
            mode = AccessMode.ReadWrite64;
        }
        if (modeName.compareToIgnoreCase("rwd") == 0) {
            mode = AccessMode.ReadWrite64;
        }
        // Any other string, including an empty one, leaves mode null and ends construction with
        // the bad mode name in the message.
        if (null == mode) {
            throw new IllegalArgumentException("Bad mode : " + modeName);
        }
        this.mode = mode;

        // The string-mode constructors take no deny mode, so NeitherReadOrWrite is always passed.
        DenyMode denyMode = DenyMode.NeitherReadOrWrite;
        // Null pointers are allowed exactly when the run unit's NativeProcedurePointersDisabled
        // flag is false. With a flag value of true, allowNullPointers becomes false.
        boolean allowNullPointers = !RunUnit.getCurrentRunUnitOrDefault().NativeProcedurePointersDisabled;
        if (mode == AccessMode.ReadOnly64 || mode == AccessMode.ReadOnly) {
            // must exist if opening for read
            io = ByteStreamIO.Open(file.toString(), this.mode, denyMode, allowNullPointers);
        } else {
            if (file.exists()) {
                io = ByteStreamIO.Open(file.toString(), this.mode, denyMode, allowNullPointers);
            } else {
                io = ByteStreamIO.Create(file.toString(), this.mode, denyMode, allowNullPointers);
            }
        }
    }

    /**
     * Wraps the path in a File and defers all mode parsing and opening to the File/String
     * constructor.
     */
    public RandomAccessByteStreamFile(final String file, final String mode)
            throws FileNotFoundException {
        this(new File(file), mode);
    }

    public long getFilePointer() throws IOException {
        // Exception translation used by every forwarding method below: the runtime's file-handling
        // exception is unwrapped into its platform exception and thrown in its place.
        try {
            return io.GetFilePointer();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    public long length() throws IOException {
        try {
            return io.Length();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    public void close() throws IOException {
        try {
            io.Close();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /**
     * Reads a byte of data from this file.
     *
     * @return the value returned by the underlying stream.
     * @throws IOException if an I/O error occurs.
     */
    public int read() throws IOException {
        try {
            return io.Read();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /**
     * Reads up to {@code len} bytes of data from this file into an array of bytes.
     *
     * @param b   the buffer into which the data is read.
     * @param off the start offset in the destination array {@code b}
     * @param len the maximum number of bytes read.
     * @return the value returned by the underlying stream.
     * @throws IOException if an I/O error occurs.
     */
    public int read(byte b[], int off, int len) throws IOException {
        try {
            // Passes the buffer, offset and length through unchanged. The count, and any
            // end-of-stream value, come straight from ByteStreamIO.Read.
            return io.Read(b, off, len);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /**
     * Reads exactly {@code b.length} bytes of data from this file into an array of
     * bytes.
     *
     * @param b the buffer into which the data is read.
     * @return {@code b.length}.
     * @throws IOException if an I/O error occurs.
     */
    public int read(byte b[]) throws IOException {
        // Unlike RandomAccessFile.read(byte[]), this reads through ReadFully, so on success the
        // whole array is filled and b.length is returned. An empty array returns 0, and a short
        // read surfaces as whatever ReadFully throws.
        try {
            io.ReadFully(b);
            return b.length;
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    // for DataInput
    @Override
    public int skipBytes(int n) throws IOException {
        try {
            // Returns the number of bytes ByteStreamIO reports as skipped, which may differ from
            // n.
            return io.SkipBytes(n);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void write(int b) throws IOException {
        try {
            io.Write(b);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    // for DataOutput
    @Override
    public void write(byte b[]) throws IOException {
        try {
            // The whole array goes to the single-argument Write overload.
            io.Write(b);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            // The offset and length form goes to WriteBytes rather than Write, so the slice
            // b[off..off+len) is what reaches the stream.
            io.WriteBytes(b, off, len);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    public void seek(long p) throws IOException {
        try {
            // The position is a long, so offsets beyond the int range can be passed through to
            // ByteStreamIO.
            io.Seek(p);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    public void setLength(long newLength) throws IOException {
        try {
            // Resizing is done entirely by ByteStreamIO.SetLength; no position adjustment is made
            // here.
            io.SetLength(newLength);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        try {
            io.ReadFully(b);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        try {
            io.ReadFully(b, off, len);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public boolean readBoolean() throws IOException {
        try {
            return io.ReadBoolean();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public byte readByte() throws IOException {
        try {
            return io.ReadByte();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public int readUnsignedByte() throws IOException {
        try {
            return io.ReadUnsignedByte();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public short readShort() throws IOException {
        try {
            return io.ReadShort();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public int readUnsignedShort() throws IOException {
        try {
            return io.ReadUnsignedShort();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public char readChar() throws IOException {
        try {
            return io.ReadChar();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public int readInt() throws IOException {
        try {
            return io.ReadInt();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public long readLong() throws IOException {
        try {
            return io.ReadLong();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public float readFloat() throws IOException {
        try {
            return io.ReadFloat();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public double readDouble() throws IOException {
        try {
            return io.ReadDouble();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /**
     * The line is decoded by ByteStreamIO.ReadLine; this method adds no character handling of its
     * own.
     */
    @Override
    public String readLine() throws IOException {
        try {
            return io.ReadLine();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public String readUTF() throws IOException {
        try {
            return io.ReadUTF();
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeBoolean(boolean b) throws IOException {
        try {
            io.WriteBoolean(b);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeByte(int v) throws IOException {
        try {
            io.WriteByte(v);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeShort(int v) throws IOException {
        try {
            io.WriteShort(v);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeChar(int v) throws IOException {
        try {
            io.WriteChar(v);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeInt(int v) throws IOException {
        try {
            io.WriteInt(v);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeLong(long v) throws IOException {
        try {
            io.WriteLong(v);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeFloat(float v) throws IOException {
        try {
            io.WriteFloat(v);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeDouble(double v) throws IOException {
        try {
            io.WriteDouble(v);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeBytes(String s) throws IOException {
        try {
            // writeBytes(String) forwards to the String overload of WriteBytes, distinct from the
            // byte-array overload used by write(byte[], int, int).
            io.WriteBytes(s);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeChars(String s) throws IOException {
        try {
            io.WriteChars(s);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    @Override
    public void writeUTF(String s) throws IOException {
        try {
            io.WriteUTF(s);
        } catch (COBOLFileHandlingException e) {
            throw e.getPlatformException();
        }
    }

    /**
     * Each call builds a new FileChannelImpl over the same io object, so no channel is cached.
     * Every channel and this wrapper operate on one underlying stream handle.
     */
    public FileChannel getChannel() {
        return new FileChannelImpl(io);
    }
}
