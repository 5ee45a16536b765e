/*
 * Implements the CBL_ALLOC_* and CBL_FREE_* memory routines for plain, thread and dynamic memory.
 * Every local block is a Reference of length + 16 bytes, and its header records the memory type at
 * offset 0 and the owning program id at offset 4. Callers receive the address just past the
 * header. The free routines step back 16 bytes to read the type and pass the block to
 * SharedMemoryAPI or to the local Free. Blocks tied to the calling program are tracked in its
 * SaveArea, and independent blocks are tracked in the RunUnit, each in a thread list or a dynamic
 * list.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.SaveArea;

@Callable
public class MemoryAPI extends SystemProgram {
    /**
     * Header layout: the type byte at offset 0 and a 4-byte COMP-5 program id at offset 4, in a
     * 16-byte header.
     */
    public static final int HEADER_MEMTYPE = 0;
    public static final int HEADER_PROGID  = 4;
    public static final int HEADER_SIZE    = 16;

    /**
     * Flag bits accepted by CblAllocMem; ALLOC_SHARED sends the allocation to SharedMemoryAPI.
     */
    public static final int ALLOC_SHARED = 1;
    public static final int ALLOC_INDEPENDENT = 4;
    public static final int ALLOC_THREADSTORE = 8;

    /**
     * Type tags stored in the header byte; CblFreeMem uses them to choose how to release a block.
     */
    public static final byte CBMEM_SHARED = 10;
    public static final byte CBMEM_LOCAL = 20;
    public static final byte CBMEM_THREAD = 40;

    @Callable
    public int CBL_ALLOC_MEM(Reference handle, int length, int flags) {
        return CblAllocMem(handle, length, flags, APIEvents.CBL_ALLOC_MEM);
    }

    @Callable
    public int CBL_FREE_MEM(long addr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(Reference.getAddrPointer64(addr, u), APIEvents.CBL_FREE_MEM, u);
    }

    @Callable
    public int CBL_FREE_MEM(int addr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(Reference.getAddrPointer32(addr, u), APIEvents.CBL_FREE_MEM, u);
    }

    @Callable
    public int CBL_FREE_MEM(Reference adr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(adr, APIEvents.CBL_FREE_MEM, u);
    }

    //=================================
    // Thread storage private memory routines
    //=================================
    @Callable
    public int CBL_ALLOC_THREAD_MEM(Reference handle, int length, int flags) {
        // Thread allocations always set THREADSTORE and keep only the caller's INDEPENDENT bit, so
        // they are never shared.
        return CblAllocMem(handle, length, ALLOC_THREADSTORE | (flags & ALLOC_INDEPENDENT), APIEvents.CBL_ALLOC_THREAD_MEM);
    }

    @Callable
    public int CBL_FREE_THREAD_MEM(long addr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(Reference.getAddrPointer64(addr, u), APIEvents.CBL_FREE_THREAD_MEM, u);
    }

    @Callable
    public int CBL_FREE_THREAD_MEM(int addr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(Reference.getAddrPointer32(addr, u), APIEvents.CBL_FREE_THREAD_MEM, u);
    }

    @Callable
    public int CBL_FREE_THREAD_MEM(Reference adr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(adr, APIEvents.CBL_FREE_THREAD_MEM, u);
    }

    //=================================
    // Dynamic memory routines
    //=================================
    @Callable
    public int CBL_ALLOC_DYN_MEM(Reference handle, int length, int flags) {
        // Dynamic allocations keep only the INDEPENDENT bit, so they are never shared or
        // thread-owned.
        return CblAllocMem(handle, length, flags & ALLOC_INDEPENDENT, APIEvents.CBL_ALLOC_DYN_MEM);
    }

    @Callable
    public int CBL_FREE_DYN_MEM(long addr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(Reference.getAddrPointer64(addr, u), APIEvents.CBL_FREE_DYN_MEM, u);
    }

    @Callable
    public int CBL_FREE_DYN_MEM(int addr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(Reference.getAddrPointer32(addr, u), APIEvents.CBL_FREE_DYN_MEM, u);
    }

    @Callable
    public int CBL_FREE_DYN_MEM(Reference adr) {
        RunUnit u = RunUnit.getCurrentRunUnit(this);
        return CblFreeMem(adr, APIEvents.CBL_FREE_DYN_MEM, u);
    }

    /**
     * Allocates a block, writes its pointer into handle and returns 0, or 157 on failure; calls
     * are traced on entry and exit when API tracing is on.
     */
    private int CblAllocMem(Reference handle, int length, int flags, APIEvents routine) {
        //Check length does not exceed boundary to fit header
        final int MAX_SIZE = 0x7FFFFFFF - HEADER_SIZE; //allow for header

        // The limit leaves room for the 16-byte header within a positive int, so the largest
        // length is 0x7FFFFFEF; out-of-range lengths return 157 before any tracing.
        if (length < 0 || length > MAX_SIZE) {
            return 157;
        }

        RunUnit u = RunUnit.getCurrentRunUnit(this);
        Reference r = Reference.getNull();
        boolean errorFlag = false;
        RuntimeTracing trace = u.rtsTrace();
        // Tracing needs the API trace flag set and a trace level whose value is no higher than
        // Info's.
        boolean traceOn = RTSTraceFlags.API.isSetOn(trace.flags()) && CTFTraceLevel.Info.value() >= trace.level.value();

        if (traceOn) {
            trace.apiEntry(routine, length, flags);
        }

        try {
            if ((flags & ALLOC_SHARED) != 0) {
                r = SharedMemoryAPI.Alloc(u, length);
            } else {
                r = Alloc(u, length, (flags & ALLOC_INDEPENDENT) != 0, (flags & ALLOC_THREADSTORE) != 0);
            }

            handle.putPointer(r, u);
        } catch (COBOLRuntimeException e) {
            // Runtime errors 105, 157 and 181, and OutOfMemoryError, all become return code 157;
            // any other runtime error is rethrown.
            if (e.getRuntimeErrorNumber() == 105) {
                errorFlag = true;
            } else if (e.getRuntimeErrorNumber() == 157) {
                errorFlag = true;
            } else if (e.getRuntimeErrorNumber() == 181) {
                errorFlag = true;
            } else {
                throw e;
            }
        } catch (OutOfMemoryError e) {
            errorFlag = true;
        }

        //Free any allocation that is NOT null
        if (errorFlag && !r.isNull()) {
            // The block is released through the same path that allocated it, shared or local.
            if ((flags & ALLOC_SHARED) != 0) {
                SharedMemoryAPI.Free(u, r);
            } else {
                Free(u, r);
            }
        }

        if (traceOn) {
            // The exit trace records the pointer currently held in handle.
            trace.apiExit(routine, errorFlag ? 157 : 0, handle.getPointer(u));
        }

        return errorFlag ? 157 : 0;
    }

    /**
     * A null address does nothing and returns 0; a header type that is not shared, local or thread
     * throws UnsupportedOperationException.
     */
    private int CblFreeMem(Reference address, APIEvents routine, RunUnit u) {
        RuntimeTracing trace = u.rtsTrace();
        boolean traceOn = RTSTraceFlags.API.isSetOn(trace.flags()) && CTFTraceLevel.Info.value() >= trace.level.value();

        if (traceOn) {
            trace.apiEntry(routine, address);
        }

        if (!address.isNull()) {
            // The type is read from the header 16 bytes before the address the caller holds.
            byte type = address.add(-HEADER_SIZE).getByte(HEADER_MEMTYPE);

            if (type == CBMEM_SHARED) {
                SharedMemoryAPI.Free(u, address);

            } else if (type == CBMEM_LOCAL || type == CBMEM_THREAD) {

                Free(u, address);
            } else {
                throw new UnsupportedOperationException("Invalid address specified");
            }
        }

        if (traceOn) {
            trace.apiExit(routine, 0);
        }

        return 0;
    }

    //PRIVATE FUNCTIONS AND DATA
    private Reference Alloc(RunUnit u, int length, boolean indep, boolean isthread) {
        // The block is created with room for the header, and its type starts as CBMEM_LOCAL; this
        // is changed to CBMEM_THREAD below for thread storage.
        Reference address = new Reference(length + HEADER_SIZE);

        address.putByte(HEADER_MEMTYPE, CBMEM_LOCAL);

        if (!indep) {
            //Attach memory to calling program
            int pid = u.getCurrentProgram();

            // Program id 0 means there is no calling program to own the block; error 181 is turned
            // into return code 157 by CblAllocMem.
            if (pid == 0) {
                throw new COBOLRuntimeException(u, 181);
            }

            address.put4Comp5(HEADER_PROGID, pid);

            SaveArea sa = u.getSaveArea(pid);

            if (isthread) {
                address.putByte(HEADER_MEMTYPE, CBMEM_THREAD);
                sa.addThreadMemory(address);
            } else {
                sa.addDynamicMemory(address);
            }
        } else {
            address.put4Comp5(HEADER_PROGID, 0);

            if (isthread) {
                address.putByte(HEADER_MEMTYPE, CBMEM_THREAD);
                u.addThreadMemory(address);
            } else {
                u.addDynamicMemory(address);
            }
        }

        // The caller receives the address just past the header, while the header Reference itself
        // is what gets registered.
        return address.add(HEADER_SIZE);
    }

    /**
     * Uses the program id in the header to find the owner: 0 means the run unit's lists, any other
     * value means that program's SaveArea. The type byte chooses the thread list or the dynamic
     * list, and the header Reference is removed as registered by Alloc.
     */
    private void Free(RunUnit u, Reference address) {
        Reference hdr = address.add(-HEADER_SIZE);

        int mainframeProgId = hdr.get4Comp5(HEADER_PROGID);

        if (mainframeProgId != 0) {
            SaveArea sa = u.getSaveArea(mainframeProgId);
            if (hdr.getByte(HEADER_MEMTYPE) == CBMEM_THREAD) {
                sa.removeThreadMemory(hdr);
            } else {
                sa.removeDynamicMemory(hdr);
            }
        } else {
            if (hdr.getByte(HEADER_MEMTYPE) == CBMEM_THREAD) {
                u.removeThreadMemory(hdr);
            } else {
                u.removeDynamicMemory(hdr);
            }
        }
    }

    /**
     * Performs no action and always returns 0; CBL_MEM_VALIDATE below does the same.
     */
    @Callable
    public int CBL_MEM_STRATEGY(int arg1, Reference arg2) {
        return 0;
    }


    @Callable
    public int CBL_MEM_VALIDATE(int arg1, Reference arg2) {
        return 0;
    }
}
