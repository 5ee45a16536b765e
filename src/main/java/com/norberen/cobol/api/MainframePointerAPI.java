/*
 * Provides the CBL_MF_* callable routines, which register run-unit memory with the run unit's
 * mainframe memory map and convert between handles (linear addresses) and native addresses. The
 * public overloads take a 64-bit, 32-bit or Reference address, fetch the current RunUnit and pass
 * the work to CblMfAddMem or CblMfGetLinear. Flag bit 0 chooses whether a handle is read and
 * written as an 8-byte or a 4-byte COMP-X. GET_LENGTH, GET_NATIVE and REMOVE_MEM look up a handle,
 * so it must first be registered through ADD_MEM or REGISTER_MEM. Return codes are 0 for success,
 * 2 for not found, 7 for already registered, or the code that getMFPMError derives from an error
 * address.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.SettingsAttribute;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.Amode;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.SaveArea;

/**
 * CBL_MF_* API - Mainframe-style pointer manipulation APIs.
 * <p/>
 * CBL_MF_ADD_MEM
 * CBL_MF_DEREGISTER_MEM        Alias: CBL_MF_REMOVE_MEM
 * CBL_MF_GET_AMODE
 * CBL_MF_GET_LENGTH
 * CBL_MF_GET_LINEAR
 * CBL_MF_GET_NATIVE
 * CBL_MF_MF_TO_NATIVE            Alias: CBL_MF_LINEAR_TO_NATIVE
 * CBL_MF_NATIVE_TO_MF            Alias: CBL_MF_NATIVE_TO_LINEAR
 * CBL_MF_NATIVE_TO_LINEAR        Alias: CBL_MF_GET_LINEAR
 * CBL_MF_REGISTER_MEM            Maps its flags and calls CBL_MF_ADD_MEM
 * CBL_MF_REMOVE_MEM
 * CBL_MF_SET_AMODE
 * CBL_MF_GET_SIZE                Alias: CBL_MF_GET_LENGTH
 * CBL_MF_LINEAR_TO_NATIVE        Alias: CBL_MF_GET_NATIVE
 */
@Callable
public class MainframePointerAPI extends SystemProgram {
    /**
     * Bit 0 sets the handle width: with the bit clear (LINEAR32) a handle is a 4-byte COMP-X, with
     * it set an 8-byte COMP-X.
     */
    private static final int MFPM_FLAGS_LINEAR32               = 0;
    private static final int MFPM_FLAGS_LINEAR64               = 1;
    /**
     * Bits 1-2 hold the amode; for example flags 0b0100 gives (0b0100 & 0b0110) >> 1 = 2, which is
     * Amode64.
     */
    private static final int MFPM_FLAGS_AMODE_MASK             = 0b0000000000000110;
    private static final int MFPM_FLAGS_AMODE_SHIFT            = 1;
    private static final int MFPM_FLAGS_AMODE_24               = 0;
    private static final int MFPM_FLAGS_AMODE_31               = 1;
    private static final int MFPM_FLAGS_AMODE_64               = 2;
    /**
     * Bit 3 is passed to registerUser as its boolean argument, and bit 4 switches registration to
     * registerUserAbsolute.
     */
    private static final int MFPM_FLAGS_DIRECTION              = 0b0000000000001000;
    private static final int MFPM_FLAGS_ABSOLUTE               = 0b0000000000010000;

