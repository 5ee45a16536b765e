/*
 * Serves as the base for the 32- and 64-bit converters. Its constructor loads the native
 * file-handler library and creates a native memory pool bound to the current run unit. Subclasses
 * take buffers from that pool in ConvertToNative and hand them back in RestoreNative. save_index
 * is the state they share with RestoreNative: it says how far the last conversion got.
 */
package com.norberen.cobol.adis;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.platform.NativeReleasePool;
import com.norberen.nativefilehandler.FileHandlerControl;

@Charset("ASCII")
@Settings(
   value1 = 16387,
   value2 = 5124,
   value3 = 0
)
public abstract class ConvertNative implements IObjectControl {
   /**
    * Buffers for one conversion are taken from this pool and given back together by release() in
    * RestoreNative.
    */
   protected NativeReleasePool memPool = null;
   /**
    * Number of entries whose original pointer has been saved; RestoreNative restores entries 1
    * through this value only.
    */
   protected int save_index = 0;
   /**
    * Holds the control object passed to set__MF_CONTROL; each subclass declares its own field of
    * the same name, which its own accessors use.
    */
   private transient ObjectControl _MF_control;

   public void set__MF_CONTROL(ObjectControl control) {
      this._MF_control = control;
   }

   public ObjectControl get__MF_CONTROL() {
      return this._MF_control;
   }

   public ConvertNative() {
      try {
         FileHandlerControl.loadLibrary();
         // The run unit may be null here, since the OrNull lookup is used.
         this.memPool = new NativeReleasePool(RunUnit.getCurrentRunUnitOrNull());
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so the
         // constructor needs no throws clause.
         throw sneakyThrow(thrown);
      }
   }

   public void ConvertToNative(Reference reference, int count) {
      Object unusedObject = null;
      int unusedInt = 0;
      Reference area = reference;
      byte[] bytes = area.bytes;
      int index = area.index;
   }

   public void RestoreNative(Reference reference) {
      Object unusedObject = null;
      int unusedInt = 0;
      Reference area = reference;
      byte[] bytes = area.bytes;
      int index = area.index;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Runs Control.init once, when the class is initialised.
      Control.init(ConvertNative.class);
   }
}
