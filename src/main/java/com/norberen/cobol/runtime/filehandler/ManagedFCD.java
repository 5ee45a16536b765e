/*
 * Wraps a 216-byte file control block held in a Reference and reads its fields at fixed offsets:
 * unsigned one-byte counts and flags, two- and four-byte lengths, and pointer slots that become
 * References to the name, index name, record, key definition, collating sequence and file
 * definition areas. The constructor reduces the two MVS flag bytes to amodeFlags, which
 * is64bitFcdPointer combines with the run unit's bitness and the global byte order to choose 8- or
 * 4-byte pointers for each has and get pointer method. File definition entries are wrapped as
 * further ManagedFCD objects on the first getFildefFcds call and cached.
 */
package com.norberen.cobol.runtime.filehandler;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.RunUnit;

public class ManagedFCD {

    public Reference fcd;
    private final RunUnit runUnit;
    private final int amodeFlags;
    /**
     * Captured once at class load; together with amodeFlags it decides whether pointer slots are
     * read as 4 or 8 bytes.
     */
    private static final boolean isCobolOrder = BitConverter.isCOBOLOrder;

    public static final int FCD_SIZE = 216;

    public static final int MVS_FLAGS_OFFSET = 19;   // 1 byte
    public static final int MVS_FLAGS2_OFFSET = 36;  // 1 byte
    /**
     * Each pointer slot reserves 8 bytes; in 4-byte mode only the first 4 are tested by
     * isFcdPointerNull.
     */
    public static final int RECORD_PTR_OFFSET = 160; // 8 bytes
    public static final int NAME_PTR_OFFSET = 168;   // 8 bytes
    public static final int IDXNAME_PTR_OFFSET = 176; // 8 bytes
    public static final int KEYDEF_PTR_OFFSET = 184; // 8 bytes
    public static final int RECORD_AREA_LENGTH_OFFSET = 88;
    public static final int RECORD_AREA_MAX_LENGTH_OFFSET = 96; // 4 bytes
    public static final int NAME_LENGTH_OFFSET = 54;  // 2 bytes
    public static final int IDXNAME_LENGTH_OFFSET = 56; // 2 bytes
    public static final int USING_COUNT_OFFSET = 64;  // 1 byte
    public static final int GIVING_COUNT_OFFSET = 65; // 1 byte
    public static final int FILDEF_PTR_OFFSET = 200;  // 8 bytes
    public static final int COLSEQ_PTR_OFFSET = 192;  // 8 bytes
    public static final int COLSEQ_AREA_LENGTH = 256; // fixed length

    private static final int MVS_FLAGS_AMODE24_BIT = 0x01;
    private static final int MVS_FLAGS_AMODE31_BIT = 0x02;

    private static final int MVS_FLAGS2_DATA31_BIT = 0x08;
    private static final int MVS_FLAGS2_AMODE64_BIT = 0x04;

    /**
     * Stays null until getFildefFcds runs on an FCD whose using plus giving count is nonzero;
     * NativeFCD tests it for null to learn whether file definitions were converted.
     */
    public ManagedFCD[] fildefFcds = null;

    public ManagedFCD(Reference fcd, RunUnit runUnit) {
        this.fcd = fcd;
        this.runUnit = runUnit;
        // Collapses both flag bytes to two bits: AMODE 24 or 31 both map to the AMODE 31 bit, and
        // the AMODE 64 bit is kept. For example, a first byte of 0x01 and a second byte of 0x04
        // give 0x02 | 0x04 = 0x06. This must be set before any pointer access, since pointer width
        // depends on it.
        this.amodeFlags = ((getMvsFlags() & (MVS_FLAGS_AMODE24_BIT | MVS_FLAGS_AMODE31_BIT)) != 0 ? MVS_FLAGS_AMODE31_BIT : 0) |
                ((getMvsFlags2() & MVS_FLAGS2_AMODE64_BIT) != 0 ? MVS_FLAGS2_AMODE64_BIT : 0);
    }

    public int getNameLength() {
        return fcd.get2CompX(NAME_LENGTH_OFFSET);
    }

    public int getIdxnameLength() {
        return fcd.get2CompX(IDXNAME_LENGTH_OFFSET);
    }

    public int getRecordAreaMaxLength() {
        return fcd.get4CompX(RECORD_AREA_MAX_LENGTH_OFFSET);
    }

    public int getKeyDefAreaLength() {
        // The key definition area starts with its own two-byte length, so this needs a set keydef
        // pointer.
        return getKeydefArea().get2CompX();
    }

    public boolean hasRecordArea() {
        return !isFcdPointerNull(RECORD_PTR_OFFSET);
    }
    public Reference getRecordArea() {
        return getFcdPointer(RECORD_PTR_OFFSET);
    }

