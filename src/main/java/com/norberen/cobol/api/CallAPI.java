/*
 * Implements CBL_CALL by invoking an entry point held as a managed procedure pointer, turning a
 * parameter block of pointers into Java arguments. The name is resolved through the run unit. Each
 * slot of the block is read as a pointer and converted to a value according to the callee's
 * declared parameter type, and then the method is invoked. When a parameter type directly
 * implements IReference, values are written back through the same pointers afterwards. The slot
 * stride depends on the program's pointer size and the extended-list flag, and marshalling and
 * write-back must walk the block identically.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.IReference;
import com.norberen.cobol.program.ManagedProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.references.doubleRef;
import com.norberen.cobol.references.floatRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.longRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;

@Callable
public class CallAPI extends SystemProgram {
   /**
    * Bit values for call types; in the code shown, the type argument reaches only the trace entry.
    */
   private static final int TYPE_NONCOBOL = 0;
   private static final int TYPE_COBOL = 1;
   private static final int TYPE_KNOWN = 2;
   private static final int TYPE_PROCPOINTER = 4;
   private static final int TYPE_PARM1ISRETCODE = 8;
   private static final int TYPE_EXPARMLIST = 16;
   private static final int TYPE_PLI = Integer.MIN_VALUE;

   public CallAPI() {
   }

   @Callable
   public int CBL_CALL(Reference name, int flags, int type, int argInfo, Reference params) {
      // Only a zero argInfo is accepted; it is forwarded as a null reference so both overloads
      // share one validation path.
      if (argInfo != 0) {
         throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 181);
      } else {
         return this.CBL_CALL(name, flags, type, Reference.getNull(), params);
      }
   }

   @Callable
   public int CBL_CALL(Reference name, int flags, int type, Reference argInfo, Reference params) {
      RunUnit unit = RunUnit.getCurrentRunUnit(this);
      RuntimeTracing tracing = unit.rtsTrace();
      // Tracing happens only when the API flag is on and the configured level is at or below Info.
      boolean tracingOn = RTSTraceFlags.API.isSetOn(tracing.flags()) && CTFTraceLevel.Info.value() >= tracing.level.value();
      String entryName = name.getNullOrSpaceyString(unit);
      if (tracingOn) {
         tracing.apiEntry(APIEvents.CBL_CALL, entryName, flags, type, argInfo, params);
      }

      // A non-null argInfo, flag bit 8 or flag bit 4 each fail with error 181 before the name is
      // looked up.
      if (!argInfo.isNull()) {
         throw new COBOLRuntimeException(unit, 181, "Bad argument given to CBL_CALL -> arginfo");
      } else if ((flags & 8) != 0) {
         throw new COBOLRuntimeException(unit, 181, "Bad argument given to CBL_CALL -> flags");
      } else if ((flags & 4) != 0) {
         throw new COBOLRuntimeException(unit, 181, "Bad argument given to CBL_CALL -> flags");
      } else {
         IProcedurePointer entryPoint = unit.getEntryPoint(entryName);
         // An unknown name and an entry that is not a ManagedProcedurePointer both fail with error
         // 173, carrying the name.
         if (entryPoint == null) {
            throw new COBOLRuntimeException(unit, 173, entryName);
         } else if (!(entryPoint instanceof ManagedProcedurePointer)) {
            throw new COBOLRuntimeException(unit, 173, entryName);
         } else {
            ManagedProcedurePointer pointer = (ManagedProcedurePointer)entryPoint;
            long result = 0L;
            int unusedInt = 0;
            Object unusedObject = null;
            // With the extended parameter list each entry carries 8 extra bytes after the pointer.
            boolean extended = (flags & 16) != 0;
            // Arguments come out in the callee's parameter order, one block slot per parameter.
            Object[] args = this.MarshalCBL_CALLParameters(unit, params, pointer.toCall.getParameterTypes(), extended);
            result = pointer.call(0, args);
            // The write-back pass runs only if some parameter type directly implements IReference.
            if (this.MarshallCBL_RequiresPost(pointer.toCall.getParameterTypes())) {
               int argIndex = 0;
               // Must use the same pointer size and stride as MarshalCBL_CALLParameters so each
               // value goes back to the slot it was read from.
               int pointerSize = unit.getCurrentProgramPointerSize();
               int offset = 0;
               Class[] types = pointer.toCall.getParameterTypes();
               int typeIndex = 0;
               int typeCount = types.length;

               // Copy values of by-reference parameters back into the caller's storage.
               for(typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
                  // Each value is stored at offset 0 of the pointed-to storage with the width of
                  // its type: 8, 4 or 2 bytes COMP-5, one byte, or a double or single float.
                  if (this.ParameterRequiresUpdatePostUpdate(types[typeIndex])) {
                     Reference target = params.getPointer(offset, unit);
                     if (types[typeIndex] == longRef.class) {
                        target.put8Comp5(0, ((Long)args[argIndex]).longValue());
                     } else if (types[typeIndex] == intRef.class) {
                        target.put4Comp5(0, ((Integer)args[argIndex]).intValue());
                     } else if (types[typeIndex] == shortRef.class) {
                        target.put2Comp5(0, ((Short)args[argIndex]).shortValue());
                     } else if (types[typeIndex] == byteRef.class) {
                        target.putByte(0, ((Byte)args[argIndex]).byteValue());
                     } else if (types[typeIndex] == doubleRef.class) {
                        target.putDouble(0, ((Double)args[argIndex]).doubleValue());
                     } else if (types[typeIndex] == floatRef.class) {
                        target.putSingle(0, ((Float)args[argIndex]).floatValue());
                     }
                  }

                  // Stride example with 8-byte pointers: offsets 0, 8, 16; with the extended list
                  // they are 0, 16, 32.
                  offset += pointerSize;
                  if (extended) {
                     offset += 8;
                  }

                  ++argIndex;
               }
            }

            if (tracingOn) {
               tracing.apiExit(APIEvents.CBL_CALL, result);
            }

            // The long result is narrowed to int, keeping only its low 32 bits.
            return (int)result;
         }
      }
   }

   /**
    * Returns true as soon as one type qualifies; an empty type list gives false.
    */
   private boolean MarshallCBL_RequiresPost(Class<?>[] types) {
      Class[] typeArray = types;
      int next = 0;
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         Class[] current = typeArray;
         int position = next++;
         if (this.ParameterRequiresUpdatePostUpdate(current[position])) {
            return true;
         }
      }

      return false;
   }

   /**
    * Builds one argument per declared type; a callee with no parameters reads nothing from params.
    */
   private Object[] MarshalCBL_CALLParameters(RunUnit unit, Reference params, Class<?>[] types, boolean extended) {
      Object[] args = new Object[types.length];
      int argIndex = 0;
      int offset = 0;
      Class[] typeArray = types;
      int typeIndex = 0;
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         int extra = 0;
         int pointerSize = unit.getCurrentProgramPointerSize();
         if (extended) {
            // In the extended layout, the four bytes right after the pointer are read as a COMP-5
            // int and passed on as extra.
            extra = params.get4Comp5(offset + pointerSize);
         }

         Reference target = params.getPointer(offset, unit);
         Class type = typeArray[typeIndex++];
         int slot = argIndex++;
         args[slot] = this.MarshalCobolParameter(unit, target, type, extra);
         offset += pointerSize;
         if (extended) {
            offset += 8;
         }
      }

      return args;
   }

   /**
    * Uses getInterfaces, which lists only the interfaces the class declares itself, so a type that
    * inherits IReference from a superclass or superinterface is not matched.
    */
   private boolean ParameterRequiresUpdatePostUpdate(Class<?> type) {
      Class[] interfaces = type.getInterfaces();
      int next = 0;
      int count = interfaces.length;

      for(int i = 0; i < count; ++i) {
         Class iface = interfaces[next++];
         if (iface == IReference.class) {
            return true;
         }
      }

      return false;
   }

   /**
    * The ref-wrapper, primitive and boxed forms of each type are read the same way from offset 0,
    * as a byte, 2-, 4- or 8-byte COMP-5, double or single, and the value is returned boxed.
    */
   private Object MarshalCobolParameter(RunUnit unit, Reference target, Class<?> type, int extra) {
      if (type == byteRef.class) {
         return target.getByte(0);
      } else if (type == shortRef.class) {
         return target.get2Comp5(0);
      } else if (type == intRef.class) {
         return target.get4Comp5(0);
      } else if (type == longRef.class) {
         return target.get8Comp5(0);
      } else if (type == doubleRef.class) {
         return target.getDouble(0);
      } else if (type == floatRef.class) {
         return target.getSingle(0);
      } else if (type == Byte.TYPE) {
         return target.getByte(0);
      } else if (type == Short.TYPE) {
         return target.get2Comp5(0);
      } else if (type == Integer.TYPE) {
         return target.get4Comp5(0);
      } else if (type == Long.TYPE) {
         return target.get8Comp5(0);
      } else if (type == Double.TYPE) {
         return target.getDouble(0);
      } else if (type == Float.TYPE) {
         return target.getSingle(0);
      } else if (type == Byte.class) {
         return target.getByte(0);
      } else if (type == Short.class) {
         return target.get2Comp5(0);
      } else if (type == Integer.class) {
         return target.get4Comp5(0);
      } else if (type == Long.class) {
         return target.get8Comp5(0);
      } else if (type == Double.class) {
         return target.getDouble(0);
      } else if (type == Float.class) {
         return target.getSingle(0);
      } else if (type == Reference.class) {
         // A Reference parameter receives the pointed-to storage itself rather than a copy of its
         // value.
         return target;
      } else {
         // Any other declared type, String included, fails with error 181 naming the type.
         throw new COBOLRuntimeException(unit, 181, "Unable to marshal parameter -> " + type.getName());
      }
   }
}