    /**
     * Registers the bytes behind origAddress with the mainframe memory map and stores the
     * resulting handle in handle, returning 0 or an error code.
     */
    private int CblMfAddMem(RunUnit runUnit, int flags, Reference origAddress, int length, Reference handle) {
        boolean normal  = (flags & MFPM_FLAGS_DIRECTION) != 0;
        boolean absolute = (flags & MFPM_FLAGS_ABSOLUTE) != 0;
        Amode amode;

        // The amode field value 3 (both bits set) has no case of its own and falls to default, so
        // it is treated as Amode24.
        switch ((flags & MFPM_FLAGS_AMODE_MASK) >> MFPM_FLAGS_AMODE_SHIFT) {
            default:
            case MFPM_FLAGS_AMODE_24:
                amode = Amode.Amode24;
                break;

            case MFPM_FLAGS_AMODE_31:
                amode = Amode.Amode31;
                break;

            case MFPM_FLAGS_AMODE_64:
                amode = Amode.Amode64;
                break;
        }

        long retVal;

        // A block that is already registered is rejected with 7 before any registration is
        // attempted, and handle is left unchanged.
        if (runUnit.mainframeMemory().findBlock(origAddress.bytes)) {
            //error already added in map
            return 7;
        }

        // In absolute mode handle is an input as well: its current contents give the absolute
        // address, and they are overwritten by the result further down.
        if (absolute) {
            long absoluteAddress;

            if ((flags & MFPM_FLAGS_LINEAR64) != 0) {
                absoluteAddress = handle.get8CompX();
            } else {
                absoluteAddress = handle.get4CompX();
            }
            retVal = runUnit.mainframeMemory().registerUserAbsolute(origAddress.bytes, origAddress.index, absoluteAddress, length);
        } else {
            retVal = runUnit.mainframeMemory().registerUser(origAddress.bytes, length, origAddress.index, normal, amode);
        }

        // Registration reports a failure as a special address value; handle is not written in that
        // case.
        if (runUnit.mainframeMemory().isErrorAddress(retVal)) {
            return runUnit.mainframeMemory().getMFPMError(retVal);
        }

        if ((flags & MFPM_FLAGS_LINEAR64) != 0) {
            handle.put8CompX(retVal);
        } else {
            // In 4-byte mode only the low 32 bits of the handle are stored.
            handle.put4CompX((int) retVal);
        }

        return 0;
    }

    @Callable
    public int CBL_MF_ADD_MEM(int flags, long address, int length, Reference handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        // The raw 64-bit address is first turned into a Reference for the current run unit; the
        // int overload below does the same with a 32-bit address.
        return CblMfAddMem(runUnit, flags, Reference.getAddrPointer64(address, runUnit), length, handle);
    }

    @Callable
    public int CBL_MF_ADD_MEM(int flags, int address, int length, Reference handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        return CblMfAddMem(runUnit, flags, Reference.getAddrPointer32(address, runUnit), length, handle);
    }

    @Callable
    public int CBL_MF_ADD_MEM(int flags, Reference address, int length, Reference handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        return CblMfAddMem(runUnit, flags, address, length, handle);
    }

    /**
     * A length of 0 from the mainframe memory is treated as "handle not registered" and returns 2;
     * otherwise the length is written as a 4-byte COMP-5.
     */
    @Callable
    public int CBL_MF_GET_LENGTH(int flags, Reference handle, Reference length) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        long address;

        if ((flags & MFPM_FLAGS_LINEAR64) != 0) {
            address = handle.get8CompX();
        } else {
            address = handle.get4CompX();
        }

        int len = runUnit.mainframeMemory().getLength(address);

        if (len == 0) {
            return 2;
        }

        length.put4Comp5(len);

