/*
 * Exposes COBOL-callable monitor entry points. Open builds a CobolMonitor for the current run
 * unit, stores it in that run unit's X4Handles table and writes the resulting handle number back
 * to the caller. Every other call takes that number as tcb, looks the monitor up again and
 * forwards one operation to it along with the calling RunUnitThread. Each method decides once
 * whether to trace and brackets its work with apiEntry and apiExit. Caught failures become integer
 * return codes rather than exceptions, with 0 meaning success. Close is the only call that frees
 * the handle, so open must come first and close last.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.COBOLSyncException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CobolMonitor;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimeTracing;

/**
 * Holds no fields of its own; all shared state is the per-run-unit handle table, so a tcb is
 * always resolved against the table of whichever run unit is current at call time.
 */
@Callable
public class MonitorAPI extends SystemProgram implements SyncErrors {

 /**
  * Creates a monitor and publishes its handle through tcb as a pointer. Returns 0 on success or
  * 1007 on any exception. The mode argument is read only for the entry trace record.
  */
 @Callable
 public int CBL_MONITOR_OPEN_INTRA(final Reference tcb,final int mode) {
	  int retCode = 0;
	  RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  RuntimeTracing rt = ru.rtsTrace();
	  // Tracing needs either the API or the Thread flag on. This check and the level check below
	  // are computed once, so entry and exit records always appear as a pair.
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rt.flags()) || RTSTraceFlags.Thread.isSetOn(rt.flags());
	  // Compares numeric values: if the configured level's value is 3 and Info's is 4, then 4 >= 3
	  // and Info events are traced. If the configured value were 5, nothing is traced even with
	  // the flags on.
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rt.apiEntry(APIEvents.CBL_MONITOR_OPEN_INTRA,mode);}
	  // -1 marks "no handle allocated yet", so the catch block can tell whether there is a table
	  // entry to undo.
	  int handle = -1;
	  try {
	    // The monitor is bound to this run unit at construction and becomes reachable only through
	    // the handle allocated next.
	    final CobolMonitor monitor = new CobolMonitor(ru);
	    handle = ru.X4Handles.allocateHandle(monitor);
	    // If this write fails, the handle already exists in the table but the caller never learns
	    // its number, hence the cleanup in the catch.
	    tcb.putHandleAsPointer(handle, ru);
	  }
	  catch (Exception e) {
	    // Covers failures in construction, allocation or the pointer write alike. The caller sees
	    // only 1007 and cannot tell which step failed.
	    retCode = 1007;
	    // Frees the entry only when allocation succeeded, so a failed open leaves no orphaned
	    // monitor in the table.
	    if (handle != -1) {
	      ru.X4Handles.freeHandle(handle);
	    }
	  }
	    if (isTraced) {
	      // On the failure path the traced handle is either -1 or the number that was just freed.
	      // It is not a usable handle.
	      rt.apiExit(APIEvents.CBL_MONITOR_OPEN_INTRA,retCode,handle);}
	  return retCode;
	}
 /**
  * Reads through the monitor named by tcb. The lookup, error mapping and tracing pattern here is
  * repeated unchanged by every later method, with only the monitor operation and event name
  * differing.
  */
 @Callable
 public int CBL_MONITOR_READ(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  // Fetched before the lookup because the monitor operation needs the calling thread's
	  // RunUnitThread.
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_READ,tcb);}
	  // Left unassigned by design: both lookup catch blocks return, so the compiler can prove the
	  // monitor is set before use.
	  CobolMonitor monitor;
	  try {
	    // Passing CobolMonitor.class lets the table reject a handle whose entry holds some other
	    // type. Which exception results is decided inside getObject.
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    // A COBOLRuntimeException from the lookup maps to 1002.
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_READ,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    // A handle-table exception maps to 1001. Java allows this catch after the previous one
	    // only because COBOLHandleException is not a subclass of COBOLRuntimeException.
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_READ,retCode);}
	    return retCode;
	  }
	  // Kept as a separate try so lookup errors (1001/1002) and operation errors (the monitor's
	  // own codes) never mix.
	  try {
	    monitor.read(rt);
	  }
	  catch (COBOLSyncException e) {
	    // The monitor's error value is returned as is, so its range is whatever CobolMonitor
	    // raises. Other exception types are not caught and propagate to the caller.
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_READ,retCode);}
	    return retCode;
	  }
	    // Reached only when lookup and operation both succeed, so retCode is still 0 here.
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_READ,retCode);}
	  return retCode;
	}
 /**
  * Same flow as the read entry point, forwarding to browse. Codes are 1002/1001 for lookup
  * failures and the COBOLSyncException error otherwise.
  */
 @Callable
 public int CBL_MONITOR_BROWSE(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_BROWSE,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE,retCode);}
	    return retCode;
	  }
	  try {
	    // The RunUnitThread fetched above is the only argument, so the monitor tracks callers by
	    // run-unit thread rather than by handle.
	    monitor.browse(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE,retCode);}
	  return retCode;
	}
 /**
  * Same flow, forwarding to write. No state is kept here between calls; any pairing of write with
  * unwrite is enforced inside CobolMonitor.
  */
 @Callable
 public int CBL_MONITOR_WRITE(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_WRITE,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_WRITE,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_WRITE,retCode);}
	    return retCode;
	  }
	  try {
	    monitor.write(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_WRITE,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_WRITE,retCode);}
	  return retCode;
	}
 /**
  * Same flow, forwarding to unread. A monitor-side refusal surfaces as its COBOLSyncException
  * error code.
  */
 @Callable
 public int CBL_MONITOR_UNREAD(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_UNREAD,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNREAD,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNREAD,retCode);}
	    return retCode;
	  }
	  try {
	    monitor.unread(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNREAD,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_UNREAD,retCode);}
	  return retCode;
	}
 /**
  * Same flow, forwarding to unbrowse.
  */
 @Callable
 public int CBL_MONITOR_UNBROWSE(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_UNBROWSE,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNBROWSE,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNBROWSE,retCode);}
	    return retCode;
	  }
	  try {
	    monitor.unbrowse(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNBROWSE,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_UNBROWSE,retCode);}
	  return retCode;
	}
 /**
  * Same flow, forwarding to unwrite.
  */
 @Callable
 public int CBL_MONITOR_UNWRITE(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_UNWRITE,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNWRITE,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNWRITE,retCode);}
	    return retCode;
	  }
	  try {
	    monitor.unwrite(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_UNWRITE,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_UNWRITE,retCode);}
	  return retCode;
	}
 /**
  * Same flow, forwarding to browseToRead. Any check that the caller currently holds browse access
  * happens in the monitor, not here.
  */
 @Callable
 public int CBL_MONITOR_BROWSE_TO_READ(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_BROWSE_TO_READ,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE_TO_READ,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE_TO_READ,retCode);}
	    return retCode;
	  }
	  try {
	    monitor.browseToRead(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE_TO_READ,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE_TO_READ,retCode);}
	  return retCode;
	}
 /**
  * Same flow, forwarding to browseToWrite.
  */
 @Callable
 public int CBL_MONITOR_BROWSE_TO_WRITE(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_BROWSE_TO_WRITE,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE_TO_WRITE,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE_TO_WRITE,retCode);}
	    return retCode;
	  }
	  try {
	    monitor.browseToWrite(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE_TO_WRITE,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_BROWSE_TO_WRITE,retCode);}
	  return retCode;
	}
	/**
	 * Same flow, forwarding to writeToBrowse.
	 */
	@Callable
	public int CBL_MONITOR_WRITE_TO_BROWSE(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_WRITE_TO_BROWSE,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_WRITE_TO_BROWSE,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_WRITE_TO_BROWSE,retCode);}
	    return retCode;
	  }
	  try {
	    monitor.writeToBrowse(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_WRITE_TO_BROWSE,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_WRITE_TO_BROWSE,retCode);}
	  return retCode;
	}
 /**
  * Same flow, forwarding to release. Unlike close, the handle stays registered afterwards and the
  * same tcb remains usable.
  */
 @Callable
 public int CBL_MONITOR_RELEASE(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_RELEASE,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_RELEASE,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_RELEASE,retCode);}
	    return retCode;
	  }
	  try {
	    monitor.release(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_RELEASE,retCode);}
	    return retCode;
	  }
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_RELEASE,retCode);}
	  return retCode;
	}
 /**
  * Closes the monitor and, only if that succeeds, removes its handle from the run unit's table.
  */
 @Callable
 public int CBL_MONITOR_CLOSE(final int tcb) {
	  int retCode = 0;
	  final RunUnit ru = RunUnit.getCurrentRunUnit(this);
	  final RunUnitThread rt = ru.getRunUnitThread();
	  RuntimeTracing rtt = ru.rtsTrace();
	  final boolean isTraceFlagsSet = RTSTraceFlags.API.isSetOn(rtt.flags()) || RTSTraceFlags.Thread.isSetOn(rtt.flags());
	  final boolean isTraceGEInfo = (CTFTraceLevel.Info.value() >= rtt.level.value());
	  final boolean isTraced = isTraceFlagsSet && isTraceGEInfo;
	    if (isTraced) {
	      rtt.apiEntry(APIEvents.CBL_MONITOR_CLOSE,tcb);}
	  CobolMonitor monitor;
	  try {
	    monitor = (CobolMonitor) ru.X4Handles.getObject(tcb, CobolMonitor.class);
	  }
	  catch (COBOLRuntimeException e) {
	    retCode = 1002;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_CLOSE,retCode);}
	    return retCode;
	  }
	  catch (RuntimeHandle.COBOLHandleException e) {
	    retCode = 1001;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_CLOSE,retCode);}
	    return retCode;
	  }
	  try {
	    // If close throws, the method returns before the free below, so the handle and monitor
	    // stay registered.
	    monitor.close(rt);
	  }
	  catch (COBOLSyncException e) {
	    retCode = e.error;
	      if (isTraced) {
	        rtt.apiExit(APIEvents.CBL_MONITOR_CLOSE,retCode);}
	    return retCode;
	  }
	  // Freed after a successful close and before the exit trace. The tcb value must not be passed
	  // to any entry point after this returns 0.
	  ru.X4Handles.freeHandle(tcb);
	    if (isTraced) {
	      rtt.apiExit(APIEvents.CBL_MONITOR_CLOSE,retCode);}
	  return retCode;
	}
}
