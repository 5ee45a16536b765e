/*
 * Mirrors a managed FCD and the areas it points to in native memory so a native file handler can
 * work on them, then copies results back. initialiseFileHandler must run first: it loads the
 * native library, fetches the shared file definition and collating sequence buffers, and builds
 * the allocator. interpretOpcode turns an operation code into COPY flags. convertFromManagedFcd
 * allocates areas from the release pool, copies the IN areas and builds a native FCD pointing at
 * them. retrieveNativeFcd copies the OUT areas and the FCD back while restoring the managed
 * pointer slots, and freeNativeFcd releases the pool and drops every native reference.
 */
package com.norberen.cobol.runtime.filehandler;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.platform.CobolJniPointer;
import com.norberen.cobol.runtime.platform.NativeMemoryAllocator;
import com.norberen.cobol.runtime.platform.NativeMemoryInterop;
import com.norberen.cobol.runtime.platform.NativeReleasePool;
import com.norberen.nativefilehandler.FileHandlerControl;
import com.norberen.nativefilehandler.FileHandlerInvocationException;

/**
 * NativeFCD provides the ability to convert  ManagedFCD object to a
 * functionally equivalent native FCD.  This class is used
 * to support interoperability with native file handler modules.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class NativeFCD {

    // Set only after a successful setup; if loading the library throws, it stays false and the
    // next call tries again.
    private static boolean initialised = false;
    // Guards the lazy creation of the two shared static pointers; this is a separate lock from the
    // class lock taken by the synchronized initialiseFileHandler.
    private static final Object syncOnMe = new Object();

    private static final int NUM_FCD_BUFFERS = 10;
    private static final int DEFAULT_POOL_SIZE = 0;
    private static final int NUM_AREA_BUFFERS = 30;
    // Any area whose needed length fits gets a buffer of exactly this size, which matches a size
    // registered in createAllocator; longer areas get their exact length.
    public static final int  STATIC_AREA_LENGTH = 8096;

    // The convert methods test the IN bits and the retrieve methods test the OUT bits; a native
    // area is allocated when either bit of its pair is set.
    static final long COPY_NAME_IN 			= 1L << 2;
    static final long COPY_RECORD_IN 			= 1L << 0;
    static final long COPY_RECORD_OUT 			= 1L << 1;
    static final long COPY_NAME_OUT 			= 1L << 3;
    static final long COPY_KEYDEF_IN 			= 1L << 4;
    static final long COPY_KEYDEF_OUT 			= 1L << 5;
    static final long COPY_COLSEQ_IN 			= 1L << 6;
    static final long COPY_COLSEQ_OUT 			= 1L << 7;
    static final long COPY_IDXNAME_IN 			= 1L << 8;
    static final long COPY_IDXNAME_OUT 			= 1L << 9;

    // These are compared against the 16-bit value assembled by interpretOpcode; OP_QUERY lies far
    // below this range.
    public static final int OP_OPEN_MIN 		= 64000;
    public static final int OP_OPEN_INPUT 		= OP_OPEN_MIN + 0;
    public static final int OP_OPEN_OUTPUT 		= OP_OPEN_MIN + 1;
    public static final int OP_OPEN_I_O 		= OP_OPEN_MIN + 2;
    public static final int OP_OPEN_EXTEND 		= OP_OPEN_MIN + 3;
    public static final int OP_OPEN_INPUT_NO_REWIND	= OP_OPEN_MIN + 4;
    public static final int OP_OPEN_OUTPUT_NO_REWIND 	= OP_OPEN_MIN + 5;
    public static final int OP_OPEN_INPUT_REVERSED 	= OP_OPEN_MIN + 8;
    public static final int OP_OPEN_WITH_TEMPFILE 	= OP_OPEN_MIN + 10;
    public static final int OP_OPEN_MAX 		= OP_OPEN_WITH_TEMPFILE;
    public static final int OP_DELETE_FILE          	= OP_OPEN_MIN + 248;
    // Codes 64080 to 64095 inclusive copy the record, name and index name both ways before the
    // switch adds more.
    public static final int OP_AR_API_MIN 		= OP_OPEN_MIN + 80; 	// AR API Extensions
    public static final int OP_AR_API_MAX 		= OP_OPEN_MIN + 95; 	// AR API Extensions
    public static final int OP_QUERY 			= 6;

    // This memory allocator if for small fixed sized areas
    static NativeMemoryAllocator memAllocator = null;
    // Owns every native area this instance allocates; nested file definition NativeFCDs share it,
    // so one release frees them all.
    NativeReleasePool releasePool = null;

    // Fixed native areas shared by all instances
    static CobolJniPointer staticNativeFiledef = null;
    // Both are fetched once through JNI and shared, so every conversion writes into the same two
    // buffers.
    static CobolJniPointer staticNativeColseq = null;

    Reference managedFcd = null;
    CobolJniPointer fcd = null; // 216 bytes
    CobolJniPointer name = null;
    CobolJniPointer idxname = null;
    CobolJniPointer record = null;
    CobolJniPointer keydef = null;
    CobolJniPointer colseq = null; // always 256 bytes
    // Matches the managed FCD's fildefFcds index for index; convertNativeFiledefArea fills it and
    // retrieveFiledefArea reads it.
    public NativeFCD[] natFildefFcds = null;

    public NativeFCD (RunUnit runUnit) {
        // memAllocator stays null until initialiseFileHandler has run, so build instances only
        // after initialisation.
        this(new NativeReleasePool(runUnit, memAllocator));
    }

    public NativeFCD (NativeReleasePool releasePool) {
        this.releasePool = releasePool;
    }

    public int getIdxnameLength() {
        // Offset 56 equals ManagedFCD.IDXNAME_LENGTH_OFFSET; the value comes from a fresh copy of
        // the native FCD, so it reflects what the handler wrote.
        return getManFcd().get2CompX(56);
    }

    public CobolJniPointer getIdxname() {
        /* Reuse the existing pointer object when it refers to the same address */
        CobolJniPointer ptr = new CobolJniPointer(getManFcd().bytes, 176);
        if(ptr.equals(idxname)) {
            ptr = idxname;
        }
        return ptr;
    }


    private Reference getManFcd() {
        if (this.managedFcd == null) {
            this.managedFcd = new com.norberen.cobol.program.Reference(ManagedFCD.FCD_SIZE);
        }

        // All 216 bytes are recopied on each call, and the native fcd must already have been
        // allocated by convertNativeFcd.
        NativeMemoryInterop.copyFromNativeMemory(fcd, managedFcd.bytes, 0, 0, ManagedFCD.FCD_SIZE);
        return managedFcd;
    }

    @SuppressWarnings("SameParameterValue")
    void convertFromManagedFcd(ManagedFCD fcd, long flags, boolean wantFildef) {
        // The areas are built first because convertNativeFcd writes their new native addresses
        // into the FCD copy.
        convertNativeNameArea(fcd, flags);
        convertNativeIdxnameArea(fcd, flags);
        convertNativeRecordArea(fcd, flags);
        convertNativeKeydefArea(fcd, flags);
        convertNativeColseqArea(fcd, flags);

        // Nested FCDs are converted with wantFildef false, so the recursion stops after one level.
        if (wantFildef && fcd.hasFildef()) {
            convertNativeFiledefArea(fcd);
        }

        convertNativeFcd(fcd);
    }

    void retrieveNativeFcd(ManagedFCD fcd, long flags) {
        retrieveNameArea(fcd, flags);
        retrieveIdxnameArea(fcd, flags);
        retrieveRecordArea(fcd, flags);
        retrieveKeydefArea(fcd, flags);
        // The areas are copied back before retrieveFcd, which rewrites the managed FCD bytes last.
        retrieveFiledefArea(fcd);
        retrieveFcd(fcd);
    }

    static long interpretOpcode(ManagedFCD fcd, byte[] opcode) {
        int opcodeValue = 0;
        // The bytes are read big-endian: 0xFA then 0x00 give 250 << 8 = 64000, which is
        // OP_OPEN_INPUT.
        int b0 = opcode[0] < 0 ? 256+opcode[0] : opcode[0];
        int b1 = opcode[1] < 0 ? 256+opcode[1] : opcode[1];
        opcodeValue += b1;
        opcodeValue += b0 << 8;

        return interpretOpcode(fcd, opcodeValue);
    }

    static long interpretOpcode(ManagedFCD fcd, int opcode) {
        long rc = 0L;
        // A present collating sequence is copied in for any operation; no branch here sets
        // COPY_COLSEQ_OUT.
        boolean hasColseq = fcd.hasColseqArea();

        if (hasColseq) {
            rc |= COPY_COLSEQ_IN;
        }

        if (opcode >= OP_AR_API_MIN && opcode <= OP_AR_API_MAX) {
            if (fcd.hasRecordArea())
                rc |= COPY_RECORD_IN | COPY_RECORD_OUT;
            if (fcd.hasNameArea())
                rc |= COPY_NAME_IN | COPY_NAME_OUT;
            if (fcd.hasIdxnameArea())
                rc |= COPY_IDXNAME_IN | COPY_IDXNAME_OUT;
        }
        // Flags accumulate with OR, so an AR API code that also reaches default only sets record
        // bits that are already set.
        switch (opcode) {
            case OP_QUERY:
                if (fcd.hasNameArea())
                    rc |= COPY_NAME_IN | COPY_NAME_OUT;
                if (fcd.hasIdxnameArea())
                    rc |= COPY_IDXNAME_IN | COPY_IDXNAME_OUT;
                if (fcd.hasKeydefArea())
                    rc |= COPY_KEYDEF_IN | COPY_KEYDEF_OUT;
                break;
            case OP_OPEN_INPUT:
            case OP_OPEN_OUTPUT:
            case OP_OPEN_I_O:
            case OP_OPEN_EXTEND:
            case OP_OPEN_INPUT_NO_REWIND:
            case OP_OPEN_OUTPUT_NO_REWIND:
            case OP_OPEN_INPUT_REVERSED:
            case OP_OPEN_WITH_TEMPFILE:
            // Open and delete-file codes also copy the key definition area, which only OP_QUERY
            // shares among the other codes.
            case OP_DELETE_FILE:
                if (fcd.hasNameArea())
                    rc |= COPY_NAME_IN | COPY_NAME_OUT;
                if (fcd.hasRecordArea())
                    rc |= COPY_RECORD_IN | COPY_RECORD_OUT;
                if (fcd.hasKeydefArea())
                    rc |= COPY_KEYDEF_IN | COPY_KEYDEF_OUT;
                break;
            default:    // All other operations copy only the record area
                if (fcd.hasRecordArea())
                    rc |= COPY_RECORD_IN | COPY_RECORD_OUT;
                break;
        }
        return rc;
    }

    private void convertNativeNameArea(ManagedFCD fcd, long flags) {

        int nameLength = fcd.getNameLength();

        if (((flags & COPY_NAME_IN) != 0L) || ((flags & COPY_NAME_OUT) != 0L)) {
            // A 100-byte name gets an 8096-byte buffer and a 9000-byte name gets exactly 9000. The
            // buffer is allocated even for OUT-only copies, so the handler has somewhere to write.
            if (nameLength <= STATIC_AREA_LENGTH) {
                this.name = releasePool.alloc(STATIC_AREA_LENGTH);
            } else {
                this.name = releasePool.alloc(nameLength);
            }

            if ((flags & COPY_NAME_IN) != 0L) {
                Reference rName = fcd.getNameArea();
                NativeMemoryInterop.copyToNativeMemory(this.name, rName, 0, 0, nameLength);

            }
        }
    }

    private void convertNativeIdxnameArea(ManagedFCD fcd, long flags) {

        if (((flags & COPY_IDXNAME_IN) != 0L) || ((flags & COPY_IDXNAME_OUT) != 0L)) {
            int indlength = fcd.getIdxnameLength();

            if (indlength <= STATIC_AREA_LENGTH) {
                idxname = releasePool.alloc(STATIC_AREA_LENGTH);
            } else {
                idxname = releasePool.alloc(indlength);
            }

            if ((flags & COPY_IDXNAME_IN) != 0L) {
                Reference idxnameArea = fcd.getIdxnameArea();
                NativeMemoryInterop.copyToNativeMemory(this.idxname, idxnameArea, 0, 0, indlength);

            }
        }
    }

    private void convertNativeRecordArea(ManagedFCD fcd, long flags) {

        if (((flags & COPY_RECORD_IN) != 0L) || ((flags & COPY_RECORD_OUT) != 0L)) {
            int recordAreaMaxLength = fcd.getRecordAreaMaxLength();

            if (recordAreaMaxLength <= STATIC_AREA_LENGTH) {
                this.record = releasePool.alloc(STATIC_AREA_LENGTH);
            } else {
                // reserve 4 bytes for length word, so buffer will be able
                // to hold (max record length + record length word)
                this.record = releasePool.alloc(recordAreaMaxLength + 4);
            }

            if ((flags & COPY_RECORD_IN) != 0L) {
                Reference rName = fcd.getRecordArea();
                // The copy uses recordAreaMaxLength, so the whole area up to its maximum is passed
                // in.
                NativeMemoryInterop.copyToNativeMemory(record, rName, 0, 0, recordAreaMaxLength);
            }
        }
    }

    private void convertNativeKeydefArea(ManagedFCD fcd, long flags) {

        if (((flags & COPY_KEYDEF_IN) != 0L) || ((flags & COPY_KEYDEF_OUT) != 0L)) {
            // The length is taken from the first two bytes of the managed key definition area, so
            // the keydef pointer must be set whenever a KEYDEF flag is.
            int keydefLength = fcd.getKeyDefAreaLength();
            if (keydefLength <= STATIC_AREA_LENGTH) {
                this.keydef = releasePool.alloc(STATIC_AREA_LENGTH);
            } else {
                this.keydef = releasePool.alloc(keydefLength);
            }

            if ((flags & COPY_KEYDEF_IN) != 0L) {
                Reference keydefArea = fcd.getKeydefArea();
                NativeMemoryInterop.copyToNativeMemory(keydef, keydefArea, 0, 0, keydefLength);
            }
        }
    }

    private void convertNativeColseqArea(ManagedFCD fcd, long flags) {

        // Unlike the other areas, this one needs hasColseqArea as well as a flag; the 256 bytes
        // land in the shared static buffer, so the latest conversion's sequence is the one the
        // buffer holds.
        if (fcd.hasColseqArea() && (((flags & COPY_COLSEQ_IN) != 0L) || ((flags & COPY_COLSEQ_OUT) != 0L))) {
            Reference colseq = fcd.getColseqArea();
            // No need for a allocate memory since it is already allocated in the static buffer
            this.colseq = NativeFCD.staticNativeColseq;
            NativeMemoryInterop.copyToNativeMemory(this.colseq, colseq, 0, 0, ManagedFCD.COLSEQ_AREA_LENGTH);
        }
    }

    private void convertNativeFiledefArea(ManagedFCD fcd) {
        if (fcd.hasFildef()) {
            // The native pointer width for the list comes from Global.is64bit.
            int ptrsize = Global.is64bit() ? 8 : 4;
            int filedefLen = fcd.getFildefLength();
            // Copy all the file definition areas
            ManagedFCD[] fildefFcds = fcd.getFildefFcds();
            this.natFildefFcds = new NativeFCD[fildefFcds.length];
            for (int fileDefIndex = 0; fileDefIndex < fildefFcds.length; fileDefIndex++) {
                ManagedFCD filedefFcd = fildefFcds[fileDefIndex];
                NativeFCD nativeFiledef = new NativeFCD(releasePool);

                // Each nested FCD gets open-output flags, so its name, record and key definition
                // areas are copied whenever they are present.
                long flags = interpretOpcode(filedefFcd, OP_OPEN_OUTPUT);
                this.natFildefFcds[fileDefIndex] = nativeFiledef;
                nativeFiledef.convertFromManagedFcd(filedefFcd, flags, false);
            }

            // One extra slot, left zero, ends the list: three entries with 8-byte pointers give 32
            // bytes, and the last 8 stay zero.
            byte[] filedefAddresses = new byte[(filedefLen + 1) * ptrsize];

            for (int fileDefIndex = 0; fileDefIndex < filedefLen; fileDefIndex++) {
                // Writes the address of each nested native FCD, allocated by that FCD's own
                // convertNativeFcd, into consecutive slots.
                this.natFildefFcds[fileDefIndex].fcd.writeToMemory(filedefAddresses, fileDefIndex * ptrsize);
            }

            NativeMemoryInterop.copyToNativeMemory(NativeFCD.staticNativeFiledef, filedefAddresses, 0, 0,
                    (filedefLen + 1) * ptrsize);
        }
    }

    private void convertNativeFcd(ManagedFCD fcd) {
        // Works on a copy so the managed FCD keeps its own pointer values.
        byte[] bytes = fcd.fcd.getBytes(ManagedFCD.FCD_SIZE); // copy fcd
        // useFiledef depends on whether getFildefFcds filled fildefFcds during this conversion.
        copyNativePointers(bytes, fcd.fildefFcds != null);

        this.fcd = releasePool.alloc(ManagedFCD.FCD_SIZE);

        NativeMemoryInterop.copyToNativeMemory(this.fcd, bytes, 0, 0, ManagedFCD.FCD_SIZE);
    }

    private void retrieveNameArea(ManagedFCD fcd, long flags) {
        // An area that was never allocated is skipped, so an OUT flag without a matching
        // conversion does nothing.
        if (name != null) {
            if ((flags & COPY_NAME_OUT) != 0L) {
                int nameLen = fcd.getNameLength();
                Reference cobolNameArea = fcd.getNameArea();
                NativeMemoryInterop.copyFromNativeMemory(name, cobolNameArea, 0, 0, nameLen);
            }
        }
    }
    private void retrieveIdxnameArea(ManagedFCD fcd, long flags) {
        if ((flags & COPY_IDXNAME_OUT) != 0L) {
            // The length and address come from the native FCD through getManFcd, so values the
            // handler set there are honoured.
            int indLen = getIdxnameLength();
            Reference cobolIdxnameArea = fcd.getIdxnameArea();
            NativeMemoryInterop.copyFromNativeMemory(getIdxname(), cobolIdxnameArea, 0, 0, indLen);
        }
    }
    private void retrieveRecordArea(ManagedFCD fcd, long flags) {
        if (record != null) {
            if ((flags & COPY_RECORD_OUT) != 0L) {
                int recordAreaMaxLength = fcd.getRecordAreaMaxLength();
                Reference cobolRecordArea = fcd.getRecordArea();
                NativeMemoryInterop.copyFromNativeMemory(record, cobolRecordArea, 0, 0, recordAreaMaxLength);
            }
        }
    }
    private void retrieveKeydefArea(ManagedFCD fcd, long flags) {
        if (keydef != null) {
            if ((flags & COPY_KEYDEF_OUT) != 0L) {
                int keydefLen = fcd.getKeyDefAreaLength();
                Reference keydefArea = fcd.getKeydefArea();
                NativeMemoryInterop.copyFromNativeMemory(keydef, keydefArea, 0, 0, keydefLen);
            }
        }
    }
    private void retrieveFiledefArea(ManagedFCD fcd) {
        // This runs only when conversion built fildefFcds, so natFildefFcds has one entry for each
        // managed entry. The flags are recomputed with the same open-output code used during
        // conversion.
        if (fcd.fildefFcds != null) {
            ManagedFCD[] fildefFcds = fcd.getFildefFcds();
            for (int fileDefIndex = 0; fileDefIndex < fildefFcds.length; fileDefIndex++) {
                ManagedFCD filedefFcd = fildefFcds[fileDefIndex];
                natFildefFcds[fileDefIndex].retrieveNativeFcd(filedefFcd, interpretOpcode(filedefFcd, OP_OPEN_OUTPUT));
            }
        }
    }
    private void retrieveFcd(ManagedFCD fcd) {
        byte[] bytes = fcd.fcd.getBytes(ManagedFCD.FCD_SIZE);

        // Pulls the handler's updated FCD into the copy, then puts back the managed pointer slots,
        // because the native addresses cannot be used as managed pointers.
        NativeMemoryInterop.copyFromNativeMemory(this.fcd, bytes, 0, 0, ManagedFCD.FCD_SIZE);
        fixPointers(fcd.fcd, bytes);

        fcd.fcd.putBytes(bytes, ManagedFCD.FCD_SIZE);
    }

    private static void fixPointers(Reference fcd, byte[] bytes) {
        // Copies 8 bytes per slot from the managed FCD, which covers both 4- and 8-byte layouts.
        fcd.getBytes(ManagedFCD.NAME_PTR_OFFSET, 8, bytes, ManagedFCD.NAME_PTR_OFFSET);
        fcd.getBytes(ManagedFCD.IDXNAME_PTR_OFFSET, 8, bytes, ManagedFCD.IDXNAME_PTR_OFFSET);
        fcd.getBytes(ManagedFCD.RECORD_PTR_OFFSET, 8, bytes, ManagedFCD.RECORD_PTR_OFFSET);
        fcd.getBytes(ManagedFCD.KEYDEF_PTR_OFFSET, 8, bytes, ManagedFCD.KEYDEF_PTR_OFFSET);
        fcd.getBytes(ManagedFCD.FILDEF_PTR_OFFSET, 8, bytes, ManagedFCD.FILDEF_PTR_OFFSET);
        fcd.getBytes(ManagedFCD.COLSEQ_PTR_OFFSET, 8, bytes, ManagedFCD.COLSEQ_PTR_OFFSET);
    }

    private void copyNativePointers(byte[] bytes, boolean useFiledef) {
        // Each slot gets the native area's address, or 8 zero bytes when that area was not
        // allocated, so the handler sees a missing area as null.
        if (name != null) {
            name.writeToMemory(bytes, ManagedFCD.NAME_PTR_OFFSET);
        } else {
            nullPointer(bytes, ManagedFCD.NAME_PTR_OFFSET);
        }

        if (idxname != null) {
            idxname.writeToMemory(bytes, ManagedFCD.IDXNAME_PTR_OFFSET);
        } else {
            nullPointer(bytes, ManagedFCD.IDXNAME_PTR_OFFSET);
        }

        if (record != null) {
            record.writeToMemory(bytes, ManagedFCD.RECORD_PTR_OFFSET);
        } else {
            nullPointer(bytes, ManagedFCD.RECORD_PTR_OFFSET);
        }

        if (keydef != null) {
            keydef.writeToMemory(bytes, ManagedFCD.KEYDEF_PTR_OFFSET);
        } else {
            nullPointer(bytes, ManagedFCD.KEYDEF_PTR_OFFSET);
        }

        if (useFiledef) {
            // Every FCD with file definitions points at the one static list filled by
            // convertNativeFiledefArea.
            NativeFCD.staticNativeFiledef.writeToMemory(bytes, ManagedFCD.FILDEF_PTR_OFFSET);
        } else {
            nullPointer(bytes, ManagedFCD.FILDEF_PTR_OFFSET);
        }

        if (colseq != null) {
            colseq.writeToMemory(bytes, ManagedFCD.COLSEQ_PTR_OFFSET);
        } else {
            nullPointer(bytes, ManagedFCD.COLSEQ_PTR_OFFSET);
        }
    }

    // Clears the references recursively once the pool has freed the memory, so this object keeps
    // no stale native addresses.
    private void nullNativePointers() {
        fcd = null;
        name = null;
        idxname = null;
        record = null;
        keydef = null;
        colseq = null;
        managedFcd = null;
        if (natFildefFcds != null) {
            for (NativeFCD nativeFiledefFcd : natFildefFcds) {
                if (nativeFiledefFcd != null)
                    nativeFiledefFcd.nullNativePointers();
            }
            natFildefFcds = null;
        }
    }

    void freeNativeFcd() {
        // The release comes first; nested NativeFCDs share this pool, so their memory goes with it
        // and only their references remain to clear.
        releasePool.release();
        nullNativePointers();
    }


    private static void nullPointer(byte[] bytes, int offset) {
        for (int k = 0; k < 8; k++) {
            bytes[k + offset] = 0;
        }
    }


    private static void setupColseqPtr() {
        // The null check is made under the lock so the JNI call fills the shared pointer once; the
        // native method writes the address into that pointer's byte array.
        synchronized (NativeFCD.syncOnMe) {
            if (NativeFCD.staticNativeColseq == null) {
                NativeFCD.staticNativeColseq = new CobolJniPointer();
                NativeFCD.jniGetColseqPtr(NativeFCD.staticNativeColseq.ptr);
            }
        }
    }

    private static void setupFiledefPtr() {
        synchronized (NativeFCD.syncOnMe) {
            if (NativeFCD.staticNativeFiledef == null) {
                NativeFCD.staticNativeFiledef = new CobolJniPointer();
                NativeFCD.jniGetFiledefPtr(NativeFCD.staticNativeFiledef.ptr);
            }
        }
    }

    public static synchronized void initialiseFileHandler(RunUnit runUnit) {
        if (!NativeFCD.initialised) {
            // The library must be loaded before the native methods fetch the two static pointers,
            // and memAllocator must exist before any NativeFCD(RunUnit) is built.
            loadLibrary(runUnit);
            NativeFCD.setupFiledefPtr();
            NativeFCD.setupColseqPtr();
            createAllocator(runUnit);
            NativeFCD.initialised = true;
        }
    }

    private static void loadLibrary(RunUnit runUnit) {
        try {
            FileHandlerControl.loadLibrary();
        } catch (FileHandlerInvocationException e) {
            // Wraps the load failure in a runtime exception that carries the run unit.
            throw new COBOLRuntimeException(runUnit, 200, e);
        }
    }

    private static void createAllocator(RunUnit runUnit) {
        // Lists FCD_SIZE with NUM_FCD_BUFFERS, then STATIC_AREA_LENGTH with NUM_AREA_BUFFERS.
        int[] sizes = {ManagedFCD.FCD_SIZE, NUM_FCD_BUFFERS, STATIC_AREA_LENGTH, NUM_AREA_BUFFERS};
        memAllocator = new NativeMemoryAllocator(Global.getDefaultRunUnit(), DEFAULT_POOL_SIZE, sizes);
    }

    // JNI methods
    private static native void jniGetFiledefPtr(byte[] filedefPtr);

    // Both native methods write an address into the byte array they are passed, as setupColseqPtr
    // and setupFiledefPtr use them.
    private static native void jniGetColseqPtr(byte[] colseqPtr);
}
