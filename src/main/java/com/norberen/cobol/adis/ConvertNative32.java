/*
 * Rewrites a table of entries so that each 4-byte pointer refers to a native copy of the data it
 * addressed, then later puts the original pointers back. ConvertToNative records each original
 * pointer in save_pointer_32 and advances save_index before replacing that pointer. RestoreNative
 * releases the shared pool and writes the saved values back, so it must follow ConvertToNative on
 * the same table. A second ConvertToNative before RestoreNative replaces the saved pointers.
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
public class ConvertNative32 extends ConvertNative implements IObjectControl {
   /**
    * Original 32-bit pointer of each entry, stored at index entry-1; ConvertToNative sizes it to
    * count.
    */
   private int[] save_pointer_32 = null;
   private transient ObjectControl _MF_control;

   public void set__MF_CONTROL(ObjectControl control) {
      this._MF_control = control;
   }

   public ObjectControl get__MF_CONTROL() {
      return this._MF_control;
   }

   public ConvertNative32() {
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
         // Eight bytes of local storage hold the current entry's pointer widened to a 64-bit
         // address; they start zeroed.
         byte[] localStorage = Control.allocateLocalStorage(thread[0], 8);
         Alphanumeric.initBlock(localStorage, 0, (byte)0, 8);
         Reference area = reference;
         byte[] bytes = area.bytes;
         int index = area.index;
         this.save_pointer_32 = new int[count];
         this.save_index = 0;
         int entry = 1;

         // Each entry is 47 bytes: a 2-byte big-endian length followed by a 4-byte pointer.
         do {
            // With count 0 this exits on the first pass, leaving an empty save array and
            // save_index 0.
            if (entry > count) {
               Control.programExit(thread[0]);
               return;
            }

            // Reads the length big-endian from the entry's first two bytes: for 0x01 0x2C the
            // inner loop runs once, giving 1*256 + 44 = 300. Entry 3 starts at index + 2*47 =
            // index + 94, and its pointer sits at index + 96.
            int pos = index + (entry - 1) * 47;
            byte[] source = bytes;
            int end = pos + 1;
            int value = source[pos] & 255;

            do {
               ++pos;
               value = (value << 8) + (source[pos] & 255);
            } while(pos != end);

            int length = value;
            // Clears all eight bytes before the 32-bit pointer at offset 2 is widened into them,
            // so no high bytes carry over from the previous entry.
            Comp5.store64bit(0L, localStorage, 0);
            Reference.changePointer64Address(localStorage, 0, Comp5.load32bitU(bytes, index + 2 + (entry - 1) * 47, 4), 0, this);
            this.save_pointer_32[entry - 1] = Comp5.load32bitU(bytes, index + 2 + (entry - 1) * 47, 4);
            // Advanced before any native work, so that if the copy throws, RestoreNative still
            // restores this entry.
            this.save_index = entry;
            // A null pointer is left as it is: no buffer is taken and nothing is copied.
            if (Comp5.load64bitU(localStorage, 0, 8) != 0L) {
               // Takes a pool buffer of length bytes, copies that many bytes from the addressed
               // storage into it, and writes the buffer's address into the entry's 4-byte pointer
               // field.
               CobolJniPointer pointer = this.memPool.alloc(length);
               NativeMemoryInterop.copyToNativeMemory(pointer, Reference.getReference(Comp5.load64bitU(localStorage, 0, 8), 0, this), 0, 0, length);
               Helper.moveByteArrayToAlpha(bytes, index + 2 + (entry - 1) * 47, 4, pointer.ptr);
            }

            ++entry;
         } while(true);
      } catch (Throwable e) {
         // programExit runs on both the normal return and this failure path; the throwable is then
         // rethrown unchanged.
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
      // Frees the native buffers first, then restores the pointers; if ConvertToNative never ran,
      // save_index is 0 and only the release happens.
      this.memPool.release();
      int entry = 1;

      while(entry <= this.save_index) {
         // Writes each saved 4-byte value back at offset 2 of its 47-byte entry, undoing the
         // address written by ConvertToNative.
         Comp5.store32bit(this.save_pointer_32[entry - 1], bytes, index + 2 + (entry - 1) * 47);
         ++entry;
      }

   }

   static {
      Control.init(ConvertNative32.class);
   }
}
