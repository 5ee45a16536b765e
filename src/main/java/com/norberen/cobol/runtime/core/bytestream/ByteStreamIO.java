/*
 * Wraps a file reached through IByteStreamAPI calls as a random-access stream. It offers
 * big-endian typed reads and writes, in the manner of DataInput and DataOutput, plus locking of
 * record ranges. Create or Open builds the object, picks the native or pure API and gets back a
 * 4-byte handle that every later call passes on. The offset field is a shared cursor: single-byte
 * reads, ReadFully(byte[]) and the Write methods start there, the offset-taking Read overloads
 * first move it, and each successful transfer advances it. Each lock method takes a semaphore lock
 * on the same range around the real operation and frees it before reporting any error.
 */
package com.norberen.cobol.runtime.core.bytestream;

import com.norberen.cobol.api.IByteStreamAPI;
import com.norberen.cobol.api.NativeByteStreamAPI;
import com.norberen.cobol.api.PureByteStreamAPI;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtimeservices.io.AccessMode;
import com.norberen.cobol.runtimeservices.io.COBOLFileEOFException;
import com.norberen.cobol.runtimeservices.io.COBOLFileHandlingException;
import com.norberen.cobol.runtimeservices.io.DenyMode;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

@SuppressWarnings("squid:S112")
public class ByteStreamIO {

    /**
     * Status returned by the read calls; only Read(ByteBuffer, long, int) maps it to -1 instead of
     * throwing.
     */
    private static final int EOF_STATUS = 12592; // end of file
    private static final int PARTIAL_READ_STATUS = 14610; // fewer bytes read than requested
    /**
     * Passed in the one-byte flags field of each read so that a short read comes back as
     * PARTIAL_READ_STATUS rather than as a hard failure.
     */
    private static final byte READ_PARTIAL_FLAG = (byte) 0x40; // accept partial reads
    private static final byte READ_GET_SIZE_FLAG = (byte) 0x40;
    private static final Charset utf8 = Charset.forName("UTF-8");
    /**
     * Chosen once in the constructor and used by every file and lock call.
     */
    private final IByteStreamAPI io;
    /**
     * Four bytes reserved by the constructor and filled in by the create or open call; every later
     * API call hands this same reference back.
     */
    private final Reference fileHandle;
    private final String filename;
    /**
     * Cursor shared by the sequential read and write methods. Seek, SkipBytes and SetLength set it
     * without touching the file.
     */
    private long offset = 0;

    public static ByteStreamIO Create(String name, AccessMode access, DenyMode deny, boolean useNative) {
        return new ByteStreamIO(true, name, access, deny, useNative);
    }

    public static ByteStreamIO Open(String name, AccessMode access, DenyMode deny, boolean useNative) {
        return new ByteStreamIO(false, name, access, deny, useNative);
    }

