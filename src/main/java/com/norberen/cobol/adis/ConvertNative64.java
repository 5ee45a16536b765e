/*
 * Does the same job as the 32-bit converter for tables whose entries hold an 8-byte pointer, using
 * a 51-byte stride. ConvertToNative saves each original pointer and advances save_index, then
 * points the entry at a pool buffer holding a copy of the addressed data. RestoreNative releases
 * the pool and writes the saved pointers back. The two calls must be paired in that order on the
 * same table.
 */
package com.norberen.cobol.adis;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.platform.CobolJniPointer;
import com.norberen.cobol.runtime.platform.NativeMemoryInterop;

@Charset("ASCII")
@Settings(
   value1 = 16387,
   value2 = 5124,
   value3 = 0
)
public class ConvertNative64 extends ConvertNative implements IObjectControl {
   /**
    * Original 8-byte pointer of each entry, stored at index entry-1; ConvertToNative sizes it to
    * count.
    */
   private long[] save_pointer = null;
   private transient ObjectControl _MF_control;

   public void set__MF_CONTROL(ObjectControl control) {
      this._MF_control = control;
   }

   public ObjectControl get__MF_CONTROL() {
      return this._MF_control;
   }

   public ConvertNative64() {
   }

   public void ConvertToNative(Reference reference, int count) {
      Object unusedObject = null;
      int unusedInt = 0;
      Object unusedObject1 = null;
      int unusedInt1 = 0;
      Object unusedObject2 = null;
      RunUnitThread[] threadHolder = new RunUnitThread[1];
      RunUnitThread[] thread = threadHolder;

      try {
         threadHolder[0] = Control.programEnter(this);
         byte[] localStorage = Control.allocateLocalStorage(thread[0], 8);
         Alphanumeric.initBlock(localStorage, 0, (byte)0, 8);
         Reference area = reference;
         byte[] bytes = area.bytes;
         int index = area.index;
         this.save_pointer = new long[count];
         this.save_index = 0;
         int entry = 1;

         // Each entry is 51 bytes: a 2-byte big-endian length followed by an 8-byte pointer.
         do {
            // With count 0 this exits at once, leaving save_index 0 so RestoreNative only releases
            // the pool.
            if (entry > count) {
               Control.programExit(thread[0]);
               return;
            }

            // Entry 2 starts at index + 51, and its pointer at index + 53; the length is the first
            // two bytes read big-endian, so 0x00 0x10 gives 16.
            int pos = index + (entry - 1) * 51;
            byte[] source = bytes;
            int end = pos + 1;
            int value = source[pos] & 255;

            do {
               ++pos;
               value = (value << 8) + (source[pos] & 255);
            } while(pos != end);

            int length = value;
            // The 8-byte pointer is copied into local storage unchanged; no widening is needed at
            // this size.
            Comp5.store64bit(Comp5.load64bitU(bytes, index + 2 + (entry - 1) * 51, 8), localStorage, 0);
            // The pointer is kept as a signed long, and RestoreNative writes the same 64 bits back
            // with store64bit.
            this.save_pointer[entry - 1] = Comp5.load64bitS(bytes, index + 2 + (entry - 1) * 51, 8);
            // Updated before the copy so a failure part-way still lets RestoreNative restore every
            // entry reached.
            this.save_index = entry;
            if (Comp5.load64bitU(localStorage, 0, 8) != 0L) {
               // Only non-null pointers get a buffer of the entry's length, which receives a copy
               // of the addressed bytes; the buffer's address then replaces the 8-byte pointer.
               CobolJniPointer pointer = this.memPool.alloc(length);
               NativeMemoryInterop.copyToNativeMemory(pointer, Reference.getReference(Comp5.load64bitU(localStorage, 0, 8), 0, this), 0, 0, length);
               Helper.moveByteArrayToAlpha(bytes, index + 2 + (entry - 1) * 51, 8, pointer.ptr);
            }

            ++entry;
         } while(true);
      } catch (Throwable e) {
         Control.programExit(thread[0]);
         throw e;
      }
   }

   public void RestoreNative(Reference reference) {
      Object unusedObject = null;
      int unusedInt = 0;
      Reference area = reference;
      byte[] bytes = area.bytes;
      int index = area.index;
      // Releases the pool before restoring; the entries reached are then written back in order.
      this.memPool.release();
      int entry = 1;

      while(entry <= this.save_index) {
         Comp5.store64bit(this.save_pointer[entry - 1], bytes, index + 2 + (entry - 1) * 51);
         ++entry;
      }

   }

   static {
      Control.init(ConvertNative64.class);
   }
}
