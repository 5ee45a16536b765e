/*
 * Wraps a set of native byte-stream, semaphore and lock routines behind the IByteStreamAPI
 * methods. The constructor resolves each routine once, by name, through RuntimePlatform for a
 * RunUnit and keeps it in a final field. Most methods then pass their Reference arguments to the
 * matching pointer with call(0, args) and cast the result to an int status. The read and write
 * paths may narrow the caller's buffer to fit its backing array. The int/long convenience methods
 * and the ByteBuffer variants route through those paths. CBL_LOAD_FILE_TO_HEAP chains the length
 * query with repeated reads to copy an open file into a VirtualFile owned by the run unit.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.VirtualFile;

import java.nio.ByteBuffer;

/**
 * Implementation of the IByteStreamAPI interface that calls native (system) manipulation functions.
 */
public class NativeByteStreamAPI implements IByteStreamAPI {
  /**
   * Native file routines, each set exactly once by the constructor and never null afterwards.
   */
  private final IProcedurePointer npCBL_CREATE_FILE;
  private final IProcedurePointer npCBL_CLOSE_FILE;
  private final IProcedurePointer npCBL_OPEN_FILE;
  private final IProcedurePointer npCBL_READ_FILE;
  private final IProcedurePointer npCBL_WRITE_FILE;
  private final IProcedurePointer npCBL_FILE_LENGTH;
  private final IProcedurePointer npCBL_FLUSH_FILE;

  /**
   * Native semaphore routines.
   */
  private final IProcedurePointer npCBL_SET_SEMAPHORE;
  private final IProcedurePointer npCBL_FREE_SEMAPHORE;

  /**
   * Native whole-file and record lock routines, all taking the same handle, offset, length and
   * flags arguments.
   */
  private final IProcedurePointer npCBL_UNLOCK;
  private final IProcedurePointer npCBL_TEST_LOCK;
  private final IProcedurePointer npCBL_GET_RECORD_LOCK;
  private final IProcedurePointer npCBL_FREE_RECORD_LOCK;
  private final IProcedurePointer npCBL_TEST_RECORD_LOCK;
  private final IProcedurePointer npCBL_GET_LOCK;
  private final IProcedurePointer npCBL_FREE_LOCK;

