/*
 * Runtime services that generated program code calls to enter and leave programs, find or build
 * program instances, call other programs, cancel them, stop the run unit and register storage.
 * Entry pushes a call-stack entry on the run-unit thread and returns that thread, and programExit
 * pops it again. The storage allocators work on the thread between those two calls, since local
 * storage hangs off the top entry. load and getInstance keep one instance per program class in the
 * run unit's save area, building it through createInstance. The call overloads resolve an entry
 * point by name or integer key and convert its result to a number.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.api.CobolThread;
import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.api.Tuneables;
import com.norberen.cobol.runtime.core.Amode;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CallStackEntry;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.MainframeMemoryMap;
import com.norberen.cobol.runtime.core.ProgramCancel;
import com.norberen.cobol.runtime.core.RTSTraceEvents;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.SaveArea;
import com.norberen.cobol.runtime.core.StandardMemoryMap;
import com.norberen.cobol.runtime.core.StringUtils;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.lang.reflect.Constructor;

public class Control {
  /**
   * Zero-length argument and usage arrays shared by the argument-less key-based call overloads, so
   * those calls allocate nothing.
   */
  private static final Object[] emptyArray = new Object[0];
  private static final int[] emptyUsageArray = new int[0];
  /**
   * Codes for the fields that registerObject unpacks from refInfo: type in the high 16 bits,
   * addressing mode in bits 8 to 15, and usage in the low 3 bits. Usage codes overlap, so 0 means
   * working storage for a byte array but external for a reference.
   */
  private static final int OBJ_TYPE_BYTEARRAY = 0;
  private static final int OBJ_TYPE_REFERENCE = 1;
  private static final int OBJ_MEMORY_NOAMODE = 0;
  private static final int OBJ_MEMORY_AMODE24 = 1;
  private static final int OBJ_MEMORY_AMODE31 = 2;
  private static final int OBJ_MEMORY_AMODE64 = 3;
  private static final int OBJ_USAGE_BYTEARRAY_WORKING = 0;
  private static final int OBJ_USAGE_BYTEARRAY_LOCAL = 1;
  private static final int OBJ_USAGE_BYTEARRAY_THREAD = 2;
  private static final int OBJ_USAGE_REFERENCE_EXTERNAL = 0;

  /**
   * Has an empty body, so calling it has no effect.
   */
  public static void init(final Class<?> programClass) {
  }

  /**
   * Static entry uses the current run unit, or the default one when the thread has none. It pushes
   * an entry that has a class but no instance and no run unit, and the returned thread is the one
   * later passed to programExit.
   */
  public static RunUnitThread programEnter(final Class<?> programClass) {
    RunUnit runUnit = RunUnit.getCurrentRunUnitOrNull();
    if (runUnit == null ) {
      runUnit = Global.getDefaultRunUnit();
    }
    runUnit.enterThreadStatic(programClass);
    final RunUnitThread thread = runUnit.getRunUnitThread();
    thread.pushCallStack(null, programClass, null);
    return thread;
  }

  /**
   * Instance entry pushes the call-stack entry before any loading. When the class has no save area
   * yet, load registers control itself, because createInstance reuses a controller of the same
   * class. When the save area forbids duplicate entry points, a different registered instance
   * raises runtime error 119 naming that instance's class.
   */
  public static RunUnitThread programEnter(final IObjectControl control) {
    final RunUnitThread thread = RunUnit.enterInstance(control);
    final RunUnit runUnit = thread.runUnit;
    final Class programClass = control.getClass();
    thread.pushCallStack(control, programClass, runUnit);
    final SaveArea sa = runUnit.getSaveArea(programClass);
    if (sa == null) {
      load(programClass, control);
    } else if (sa.errorOnDuplicateEntryPoint) {
      final IObjectControl oc = sa.getInstance();
      if (oc != null && !oc.equals(control)) {
        throw new COBOLRuntimeException(runUnit, 119, oc.getClass().getName());
      }
    }
    return thread;
  }

  /**
   * Hands back the top entry's localData, growing it only when it is too short and otherwise
   * returning it without clearing. For example, a 100-byte buffer and a length of 60 return the
   * same 100 bytes, while a length of 120 replaces it with a new zeroed 120-byte array. A length
   * of zero or less gives null. With no top entry, a fresh array that nothing keeps is returned.
   */
  public static byte[] allocateLocalStorage(final RunUnitThread thread, final int length) {
    byte[] mem = null;
    if (length > 0) {
      // stackNext is the next free slot, so stackNext - 1 addresses the current program's entry.
      final CallStackEntry tos = thread.UNSAFE_peekCallStack(thread.stackNext - 1);
      if (tos != null) {
        if (tos.localData == null || tos.localData.length < length) {
          tos.localData = new byte[length];
        }
        // The four-slot handle is created once per entry and reused, and programExit clears it
        // when the entry is left.
        if (tos.LsDynamicLengthHandles == null) {
          tos.LsDynamicLengthHandles = new RuntimeHandle(4, thread.runUnit);
        }
        mem = tos.localData;
      } else {
        mem = new byte[length];
      }
    }
    return mem;
  }

  /**
   * Thread storage is requested from the run unit for this thread and the type of the current
   * call-stack entry, and fillByte is passed along. A length of zero or less returns null without
   * asking the run unit.
   */
  public static byte[] allocateThreadStorage(final RunUnitThread thread, final int length, final byte fillByte) {
    byte[] mem;
    if (length > 0) {
      mem = thread.runUnit.getProgramThreadStorage(thread, thread.peekCallStackType(), length, fillByte);
    } else {
      mem = null;
    }
    return mem;
  }

  /**
   * Same as the three-argument form with a fill byte of 0.
   */
  public static byte[] allocateThreadStorage(final RunUnitThread thread, final int length) {
    return allocateThreadStorage(thread, length, (byte)0);
  }

  @Deprecated
  public static RunUnitThread getRunUnitThread()
  {
    // Always throws, so the thread has to come from programEnter instead.
    throw new RuntimeException("Method should NEVER be called: getRunUnitThread");
  }


  public static void programExit(final RunUnitThread thread) {
    // A null thread returns at once, so an exit with no thread from programEnter does nothing.
    if(thread == null) return;

    // The top entry is read before popping, because the pop moves the top, and its dynamic length
    // handles must be cleared while it is still reachable.
    final CallStackEntry e = thread.CallStack[thread.stackNext - 1];
    if (e.LsDynamicLengthHandles != null) {
      e.LsDynamicLengthHandles.clear();
    }

    // When popCallStack returns true, the thread's stack is dropped and, if the thread has a run
    // unit, that run unit ends the thread.
    if (thread.popCallStack()) {
      thread.dropStack();
      if (thread.runUnit != null) {
        thread.runUnit.endCurrentThread(thread);
      }
    }
  }

  public static IObjectControl getInstance(final Class<?> programClass, final RunUnit runUnit) {
    return getInstance(programClass, runUnit, false);
  }

  /**
   * Without a save area, returns null unless create is set, in which case a new instance is built
   * with no controller. With a save area, the instance is read under that area's own lock.
   */
  public static IObjectControl getInstance(final Class<?> programClass, final RunUnit runUnit, final boolean create) {
    final SaveArea sa = runUnit.getSaveArea(programClass);
    if (sa == null) {
      if (!create) {
        return null;
      } else {
        return createInstance(programClass, null, runUnit);
      }
    } else {
      final ILockingAbstraction lock = sa.getProgSaveAreaLock();
      boolean locked = false;
      try {
        locked = lock.monitorEnter();
        return sa.getInstance();
      } finally {
        // The lock is released only when monitorEnter reported it was taken, so a failed acquire
        // is never paired with an exit.
        if (locked) {
          lock.monitorExit();
        }
      }
    }
  }

  /**
   * Looks up the existing instance and creates a missing one while the run-unit lock is held, so
   * both steps happen inside one held lock. The run unit comes from the controller, and the
   * controller is reused as the instance when its class matches.
   */
  public static IObjectControl load(final Class<?> programClass, final IObjectControl controller) {
    IObjectControl newInstance = null;
    final RunUnit runUnit = RunUnit.getCurrentRunUnit(controller);
    IObjectControl instance = null;
    final ILockingAbstraction lock = runUnit.getRunUnitLock();
    boolean locked = false;
    try {
      locked = lock.monitorEnter();
      final SaveArea sa = runUnit.getSaveArea(programClass);
      if (sa != null) {
        instance = sa.getInstance();
      }
      if (instance == null) {
        instance = createInstance(programClass, controller, runUnit);
      }
    } finally {
      if (locked) {
        lock.monitorExit();
      }
    }
    return instance;
  }

  /**
   * Reuses the controller when it is exactly of programClass, otherwise constructs the instance,
   * then adds it to the run unit. Any failure, including a VerifyError or an exception from a
   * constructor, is rethrown as COBOLUnableToLoadProgramException carrying the class name, or
   * "<unknown>" when there is no class.
   */
  private static IObjectControl createInstance(final Class<?> programClass, final IObjectControl controller, final RunUnit runUnit) {
    IObjectControl newInstance = null;
    try {
      if (controller != null && controller.getClass() == programClass)
        newInstance = controller;
      else {
        // SystemProgram subclasses are built through their RunUnit or boolean constructor when present.
        if (programClass.getSuperclass() == SystemProgram.class) {
          Constructor bC = null;
          Constructor oC = null;
          // getConstructors lists only public constructors. Only one-parameter ones taking a
          // boolean or a RunUnit are kept, the RunUnit form is preferred, and the boolean form
          // receives runUnit.isThreaded().
          final Constructor[] cs = programClass.getConstructors();
          for (final Constructor c : cs) {
            final Class[] ps = c.getParameterTypes();
            if (ps.length == 1) {
              if (ps[0] == boolean.class) {
                bC = c;
              }
              if (ps[0] == RunUnit.class) {
                oC = c;
              }
            }
          }
          if (oC != null) {
            newInstance = (IObjectControl)oC.newInstance(runUnit);
          }
          if (newInstance == null && bC != null) {
            newInstance = (IObjectControl)bC.newInstance(runUnit.isThreaded());
          }
        }
        // Classes that are not direct SystemProgram subclasses, or that have neither special
        // constructor, use the public no-argument constructor.
        if (newInstance == null)
          newInstance = (IObjectControl)programClass.newInstance();
      }
      runUnit.addInstance_UNSAFE(newInstance);
      return newInstance;
    } catch (VerifyError ve) {
      throw new COBOLUnableToLoadProgramException(runUnit, ve, programClass == null ? "<unknown>" : programClass.getName());
    } catch (Throwable th) {
      throw new COBOLUnableToLoadProgramException(runUnit, th, programClass == null ? "<unknown>" : programClass.getName());
    }
  }

  /**
   * The name is trimmed with StringUtils.trimSpaceOrNull before the entry-point lookup, and a miss
   * throws COBOLProgramNotFound with the trimmed name. A not-found thrown from inside the called
   * entry point is rethrown as COBOLProgramLoadException, keeping its error number and program
   * name, which keeps it apart from the not-found thrown here.
   */
  public static Object callReturningObject(final int linkLevel, final String programName, final Object[] linkageArgs, final int[] Usage, final IObjectControl programClass) {
    final RunUnit runUnit = RunUnit.getCurrentRunUnit(programClass);
    final String trimmedName = StringUtils.trimSpaceOrNull(programName);
    final IProcedurePointer entryPoint = runUnit.getEntryPoint(trimmedName);
    if (entryPoint != null) {
      try {
        return entryPoint.callReturningObject(linkLevel, linkageArgs, Usage);
      } catch(COBOLProgramNotFound nf) {
        throw new COBOLProgramLoadException(runUnit, nf.getRuntimeErrorNumber(), nf, nf.programName);
      }
    } else {
      throw new COBOLProgramNotFound(runUnit, trimmedName);
    }
  }


  public static Object callReturningObject(
      final int linkLevel,
      final String programName,
      final Object[] linkageArgs,
      final IObjectControl programClass) {
    return callReturningObject(linkLevel, programName, linkageArgs, null, programClass);
  }

  /**
   * The name is cut at its first space, so "SUB PART" becomes "SUB". If np finds a nested program
   * by that name, its full name is used instead. The result is then trimmed and resolved again by
   * the name-based overload.
   */
  public static Object callReturningObject(
      final NestedProgram np,
      final int linkLevel,
      final String programName,
      final Object[] linkageArgs,
      final int[] Usage,
      final IObjectControl programClass) {
    String pn = programName;
    final int pos = programName.indexOf(' ');
    if (pos >= 0) {
      pn = programName.substring(0, pos);
    }
    NestedProgram translatedNP = null;
    if(np != null){
       translatedNP = np.searchNested(pn);
    }
    if (translatedNP != null) {
      pn = translatedNP.getFullName();
    }
    return callReturningObject(linkLevel, pn, linkageArgs, Usage, programClass);
  }

  public static Object callReturningObject(
      final NestedProgram np,
      final int linkLevel,
      final String programName,
      final Object[] linkageArgs,
      final IObjectControl programClass) {
    return callReturningObject(np, linkLevel, programName, linkageArgs, null, programClass);
  }

  /**
   * Number uses intValue, which keeps only the low 32 bits, so a Long of 5000000000 becomes
   * 705032704. Null gives 0, Boolean gives 1 or 0, and any other type throws ClassCastException.
   */
  private static int convertObjectToInt(Object o)
  {
    if (o instanceof Number) {
      return ((Number)o).intValue();
    } else if(o == null) {
      return 0;
    } else if(o instanceof Boolean) {
      return ((Boolean)o).booleanValue() ? 1 : 0;
    }
    
    throw new ClassCastException(o.getClass().getName() + " cannot be cast to java.lang.Integer");
  }

  /**
   * Same rules as convertObjectToInt, widened to long.
   */
  private static long convertObjectToLong(Object o)
  {
    if(o instanceof Number)
      return ((Number)o).longValue();
    else if(o == null)
      return 0;
    else if(o instanceof Boolean)
      return ((Boolean)o).booleanValue() ? 1 : 0;
    
    throw new ClassCastException(o.getClass().getName() + " cannot be cast to java.lang.Long");
  }
  
  /**
   * Name-based call overloads return the called program's result converted to long, and they pass
   * null for usage when none is given.
   */
  public static long call(
      final int linkLevel,
      final String programName,
      final Object[] linkageArgs,
      final IObjectControl programClass) {
    return convertObjectToLong(callReturningObject(linkLevel, programName, linkageArgs, null, programClass));
  }

  public static long call(
      final NestedProgram np,
      final int linkLevel,
      final String programName,
      final Object[] linkageArgs,
      final IObjectControl programClass) {
    return convertObjectToLong(callReturningObject(np, linkLevel, programName, linkageArgs, programClass));
  }

  public static long call(
      final int linkLevel,
      final String programName,
      final Object[] linkageArgs,
      final int[] Usage,
      final IObjectControl programClass) {
    return convertObjectToLong(callReturningObject(linkLevel, programName, linkageArgs, Usage, programClass));
  }

  public static long call(
      final NestedProgram np,
      final int linkLevel,
      final String programName,
      final Object[] linkageArgs,
      final int[] Usage,
      final IObjectControl programClass) {
    return convertObjectToLong(callReturningObject(np, linkLevel, programName, linkageArgs, Usage, programClass));
  }

  public static Object callReturningObject(final int linkLevel, final long argsKey, final IObjectControl programClass) {
    // The long key is narrowed with an int cast, so only its low 32 bits choose the entry point,
    // and 0x100000005L selects key 5. Argument-less overloads pass the shared empty arrays, while
    // overloads that take args pass a null usage array.
    return callReturningObject(linkLevel,  (int)argsKey, emptyArray, emptyUsageArray, programClass);
  }

  public static Object callReturningObject(final int linkLevel, final long argsKey, final Object[] args, final IObjectControl programClass) {
    return callReturningObject(linkLevel, (int)argsKey, args, null, programClass);
  }

  public static Object callReturningObject(final int linkLevel, final int argsKey, final IObjectControl programClass) {
    return callReturningObject(linkLevel, argsKey, emptyArray, emptyUsageArray, programClass);
  }

  public static Object callReturningObject(final int linkLevel, final int argsKey, final Object[] args, final IObjectControl programClass) {
    return callReturningObject(linkLevel, argsKey, args, null, programClass);
  }

  /**
   * Resolves the entry point by integer key and keeps the same rewrap rule for not-found as the
   * name-based version. A missing key reports an empty program name, since there is no name to
   * report.
   */
  private static Object callReturningObject(final int linkLevel, final int argsKey, final Object[] args, final int[] Usage, final IObjectControl programClass) {
    final RunUnit runUnit = RunUnit.getCurrentRunUnit(programClass);
    final IProcedurePointer entryPoint = runUnit.getEntryPoint(argsKey);
    if (entryPoint != null) {
      try {
        return entryPoint.callReturningObject(linkLevel, args, Usage);
      } catch(COBOLProgramNotFound nf) {
        throw new COBOLProgramLoadException(runUnit, nf.getRuntimeErrorNumber(), nf, nf.programName);
      }
    } else {
      throw new COBOLProgramNotFound(runUnit, "");
    }
  }

  public static int call(final int linkLevel, final long argsKey, final IObjectControl programClass) {
    return call(linkLevel, (int)argsKey, emptyArray, programClass);
  }

  public static int call(final int linkLevel, final long argsKey, final Object[] args, final IObjectControl programClass) {
    return call(linkLevel, (int)argsKey, args, programClass);
  }

  public static int call(final int linkLevel, final int argsKey, final IObjectControl programClass) {
    return call(linkLevel, argsKey, emptyArray, programClass);
  }

  /**
   * Key-based call overloads convert the result to int, not long.
   */
  public static int call(final int linkLevel, final int argsKey, final Object[] args, final IObjectControl programClass) {
    return convertObjectToInt(callReturningObject(linkLevel, argsKey, args, null, programClass));
  }

  /**
   * Every cancel overload ends in ProgramCancel.cancel with the same fixed argument 2.
   */
  public static void cancel(final RunUnit runUnit, final String programName) {
    ProgramCancel.cancel(runUnit, programName, 2);
  }

  public static void cancel(final String programName, final IObjectControl programClass) {
    final RunUnit runUnit = RunUnit.getRunUnit(programClass);
    ProgramCancel.cancel(runUnit, programName, 2);
  }

  public static void cancel(final byte[] buff, final int offset, final int len, final RunUnitThread thread) {
    cancel(new Reference(buff, offset), len, thread.runUnit);
  }

  public static void cancel(final byte[] buff, final int offset, final int len, final IObjectControl programClass) {
    final RunUnit ru = RunUnit.getCurrentRunUnit(programClass);
    cancel(new Reference(buff, offset), len, ru);
  }

  public static void cancelE(final byte[] buff, final int offset, final int len, final IObjectControl programClass) {
    // The bytes are converted with Helper.asAscii and read from offset 0 of the converted array,
    // using the same len as the input.
    final byte[] ascii = Helper.asAscii(buff, offset, len, programClass);
    final RunUnit ru = RunUnit.getCurrentRunUnit(programClass);
    cancel(new Reference(ascii, 0), len, ru);
  }

  public static void cancel(final Reference p, final int len, final RunUnit ru) {
    // The name is read from len bytes with getNullOrSpaceyString, and an empty result cancels
    // nothing.
    final String nameStr = p.getNullOrSpaceyString(ru, len);
    if (nameStr.length() > 0) {
      ProgramCancel.cancel(ru, nameStr, 2);
    }
  }

  /**
   * Every path ends by throwing a stop-run exception, unless the VM exits first. A second stop run
   * while one is in progress throws COBOLStopRunInStopRunException. At link level 0 the run unit
   * records flags 4 and the exit code, then either just throws on a COBOL-created thread, or stops
   * a session run unit and throws, or stops the run unit and tries a VM exit. At a deeper link
   * level it only marks the stop as in progress and throws, so unwinding goes through the callers.
   */
  public static void stopRun(final int exitCode, final IObjectControl programClass) {
    final RunUnit runUnit = RunUnit.getCurrentRunUnit(programClass);
    if (runUnit == null) {
        // Without a run unit, the default run unit's exit permission decides whether the VM exits,
        // and otherwise the exception is thrown.
        systemExit(Global.getDefaultRunUnit(), exitCode);
        throw new COBOLStopRunException(exitCode);
    }
    if (runUnit.stopRunInProgress) {
      final COBOLStopRunInStopRunException ex = new COBOLStopRunInStopRunException(exitCode);
      throw ex;
    }
    if (runUnit.LinkLevel == 0) {
      runUnit.ruFlags = 4;
      runUnit.exitCode = exitCode;

      if (CobolThread.getCOBOLCreatedThread()) {
        final COBOLStopRunException ex = new COBOLStopRunException(exitCode);
        throw ex;
      } else if (runUnit.isSession()) {
        runUnit.stopRunUnit();
        runUnit.stopRunInProgress = false;
        final COBOLStopRunException ex = new COBOLStopRunException(exitCode);
        throw ex;
      } else {
        runUnit.stopRunUnit();
        runUnit.stopRunInProgress = false;
        systemExit(runUnit, exitCode);
        // This is reached only when systemExit was not permitted to end the VM.
        final COBOLStopRunException ex = new COBOLStopRunException(exitCode, "Request to terminate a run-unit in a hosted environment");
        throw ex;
      }
    } else {
      runUnit.stopRunInProgress = true;
      runUnit.ruFlags = 4;
      runUnit.exitCode = exitCode;
      final COBOLStopRunException ex = new COBOLStopRunException(exitCode);
      throw ex;
    }
  }

  /**
   * Exits the VM only when the run unit's permission allows it. It first writes an EnvironmentExit
   * trace event when the configured trace level is Info or lower, then shuts the trace down. When
   * exit is not allowed it returns false and does nothing else.
   */
  private static boolean systemExit(final RunUnit runUnit, final int exitCode) {
    if (runUnit.inquirePermission.canExitVM()){
      if (CTFTraceLevel.Info.value() >= runUnit.rtsTrace().level.value()) {
        runUnit.rtsTrace().writeEvent(RTSTraceEvents.EnvironmentExit, Integer.MAX_VALUE, CTFTraceLevel.Info, new Object[] {exitCode});
      }
      runUnit.rtsTrace().deInit();
      System.exit(exitCode);
    }
    return false;
  }

  /**
   * Adds the given instance to the run unit through addInstance, not the _UNSAFE variant that
   * createInstance uses.
   */
  public static void loadInstance(final IObjectControl instance, final IObjectControl programClass) {
    final RunUnit runUnit = RunUnit.getCurrentRunUnit(programClass);
    runUnit.addInstance(instance);
  }

  public static void registerObject(final Object obj, final int refInfo, final IObjectControl programClass) {
    final RunUnit runUnit = RunUnit.getCurrentRunUnit(programClass);
    // For example, refInfo 0x00010201 decodes to type 1 (reference), amd 2 and usage 1. The 0x7
    // mask ignores bits 3 to 7.
    final int type = refInfo >> 16;
    final Amode amode;
    final int amd = (refInfo & 0x0000FF00) >> 8;
    final int usage = refInfo & 0x00000007;

    // Codes 1 to 3 map to Amode24, Amode31 and Amode64, and any other code, 0 included, gives
    // Amode.None.
    switch (amd) {
  	case 1:
  	    amode = Amode.Amode24;
  	    break;
  	case 2:
  	    amode = Amode.Amode31;
  	    break;
  	case 3:
  	    amode = Amode.Amode64;
  	    break;
  	default:
  	    amode = Amode.None;
    }

    // A byte array goes into the mainframe map only when an addressing mode is given, and always
    // into the standard map with Amode.None. In both maps, local storage is registered only when a
    // lookup at offset 0 returns an error address, while other usages are registered every time.
    // Types other than 0 and 1 register nothing.
    switch (type) {
      case 0: {
        final byte[] bytes = (byte[])obj;
        if (amd != 0) {
          final MainframeMemoryMap map = runUnit.mainframeMemory();
          if (usage != OBJ_USAGE_BYTEARRAY_LOCAL || map.isErrorAddress(map.lookup(bytes, 0))) {
            // avoid registering the same storage twice
            map.registerUser(bytes, bytes.length, 0, false, amode);
          }
        }
        final StandardMemoryMap std = runUnit.memoryMap;
        if (usage != OBJ_USAGE_BYTEARRAY_LOCAL || std.isErrorAddress(std.lookup(bytes, 0))) {
          // avoid registering the same storage twice
          std.registerUser(bytes, bytes.length, 0, false, Amode.None);
        }
      } break;
      // Only external references are registered, and only when a lookup at the reference's index
      // returns an error address. With the external-data-31 tuneable set, AMODE 24 raises runtime
      // error 251 and every other mode is mapped to Amode31. Without it, Amode31 is lowered to
      // Amode24 and the other modes are kept.
      case 1: {
        final Reference ref = (Reference)obj;
        if( usage == OBJ_USAGE_REFERENCE_EXTERNAL) {
          if (amd != 0) {
            Amode mappedAmode = amode;
            if (Tuneables.mfpm_External_Data31()) {
              if (amd == OBJ_MEMORY_AMODE24){
                throw new COBOLRuntimeException(runUnit, 251);
              } else {
                mappedAmode = Amode.Amode31;
              }
            } else if (mappedAmode == Amode.Amode31) {
              mappedAmode = Amode.Amode24;
            }
            final MainframeMemoryMap map = runUnit.mainframeMemory();
            if (map.isErrorAddress(map.lookup(ref.bytes, ref.index))) {
              // avoid registering the same storage twice
              map.registerUser(ref.bytes, ref.length, ref.index, false, mappedAmode);
            }
          }
          final StandardMemoryMap memoryMap = runUnit.memoryMap;
          if (memoryMap.isErrorAddress(memoryMap.lookup(ref.bytes, ref.index))) {
            memoryMap.registerUser(ref.bytes, ref.length, ref.index, false, Amode.None);
          }
        }
      } break;
    }
  }
}