    /**
     * Each mode byte goes into byte 0 of a zeroed 4-byte buffer. The device buffer stays all zero.
     */
    private ByteStreamIO(boolean isCreate, String name, AccessMode access, DenyMode deny, boolean useNative) {
        filename = name;
        byte[] ba_access = new byte[4];
        ba_access[0] = (byte) (access.getAcessModeByte());

        byte[] ba_deny = new byte[4];
        ba_deny[0] = (byte) (deny.getDenyModeByte());
        byte[] ba_device = new byte[4]; // device

        Reference iaccess_mode = new Reference(ba_access, 0);
        Reference ideny_mode = new Reference(ba_deny, 0);
        Reference iDeviceType = new Reference(ba_device, 0);
        // Reserve space for FileHandle only
        fileHandle = new Reference(4);

        // The filename is passed space terminated, and quoted if it contains spaces
        String filenamePadded;
        // A name that already starts with a quote, or has no spaces, only gets a trailing space.
        // For example "data.dat" becomes "data.dat ", while my file.dat becomes "my file.dat" in
        // double quotes followed by a space.
        if (filename.startsWith("\"") || filename.startsWith("'") || !filename.contains(" ")) {
            filenamePadded = filename + ' ';
        } else {
            filenamePadded = "\"" + filename + "\" ";
        }

        byte[] bytes = CodePage.getDefault().getBytes(filenamePadded);
        Reference filenameRef = new Reference(bytes, 0);

        // Both implementations are bound to the current run unit, or the default one if there is
        // no current run unit.
        if (useNative) {
            io = new NativeByteStreamAPI(RunUnit.getCurrentRunUnitOrDefault());
        } else {
            io = new PureByteStreamAPI(RunUnit.getCurrentRunUnitOrDefault());
        }
        int status;

        if (isCreate) {
            status = io.CBL_CREATE_FILE(filenameRef, iaccess_mode, ideny_mode, iDeviceType, fileHandle);
        } else {
            status = io.CBL_OPEN_FILE(filenameRef, iaccess_mode, ideny_mode, iDeviceType, fileHandle);
        }

        // Any non-zero status aborts construction. The exception carries the padded name as it was
        // sent.
        switch (status) {
            case 0:
                break;
            default:
                throw new COBOLFileHandlingException(status, filenamePadded);
        }

    }

