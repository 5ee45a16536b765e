/*
 * Implements CBL_XB0 by calling the native entry _mFiD7B0 with param1 and the address of a native
 * copy of exitCode. A native buffer persists between calls and is reallocated only when exitCode
 * is longer than it. exitCode is copied to native memory before the call and back afterwards.
 * managedMem remembers the last exitCode so CBL_XB0_Result can copy the native buffer back again
 * later.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.nativefilehandler.FileHandlerControl;

public class NativeXB0 extends SystemProgram implements IXB0Provider {
    CobolJniPointer nativePointer = null;
    Reference managedMem = null;
    int nativeLen = 0;

    static {
        try {
            FileHandlerControl.loadLibrary();
        } catch (Exception e) {}
    }

    public NativeXB0(RunUnit runUnit) {
        super(runUnit);
    }

    @Override
    public void CBL_XB0(Reference param1, Reference exitCode) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        IProcedurePointer proc = runUnit.getEntryPoint("_mFiD7B0");

        // The buffer only grows. For example, a first call with 10 bytes allocates 10, a later
        // 4-byte call reuses that block, and a 16-byte call frees it and allocates 16. Each copy
        // moves exactly exitCode.length bytes.
        if (this.nativePointer != null && exitCode.length > this.nativeLen) {
            NativeMemoryInterop.freeMem(nativePointer);
            this.nativePointer = null;
        }
        
        if (this.nativePointer == null) {
            this.nativePointer = NativeMemoryInterop.allocMem(exitCode.length);
            this.nativeLen = exitCode.length;
        }
        
        NativeMemoryInterop.copyToNativeMemory(nativePointer, exitCode, 0, 0, exitCode.length);
        
        this.managedMem = exitCode;
        
        // The buffer address is read from ptr as a long for 64-bit programs and as an int
        // otherwise, matching the width the native entry expects.
        Object[] args = new Object[]{param1, runUnit.is64bitProgram() ? (Object) BitConverter.toLong(nativePointer.ptr, 0) : (Object) BitConverter.toInt(nativePointer.ptr, 0)};
        proc.callReturningObject(0, args, new int[]{1, 0});
        
        NativeMemoryInterop.copyFromNativeMemory(nativePointer, exitCode, 0, 0, exitCode.length);
    }
    
    @Override
    public void CBL_XB0_Result() {
        // Does nothing before the first CBL_XB0 call, since managedMem is still null.
        if (managedMem != null) {
            NativeMemoryInterop.copyFromNativeMemory(nativePointer, managedMem, 0, 0, managedMem.length);
        }
    }
}