        return 0;
    }

    /**
     * Resolves a native address through the run unit's memoryMap into a byte-array/index pair,
     * then asks the mainframe memory for the handle registered at that location.
     */
    private int CblMfGetLinear(RunUnit runUnit, int flags, long address, Reference handle) {
        RunUnit unit = RunUnit.getCurrentRunUnit(this);
        Reference notUsed = new Reference();

        // Returns 2 when memoryMap has no block containing the native address.
        if (!unit.memoryMap.lookup(address, notUsed)) {
            return 2;
        }

        long retVal = unit.mainframeMemory().lookup(notUsed.bytes, notUsed.index);

        if (unit.mainframeMemory().isErrorAddress(retVal)) {
            return unit.mainframeMemory().getMFPMError(retVal);
        }

        if ((flags & MFPM_FLAGS_LINEAR64) != 0) {
            handle.put8CompX(retVal);
        } else {
            handle.put4CompX((int) retVal);
        }

        return 0;
    }

    @Callable
    public int CBL_MF_GET_LINEAR(int flags, long address, Reference handle) {
        return CblMfGetLinear(RunUnit.getCurrentRunUnit(this), flags, address, handle);
    }

    @Callable
    public int CBL_MF_GET_LINEAR(int flags, int address, Reference handle) {
        // The int is widened to long as an unsigned 32-bit value, as in the Reference overload.
        return CblMfGetLinear(RunUnit.getCurrentRunUnit(this), flags, address & 0xFFFFFFFFL, handle);
    }

    @Callable
    public int CBL_MF_GET_LINEAR(int flags, Reference address, Reference handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        // Only the low 32 bits of the pointer value are kept, read as an unsigned number.
        return CblMfGetLinear(runUnit, flags, address.getPointerValue(runUnit) & 0xFFFFFFFFL, handle);
    }

    /**
     * Works in the opposite direction to CblMfGetLinear: the mainframe memory resolves the handle
     * to a byte-array/index pair, and memoryMap gives the native address of that location.
     */
    @Callable
    public int CBL_MF_GET_NATIVE(int flags, Reference handle, Reference native4Address) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        Reference notused = new Reference();
        long address;

        if ((flags & MFPM_FLAGS_LINEAR64) != 0) {
            address = handle.get8CompX();
        } else {
            address = handle.get4CompX();
        }

        if (!runUnit.mainframeMemory().lookup(address, notused)) {
            return 2;
        }

        long retVal = runUnit.memoryMap.lookup(notused.bytes, notused.index);

        if (runUnit.mainframeMemory().isErrorAddress(retVal)) {
            return runUnit.mainframeMemory().getMFPMError(retVal);
        }

        // The width of the output field follows the calling program's pointer size: 8 bytes when
        // it is 8, otherwise 4.
        if (runUnit.getCurrentProgramPointerSize() == 8) {
            native4Address.put8Comp5(retVal);
        } else {
            native4Address.put4Comp5((int) retVal);
        }
        return 0;
    }

    /**
     * Returns 2 when unRegisterBlock reports that no block was removed for the handle.
     */
    @Callable
    public int CBL_MF_REMOVE_MEM(int flags, Reference handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        long address;

        if ((flags & MFPM_FLAGS_LINEAR64) != 0) {
            address = handle.get8CompX();
        } else {
            address = handle.get4CompX();
        }

        if (!runUnit.mainframeMemory().unRegisterBlock(address)) {
            return 2;
        }

        return 0;
    }

    /**
     * Maps the 2-byte COMP-X registration flags to ADD_MEM flags: 0x1 gives amode 31, 0x100 the
     * direction bit and 0x200 absolute; the handle is always 4 bytes. For example regF 0x0201
     * gives (1 << 1) | 0x10 = 0x12.
     */
    @Callable
    public int CBL_MF_REGISTER_MEM(Reference pointerAddress, Reference length, Reference regFlags, Reference handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        int regF = regFlags.get2CompX();
        int flags = MFPM_FLAGS_LINEAR32;

        if ((regF & 0x1) != 0) {
            flags |= MFPM_FLAGS_AMODE_31 << MFPM_FLAGS_AMODE_SHIFT;
        }
        if ((regF & 0x100) != 0) {
            flags |= MFPM_FLAGS_DIRECTION;
        }
        if ((regF & 0x200) != 0) {
            flags |= MFPM_FLAGS_ABSOLUTE;
        }

        return CBL_MF_ADD_MEM(flags, pointerAddress.getPointer(runUnit), length.get4CompX(), handle);
    }

    @Callable
    public int CBL_MF_DEREGISTER_MEM(Reference handle) {
        // Flags 0 means the handle is read as a 4-byte COMP-X.
        return CBL_MF_REMOVE_MEM(0, handle);
    }

    @Callable
    public int CBL_MF_GET_AMODE(Reference mode) {
        final RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        // The run unit's amode is written as a 2-byte COMP-X.
        mode.put2CompX(runUnit.amode);
        return 0;
    }

    @Callable
    public int CBL_MF_SET_AMODE(Reference mode) {
        final RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        // The value is stored in the run unit as given, with no check of its range.
        runUnit.amode = (short)mode.get2CompX();
        return 0;
    }

    @Callable
    public int CBL_MF_MF_TO_NATIVE(Reference ptr) {
        // The same Reference is both input and output, so the handle in ptr is replaced by the
        // native address in place; NATIVE_TO_MF works the same way in the other direction.
        return CBL_MF_LINEAR_TO_NATIVE(ptr, ptr);
    }

    @Callable
    public int CBL_MF_NATIVE_TO_MF(Reference ptr) {
        return CBL_MF_NATIVE_TO_LINEAR(ptr, ptr);
    }

    @Callable
    public int CBL_MF_LINEAR_TO_NATIVE(Reference handle, Reference native4Address) {
        return CBL_MF_GET_NATIVE(0, handle, native4Address);
    }

    @Callable
    public int CBL_MF_NATIVE_TO_LINEAR(Reference address, Reference handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        // Only the low 32 bits of the native pointer are used, and flags 0 makes the returned
        // handle 4 bytes.
        long a = address.getPointerValue(runUnit) & 0xFFFFFFFFL;

        return CBL_MF_GET_LINEAR(0, a, handle);
    }

    @Callable
    public int CBL_MF_GET_SIZE(Reference handle, Reference length) {
        return CBL_MF_GET_LENGTH(0, handle, length);
    }

    /**
     * Copies a pointer from arg1 into arg2 and turns the value 0xFF000000 into 0. Under amode 24
     * or 31 the pointer is read as COMP-5, otherwise as COMP-X, and in that other case a 64-bit
     * program raises runtime error 107.
     */
    @Callable
    public int _PTRFN1(Reference arg1, Reference arg2) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        SaveArea saveArea = runUnit.getCurrentProgramSaveArea();
        SettingsAttribute settings = saveArea.getClassInfo().getSettingsAttribute();
        int r = 0;

        if (settings.isAmode24() || settings.isAmode31()) {
            r = arg1.get4Comp5();

            // As an int, 0xFF000000 is negative (-16777216), but the comparison matches the same
            // bit pattern that get4Comp5 returns.
            if (r == 0xFF000000) {
                r = 0;
            }

            arg2.put4Comp5(r);
        } else {
            if (runUnit.is64bitProgram()) {
                throw new COBOLRuntimeException(runUnit, 107);
            }

            r = arg1.get4CompX();

            if (r == 0xFF000000) {
                r = 0;
            }

            arg2.put4Comp5(r);
        }

        return 0;
    }

    /**
     * The reverse of _PTRFN1: reads arg2, turns 0 into 0xFF000000 and stores the result in arg1,
     * as COMP-5 under amode 24/31 and as COMP-X otherwise.
     */
    @Callable
    public int _PTRFN2(Reference arg1, Reference arg2) {

        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        SaveArea saveArea = runUnit.getCurrentProgramSaveArea();
        SettingsAttribute settings = saveArea.getClassInfo().getSettingsAttribute();
        int r = 0;

        if (settings.isAmode24() || settings.isAmode31()) {
            r = arg2.get4Comp5();

            if (r == 0) {
                r = 0xFF000000;
            }
            arg1.put4Comp5(r);
        } else {
            if (runUnit.is64bitProgram()) {
                throw new COBOLRuntimeException(runUnit, 107);
            }

            r = arg2.get4Comp5();

            if (r == 0) {
                r = 0xFF000000;
            }

            arg1.put4CompX(r);
        }

        return 0;
    }
}
