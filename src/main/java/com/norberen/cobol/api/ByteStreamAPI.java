/*
 * Exposes file-handler and byte-stream routines to COBOL callers by forwarding each call, with its
 * arguments unchanged, to one of two implementations. RuntimePlatform picks both implementations
 * when the object is built. EXTFH, EXTSM and ACUFH go to the file handler, and the CBL_ routines
 * go to the byte-stream implementation and return its result. No method here keeps state or checks
 * arguments, so behaviour depends entirely on the delegates the constructor obtained.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.IgnoreCallable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.platform.IFileHandler;

import java.nio.ByteBuffer;

@Callable
public class ByteStreamAPI extends SystemProgram implements IByteStreamAPI {
   /**
    * Set once by the constructor; the target of EXTFH, EXTSM and ACUFH.
    */
   private IFileHandler fileHandler = null;
   /**
    * Set once by the constructor; the target of every CBL_ routine in this class.
    */
   private IByteStreamAPI byteStreamAPI = null;

   public ByteStreamAPI(RunUnit unit) {
      super(unit);

      // Both lookups use RunUnit.getCurrentRunUnit(this), not the unit argument that was passed to
      // super.
      this.fileHandler = RuntimePlatform.getFileHandler(RunUnit.getCurrentRunUnit(this));
      this.byteStreamAPI = RuntimePlatform.getByteStreamAPI(RunUnit.getCurrentRunUnit(this));
   }

   public ByteStreamAPI() {
      // Passes the current run unit, which may be null.
      this(RunUnit.getCurrentRunUnitOrNull());
   }

   @Callable
   public void EXTFH(Reference opcode, Reference fcd) {
      this.fileHandler.EXTFH(opcode, fcd);
   }

   @Callable
   public void EXTSM(Reference opcode, Reference fcd) {
      this.fileHandler.EXTSM(opcode, fcd);
   }

   @Callable
   public void ACUFH(Reference opcode, Reference fcd) {
      this.fileHandler.ACUFH(opcode, fcd);
   }

   @Callable
   public int JVM_IS_USING_NATIVE_FILEHANDLER() {
      // Decides from the handler's class name alone: it returns 0 when the name contains "Native"
      // and 1 otherwise, so any handler class with that substring counts as native.
      return this.fileHandler.getClass().getName().contains("Native") ? 0 : 1;
   }

   @Callable
   public int CBL_CREATE_FILE(Reference arg1, Reference arg2, Reference arg3, Reference arg4, Reference arg5) {
      return this.byteStreamAPI.CBL_CREATE_FILE(arg1, arg2, arg3, arg4, arg5);
   }

   @Callable
   public int CBL_OPEN_FILE(Reference arg1, Reference arg2, Reference arg3, Reference arg4, Reference arg5) {
      return this.byteStreamAPI.CBL_OPEN_FILE(arg1, arg2, arg3, arg4, arg5);
   }

   @Callable
   public int CBL_CLOSE_FILE(Reference handle) {
      return this.byteStreamAPI.CBL_CLOSE_FILE(handle);
   }

   @Callable
   public int CBL_READ_FILE(Reference arg1, Reference arg2, Reference arg3, Reference arg4, Reference arg5) {
      return this.byteStreamAPI.CBL_READ_FILE(arg1, arg2, arg3, arg4, arg5);
   }

   /**
    * Unlike CBL_READ_FILE, takes the handle, offset and count as plain values; the offset is a
    * long, so positions above Integer.MAX_VALUE can be passed.
    */
   @Callable
   public int CBL_FILE_READ(int handle, long offset, int count, Reference buffer) {
      return this.byteStreamAPI.CBL_FILE_READ(handle, offset, count, buffer);
   }

   @Callable
   public int CBL_WRITE_FILE(Reference arg1, Reference arg2, Reference arg3, Reference arg4, Reference arg5) {
      return this.byteStreamAPI.CBL_WRITE_FILE(arg1, arg2, arg3, arg4, arg5);
   }

   /**
    * Value-argument form of write, mirroring CBL_FILE_READ; the delegate's int result is returned
    * as is.
    */
   @Callable
   public int CBL_FILE_WRITE(int handle, long offset, int count, Reference buffer) {
      return this.byteStreamAPI.CBL_FILE_WRITE(handle, offset, count, buffer);
   }

   @Callable
   public int CBL_FILE_LENGTH(int handle, Reference length) {
      return this.byteStreamAPI.CBL_FILE_LENGTH(handle, length);
   }

   @Callable
   public int CBL_FLUSH_FILE(Reference handle) {
      return this.byteStreamAPI.CBL_FLUSH_FILE(handle);
   }

   @IgnoreCallable
   public int CBL_LOAD_FILE_TO_HEAP(RunUnit unit, int arg1, short arg2) {
      return this.byteStreamAPI.CBL_LOAD_FILE_TO_HEAP(unit, arg1, arg2);
   }

   /**
    * The semaphore and lock routines below are passed straight through; this class adds no locking
    * of its own.
    */
   @Callable
   public int CBL_SET_SEMAPHORE(Reference arg1, Reference arg2) {
      return this.byteStreamAPI.CBL_SET_SEMAPHORE(arg1, arg2);
   }

   @Callable
   public int CBL_FREE_SEMAPHORE(Reference arg1, Reference arg2) {
      return this.byteStreamAPI.CBL_FREE_SEMAPHORE(arg1, arg2);
   }

   @Callable
   public int CBL_UNLOCK(Reference handle) {
      return this.byteStreamAPI.CBL_UNLOCK(handle);
   }

   @Callable
   public int CBL_GET_LOCK(Reference arg1, Reference arg2, Reference arg3, Reference arg4) {
      return this.byteStreamAPI.CBL_GET_LOCK(arg1, arg2, arg3, arg4);
   }

   @Callable
   public int CBL_FREE_LOCK(Reference arg1, Reference arg2, Reference arg3, Reference arg4) {
      return this.byteStreamAPI.CBL_FREE_LOCK(arg1, arg2, arg3, arg4);
   }

   @Callable
   public int CBL_TEST_LOCK(Reference arg1, Reference arg2, Reference arg3, Reference arg4) {
      return this.byteStreamAPI.CBL_TEST_LOCK(arg1, arg2, arg3, arg4);
   }

   @Callable
   public int CBL_GET_RECORD_LOCK(Reference arg1, Reference arg2, Reference arg3, Reference arg4) {
      return this.byteStreamAPI.CBL_GET_RECORD_LOCK(arg1, arg2, arg3, arg4);
   }

   @Callable
   public int CBL_FREE_RECORD_LOCK(Reference arg1, Reference arg2, Reference arg3, Reference arg4) {
      return this.byteStreamAPI.CBL_FREE_RECORD_LOCK(arg1, arg2, arg3, arg4);
   }

   @Callable
   public int CBL_TEST_RECORD_LOCK(Reference arg1, Reference arg2, Reference arg3, Reference arg4) {
      return this.byteStreamAPI.CBL_TEST_RECORD_LOCK(arg1, arg2, arg3, arg4);
   }

   @IgnoreCallable
   public int CBL_JVMNIO_WRITE_FILE(Reference arg1, Reference arg2, Reference arg3, Reference arg4, ByteBuffer buffer) {
      return this.byteStreamAPI.CBL_JVMNIO_WRITE_FILE(arg1, arg2, arg3, arg4, buffer);
   }

   @IgnoreCallable
   public int CBL_JVMNIO_READ_FILE(Reference arg1, Reference arg2, Reference arg3, Reference arg4, ByteBuffer buffer) {
      return this.byteStreamAPI.CBL_JVMNIO_READ_FILE(arg1, arg2, arg3, arg4, buffer);
   }
}