    public boolean hasNameArea() {
        return !isFcdPointerNull(NAME_PTR_OFFSET);
    }
    public Reference getNameArea() {
        return getFcdPointer(NAME_PTR_OFFSET);
    }

    public boolean hasIdxnameArea() {
        return !isFcdPointerNull(IDXNAME_PTR_OFFSET);
    }
    public Reference getIdxnameArea() {
        return getFcdPointer(IDXNAME_PTR_OFFSET);
    }

    public boolean hasKeydefArea() {
        return !isFcdPointerNull(KEYDEF_PTR_OFFSET);
    }
    public Reference getKeydefArea() {
        return getFcdPointer(KEYDEF_PTR_OFFSET);
    }

    public boolean hasFildef() {
        return getFildefLength() != 0;
    }

    public int getFildefLength() {
        // Using and giving entries share one pointer array; each count is 0 to 255, so the total
        // is 0 to 510.
        return getUsingCount() + getGivingCount();
    }

    /* using/giving counts are unsigned bytes */
    public int getUsingCount() {
        // Java bytes are signed: adding 256 and taking the remainder maps -1 to 255 and leaves 5
        // as 5.
        return (fcd.getByte(USING_COUNT_OFFSET) + 256) % 256;
    }

    /* using/giving counts are unsigned bytes */
    public int getGivingCount() {
        return (fcd.getByte(GIVING_COUNT_OFFSET) + 256) % 256;
    }

    public Reference getFildefArea() {
        if (hasFildef()) {
            return getFcdPointer(FILDEF_PTR_OFFSET);
        }
        return null;
    }

    public boolean hasColseqArea() {
        return !isFcdPointerNull(COLSEQ_PTR_OFFSET);
    }

    public Reference getColseqArea() {
        if (hasColseqArea()) {
            return getFcdPointer(COLSEQ_PTR_OFFSET);
        }
        return null;
    }

    public ManagedFCD[] getFildefFcds() {
        // With no file definitions this returns fildefFcds as it is, null unless it was assigned
        // directly.
        if (hasFildef() && fildefFcds == null) {
            retrieveFildefFcds();
        }
        return fildefFcds;
    }

    private void retrieveFildefFcds() {
        int fildefLength = getFildefLength();
        Reference fildefArea = getFildefArea();

        fildefFcds = new ManagedFCD[fildefLength];
        for (int i = 0; i < fildefLength; ++i) {
            // Entry i is read at offset i * 8, so entry 2 starts at byte 16; each entry uses the
            // same pointer width as this FCD's own slots.
            Reference pointer = fildefArea.getPointer(i * 8, runUnit, is64bitFcdPointer(runUnit));
            ManagedFCD fcd = new ManagedFCD(pointer, runUnit);

            fildefFcds[i] = fcd;
        }
    }

    private boolean isFcdPointerNull(int offset) {
        if (is64bitFcdPointer(this.runUnit)) {
            // A slot counts as absent when all of its 8 bytes, or its first 4 in 4-byte mode, are
            // zero; reads are relative to fcd.index because the FCD can sit inside a larger
            // buffer.
            return BitConverter.toLong(fcd.bytes, fcd.index + offset) == 0;
        } else {
            return BitConverter.toInt(fcd.bytes, fcd.index + offset) == 0;
        }
    }

    private Reference getFcdPointer(int offset) {
        return this.fcd.getPointer(offset, this.runUnit, is64bitFcdPointer(this.runUnit));
    }

    private boolean is64bitFcdPointer(RunUnit runUnit) {
        boolean is64bitProgram = runUnit.is64bitProgram();
        // A 64-bit program uses 8-byte pointers unless COBOL order is on and the AMODE 31 bit is
        // set. A 32-bit program uses 4-byte pointers unless COBOL order is on and the AMODE 64 bit
        // is set.
        return
                // 64-bit program, unless COBOL byte order with AMODE 31
                (( is64bitProgram && (!isCobolOrder || (amodeFlags & MVS_FLAGS_AMODE31_BIT) == 0)) ||
                // 32-bit program, COBOL byte order with AMODE 64
                (!is64bitProgram &&  isCobolOrder && (amodeFlags & MVS_FLAGS2_AMODE64_BIT) != 0));
    }

    private int getMvsFlags() { // unsigned byte
        return (fcd.getByte(MVS_FLAGS_OFFSET) + 256) % 256;
    }

    private int getMvsFlags2() { // unsigned byte
        return (fcd.getByte(MVS_FLAGS2_OFFSET) + 256) % 256;
    }

}
