package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * System Routines for Keyboard manipulation.
 */
@Callable
public class OldKeyboardAPI extends SystemProgram {

  /**
   * Forwards the call to the run unit's _mFiD781 entry point.
   */
  @Callable
  @Deprecated
  public int CBL_X81(Reference pX) {
    // The entry point is looked up on the current run unit at every call rather than cached, and a
    // missing one raises error 107.
    RunUnit ru = RunUnit.getCurrentRunUnit(this);
    IProcedurePointer i_CBL_X81 = ru.getEntryPoint("_mFiD781");
    if (i_CBL_X81 == null)
      throw new COBOLRuntimeException(ru,107,"_mFiD781 not found");
    return (int) i_CBL_X81.call(0, new Object[] {pX});
  }

  /**
   * Forwards the call to the run unit's _mFiD783 entry point.
   */
  @Callable
  @Deprecated
  public int CBL_X83(Reference pX) {
    // Same lookup and error 107 as CBL_X81, for _mFiD783.
    RunUnit ru = RunUnit.getCurrentRunUnit(this);
    IProcedurePointer i_CBL_X83 = ru.getEntryPoint("_mFiD783");
    if (i_CBL_X83 == null)
      throw new COBOLRuntimeException(ru,107,"_mFiD783 not found");
    return (int) i_CBL_X83.call(0, new Object[] {pX});
  }
}