    /**
     * Retries TryGetRecordLock until it returns or fails for a reason other than a record lock,
     * sleeping wait milliseconds between tries. Interruption escapes as runtime error 249 only
     * when the run unit's throwInterruptedException is set; otherwise the loop simply tries again.
     */
    public boolean GetRecordLock(long startRecord, long numberOfRecords, boolean write, long wait) throws COBOLFileHandlingException {
        while (true) {
            try {
                return TryGetRecordLock(startRecord, numberOfRecords, write);
            } catch (COBOLFileHandlingException e) {
                if (e.isRecordLocked()) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e1) {
                        RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
                        if (ru.throwInterruptedException) {
                            throw new COBOLRuntimeException(ru, 249, e1); // interrupted while waiting for a lock
                        }
                    }
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * First takes a semaphore lock on the range and accepts status 0 or 1, since only 2 and above
     * throw. It then requests the record lock itself with a zeroed 2-byte lock type, and then
     * frees the semaphore. The return is reached only when both the lock request and the release
     * returned 0, so it yields true.
     */
    private boolean TryGetRecordLock(long startRecord, long numberOfRecords, boolean write) throws COBOLFileHandlingException {
        Reference start = new Reference(8);
        start.put8CompX(0, startRecord);

        // Counts above the 4-byte field's range are clamped. For example, 5,000,000,000 records
        // are sent as Integer.MAX_VALUE, which is 2,147,483,647.
        int intNumberOfRecords = (numberOfRecords < Integer.MAX_VALUE) ? (int) numberOfRecords : Integer.MAX_VALUE;
        Reference numberOfRecordsReference = new Reference(4);
        numberOfRecordsReference.put4CompX(intNumberOfRecords);

        Reference lock_type = new Reference(2);
        // The semaphore lock type is 8|4|2|1 = 15 for a write lock and 8|4|2 = 14 for a read lock.
        // ReleaseLock must use the same value to free it.
        if (write) {
            lock_type.put2CompX(FHLOCK_SEMA | FHLOCK_WAIT | FHLOCK_WRITE | FHLOCK_READ);
        } else {
            lock_type.put2CompX(FHLOCK_SEMA | FHLOCK_WAIT | FHLOCK_WRITE);
        }

        int status;
        COBOLFileHandlingException pendingException = null;
        status = io.CBL_GET_LOCK(fileHandle, start, numberOfRecordsReference, lock_type);
        if (status >= 2) {
            throw new COBOLFileHandlingException(status, filename, "Lock File Semaphore");
        }

        Reference localLock = new Reference(2);

        status = io.CBL_GET_LOCK(fileHandle, start, numberOfRecordsReference, localLock);
        // The semaphore is freed before the record-lock status is checked, so a failed lock
        // request still releases it.
        int releaseStatus = io.CBL_FREE_LOCK(fileHandle, start, numberOfRecordsReference, lock_type); // we continue even if it goes wrong
        if (status != 0) {
            pendingException = new COBOLFileHandlingException(status, filename);
        }
        // If both the lock request and the release fail, the lock failure is thrown and the
        // release failure is attached as its cause.
        if (releaseStatus != 0) {
            COBOLFileHandlingException e = new COBOLFileHandlingException(releaseStatus, filename, "Free File Semaphore", null);
            if (pendingException == null) {
                pendingException = e;
            } else {
                pendingException.setCause(e);
            }
        }
        if (pendingException != null) {
            throw pendingException;
        }

        return status == 0;
    }

    /**
     * Bit flags that are OR-ed into the 2-byte lock type.
     */
    private static final int FHLOCK_READ = 1;
    private static final int FHLOCK_WRITE = 2;
    private static final int FHLOCK_WAIT = 4;
    private static final int FHLOCK_SEMA = 8;
    private static final int FHLOCK_FILE = 16;
    private static final int FHLOCK_TESTONLY = 32;
    /**
     * Status codes compared against the lock calls' results and mapped to LockStatus by
     * TestRecordLock.
     */
    public static final byte FHLOCK_OK = 0;
    public static final byte FHLOCK_LOCKED = 1;
    public static final byte FHLOCK_ERROR = 2;
    public static final byte FHLOCK_SET = 3;
    private static final int InvalidParameter = 14773;

    /**
     * Same semaphore bracket as TryGetRecordLock, but the middle call is CBL_TEST_LOCK, and the
     * semaphore step also tolerates FHLOCK_LOCKED. Statuses 0 to 3 are translated to LockStatus
     * and anything above 3 is thrown. Because the semaphore is freed before that check, the caller
     * never holds it afterwards.
     */
    public LockStatus TestRecordLock(long startRecord, long numberOfRecords, boolean write) {

        Reference start = new Reference(8);
        start.put8CompX(0, startRecord);

        int intNumberOfRecords = (numberOfRecords < Integer.MAX_VALUE) ? (int) numberOfRecords : Integer.MAX_VALUE;
        Reference numberOfRecordsReference = new Reference(4);
        numberOfRecordsReference.put4CompX(intNumberOfRecords);

        Reference lock_type = new Reference(2);
        if (write) {
            lock_type.put2CompX(FHLOCK_SEMA | FHLOCK_WAIT | FHLOCK_WRITE | FHLOCK_READ);
        } else {
            lock_type.put2CompX(FHLOCK_SEMA | FHLOCK_WAIT | FHLOCK_WRITE);
        }

        int status;
        COBOLFileHandlingException pendingException = null;
        status = io.CBL_GET_LOCK(fileHandle, start, numberOfRecordsReference, lock_type);
        if (status != FHLOCK_OK && status != FHLOCK_LOCKED) {
            throw new COBOLFileHandlingException(status, filename);
        }

        Reference localLock = new Reference(2);

        status = io.CBL_TEST_LOCK(fileHandle, start, numberOfRecordsReference, localLock);
        int releaseStatus = io.CBL_FREE_LOCK(fileHandle, start, numberOfRecordsReference, lock_type); // we continue even if it goes wrong
        // Statuses 0 to 3 are not errors here; the switch below translates them.
        if (status > FHLOCK_SET) {
            pendingException = new COBOLFileHandlingException(status, filename);
        }
        if (releaseStatus != 0) {
            COBOLFileHandlingException e = new COBOLFileHandlingException(releaseStatus, filename, "[Free Lock]", null);
            if (pendingException == null) {
                pendingException = e;
            } else {
                pendingException.setCause(e);
            }
        }
        if (pendingException != null) {
            throw pendingException;
        }

        // FHLOCK_ERROR and any other value at or below FHLOCK_SET both map to LockStatus.Error.
        switch (status) {
            case FHLOCK_OK:
                return LockStatus.Ok;
            case FHLOCK_LOCKED:
                return LockStatus.Locked;
            case FHLOCK_SET:
                return LockStatus.AlreadySetInAnotherProcess;
            case FHLOCK_ERROR:
            default:
                return LockStatus.Error;
        }
    }


    public void Close() {
        int status = io.CBL_CLOSE_FILE(fileHandle);
        if (status != 0) {
            throw new COBOLFileHandlingException(status, filename);
        }
    }

    public long GetFilePointer() {
        return offset;
    }

    /**
     * Writes len bytes of b at the given file offset. The cursor then grows by len from its prior
     * value, whatever offset argument was passed. Write and the other cursor-based callers pass
     * the cursor itself, so it ends just past the written bytes.
     */
    private void internalWriteBytes(byte[] b, long offset, int len) {
        Reference offsetRef = new Reference(8);
        offsetRef.put8CompX(offset);

        Reference lenRef = new Reference(4);
        lenRef.put4CompX(len);

        Reference bufferRef = new Reference(b, 0);

        // Zeroed one-byte flags field: no write options are requested.
        Reference flags = new Reference(1);

        int status = io.CBL_WRITE_FILE(fileHandle, offsetRef, lenRef, flags, bufferRef);
        if (status != 0) {
            throw new COBOLFileHandlingException(status, filename, "offset=" + offset + ", length=" + len);
        }
        this.offset += len;

    }

    /**
     * Asks the API for the size, passing the handle as a 4-byte integer, and reads the 8-byte
     * result back as COMP-5. The cursor is untouched.
     */
    public long Length() {
        Reference sizeRef = new Reference(8);

        int status = io.CBL_FILE_LENGTH(fileHandle.get4CompX(), sizeRef);
        if (status != 0) {
            throw new COBOLFileHandlingException(status, filename);
        }
        return sizeRef.get8Comp5();
    }


    /**
     * Reads one byte at the cursor and returns it as 0 to 255. PARTIAL_READ_STATUS, meaning
     * nothing was available at that position, becomes -1 and leaves the cursor where it was.
     */
    public int Read() {
        Reference dataRef = new Reference(1);

        Reference flags = new Reference(1);
        flags.putByte(0, READ_PARTIAL_FLAG);

        Reference offsetRef = new Reference(8);
        offsetRef.put8CompX(offset);

        Reference lenRef = new Reference(4);
        lenRef.put4CompX(1);

        int status = io.CBL_READ_FILE(fileHandle, offsetRef, lenRef, flags, dataRef);

        if (status != 0) {
            if (status == PARTIAL_READ_STATUS) {
                return -1;
            } else {
                throw new COBOLFileHandlingException(status, filename + " at offset " + offset);
            }
        }
        offset++;
        return dataRef.getUByte(0);
    }

    /**
     * Moves the cursor to offset and then reads up to len bytes into b from index 0. On a partial
     * read it returns and adds whatever count lenRef holds after the call. For example, reading
     * 100 bytes at offset 950 of a 1000-byte file would return 50 if the call stores 50 there.
     */
    public int Read(byte[] b, long offset, int len) {
        Reference dataRef = new Reference(b, 0);

        Reference flags = new Reference(1);
        flags.putByte(0, READ_PARTIAL_FLAG);

        Reference offsetRef = new Reference(8);
        this.offset = offset; // this is where the read is done
        offsetRef.put8CompX(this.offset);

        Reference lenRef = new Reference(4);
        lenRef.put4CompX(len);

        int status = io.CBL_READ_FILE(fileHandle, offsetRef, lenRef, flags, dataRef);

        if (status != 0) {
            if (status == PARTIAL_READ_STATUS) {
                int requested = lenRef.get4CompX();
                this.offset += requested;
                return lenRef.get4CompX(); // we read less than was requested
            } else {
                throw new COBOLFileHandlingException(status, filename, "offset=" + offset + ", length=" + len);
            }
        }
        this.offset += len;
        return len; // status == ok
    }

    /**
     * Same contract as the byte-array overload but fills a ByteBuffer through the JVM NIO variant
     * of the read call. This overload also turns EOF_STATUS into -1.
     */
    public int Read(ByteBuffer b, long offset, int len) {

        Reference flags = new Reference(1);
        flags.putByte(0, READ_PARTIAL_FLAG);

        Reference offsetRef = new Reference(8);
        this.offset = offset; // this is where the read is done
        offsetRef.put8CompX(this.offset);

        Reference lenRef = new Reference(4);
        lenRef.put4CompX(len);

        int status = io.CBL_JVMNIO_READ_FILE(fileHandle, offsetRef, lenRef, flags, b);

        if (status != 0) {
            switch (status) {
                case PARTIAL_READ_STATUS:
                    int requested = lenRef.get4CompX();
                    this.offset += requested;
                    return requested; // we read less than was requested

                case EOF_STATUS:
                    return -1; // eof
                default:
                    throw new COBOLFileHandlingException(status, filename, "offset=" + offset + ", length=" + len);
            }
        }
        this.offset += len;
        return len; // status == ok
    }


    /**
     * Any non-zero value, including the -1 that Read returns at end of data, counts as true.
     */
    public final boolean ReadBoolean() {
        int ch = Read();
        if (ch == 0) {
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    public final byte ReadByte() {
        int ch = Read();
        return (byte) (ch);
    }

    /**
     * Big-endian: bytes 0x00 and 0x41 give 'A'. Each half comes from Read(), so a -1 at end of
     * data is folded into the result rather than reported.
     */
    public final char ReadChar() {
        int ch1 = Read();
        int ch2 = Read();
        return (char) ((ch1 << 8) | ch2);
    }

    public final double ReadDouble() {
        return Double.longBitsToDouble(ReadLong());
    }

    public final float ReadFloat() {
        return Float.intBitsToFloat(ReadInt());
    }

    /**
     * Reads b.length bytes at the cursor. A short read raises COBOLFileEOFException stating how
     * many bytes were missing.
     */
    public void ReadFully(byte[] b) {

        int bytesRead = Read(b, offset, b.length);
        if (bytesRead != b.length) {
            throw new COBOLFileEOFException(filename, "in complete read, missing " + (b.length - bytesRead) + " bytes");
        }
    }


    /**
     * Unlike the single-argument form, this reads at the given offset and moves the cursor there
     * first, through Read.
     */
    public void ReadFully(byte[] b, long offset, int len) {

        int bytesRead = Read(b, offset, len);
        if (bytesRead != len) {
            throw new COBOLFileEOFException(filename, "in complete read, missing " + (len - bytesRead) + " bytes");
        }
    }

    /**
     * Assembles four bytes big-endian. For example, 00 00 01 02 gives 258.
     */
    public final int ReadInt() {
        byte[] readBuffer = new byte[4];

        ReadFully(readBuffer);
        int ch1 = readBuffer[0] & 0xFF, ch2 = readBuffer[1] & 0xFF, ch3 = readBuffer[2] & 0xFF, ch4 = readBuffer[3] & 0xFF;
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4);
    }

    /**
     * Bytes are widened one by one to chars, so no charset decoding takes place. A line ends at
     * LF, at CR, at CRLF, or at the end of the data; CRLF is consumed as one terminator. For
     * example, "ab\r\ncd" yields "ab" and then "cd". A null result means the data ended before any
     * character was read.
     */
    public final String ReadLine() {
        StringBuffer input = new StringBuffer();
        int c = -1;
        boolean eol = false;

        while (!eol) {
            switch (c = Read()) {
                case -1:
                case '\n': {
                    eol = true;
                    break;
                }
                case '\r': {
                    eol = true;
                    // After a lone CR the byte just peeked is given back by seeking to the
                    // position saved before it, so it starts the next line.
                    long cur = GetFilePointer();
                    if (Read() != '\n') {
                        Seek(cur);
                    }
                    break;
                }
                default: {
                    input.append((char) c);
                    break;
                }
            }
        }
        if ((c == -1) && (input.length() == 0)) {
            return null;
        }
        return input.toString();
    }

    /**
     * The low word is masked so that its sign bit does not spread. A low word of -1 contributes
     * 0xFFFFFFFF, not all ones across 64 bits.
     */
    public final long ReadLong() {
        long i1 = ReadInt();
        long i2 = ReadInt();
        return (i1 << 32) + (i2 & 0xFFFFFFFFL);
    }

    public final short ReadShort() {
        int ch1 = Read();
        int ch2 = Read();
        return (short) ((ch1 << 8) | ch2);
    }

    public final int ReadUnsignedByte() {
        return Read();
    }

    public final int ReadUnsignedShort() {
        int ch1 = Read();
        int ch2 = Read();
        return (ch1 << 8) | ch2;
    }

    /**
     * Reads a two-byte big-endian length and then that many bytes, decoded with the standard UTF-8
     * charset. A length of zero skips the read and returns an empty string.
     */
    public String ReadUTF() {
        int l = ReadUnsignedShort();
        byte[] b = new byte[l];
        if (l > 0) {
            ReadFully(b);
        }
        return new String(b, utf8);
    }

    /**
     * Only rejects negative positions, using status InvalidParameter. Positions past the end of
     * the file are accepted, and nothing is sent to the file.
     */
    public void Seek(long offset) {
        if (offset < 0) {
            throw new COBOLFileHandlingException(InvalidParameter, filename, "Invalid Offset " + Long.toString(offset));
        }
        this.offset = offset;
    }

    public void SetLength(long newLength) {
        offset = newLength;
    }

    public int SkipBytes(int n) {
        this.offset = offset + n;
        return n;
    }

    public void Write(byte[] b) {
        internalWriteBytes(b, offset, b.length);
    }

    /**
     * Delegates to WriteInt, so four bytes are written.
     */
    public void Write(int b) {
        WriteInt(b);
    }

    public void WriteBoolean(boolean b) {
        WriteByte(b ? 1 : 0);
    }

    /**
     * Only the low 8 bits of b are kept.
     */
    public void WriteByte(int b) {
        byte[] bb = new byte[1];
        bb[0] = (byte) b;
        Write(bb);
    }

    public void WriteBytes(byte[] b, long offset, int len) {
        internalWriteBytes(b, offset, len);
    }

    /**
     * Writes len bytes from the ByteBuffer at the given offset through the JVM NIO call. Like
     * internalWriteBytes, it then advances the cursor by len from its prior value. The error text
     * includes the buffer's remaining count.
     */
    public int WriteBytes(ByteBuffer b, long offset, int len) {

        Reference offsetRef = new Reference(8);
        offsetRef.put8CompX(offset);

        Reference lenRef = new Reference(4);
        lenRef.put4CompX(len);

        Reference flags = new Reference(1);

        int status = io.CBL_JVMNIO_WRITE_FILE(fileHandle, offsetRef, lenRef, flags, b);

        if (status != 0) {
            throw new COBOLFileHandlingException(status, filename, "offset=" + offset + ", length=" + len + ", buffer.remaining=" + b.remaining());
        }

        this.offset += len;
        return len; // status == ok

    }


    /**
     * Keeps only the low byte of each char. For example, U+00E9 is written as 0xE9 and U+20AC as
     * 0xAC.
     */
    public void WriteBytes(String s) {
        int len = s.length();
        byte[] b = new byte[len];
        char[] charArray = new char[len];
        s.getChars(0, len, charArray, 0);
        for (int i = 0; i < len; i++) {
            b[i] = (byte) charArray[i];
        }
        WriteBytes(b, offset, b.length);
    }

    public void WriteChar(int v) {
        byte[] arr = new byte[2];
        arr[0] = (byte) ((v >>> 8) & 0xFF);
        arr[1] = (byte) ((v >>> 0) & 0xFF);
        Write(arr);
    }

    /**
     * Two bytes per char, high byte first, so "A" becomes 00 41.
     */
    public void WriteChars(String s) {
        int len = s.length();
        byte[] b = new byte[len * 2];
        int index = 0;
        char[] charArray = new char[len];
        s.getChars(0, len, charArray, 0);
        for (int i = 0; i < len; i++) {
            b[index++] = (byte) (charArray[i] >>> 8);
            b[index++] = (byte) (charArray[i] >>> 0);
        }
        WriteBytes(b, offset, b.length);
    }

    public void WriteDouble(double v) {
        WriteLong(Double.doubleToLongBits(v));
    }

    public void WriteFloat(float v) {
        WriteInt(Float.floatToIntBits(v));
    }

    /**
     * Writes v as four bytes, big-endian. ReadInt reverses this.
     */
    public void WriteInt(int v) {
        byte[] arr = new byte[4];
        arr[0] = (byte) ((v >>> 24) & 0xFF);
        arr[1] = (byte) ((v >>> 16) & 0xFF);
        arr[2] = (byte) ((v >>> 8) & 0xFF);
        arr[3] = (byte) ((v >>> 0) & 0xFF);
        Write(arr);
    }

    public void WriteLong(long v) {
        byte[] bb = new byte[8];
        bb[0] = (byte) ((v >>> 56) & 0xFF);
        bb[1] = (byte) ((v >>> 48) & 0xFF);
        bb[2] = (byte) ((v >>> 40) & 0xFF);
        bb[3] = (byte) ((v >>> 32) & 0xFF);
        bb[4] = (byte) ((v >>> 24) & 0xFF);
        bb[5] = (byte) ((v >>> 16) & 0xFF);
        bb[6] = (byte) ((v >>> 8) & 0xFF);
        bb[7] = (byte) ((v >>> 0) & 0xFF);
        Write(bb);
    }

    public void WriteShort(int v) {
        byte[] bb = new byte[2];
        bb[0] = (byte) ((v >>> 8) & 0xFF);
        bb[1] = (byte) ((v >>> 0) & 0xFF);
        Write(bb);
    }

    /**
     * Writes a two-byte length followed by the encoded bytes. Chars 1 to 127 take one byte, chars
     * above 0x7FF take three, and everything else takes two. Char 0 therefore takes two bytes, C0
     * 80. For example, U+00E9 becomes C3 A9: 0xC0|(0xE9>>6) and 0x80|(0xE9&0x3F).
     */
    public void WriteUTF(String s) {
        int slen = s.length();
        int utflen = 0;
        for (int i = 0; i < slen; i++) {
            char c = s.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utflen++;
            } else if (c > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }

        // The length is checked before any bytes are built, so an oversized string writes nothing.
        if (utflen > 65535) { // largest length the two-byte prefix can hold
            throw new COBOLFileHandlingException(InvalidParameter, filename, "encoded string too long: " + utflen + " bytes");
        }

        byte[] bytearr = new byte[2 + utflen];
        int index = 0;
        bytearr[index++] = (byte) ((utflen >>> 8) & 0xFF);
        bytearr[index++] = (byte) ((utflen >>> 0) & 0xFF);

        // Fast path: copies the leading run of one-byte chars directly. The second loop resumes at
        // the first char that needs more bytes.
        int i = 0;
        for (i = 0; i < slen; i++) {
            char c = s.charAt(i);
            if (!((c >= 0x0001) && (c <= 0x007F))) {
                break;
            }
            bytearr[index++] = (byte) c;
        }

        for (; i < slen; i++) {
            char c = s.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                bytearr[index++] = (byte) c;

            } else if (c > 0x07FF) {
                bytearr[index++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                bytearr[index++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                bytearr[index++] = (byte) (0x80 | ((c >> 0) & 0x3F));
            } else {
                bytearr[index++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                bytearr[index++] = (byte) (0x80 | ((c >> 0) & 0x3F));
            }
        }
        internalWriteBytes(bytearr, offset, bytearr.length);
    }

    /**
     * Takes the semaphore with the same lock type as the acquiring call; the semaphore call must
     * return 0. It then frees the record lock with a zeroed 2-byte lock type and frees the
     * semaphore. The semaphore is always freed before any status is raised. If both steps fail,
     * the record-lock error is thrown with the semaphore error as its cause.
     */
    public void ReleaseLock(long startRecord, long numberOfRecords, boolean write) {
        Reference start = new Reference(8);
        start.put8CompX(0, startRecord);

        Reference numberOfRecordsReference = new Reference(4);
        numberOfRecordsReference.put4CompX((numberOfRecords < Integer.MAX_VALUE) ? (int) numberOfRecords : Integer.MAX_VALUE);

        Reference lock_type = new Reference(2);
        if (write) {
            lock_type.put2CompX(FHLOCK_SEMA | FHLOCK_WAIT | FHLOCK_WRITE | FHLOCK_READ);
        } else {
            lock_type.put2CompX(FHLOCK_SEMA | FHLOCK_WAIT | FHLOCK_WRITE);
        }

        int status = io.CBL_GET_LOCK(fileHandle, start, numberOfRecordsReference, lock_type);
        if (status != 0) {
            throw new COBOLFileHandlingException(status, filename, "File Semaphore Get");
        }
        Reference localLock = new Reference(2);
        int lockReleaseStatus = io.CBL_FREE_LOCK(fileHandle, start, numberOfRecordsReference, localLock);
        int semaphoreReleaseStatus = io.CBL_FREE_LOCK(fileHandle, start, numberOfRecordsReference, lock_type);

        COBOLFileHandlingException holder = null;
        // Only FHLOCK_LOCKED and FHLOCK_SET from the record-lock release raise an exception here.
        if (lockReleaseStatus == FHLOCK_LOCKED || lockReleaseStatus == FHLOCK_SET) {
            holder = new COBOLFileHandlingException(lockReleaseStatus, filename);
        }
        if (semaphoreReleaseStatus != 0) {
            if (holder == null) {
                holder = new COBOLFileHandlingException(semaphoreReleaseStatus, filename, "File Semaphore Release");
            } else {
                holder.setCause(new COBOLFileHandlingException(semaphoreReleaseStatus, filename, "File Semaphore Release"));
            }
        }
        if (holder != null) {
            throw holder;
        }
    }

    /**
     * Delegates to CBL_FLUSH_FILE; a non-zero status throws.
     */
    public void Flush(boolean force) {
        int status = io.CBL_FLUSH_FILE(fileHandle);
        if (status != 0) {
            throw new COBOLFileHandlingException(status, filename);
        }
    }

    /**
     * Issues a write of length zero at offset size. The one-byte array only gives the buffer
     * reference something to point to. Unlike the other writes, this leaves the cursor unchanged.
     */
    public void Truncate(long size) {
        Reference offsetRef = new Reference(8);
        offsetRef.put8CompX(size);

        Reference lenRef = new Reference(4);
        lenRef.put4CompX(0);

        byte[] dummy = new byte[1];

        Reference bufferRef = new Reference(dummy, 0);

        Reference flags = new Reference(1);

        int status = io.CBL_WRITE_FILE(fileHandle, offsetRef, lenRef, flags, bufferRef);
        if (status != 0) {
            throw new COBOLFileHandlingException(status, filename, "size=" + size);
        }

    }

    /**
     * Result of TestRecordLock. AlreadySetInAnotherProcess corresponds to FHLOCK_SET, and Error
     * covers FHLOCK_ERROR and any other value not listed.
     */
    public enum LockStatus {
        Ok,
        Locked,
        Error,
        AlreadySetInAnotherProcess
    }

}