  /**
   * Constructor.
   * 
   * @param ru the RunUnit to use for nativePointers
   */
  public NativeByteStreamAPI(RunUnit ru) {
    // Routines are resolved one after another, and the first lookup that returns null aborts
    // construction with error 200, so a half-initialised instance is never handed out.
    IProcedurePointer pp = RuntimePlatform.getNativeProcedurePointer("CBL_CREATE_FILE", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_CREATE_FILE not found");
    }
    this.npCBL_CREATE_FILE = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_OPEN_FILE", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_OPEN_FILE not found");
    }
    this.npCBL_OPEN_FILE = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_READ_FILE", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_READ_FILE not found");
    }
    this.npCBL_READ_FILE = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_FILE", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_WRITE_FILE not found");
    }
    this.npCBL_WRITE_FILE = pp;

    // The pointer used by CBL_FILE_LENGTH is resolved from this entry name, and that method relies
    // on it filling an 8-byte info block.
    pp = RuntimePlatform.getNativeProcedurePointer("mF_GETFILEINFO", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_FILE_LENGTH not found");
    }
    this.npCBL_FILE_LENGTH = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_FLUSH_FILE", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_FLUSH_FILE not found");
    }
    this.npCBL_FLUSH_FILE = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_SET_SEMAPHORE", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_SET_SEMAPHORE not found");
    }
    this.npCBL_SET_SEMAPHORE = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_FREE_SEMAPHORE", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_FREE_SEMAPHORE not found");
    }
    this.npCBL_FREE_SEMAPHORE = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_UNLOCK", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_UNLOCK not found");
    }
    this.npCBL_UNLOCK = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_TEST_LOCK", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_TEST_LOCK not found");
    }
    this.npCBL_TEST_LOCK = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_GET_RECORD_LOCK", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_GET_RECORD_LOCK not found");
    }
    this.npCBL_GET_RECORD_LOCK = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_FREE_RECORD_LOCK", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_FREE_RECORD_LOCK not found");
    }
    this.npCBL_FREE_RECORD_LOCK = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_TEST_RECORD_LOCK", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_TEST_RECORD_LOCK not found");
    }
    this.npCBL_TEST_RECORD_LOCK = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_GET_LOCK", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_GET_LOCK not found");
    }
    this.npCBL_GET_LOCK = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_FREE_LOCK", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_FREE_LOCK not found");
    }
    this.npCBL_FREE_LOCK = pp;

    pp = RuntimePlatform.getNativeProcedurePointer("CBL_CLOSE_FILE", ru);
    if (pp == null) {
      throw new COBOLRuntimeException(ru, 200, "Native CBL_CLOSE_FILE not found");
    }
    this.npCBL_CLOSE_FILE = pp;
  }

  /**
   * Default constructor that gets the current RunUnit.
   */
  public NativeByteStreamAPI() {
    // The current run unit may be null here; it is passed unchanged to every lookup in the main
    // constructor.
    this(RunUnit.getCurrentRunUnitOrNull());
  }

  // --- API implementation---

  public int CBL_CREATE_FILE(Reference path, Reference access, Reference mode,
      Reference flags, Reference pFileHandle) {
    // Arguments reach the native routine in the order received, packed into an Object array.
    return (int) this.npCBL_CREATE_FILE.call(0,
        new Object[] {path, access, mode, flags, pFileHandle});
  }

  public int CBL_OPEN_FILE(Reference path, Reference access, Reference mode, Reference flags,
      Reference pFileHandle) {
    return (int) this.npCBL_OPEN_FILE.call(0,
        new Object[] {path, access, mode, flags, pFileHandle});
  }

  public int CBL_READ_FILE(Reference handle, Reference offset, Reference pByteCount, Reference flags,
      Reference buffer) {
    // The native routine gets the caller's buffer as-is when it has no Java array or its view
    // reaches at least to the array's end. Otherwise the call falls through to the clamping below.
    // Example: a 100-byte array with index 10 and length 20 ends at 30, below 100, so it is
    // clamped.
    if (buffer.bytes == null || buffer.index + buffer.length >= buffer.bytes.length) {
      // Do usual thing
      return (int) this.npCBL_READ_FILE.call(0, new Object[] {handle,
          offset, pByteCount, flags, buffer});
    }

    // The buffer may not be as large as pByteCount: actual reads must be limited to buffer size
    int maxbuffer = buffer.bytes.length - buffer.index;
    int wantbuffer = pByteCount.get4CompX();
    // Continuing the example, maxbuffer is 90. A requested count of 200 or of -1 becomes 90, while
    // 50 stays 50.
    if (wantbuffer < 0 || wantbuffer > maxbuffer) wantbuffer = maxbuffer;

    // The narrowed view is built from the same array, index and desc with only the length changed.
    // pByteCount itself is still passed unchanged.
    Reference lbuffer = new Reference(buffer.bytes, buffer.index, wantbuffer, buffer.desc);

    return (int) this.npCBL_READ_FILE.call(0, new Object[] {handle, offset, pByteCount, flags, lbuffer});
  }

  public int CBL_FILE_READ(int handle, long offset, int length, Reference pBuffer) {
    // The plain int and long arguments are boxed into COMP-X references: 4 bytes for handle and
    // length, 8 for offset, and zero flags.
    Reference h = new Reference(4);
    h.put4CompX(handle);
    Reference o = new Reference(8);
    o.put8CompX(offset);
    Reference l = new Reference(4);
    l.put4CompX(length);
    Reference f = new Reference(4);
    f.put4CompX(0);

    // Going through CBL_READ_FILE rather than the native pointer means the buffer clamping
    // applies.
    return this.CBL_READ_FILE(h, o, l, f, pBuffer);
  }

  public int CBL_FILE_WRITE(int handle, long offset, int length, Reference pBuffer) {
    Reference h = new Reference(4);
    h.put4CompX(handle);
    Reference o = new Reference(8);
    o.put8CompX(offset);
    Reference l = new Reference(4);
    l.put4CompX(length);
    Reference f = new Reference(4);
    f.put4CompX(0);

    // Routed through CBL_WRITE_FILE so that its clamping applies.
    return this.CBL_WRITE_FILE(h, o, l, f, pBuffer);
  }

  public int CBL_JVMNIO_READ_FILE(Reference handle, Reference offset, Reference length,
      Reference flags, ByteBuffer buffer) {
    // Direct buffers already live outside the Java heap, so they go straight to the native routine
    // with no copying.
    if (buffer.isDirect()) {
      return (int) this.npCBL_READ_FILE.call(0, new Object[] {handle,
          offset, length, flags, buffer});
    }

    // The buffer isn't direct, so its backing array is wrapped in a Reference, which will
    // be passed to the native routine. After the call, the data is put back into the buffer.

    if (buffer.isReadOnly()) {
      // We cannot do the buffer.put(...) required later on readonly buffers.
      return 14773;
    }

    // clear() sets the position to 0 and the limit to the capacity without erasing data, so the
    // later put() fills from the start of the buffer.
    buffer.clear();
    // array() throws ReadOnlyBufferException on a read-only buffer, which is why that case returns
    // earlier.
    byte[] jbuf = buffer.array();
    // An empty backing array returns the same 14773 code without calling native.
    if (jbuf.length == 0) {
      return 14773;
    }
    // The Reference starts at arrayOffset, so the native routine sees the buffer's first element
    // at its start.
    int jbufOff = buffer.arrayOffset();

    // Pass the backing array, from its offset, to native
    int rc = this.CBL_READ_FILE(handle, offset, length, flags, new Reference(jbuf, buffer.arrayOffset()));

    // Copy to the buffer (put() may be expensive !)
    buffer.put(jbuf, jbufOff, jbuf.length-jbufOff);

    // The buffer is ready; let's return the error code to the caller.
    return rc;
  }

  public int CBL_WRITE_FILE(Reference handle, Reference offset, Reference pNbytes,
      Reference flags, Reference buffer) {
    // Same rule as in CBL_READ_FILE: the caller's buffer is passed unchanged unless its view ends
    // before the end of its array.
    if (buffer.bytes == null || buffer.index + buffer.length >= buffer.bytes.length) {
      // Do usual thing
      return (int) this.npCBL_WRITE_FILE.call(0, new Object[] {handle,
          offset, pNbytes, flags, buffer});
    }

    // The buffer may not be as large as pNbytes: actual write must be limited to buffer size
    int maxbuffer = buffer.bytes.length - buffer.index;
    // A negative or oversized byte count is clamped to the bytes left in the array after index.
    // pNbytes itself is passed on unchanged.
    int wantbuffer = pNbytes.get4CompX();
    if (wantbuffer < 0 || wantbuffer > maxbuffer) wantbuffer = maxbuffer;

    Reference lbuffer = new Reference(buffer.bytes, buffer.index, wantbuffer, buffer.desc);

    return (int) this.npCBL_WRITE_FILE.call(0, new Object[] {handle, offset, pNbytes, flags, lbuffer});
  }

  public int CBL_FILE_LENGTH(int handle, Reference pFileLength) {
    // Receives the native info block; the length is taken from its 4-byte field at offset 4.
    Reference pInfo = new Reference(8);
    Reference h = new Reference(4);
    h.put4CompX(handle);

    int rc = (int) this.npCBL_FILE_LENGTH.call(0, new Object[] {h, pInfo});
    // pFileLength is written only on success, as an 8-byte COMP-5 at offset 0. On any nonzero
    // status it is left untouched.
    if (rc == 0)
      pFileLength.put8Comp5(0, pInfo.get4CompX(4));

    return rc;
  }

  public int CBL_FLUSH_FILE(Reference handle) {
    return (int) this.npCBL_FLUSH_FILE.call(0, new Object[] {handle});
  }

  /**
   * Copies the file in chunks of at most 4096 bytes through one reused array, writing each chunk
   * into the VirtualFile at the same position it was read from.
   */
  public int CBL_LOAD_FILE_TO_HEAP(RunUnit ru, int fileHandle, short x2a) {
    byte[] mem = new byte[4096];
    Reference buf = new Reference(mem, 0);
    int rc = 0;

    long pos = 0;
    Reference rpos = new Reference(8);
    Reference rlen = new Reference(4);
    Reference handle = new Reference(4);
    handle.put4CompX(fileHandle);
    Reference flags = new Reference(4);
    flags.put4CompX(0);
    Reference rflen = new Reference(8);
    // A failed length query is returned before any read. A zero-length file skips the loop and
    // returns the query's 0.
    rc = this.CBL_FILE_LENGTH(fileHandle, rflen);
    if (rc != 0) return rc;
    long len = rflen.get8Comp5();

    // x2a is the key into the run unit's X2Handles table for the destination VirtualFile.
    VirtualFile vf = (VirtualFile) ru.X2Handles.getObject(x2a, VirtualFile.class);

    while (len > 0) {
      // Example: a 10000-byte file is read as 4096, 4096 and then 1808 bytes at positions 0, 4096
      // and 8192.
      if (len > mem.length)
        rlen.put4CompX(mem.length);
      else
        rlen.put4CompX((int) len);
      rpos.put8CompX(pos);

      // Every chunk is read into the start of mem. A nonzero status ends the loop and is returned,
      // and chunks already copied stay in the VirtualFile.
      rc = this.CBL_READ_FILE(handle, rpos, rlen, flags, buf);
      if (rc != 0) break;

      // The count stored in rlen after the read sets how much is written and how far pos and len
      // move. pos is narrowed to int for the VirtualFile position.
      vf.write((int) pos, rlen.get4CompX(), buf);

      pos += rlen.get4CompX();
      len -= rlen.get4CompX();
    }

    return rc;
  }


  public int CBL_SET_SEMAPHORE(Reference handle, Reference oflags) {
    // Passes the handle and flags straight through to the native semaphore routine.
    return (int) this.npCBL_SET_SEMAPHORE.call(0, new Object[] {handle, oflags});
  }

  public int CBL_FREE_SEMAPHORE(Reference handle, Reference flags) {
    return (int) this.npCBL_FREE_SEMAPHORE.call(0, new Object[] {handle, flags});
  }


  public int CBL_UNLOCK(Reference FileHandle) {
    // Passes the handle straight through to native.
    return (int) this.npCBL_UNLOCK.call(0, new Object[] {FileHandle});
  }

  public int CBL_TEST_LOCK(Reference FileHandle, Reference Offset, Reference Length, Reference flags) {
    // The lock methods from here on make no range or handle checks of their own. The native
    // routine sees exactly the caller's references.
    return (int) this.npCBL_TEST_LOCK.call(0, new Object[] {FileHandle, Offset, Length, flags});
  }


  public int CBL_GET_RECORD_LOCK(Reference FileHandle, Reference Offset, Reference Length, Reference flags) {
    return (int) this.npCBL_GET_RECORD_LOCK.call(0, new Object[] {FileHandle, Offset, Length, flags});
  }

  public int CBL_FREE_RECORD_LOCK(Reference FileHandle, Reference Offset, Reference Length, Reference flags) {
    return (int) this.npCBL_FREE_RECORD_LOCK.call(0, new Object[] {FileHandle, Offset, Length, flags});
  }

  public int CBL_TEST_RECORD_LOCK(Reference FileHandle, Reference Offset, Reference Length, Reference flags) {
    return (int) this.npCBL_TEST_RECORD_LOCK.call(0, new Object[] {FileHandle, Offset, Length, flags});
  }

  public int CBL_GET_LOCK(Reference FileHandle, Reference Offset, Reference Length, Reference flags) {
    return (int) this.npCBL_GET_LOCK.call(0, new Object[] {FileHandle, Offset, Length, flags});
  }

  public int CBL_FREE_LOCK(Reference FileHandle, Reference Offset, Reference Length, Reference flags) {
    return (int) this.npCBL_FREE_LOCK.call(0, new Object[] {FileHandle, Offset, Length, flags});
  }

  public int CBL_CLOSE_FILE(Reference handle) {
    // Passes the handle straight through to native.
    return (int) this.npCBL_CLOSE_FILE.call(0, new Object[] {handle});
  }

  public int CBL_JVMNIO_WRITE_FILE(Reference handle, Reference offset, Reference length,
      Reference flags, ByteBuffer buffer) {
    // A direct buffer is handed to native unchanged.
    if (buffer.isDirect()) {
      return (int) this.npCBL_WRITE_FILE.call(0, new Object[] {handle, offset, length, flags, buffer});
    }

    // The buffer isn't direct, so its backing array is wrapped in a Reference, which will
    // be passed to the native routine. After the call, the data is put back into the buffer.

    if (buffer.isReadOnly()) {
      // We cannot do the buffer.put(...) required later on readonly buffers.
      return 14773;
    }

    // As in the read variant, clear() resets the position so the later put() starts at index 0.
    // The buffer's current position and limit are ignored when choosing what is written.
    buffer.clear();
    byte[] jbuf = buffer.array();
    if (jbuf.length == 0) {
      return 14773;
    }
    int jbufOff = buffer.arrayOffset();

    // Pass the backing array, from its offset, to native
    int rc = this.CBL_WRITE_FILE(handle, offset, length, flags,
        new Reference(jbuf, jbufOff));

    // Copy to the buffer (put() may be expensive !)
    buffer.put(jbuf, jbufOff, jbuf.length-jbufOff);

    // The buffer is ready; let's return the error code to the caller.
    return rc;
  }
}
