/*
 * Wraps a byte array and offset as a movable view onto program storage, with offset-relative reads
 * and writes of bytes, strings, binary integers, floats and pointers, plus conversion between such
 * views and the linear addresses kept by the run unit's memory map. The Comp5 integer accessors
 * follow the byte order that isLoHi takes from BitConverter.isCOBOLOrder, while the CompX
 * accessors and the static load/store pointer helpers are always big-endian. Pointer lookups pass
 * a PTRTYPE_ code through getMemoryMap and getAmode, which pick the native memory map or mainframe
 * memory and an addressing mode, and getMaskedPtr trims 24- and 31-bit addresses before the
 * lookup. The top byte of desc holds a type code from the constants at the end. getNumeric and
 * setNumeric dispatch on that code to the matching BigDecimal loader or storer, using the digit
 * count and align value packed into the lower bits of desc.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.Amode;
import com.norberen.cobol.runtime.core.BaseMemoryMap;
import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.SaveArea;

public class Reference implements Cloneable {

    /**
     * True when BitConverter.isCOBOLOrder is false; every Comp5 getter and putter then puts the
     * least significant byte first, and otherwise the most significant byte first. It is fixed
     * once, when the class loads.
     */
    private static final boolean isLoHi = (BitConverter.isCOBOLOrder == false);

    /**
     * Backing array, shared by every Reference derived from this one through add or clone; null
     * together with index 0 marks the null reference that isNull tests for.
     */
    public byte[] bytes;

    /**
     * Offset into bytes that each offset-taking accessor adds its n argument to, so n is relative
     * to this view rather than to the array.
     */
    public int index;

    /**
     * Field size in bytes, read by whole-field operations such as getString(RunUnit), getBytes(),
     * substring and the binary and parse loaders in getNumeric; constructors that take no length
     * leave it at 0.
     */
    public int length;

    /**
     * Data descriptor: the top byte is the type code returned by getUDType, bit 0x800000 and bits
     * 16..21 give the digit count, and bits 8..14 give the align value.
     */
    public int desc;

    /**
     * Default descriptor, with type byte 0x98 (the same code as AlphanumericA) and every lower bit
     * zero.
     */
    private static final int UD_DEFAULT_ALPHAA = (0x98 << 24);

    /**
     * Pointer-type codes passed as dataPointMode: PTRTYPE_NATIVE selects the run unit's own memory
     * map with Amode.None, and the other three select mainframe memory with the matching Amode.
     */
    private static final int PTRTYPE_NATIVE = 0;

    private static final int PTRTYPE_AMODE24 = 1;

    private static final int PTRTYPE_AMODE31 = 2;

    private static final int PTRTYPE_AMODE64 = 3;

    /**
     * Masks applied by getMaskedPtr, keeping the low 24 bits for AMODE24 and the low 31 bits for
     * AMODE31; native and AMODE64 addresses are not masked.
     */
    private static final long AMODE24_MASK = 0xffffff;

    private static final long AMODE31_MASK = 0x7fffffff;

    /**
     * Null reference carrying the default alphanumeric descriptor; isNull returns true for it.
     */
    public Reference() {
        bytes = null;
        index = 0;
        length = 0;
        desc = UD_DEFAULT_ALPHAA;
    }

    /**
     * View at an offset with length 0 and the default descriptor; it sets every field itself
     * instead of chaining to this().
     */
    public Reference(byte[] bytes, int index) {
        this.bytes = bytes;
        this.index = index;
        this.length = 0;
        this.desc = UD_DEFAULT_ALPHAA;
    }

    /**
     * Chains to this() first so that desc gets its default before the given fields are stored.
     */
    public Reference(byte[] bytes, int index, int length) {
        this();
        this.bytes = bytes;
        this.index = index;
        this.length = length;
    }

    /**
     * desc is stored as given, so its top byte decides how getNumeric and setNumeric read and
     * write the field.
     */
    public Reference(byte[] bytes, int index, int length, int desc) {
        this();
        this.bytes = bytes;
        this.index = index;
        this.length = length;
        this.desc = desc;
    }

    /**
     * Allocates a fresh array of nLen bytes, zero-filled by Java, and views all of it from offset
     * 0.
     */
    public Reference(int nLen) {
        this();
        this.bytes = new byte[nLen];
        this.index = 0;
        this.length = nLen;
    }

    /**
     * Like the length constructor, but fills every byte with byData; e.g. nLen 3 and byData 0x20
     * give the bytes 20 20 20.
     */
    public Reference(int nLen, byte byData) {
        this();
        this.bytes = new byte[nLen];
        this.index = 0;
        this.length = nLen;

        for (int i = 0; i < nLen; i++) {
            bytes[i] = byData;
        }
    }

    /**
     * Turns this view's array and offset into a 32-bit linear address through the memory map of
     * the run unit found for objectControl, with no addressing mode applied.
     */
    @SuppressWarnings("static-access")
    public int value32(IObjectControl objectControl) {
        return RunUnit.getCurrentRunUnit(objectControl).memoryMap
                .getLinearAddress32(bytes, index, com.norberen.cobol.runtime.core.Amode.None);

    }

    /**
     * 64-bit counterpart of value32(IObjectControl), resolved through getLinearAddress64.
     */
    @SuppressWarnings("static-access")
    public long value64(IObjectControl objectControl) {
        return RunUnit.getCurrentRunUnit(objectControl).memoryMap.getLinearAddress64(
                bytes, index, com.norberen.cobol.runtime.core.Amode.None);
    }

    /**
     * Same as value32(IObjectControl), but takes the run unit directly instead of looking it up.
     */
    @SuppressWarnings("static-access")
    public int value32(RunUnit ru) {
        return ru.memoryMap.getLinearAddress32(bytes, index, com.norberen.cobol.runtime.core.Amode.None);

    }

    @SuppressWarnings("static-access")
    public long value64(RunUnit ru) {
        return ru.memoryMap.getLinearAddress64(bytes, index, com.norberen.cobol.runtime.core.Amode.None);
    }

    /**
     * The address width follows the program. A 64-bit program gets the 64-bit address. Otherwise
     * the 32-bit one is widened with sign extension, so 0x80000000 comes back as a negative long.
     */
    public long value(RunUnit ru) {
        if (ru.is64bitProgram()) {
            return value64(ru);
        } else {
            return value32(ru);
        }
    }

    /**
     * Resolves another reference using the memory map and Amode chosen by dataPointMode; any
     * non-native mode looks the storage up in mainframe memory instead of the run unit's own map.
     */
    public static int value32(Reference reference, int dataPointMode, IObjectControl objectControl) {
        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        BaseMemoryMap memoryMap = getMemoryMap(ru, dataPointMode);
        return memoryMap.getLinearAddress32(reference.bytes, reference.index, getAmode(dataPointMode));
    }

    public static int value32(Reference reference, IObjectControl objectControl) {
        return value32(reference, PTRTYPE_NATIVE, objectControl);
    }

    public static long value64(Reference reference, int dataPointMode, IObjectControl objectControl) {
        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        BaseMemoryMap memoryMap = getMemoryMap(ru, dataPointMode);
        return memoryMap.getLinearAddress64(reference.bytes, reference.index, getAmode(dataPointMode));
    }

    public static long value64(Reference reference, IObjectControl objectControl) {
        return value64(reference, PTRTYPE_NATIVE, objectControl);
    }

    /**
     * The null reference: no array and offset 0, with length 0 and the default descriptor.
     */
    public static Reference getNull() {
        return new Reference(null, 0);
    }

    /**
     * Both conditions are needed, so a null array at a nonzero offset, as getNull().add(4) gives,
     * is not null by this test.
     */
    public boolean isNull() {
        return (this.bytes == null && this.index == 0);
    }

    /**
     * New view on the same array, shifted by n bytes. It always has length 0 and the default
     * descriptor, whatever this view holds, and writes through either view change the shared
     * array.
     */
    public Reference add(int n) {
        return new Reference(bytes, index + n);
    }

    /**
     * Two references are equal when they share the same array object and offset; length, desc and
     * array contents play no part.
     */
    public boolean equals(Reference rhs) {
        return (this == rhs || (bytes == rhs.bytes && index == rhs.index));
    }

    /**
     * Mixes the array's identity hash with the offset, matching equals, which compares the array
     * by identity rather than by contents.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + System.identityHashCode(bytes);
        result = 31 * result + this.index;
        return result;
    }

    /**
     * Any object that is not a Reference, null included, is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Reference ? equals((Reference) obj) : false;
    }

    public byte getByte(int n) {
        return bytes[index + n];
    }

    /**
     * Widens the signed byte to 0..255; e.g. a stored 0xFF reads as -1 and is returned as 256 +
     * (-1) = 255.
     */
    public int getUByte(int n) {
        byte b = bytes[index + n];
        return b >= 0 ? b : 256 + b;
    }

    /**
     * Keeps only the low 8 bits of values above 0xff, then maps 128..255 onto the signed byte
     * range; e.g. 0x1FF becomes 0xFF, then 255 - 256 = -1. Negative inputs skip both steps and are
     * simply cast.
     */
    public void putUByte(int n, int ui) {
        if (ui > 0xff) {
            ui &= 0xff;
        }

        byte b = (byte) ui;

        if (ui > 127) {
            b = (byte) (ui - 256);
        }

        putByte(n, b);
    }

    public void putByte(int n, byte b) {
        bytes[index + n] = b;
    }

    /**
     * Converts nLength bytes starting at offset n through Helper.moveAlphaToString, with the given
     * run unit.
     */
    public String getString(int n, int nLength, RunUnit theRu) {
        return Helper.moveAlphaToString(bytes, index + n, nLength, theRu);
    }

    /**
     * Converts the whole field, using the length field as the byte count.
     */
    public String getString(RunUnit theRu) {
        return Helper.moveAlphaToString(bytes, index, length, theRu);
    }

    /**
     * Counts bytes from offset n up to the first zero byte and converts only those; e.g. bytes 41
     * 42 00 give a length of 2. If no zero byte comes before the array ends, the scan throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getNullString(int n, RunUnit theRu) {
        int nLength = 0;
        int nx = index + n;
        while (bytes[nx++] != 0) {
            nLength++;
        }
        return getString(n, nLength, theRu);
    }

    /**
     * Reads a space-terminated name starting at offset n.
     */
    public String getSpaceyString(int n, RunUnit theRu) {
        return new Filename(this, n, com.norberen.cobol.runtime.core.FilenamePart.Format.SpaceTerm, theRu).getName();
    }

    /**
     * Builds a Filename at offset n in AnyTerm format and returns the name it yields; Filename
     * handles all terminator logic.
     */
    public String getNullOrSpaceyString(int n, RunUnit theRu) {
        Filename filenameInfo = new Filename(this, n, com.norberen.cobol.runtime.core.FilenamePart.Format.AnyTerm, theRu);
        return filenameInfo.getName();
    }

    /**
     * Same as above, but also passes nLength to Filename.
     */
    public String getNullOrSpaceyString(int n, RunUnit theRu, int nLength) {
        Filename filenameInfo = new Filename(this, n, com.norberen.cobol.runtime.core.FilenamePart.Format.AnyTerm, nLength, theRu);
        return filenameInfo.getName();
    }

    /**
     * Writes value into an nLength-byte field at offset n through Helper.stringToAlpha and returns
     * that helper's result.
     */
    public int putString(int n, String value, int nLength, RunUnit theRu) {
        return Helper.stringToAlpha(bytes, index + n, nLength, value, theRu);
    }

    /**
     * Encodes value with the run unit's current code page and copies every encoded byte from
     * offset n on, with no padding and no limit taken from length; the caller must leave room for
     * all of them. Returns the number of bytes written.
     */
    public int putString(int n, String value, RunUnit theRu) {
        byte[] bb = theRu.currentCodePage.getBytes(value);
        for (int i = 0; i < bb.length; i++) {
            bytes[index + n + i] = bb[i];
        }
        return bb.length;
    }

    /**
     * Copies nLength bytes from offset n into a new array; System.arraycopy throws if the range
     * runs past the end of the source array.
     */
    public byte[] getBytes(int n, int nLength) {
        byte[] bb = new byte[nLength];

        System.arraycopy(bytes, index + n, bb, 0, nLength);

        return bb;
    }

    public void getBytes(int n, int nLength, byte[] dest, int destIndex) {
        System.arraycopy(bytes, index + n, dest, destIndex, nLength);
    }

    public void putBytes(int n, byte[] src, int srcIndex, int nLength) {
        System.arraycopy(src, srcIndex, bytes, index + n, nLength);
    }

    /**
     * Here length is the byte count argument, which hides the field of the same name.
     */
    public void fillBytes(int n, byte by, int length) {
        for (int i = 0; i < length; i++) {
            bytes[index + n + i] = by;
        }
    }

    /**
     * Reads a handle from a pointer-sized slot in Comp5 order: 4 bytes when the program pointer
     * size is 4, otherwise 8 bytes narrowed to int, which keeps only the low 32 bits.
     */
    public int getHandleAsPointer(int n, RunUnit theRu) {
        return (theRu.getCurrentProgramPointerSize() == 4) ? get4Comp5(n) : ((int) get8Comp5(n));
    }

    /**
     * Mirror of getHandleAsPointer; in the 8-byte case the int is sign-extended, so a handle of -1
     * fills all eight bytes with 0xFF.
     */
    public void putHandleAsPointer(int n, int nHandle, RunUnit theRu) {
        if (theRu.getCurrentProgramPointerSize() == 4) {
            put4Comp5(n, nHandle);
        } else {
            put8Comp5(n, nHandle);
        }
    }

    /**
     * Stores ptr as a linear address rather than as a handle. The memory map turns ptr's array and
     * offset into a 4- or 8-byte address, chosen by the program pointer size, and the byte layout
     * from BitConverter.getBytes is copied in at offset n.
     */
    public void putPointer(int n, Reference ptr, RunUnit theRu) throws COBOLRuntimeException {
        if (theRu.getCurrentProgramPointerSize() == 4) {
            @SuppressWarnings("static-access")
            int nAddr = theRu.memoryMap.getLinearAddress32(ptr.bytes, ptr.index, com.norberen.cobol.runtime.core.Amode.None);
            System.arraycopy(BitConverter.getBytes(nAddr), 0, bytes, index + n, 4);
        } else {
            @SuppressWarnings("static-access")
            long nAddr = theRu.memoryMap.getLinearAddress64(ptr.bytes, ptr.index, com.norberen.cobol.runtime.core.Amode.None);
            System.arraycopy(BitConverter.getBytes(nAddr), 0, bytes, (index + n), 8);
        }
    }

    public void putPointer(Reference ptr, RunUnit theRu) throws COBOLRuntimeException {
        putPointer(0, ptr, theRu);
    }

    /**
     * Returns the raw stored value through getHandleAsPointer without resolving it to storage;
     * getPointer does the resolving.
     */
    public int getPointerValue(int n, RunUnit theRu) {
        return getHandleAsPointer(n, theRu);
    }

    public int getPointerValue(RunUnit theRu) {
        return getPointerValue(0, theRu);
    }

    /**
     * Builds 16 bits in the order set by isLoHi; e.g. bytes 34 12 read as 0x1234 when isLoHi is
     * true and as 0x3412 otherwise.
     */
    public short get2Comp5(int n) {
        int np = index + n;
        short sh;
        if (isLoHi) {
            sh = (short) (((short) ((bytes[np + 1] & 0xFF) << 8)) + (bytes[np + 0] & 0xFF));
        } else {
            sh = (short) (((short) ((bytes[np + 0] & 0xFF) << 8)) + (bytes[np + 1] & 0xFF));
        }

        return sh;
    }

    /**
     * Puts the low byte at np+0 when isLoHi is true and at np+1 otherwise, so get2Comp5 returns
     * what put2Comp5 stored in either order.
     */
    public void put2Comp5(int n, short sh) {
        int np = index + n;
        if (isLoHi) {
            bytes[np + 0] = (byte) sh;
            bytes[np + 1] = (byte) (sh >> 8);
        } else {
            bytes[np + 1] = (byte) sh;
            bytes[np + 0] = (byte) (sh >> 8);
        }
    }

    /**
     * Assembles four bytes in isLoHi order; e.g. bytes 01 02 03 04 give 0x04030201 when isLoHi is
     * true and 0x01020304 otherwise. Masking each byte with 0xFF stops a negative byte's sign
     * extension from spilling into higher bits.
     */
    public int get4Comp5(int n) {
        int np = index + n;
        int ui32;
        if (isLoHi) {
            ui32 = (((((bytes[np + 3] & 0xFF) << 8 | (bytes[np + 2] & 0xFF)) << 8 | (bytes[np + 1] & 0xFF)) << 8 | (bytes[np + 0] & 0xFF)));
        } else {
            ui32 = (((((bytes[np + 0] & 0xFF) << 8 | (bytes[np + 1] & 0xFF)) << 8 | (bytes[np + 2] & 0xFF)) << 8 | (bytes[np + 3] & 0xFF)));
        }

        return ui32;
    }

    /**
     * Shifts right by 0, 8, 16 and 24 bits; each byte cast keeps only the low eight bits of its
     * shift.
     */
    public void put4Comp5(int n, int ui32) {
        int np = index + n;
        if (isLoHi) {
            bytes[np + 0] = (byte) ui32;
            bytes[np + 1] = (byte) (ui32 >> 8);
            bytes[np + 2] = (byte) (ui32 >> 16);
            bytes[np + 3] = (byte) (ui32 >> 24);
        } else {
            bytes[np + 3] = (byte) ui32;
            bytes[np + 2] = (byte) (ui32 >> 8);
            bytes[np + 1] = (byte) (ui32 >> 16);
            bytes[np + 0] = (byte) (ui32 >> 24);
        }
    }

    /**
     * Builds the upper and lower 32-bit halves as non-negative longs and adds them. The upper half
     * comes from bytes 4..7 when isLoHi is true and from bytes 0..3 otherwise.
     */
    public long get8Comp5(int n) {
        int np = index + n;
        long ui64;
        if (isLoHi) {
            ui64 = (((((long) (bytes[np + 7] & 0xFF) << 8 | (bytes[np + 6] & 0xFF)) << 8 | (bytes[np + 5] & 0xFF)) << 8 | (bytes[np + 4] & 0xFF)) << 32)
                    + (((((long) (bytes[np + 3] & 0xFF) << 8 | (bytes[np + 2] & 0xFF)) << 8 | (bytes[np + 1] & 0xFF)) << 8 | (bytes[np + 0] & 0xFF)));
        } else {
            ui64 = (((((long) (bytes[np + 0] & 0xFF) << 8 | (bytes[np + 1] & 0xFF)) << 8 | (bytes[np + 2] & 0xFF)) << 8 | (bytes[np + 3] & 0xFF)) << 32)
                    + (((((long) (bytes[np + 4] & 0xFF) << 8 | (bytes[np + 5] & 0xFF)) << 8 | (bytes[np + 6] & 0xFF)) << 8 | (bytes[np + 7] & 0xFF)));
        }

        return ui64;
    }

    /**
     * Splits the value into its low and high ints and writes each with four shifts; the low int
     * goes first when isLoHi is true and last otherwise.
     */
    public void put8Comp5(int n, long ui64) {
        int np = index + n;
        int lowerInt = (int) ui64;
        if (isLoHi) {
            bytes[np + 0] = (byte) lowerInt;
            bytes[np + 1] = (byte) (lowerInt >> 8);
            bytes[np + 2] = (byte) (lowerInt >> 16);
            bytes[np + 3] = (byte) (lowerInt >> 24);

            int upperInt = (int) (ui64 >> 32);
            bytes[np + 4] = (byte) upperInt;
            bytes[np + 5] = (byte) (upperInt >> 8);
            bytes[np + 6] = (byte) (upperInt >> 16);
            bytes[np + 7] = (byte) (upperInt >> 24);
        } else {
            bytes[np + 7] = (byte) lowerInt;
            bytes[np + 6] = (byte) (lowerInt >> 8);
            bytes[np + 5] = (byte) (lowerInt >> 16);
            bytes[np + 4] = (byte) (lowerInt >> 24);

            int upperInt = (int) (ui64 >> 32);
            bytes[np + 3] = (byte) upperInt;
            bytes[np + 2] = (byte) (upperInt >> 8);
            bytes[np + 1] = (byte) (upperInt >> 16);
            bytes[np + 0] = (byte) (upperInt >> 24);
        }
    }

    /**
     * Big-endian whatever isLoHi is, and returned unsigned; e.g. bytes FF FE give 65534.
     */
    public int get2CompX(int n) {
        int np = index + n;
        return ((bytes[np] & 0xFF) << 8 | (bytes[np + 1] & 0xFF));
    }

    /**
     * Same bits as get2CompX but cast to short, so bytes FF FE give -2.
     */
    public short get2CompXShort(int n) {
        int np = index + n;
        return (short) ((bytes[np] & 0xFF) << 8 | (bytes[np + 1] & 0xFF));
    }

    /**
     * Big-endian store of the low 16 bits; the byte casts drop any higher bits of ui16.
     */
    public void put2CompX(int n, int ui16) {
        int np = index + n;
        bytes[np] = (byte) (ui16 >> 8);
        bytes[np + 1] = (byte) ui16;
    }

    public void put2CompXShort(int n, short i16) {
        int np = index + n;
        bytes[np] = (byte) (i16 >> 8);
        bytes[np + 1] = (byte) i16;
    }

    /**
     * Always big-endian; e.g. bytes 01 02 03 04 give 0x01020304, and a first byte of 0x80 or more
     * makes the result negative.
     */
    public int get4CompX(int n) {
        int np = index + n;
        return ((((bytes[np] & 0xFF) << 8 | (bytes[np + 1] & 0xFF)) << 8 | (bytes[np + 2] & 0xFF)) << 8 | (bytes[np + 3] & 0xFF));
    }

    public void put4CompX(int n, int ui32) {
        int np = index + n;
        bytes[np + 3] = (byte) ui32;
        bytes[np + 2] = (byte) (ui32 >> 8);
        bytes[np + 1] = (byte) (ui32 >> 16);
        bytes[np + 0] = (byte) (ui32 >> 24);
    }

    /**
     * Big-endian 64-bit read, built from two non-negative halves: bytes 0..3 high and bytes 4..7
     * low.
     */
    public long get8CompX(int n) {
        int np = index + n;
        return (((((long) (bytes[np] & 0xFF) << 8 | (bytes[np + 1] & 0xFF)) << 8 | (bytes[np + 2] & 0xFF)) << 8 | (bytes[np + 3] & 0xFF)) << 32)
                + (((((long) (bytes[np + 4] & 0xFF) << 8 | (bytes[np + 5] & 0xFF)) << 8 | (bytes[np + 6] & 0xFF)) << 8 | (bytes[np + 7] & 0xFF)));
    }

    /**
     * Big-endian store; the low 32 bits go to bytes 4..7.
     */
    public void put8CompX(int n, long ui64) {
        int np = index + n;
        int lowerInt = (int) ui64;
        bytes[np + 7] = (byte) lowerInt;
        bytes[np + 6] = (byte) (lowerInt >> 8);
        bytes[np + 5] = (byte) (lowerInt >> 16);
        bytes[np + 4] = (byte) (lowerInt >> 24);

        // upper 32bit in big endian
        int upperInt = (int) (ui64 >> 32);
        bytes[np + 3] = (byte) upperInt;
        bytes[np + 2] = (byte) (upperInt >> 8);
        bytes[np + 1] = (byte) (upperInt >> 16);
        bytes[np + 0] = (byte) (upperInt >> 24);
    }

    /**
     * Reads a float at offset n in the layout that BitConverter.toSingle uses.
     */
    public float getSingle(int n) {
        return BitConverter.toSingle(bytes, index + n);
    }

    /**
     * Copies every byte that BitConverter.getBytes returns, so the write size follows that array's
     * length.
     */
    public void putSingle(int n, float fl) {
        byte[] flb = BitConverter.getBytes(fl);
        System.arraycopy(flb, 0, bytes, index + n, flb.length);
    }

    public double getDouble(int n) {
        return BitConverter.toDouble(bytes, index + n);
    }

    public void putDouble(int n, double dl) {
        byte[] dlb = BitConverter.getBytes(dl);
        System.arraycopy(dlb, 0, bytes, index + n, dlb.length);
    }

    /**
     * The single int here is a length from offset 0, not an offset.
     */
    public String getString(int nLength, RunUnit theRu) {
        return getString(0, nLength, theRu);
    }

    public String getNullString(RunUnit theRu) {
        return getNullString(0, theRu);
    }

    public String getSpaceyString(RunUnit theRu) {
        return getSpaceyString(0, theRu);
    }

    public String getNullOrSpaceyString(RunUnit theRu) {
        return getNullOrSpaceyString(0, theRu);
    }

    public String getNullOrSpaceyString(RunUnit theRu, int nLength) {
        return getNullOrSpaceyString(0, theRu, nLength);
    }

    public int putString(String s, int nLength, RunUnit theRu) {
        return putString(0, s, nLength, theRu);
    }

    public int putString(String s, RunUnit theRu) {
        return putString(0, s, theRu);
    }

    /**
     * Copy sized by the length field; a view made by add or clone has length 0 and yields an empty
     * array.
     */
    public byte[] getBytes() {
        return getBytes(0, length);
    }

    /**
     * The argument is a byte count read from offset 0, not an offset.
     */
    public byte[] getBytes(int n) {
        return getBytes(0, n);
    }

    public void getBytes(int n, byte[] dest, int destStart) {
        getBytes(0, n, dest, destStart);
    }

    /**
     * Writes all of src from offset 0, whatever the field's length.
     */
    public void putBytes(byte[] src) {
        putBytes(0, src, src.length);
    }

    public void putBytes(byte[] src, int n) {
        putBytes(0, src, n);
    }

    public void putBytes(int n, byte[] src, int nLength) {
        putBytes(n, src, 0, nLength);
    }

    public void fillBytes(byte by, int length) {
        fillBytes(0, by, length);
    }

    public short get2Comp5() {
        return get2Comp5(0);
    }

    public void put2Comp5(short sh) {
        put2Comp5(0, sh);
    }

    public int get4Comp5() {
        return get4Comp5(0);
    }

    public void put4Comp5(int ui16) {
        put4Comp5(0, ui16);
    }

    public long get8Comp5() {
        return get8Comp5(0);
    }

    public void put8Comp5(long ui64) {
        put8Comp5(0, ui64);
    }

    public int get2CompX() {
        return get2CompX(0);
    }

    public void put2CompX(int ui16) {
        put2CompX(0, ui16);
    }

    public int get4CompX() {
        return get4CompX(0);
    }

    public void put4CompX(int ui16) {
        put4CompX(0, ui16);
    }

    public long get8CompX() {
        return get8CompX(0);
    }

    public void put8CompX(long ui16) {
        put8CompX(0, ui16);
    }

    public float getSingle() {
        return getSingle(0);
    }

    public void putSingle(float fl) {
        putSingle(0, fl);
    }

    public double getDouble() {
        return getDouble(0);
    }

    public void putDouble(double dl) {
        putDouble(0, dl);
    }

    public int getHandleAsPointer(RunUnit theRu) {
        return getHandleAsPointer(0, theRu);
    }

    public void putHandleAsPointer(int nHandle, RunUnit theRu) {
        putHandleAsPointer(0, nHandle, theRu);
    }

    /**
     * Resolves the pointer stored at offset 0 in the same way as getPointer(int, RunUnit).
     */
    public Reference getPointer(RunUnit theRu) throws COBOLRuntimeException {
        return getPointer(0, theRu);
    }

    /**
     * Same as putHandleAsPointer(int, RunUnit), but takes the pointer size from a saved program
     * state instead of the current program.
     */
    public void putHandleAsPointer(int nHandle, SaveArea savedStateForProgram) {
        if (savedStateForProgram.getPointerSize() == 4) {
            put4Comp5(0, nHandle);
        } else {
            put8Comp5(0, nHandle);
        }
    }

    public int getHandleAsPointer(SaveArea savedStateForProgram) {
        return (savedStateForProgram.getPointerSize() == 4) ? get4Comp5(0) : ((int) get8Comp5(0));
    }

    /**
     * Delegates to add(0), so the copy shares the array and offset but gets length 0 and the
     * default descriptor.
     */
    @Override
    public Reference clone() {
        return add(0);
    }

    /**
     * Converts the raw array position bx, nx into a 32-bit linear address, as value32(Reference,
     * int, IObjectControl) does for a Reference.
     */
    public static int getPointer32(byte[] bx, int nx, int dataPointMode, IObjectControl objectControl)
            throws COBOLRuntimeException {
        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        BaseMemoryMap memoryMap = getMemoryMap(ru, dataPointMode);
        return memoryMap.getLinearAddress32(bx, nx, getAmode(dataPointMode));
    }

    public static int getPointer32(byte[] bx, int nx, IObjectControl objectControl) throws COBOLRuntimeException {
        return getPointer32(bx, nx, PTRTYPE_NATIVE, objectControl);
    }

    public static long getPointer64(byte[] bx, int nx, int dataPointMode, IObjectControl objectControl)
            throws COBOLRuntimeException {
        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        BaseMemoryMap memoryMap = getMemoryMap(ru, dataPointMode);
        return memoryMap.getLinearAddress64(bx, nx, getAmode(dataPointMode));
    }

    public static long getPointer64(byte[] bx, int nx, IObjectControl objectControl) throws COBOLRuntimeException {
        return getPointer64(bx, nx, PTRTYPE_NATIVE, objectControl);
    }

    /**
     * Maps a linear address back to storage. The address is first masked for AMODE24 or AMODE31,
     * then the chosen memory map fills the fresh Reference's array and offset. E.g. 0x80123456 in
     * AMODE24 mode is widened with sign extension, masked to 0x123456 and cast back before the
     * lookup.
     */
    public static Reference getReference(int linearAddr, int dataPointMode, IObjectControl objectControl)
            throws COBOLRuntimeException {
        Reference ref = new Reference();

        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        linearAddr = (int) getMaskedPtr(linearAddr, dataPointMode);
        BaseMemoryMap memoryMap = getMemoryMap(ru, dataPointMode);
        memoryMap.getDataAddress32(linearAddr, ref);
        return ref;
    }

    public static Reference getReference(int linearAddr, IObjectControl objectControl) throws COBOLRuntimeException {
        return getReference(linearAddr, PTRTYPE_NATIVE, objectControl);
    }

    /**
     * Chooses the lookup width from the program rather than from a mode and applies no mask; for a
     * 64-bit program the int is widened with sign extension.
     */
    public static Reference getReference(int linearAddr, RunUnit ru) {
        Reference ref = new Reference();

        if (ru.is64bitProgram()) {
            ru.memoryMap.getDataAddress64(linearAddr, ref);
        } else {
            ru.memoryMap.getDataAddress32(linearAddr, ref);
        }

        return ref;
    }

    /**
     * Masked the same way as the int form, then looked up with getDataAddress64; native and
     * AMODE64 addresses pass through unmasked.
     */
    public static Reference getReference(long linearAddr, int dataPointMode, IObjectControl objectControl)
            throws COBOLRuntimeException {
        Reference ref = new Reference();

        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        linearAddr = getMaskedPtr(linearAddr, dataPointMode);
        BaseMemoryMap memoryMap = getMemoryMap(ru, dataPointMode);
        memoryMap.getDataAddress64(linearAddr, ref);
        return ref;
    }

    public static Reference getReference(long linearAddr, IObjectControl objectControl) throws COBOLRuntimeException {
        return getReference(linearAddr, PTRTYPE_NATIVE, objectControl);
    }

    /**
     * Resolves linearAddr to storage and reports whether it lands exactly on bx at offset nx,
     * comparing the array by identity. Unlike getReference, it applies no mask first.
     */
    public static boolean comparePointerToAddress(int linearAddr, byte[] bx, int nx, int dataPointMode,
            IObjectControl objectControl) throws COBOLRuntimeException {
        Reference ref = new Reference();

        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        BaseMemoryMap memoryMap = getMemoryMap(ru, dataPointMode);
        memoryMap.getDataAddress32(linearAddr, ref);
        return (ref.bytes == bx && ref.index == nx);
    }

    public static boolean comparePointerToAddress(int linearAddr, byte[] bx, int nx, IObjectControl objectControl)
            throws COBOLRuntimeException {
        return comparePointerToAddress(linearAddr, bx, nx, PTRTYPE_NATIVE, objectControl);
    }

    public static boolean comparePointerToAddress(long linearAddr, byte[] bx, int nx, int dataPointMode,
            IObjectControl objectControl) throws COBOLRuntimeException {
        Reference ref = new Reference();

        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        BaseMemoryMap memoryMap = getMemoryMap(ru, dataPointMode);
        memoryMap.getDataAddress64(linearAddr, ref);
        return (ref.bytes == bx && ref.index == nx);
    }

    public static boolean comparePointerToAddress(long linearAddr, byte[] bx, int nx, IObjectControl objectControl)
            throws COBOLRuntimeException {
        return comparePointerToAddress(linearAddr, bx, nx, PTRTYPE_NATIVE, objectControl);
    }

    /**
     * Identity test on array and offset only, with no memory map involved.
     */
    public static boolean compareAddressToAddress(byte[] b1, int ix1, byte[] b2, int ix2) {
        return (b1 == b2 && ix1 == ix2);
    }

    /**
     * Adjusts a stored 32-bit pointer in place: native mode reads and writes it in Comp5 order,
     * and every other mode in big-endian CompX order. The sum wraps on int overflow; e.g.
     * big-endian 00 00 10 00 plus delta 0x20 becomes 00 00 10 20.
     */
    public static void changePointer32Address(byte[] bx, int nx, int delta, int dataPointMode,
            IObjectControl objectControl) {
        Reference ref = new Reference(bx, nx);
        if (dataPointMode == PTRTYPE_NATIVE) {
            int address = ref.get4Comp5();
            address += delta;
            ref.put4Comp5(address);
        } else {
            int address = ref.get4CompX();
            address += delta;
            ref.put4CompX(address);
        }
    }

    public static void changePointer32Address(byte[] bx, int nx, int delta, IObjectControl objectControl) {
        changePointer32Address(bx, nx, delta, PTRTYPE_NATIVE, objectControl);
    }

    /**
     * Adjusts a stored 64-bit pointer in place. Native mode with big-endian Comp5 order in a
     * program that is not 64-bit shifts delta into the upper 32 bits, which get8Comp5 reads from
     * bytes 0..3. Only those four bytes change, and any carry out of them is lost. Otherwise the
     * whole value is incremented, in Comp5 order for native mode and big-endian for other modes.
     */
    public static void changePointer64Address(byte[] bx, int nx, int delta, int dataPointMode,
            IObjectControl objectControl) {
        Reference ref = new Reference(bx, nx);
        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        if (dataPointMode == PTRTYPE_NATIVE) {
            long address = ref.get8Comp5();
            ref.put8Comp5(!isLoHi && !ru.is64bitProgram() ? address + ((long) delta << 32) : address + delta);
        } else {
            long address = ref.get8CompX();
            ref.put8CompX(address + delta);
        }
    }

    public static void changePointer64Address(byte[] bx, int nx, int delta, IObjectControl objectControl) {
        changePointer64Address(bx, nx, delta, PTRTYPE_NATIVE, objectControl);
    }

    /**
     * Reads only bytes 1..3, big-endian, and ignores byte 0; e.g. 80 12 34 56 gives 0x123456.
     */
    public static int loadPointer24(byte[] bx, int nx) {
        return ((((bx[nx + 1] & 0xFF) << 8) + (bx[nx + 2] & 0xFF)) << 8) + (bx[nx + 3] & 0xFF);
    }

    /**
     * Reads all four bytes big-endian and keeps bit 31, so 80 12 34 56 gives a negative int;
     * getReference clears that bit through getMaskedPtr.
     */
    public static int loadPointer31(byte[] bx, int nx) {
        return ((((((bx[nx + 0] & 0xFF) << 8) + (bx[nx + 1] & 0xFF)) << 8) + (bx[nx + 2] & 0xFF)) << 8) + (bx[nx + 3] & 0xFF);
    }

    /**
     * Same big-endian read, but into a long, so the result is never negative; FF FF FF FF gives
     * 4294967295.
     */
    public static long loadPointer32As64(byte[] bx, int nx) {
        return (((((((long) (bx[nx + 0] & 0xFF) << 8) + (bx[nx + 1] & 0xFF)) << 8) + (bx[nx + 2] & 0xFF)) << 8) + (bx[nx + 3] & 0xFF));
    }

    /**
     * Eight bytes, big-endian, built from two non-negative 32-bit halves.
     */
    public static long loadPointer64(byte[] bx, int nx) {
        return (((((long) (bx[nx + 0] & 0xFF) << 8 | (bx[nx + 1] & 0xFF)) << 8 | (bx[nx + 2] & 0xFF)) << 8 | (bx[nx + 3] & 0xFF)) << 32)
                + (((((long) (bx[nx + 4] & 0xFF) << 8 | (bx[nx + 5] & 0xFF)) << 8 | (bx[nx + 6] & 0xFF)) << 8 | (bx[nx + 7] & 0xFF)));
    }

    /**
     * Writes all four bytes big-endian, byte 0 included from bits 24..31, so whatever byte 0 held
     * before is overwritten; loadPointer24 ignores that byte when reading back.
     */
    public static void storePointer24(byte[] bx, int nx, int linearAddr) {
        bx[nx + 3] = (byte) linearAddr;
        bx[nx + 2] = (byte) (linearAddr >> 8);
        bx[nx + 1] = (byte) (linearAddr >> 16);
        bx[nx + 0] = (byte) (linearAddr >> 24);
    }

    /**
     * Identical to storePointer24, so all 32 bits are written.
     */
    public static void storePointer31(byte[] bx, int nx, int linearAddr) {
        storePointer24(bx, nx, linearAddr);
    }

    /**
     * Big-endian eight-byte store: the low int goes to bytes 4..7 and the high int to bytes 0..3.
     */
    public static void storePointer64(byte[] bx, int nx, long linearAddr) {
        int lowerInt = (int) linearAddr;
        bx[nx + 7] = (byte) lowerInt;
        bx[nx + 6] = (byte) (lowerInt >> 8);
        bx[nx + 5] = (byte) (lowerInt >> 16);
        bx[nx + 4] = (byte) (lowerInt >> 24);

        int upperInt = (int) (linearAddr >> 32);
        bx[nx + 3] = (byte) upperInt;
        bx[nx + 2] = (byte) (upperInt >> 8);
        bx[nx + 1] = (byte) (upperInt >> 16);
        bx[nx + 0] = (byte) (upperInt >> 24);
    }

    /**
     * Reads the stored address at offset nord with BitConverter (8 bytes for a 64-bit program, 4
     * otherwise) and lets the memory map fill a new Reference with the storage it names.
     */
    public Reference getPointer(int nord, RunUnit ru) throws COBOLRuntimeException {
        Reference reference = new Reference();
        if (ru.is64bitProgram()) {
            long linearAddr = BitConverter.toLong(bytes, index + nord);
            ru.memoryMap.getDataAddress64(linearAddr, reference);
        } else {
            int linearAddr = BitConverter.toInt(bytes, index + nord);
            ru.memoryMap.getDataAddress32(linearAddr, reference);
        }
        return reference;
    }

    /**
     * The width comes from isRealAddress rather than the program. True reads 8 bytes and resolves
     * them through getRealDataAddress64. False reads 4 bytes and uses getDataAddress32, even in a
     * 64-bit program.
     */
    public Reference getPointer(int nord, RunUnit ru, boolean isRealAddress) throws COBOLRuntimeException {
        Reference reference = new Reference();
        if (isRealAddress) {
            long linearAddr = BitConverter.toLong(bytes, index + nord);
            ru.memoryMap.getRealDataAddress64(linearAddr, reference);
        } else {
            int linearAddr = BitConverter.toInt(bytes, index + nord);
            ru.memoryMap.getDataAddress32(linearAddr, reference);
        }
        return reference;
    }

    /**
     * Resolves an address value the caller already holds, without reading it from storage.
     */
    public static Reference getAddrPointer64(long linearAddr, RunUnit ru) {
        Reference reference = new Reference();
        ru.memoryMap.getDataAddress64(linearAddr, reference);
        return reference;
    }

    /**
     * Narrows the long to int before the 32-bit lookup, keeping only its low 32 bits.
     */
    public static Reference getAddrPointer32(long linearAddr, RunUnit ru) {
        Reference reference = new Reference();
        ru.memoryMap.getDataAddress32((int) linearAddr, reference);
        return reference;
    }

    /**
     * Follows the same steps as getPointer(int, RunUnit).
     */
    public Reference getSystemProgramPointer(int nord, RunUnit ru) throws COBOLRuntimeException {
        Reference reference = new Reference();
        if (ru.is64bitProgram()) {
            long linearAddr = BitConverter.toLong(bytes, index + nord);
            ru.memoryMap.getDataAddress64(linearAddr, reference);
        } else {
            int linearAddr = BitConverter.toInt(bytes, index + nord);
            ru.memoryMap.getDataAddress32(linearAddr, reference);
        }
        return reference;
    }

    /**
     * Mode 0 uses the run unit's memory map; every other value, codes outside 0..3 included, uses
     * ru.mainframeMemory().
     */
    private static BaseMemoryMap getMemoryMap(RunUnit ru, int dataPointMode) {
        BaseMemoryMap memoryMap;
        if (dataPointMode == PTRTYPE_NATIVE) {
            memoryMap = ru.memoryMap;
        } else {
            memoryMap = ru.mainframeMemory();
        }
        return memoryMap;
    }

    /**
     * Returns the top byte of desc as a signed byte, so codes of 0x80 and above come back
     * negative; the default desc gives (byte) 0x98 = -104.
     */
    public byte getUDType() {
        return (byte) (desc >> 24);
    }

    /**
     * When bit 0x800000 is clear, the digit count is bits 16..21 plus one (e.g. desc 0x00050000
     * gives 6); when that bit is set, the count is 0.
     */
    public byte getUDDigits() {
        return ((desc & 0x0800000) == 0) ? (byte) (((desc & 0x3f0000) >> 16) + 1) : 0;
    }

    /**
     * Bits 8..14 hold the align value offset by 64; e.g. desc 0x00004200 gives 0x42 - 64 = 2, and
     * all-zero bits give -64.
     */
    public int getUDAlign() {
        int align = (desc & 0x7f00) >> 8;
        return align - 64;
    }

    /**
     * True for type codes 0x00..0x3F, where the top two bits are clear, and for 0x80..0x83; the
     * masks drop the sign bits that byte-to-int promotion adds.
     */
    public boolean isNumeric() {
        return (getUDType() & (0xc0)) == 0x00 || (getUDType() & (0xfc)) == 0x80;
    }

    /**
     * True only for PointerA (0x9F) and PointerE (0xBF).
     */
    public boolean isPointer() {
        return (getUDType() == (byte) 0x9f || getUDType() == (byte) 0xbf);
    }

    /**
     * Requires bit 0x10 plus either the pattern 0x88 under mask 0xCC or 0x8C under mask 0xCF; e.g.
     * 0x98 passes the first pattern and 0xBC the second.
     */
    public boolean isAlphanumeric() {
        return (getUDType() & (0x10)) != 0 && ((getUDType() & (0xcc)) == 0x88 || (getUDType() & (0xcf)) == 0x8c);
    }

    /**
     * Decodes the field by type code. The binary and Comp5 forms pass the byte length, while
     * packed, display and Comp2Acu forms pass the digit count, and all of these pass the align
     * value.
     */
    private BigDecimal getNumeric() {
        BigDecimal bdx;

        switch (getUDType()) {
            case 0x00:
            case 0x01:
                bdx = BigDecimal.loadCompXS(bytes, index, length, getUDAlign());
                break;

            case 0x02:
            case 0x03:
            case 0x0a:
                bdx = BigDecimal.loadCompXU(bytes, index, length, getUDAlign());
                break;

            case 0x04:
            case 0x05:
                bdx = BigDecimal.loadComp5S(bytes, index, length, getUDAlign());
                break;

            case 0x06:
            case 0x07:
            case 0x0b:
                bdx = BigDecimal.loadComp5U(bytes, index, length, getUDAlign());
                break;

            case 0x0C:
                bdx = BigDecimal.loadComp3S(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x0e:
                bdx = BigDecimal.loadComp3U(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x0f:
                bdx = BigDecimal.loadComp6(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x10:
            case 0x30:
                bdx = BigDecimal.loadDisplayTI(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x11:
            case 0x31:
                bdx = BigDecimal.loadDisplayLI(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x12:
            case 0x32:
                bdx = BigDecimal.loadDisplayU(bytes, index, getUDDigits(), getUDAlign());
                break;

            case 0x14:
                bdx = BigDecimal.loadDisplayTH(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x15:
                bdx = BigDecimal.loadDisplayLH(bytes, index, getUDDigits(), getUDAlign());
                break;

            case 0x18:
            case 0x38:
                bdx = BigDecimal.loadDisplayTS(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x19:
            case 0x39:
                bdx = BigDecimal.loadDisplayLS(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x1C:
                bdx = BigDecimal.loadComp2AcuS(bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x1e:
                bdx = BigDecimal.loadComp2AcuU(bytes, index, getUDDigits(), getUDAlign());
                break;

            // Because getUDType is signed, these labels are Comp1 (0x80) and Comp2 (0x81), which
            // read a float or double at the offset.
            case -128:
                bdx = BigDecimal.loadSingle(BigDecimal.loadSingle(bytes, index));
                break;
            case -127:
                bdx = BigDecimal.loadDouble(BigDecimal.loadDouble(bytes, index));
                break;

            // -104 is AlphanumericA (0x98) and -72 is AlphanumericE (0xB8); their text is parsed
            // across the field's length.
            case -104:
                bdx = BigDecimal.parse(bytes, index, length);
                break;
            case -72:
                bdx = BigDecimal.parseE(bytes, index, length);
                break;

            // Any other type, such as pointers or edited fields, reads as zero.
            default:
                bdx = BigDecimal.loadInt(0);
                break;
        }
        return bdx;
    }

    /**
     * Encoder that matches getNumeric case for case, but has no alphanumeric cases; for those
     * codes and any unlisted type, the bytes stay unchanged.
     */
    private void setNumeric(BigDecimal bdx) {
        switch (getUDType()) {
            case 0x00:
            case 0x01:
                BigDecimal.storeCompXS(bdx, bytes, index, length, getUDDigits(), getUDAlign());
                break;

            case 0x02:
            case 0x03:
            case 0x0a:
                BigDecimal.storeCompXU(bdx, bytes, index, length, getUDDigits(), getUDAlign());
                break;

            case 0x04:
            case 0x05:
                BigDecimal.storeComp5S(bdx, bytes, index, length, getUDDigits(), getUDAlign());
                break;

            case 0x06:
            case 0x07:
            case 0x0b:
                BigDecimal.storeComp5U(bdx, bytes, index, length, getUDDigits(), getUDAlign());
                break;

            case 0x0C:
                BigDecimal.storeComp3S(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x0e:
                BigDecimal.storeComp3U(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x0f:
                BigDecimal.storeComp6(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x10:
            case 0x30:
                BigDecimal.storeDisplayTI(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x11:
            case 0x31:
                BigDecimal.storeDisplayLI(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x12:
            case 0x32:
                BigDecimal.storeDisplayU(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;

            case 0x14:
                BigDecimal.storeDisplayTH(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x15:
                BigDecimal.storeDisplayLH(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;

            case 0x18:
            case 0x38:
                BigDecimal.storeDisplayTS(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x19:
            case 0x39:
                BigDecimal.storeDisplayLS(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x1C:
                BigDecimal.storeComp2AcuS(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case 0x1e:
                BigDecimal.storeComp2AcuU(bdx, bytes, index, getUDDigits(), getUDAlign());
                break;
            case -128:
                BigDecimal.storeSingle(BigDecimal.getSingle(bdx), bytes, index);
                break;
            case -127:
                BigDecimal.storeDouble(BigDecimal.getDouble(bdx), bytes, index);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the field with getNumeric, then converts it to an int using the descriptor's digit
     * count and align value; each set method goes the other way, through setNumeric.
     */
    public int getUInt32() {
        return BigDecimal.getUInt(getNumeric(), getUDDigits(), getUDAlign());
    }

    public void setUInt32(int v) {
        setNumeric(BigDecimal.loadUInt(v));
    }

    public int getInt32() {
        return BigDecimal.getInt(getNumeric(), getUDDigits(), getUDAlign());
    }

    public void setInt32(int v) {
        setNumeric(BigDecimal.loadInt(v));
    }

    public long getUInt64() {
        return BigDecimal.getULong(getNumeric(), getUDDigits(), getUDAlign());
    }

    /**
     * Loads v through loadULong and stores the result with setNumeric.
     */
    public void setUInt64(int v) {
        setNumeric(BigDecimal.loadULong(v));
    }

    public long getInt64() {
        return BigDecimal.getLong(getNumeric(), getUDDigits(), getUDAlign());
    }

    public void setInt64(long v) {
        setNumeric(BigDecimal.loadLong(v));
    }

    /**
     * Converts the decoded value to double, with no digit or align argument.
     */
    public double getValueAsDouble() {
        return BigDecimal.getDouble(getNumeric());
    }

    public void setValueAsDouble(double v) {
        setNumeric(BigDecimal.loadDouble(v));
    }

    /**
     * Returns the field from startIndex as text in the platform default charset, clamping a start
     * past the array's end. E.g. with array length 10, index 4, length 6 and startIndex 8, the
     * start clamps to 6 and the result is empty. A start beyond length but still inside the array
     * makes the count negative, and the String constructor throws IndexOutOfBoundsException.
     */
    public String substring(int startIndex) {
        if (index + startIndex > bytes.length) {
            startIndex = (bytes.length - index);
        }
        return new String(bytes, index + startIndex, length - startIndex);
    }

    /**
     * PTRTYPE_NATIVE and any unknown code map to Amode.None.
     */
    private static Amode getAmode(int dataPointMode) {
        Amode addressMode;
        switch (dataPointMode) {
        case PTRTYPE_AMODE24:
            addressMode = Amode.Amode24;
            break;
        case PTRTYPE_AMODE31:
            addressMode = Amode.Amode31;
            break;
        case PTRTYPE_AMODE64:
            addressMode = Amode.Amode64;
            break;
        default:
            addressMode = Amode.None;
        }
        return addressMode;
    }

    /**
     * Clears the high bits for 24- and 31-bit modes; e.g. 0xFF123456 becomes 0x123456 or
     * 0x7F123456. Other modes return the value unchanged.
     */
    private static long getMaskedPtr(long rawPtr, int dataPointMode) {
        long maskedPtr;
        switch (dataPointMode) {
        case PTRTYPE_AMODE24:
            maskedPtr = (rawPtr & AMODE24_MASK);
            break;
        case PTRTYPE_AMODE31:
            maskedPtr = (rawPtr & AMODE31_MASK);
            break;
        default:
            maskedPtr = rawPtr;
        }
        return maskedPtr;
    }

    // Data type codes held in the top byte of desc.
    public static final byte CompSN = 0x00; /* Comp or Binary sign numeric */

    public static final byte CompST = 0x01; /* Comp or Binary sign leading trailing separate */

    public static final byte CompUN = 0x02; /* Comp or Binary unsigned */

    public static final byte CompUT = 0x03; /* Comp or Binary unsign trailing */

    public static final byte Comp5SN = 0x04; /* Comp5 or Binary sign numeric */

    public static final byte Comp5ST = 0x05; /*
                                              * Comp5 or Binary sign leading trailing separate
                                              */

    public static final byte Comp5UN = 0x06; /* Comp5 or Binary unsigned */

    public static final byte Comp5UT = 0x07; /* Comp5 or Binary unsign trailing */

    public static final byte CompXU = 0x0A; /* Comp-X 2, 4 or 8 */

    public static final byte Comp5XU = 0x0B; /* Comp5-X 2, 4 or 8 */

    public static final byte Comp3S = 0x0C; /* Comp3 - signed */

    public static final byte Comp3U = 0x0E; /* Comp3 - unsigned */

    public static final byte Comp6 = 0x0F; /* Packed decimal */

    /**
     * The display codes 0x10..0x39 go through the display loaders and storers in getNumeric and
     * setNumeric, with each 0x30..0x39 code sharing a case with the matching 0x10..0x19 code.
     */
    public static final byte DisplayTIA = 0x10;

    public static final byte DisplayLIA = 0x11;

    public static final byte DisplayUA = 0x12;

    public static final byte DisplayTOem = 0x14;

    public static final byte DisplayLOem = 0x15;

    public static final byte DisplayTSA = 0x18;

    public static final byte DisplayLSA = 0x19;

    public static final byte DisplayAcu2S = 0x1C;

    public static final byte DisplayAcu2U = 0x1E;

    public static final byte DisplayTIE = 0x30;

    public static final byte DisplayLIE = 0x31;

    public static final byte DisplayUE = 0x32;

    public static final byte DisplayTSE = 0x38;

    public static final byte DisplayLSE = 0x39;

    /**
     * Appears as case -128 in getNumeric and setNumeric, because getUDType returns a signed byte.
     */
    public static final byte Comp1 = (byte) 0x80;

    public static final byte Comp2 = (byte) 0x81;

    public static final byte PPointer = (byte) 0x8F;

    public static final byte NumEditedBWZA = (byte) 0x90;

    public static final byte NumEditedA = (byte) 0x91;

    public static final byte AlphaEditedA = (byte) 0x92;

    public static final byte AlphaBetEditedA = (byte) 0x93;

    public static final byte ExternalFloatBWZA = (byte) 0x94;

    public static final byte ExternalFloatA = (byte) 0x95;

    /**
     * Same type byte as UD_DEFAULT_ALPHAA, so a Reference built without a desc carries this type.
     */
    public static final byte AlphanumericA = (byte) 0x98;

    public static final byte AlphanumericJA = (byte) 0x9C;

    /**
     * One of the two codes isPointer accepts; PointerE is the other.
     */
    public static final byte PointerA = (byte) 0x9F;

    public static final byte NumEditedBWZN = (byte) 0xA0;

    public static final byte NumEditedN = (byte) 0xA1;

    public static final byte AlphaEditedN = (byte) 0xA2;

    public static final byte AlphaBetEditedN = (byte) 0xA3;

    public static final byte ExternalFloatBWZN = (byte) 0xA4;

    public static final byte ExternalFloatN = (byte) 0xA5;

    public static final byte AlphanumericN = (byte) 0xA8;

    public static final byte AlphanumericJN = (byte) 0xAC;

    public static final byte PointerN = (byte) 0xAF;

    public static final byte NumEditedBWZE = (byte) 0xB0;

    public static final byte NumEditedE = (byte) 0xB1;

    public static final byte AlphaEditedE = (byte) 0xB2;

    public static final byte AlphaBetEditedE = (byte) 0xB3;

    public static final byte ExternalFloatBWZE = (byte) 0xB4;

    public static final byte ExternalFloatE = (byte) 0xB5;

    public static final byte AlphanumericE = (byte) 0xB8;

    public static final byte AlphanumericJE = (byte) 0xBC;

    public static final byte PointerE = (byte) 0xBF;

    public static final byte National = (byte) 0xE8;

}
