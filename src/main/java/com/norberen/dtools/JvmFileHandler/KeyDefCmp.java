/*
 * Holds one key component description as a 10-byte big-endian block that every accessor reads and
 * writes in place. Byte 0 is the flags, byte 1 the type, bytes 2 to 5 the offset and bytes 6 to 9
 * the length. The KeyDefCmp and ComponentSpecification string properties both span all ten bytes,
 * so writing either one replaces every numeric field at once. get_Reference exposes the whole
 * block.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

@Settings(value1 = 0, value2 = 7428, value3 = 0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")
public class KeyDefCmp implements IObjectControl {
    private transient ObjectControl control;

    static {
        // Runs once when the class is loaded, before any instance exists.
        Control.init(KeyDefCmp.class);
    }

    public void set__MF_CONTROL(ObjectControl control) {
        // The field is transient, so Java serialization skips it and a deserialized instance holds
        // null until this setter runs again.
        this.control = control;
    }

    public ObjectControl get__MF_CONTROL() {
        return this.control;
    }

    /**
     * Every accessor below indexes fixed positions in these 10 bytes, so a change to the size
     * means re-checking each one.
     */
    private byte[] wsBlock = new byte[10];

    static final byte[] litBlock;
    static {
        litBlock = new byte[83];
        Helper.initBytes(KeyDefCmp.class, KeyDefCmp.litBlock);
    }
    protected IObjectControl ciPtr1;
    protected IObjectControl ciPtr2;
    protected IObjectControl ciPtr3;

    @SetProperty("KeyDefCmp")
    public void setKeyDefCmp(String value) {
        Helper.moveStringToAlpha(wsBlock, 0, 10, value, this);
    }

    @GetProperty("KeyDefCmp")
    public String getKeyDefCmp() {
        return Helper.moveAlphaToString(wsBlock, 0, 10, this);
    }

    @SetProperty("ComponentSpecification")
    public void setComponentSpecification(String value) {
        Helper.moveStringToAlpha(wsBlock, 0, 10, value, this);
    }

    @GetProperty("ComponentSpecification")
    public String getComponentSpecification() {
        return Helper.moveAlphaToString(wsBlock, 0, 10, this);
    }

    @SetProperty("ComponentFlags")
    public void setComponentFlags(byte value) {
        wsBlock[0] = value;
    }

    @GetProperty("ComponentFlags")
    public byte getComponentFlags() {
        // Masking and then casting back to byte returns the stored signed value unchanged, so a
        // stored 0xFF reads back as -1.
        return (byte) (wsBlock[0] & 0xff);
    }

    @SetProperty("ComponentType")
    public void setComponentType(byte value) {
        wsBlock[1] = value;
    }

    @GetProperty("ComponentType")
    public byte getComponentType() {
        return (byte) (wsBlock[1] & 0xff);
    }

    @SetProperty("ComponentOffset")
    public void setComponentOffset(int value) {
        int v = value;
        // Writes the low byte to index 5 and shifts right by 8 before each earlier index, giving
        // most-significant-first order: 0x01020304 becomes 01 02 03 04 in bytes 2 to 5.
        wsBlock[5] = (byte) v;
        v >>= 8;
        wsBlock[4] = (byte) v;
        v >>= 8;
        wsBlock[3] = (byte) v;
        v >>= 8;
        wsBlock[2] = (byte) v;
    }

    @GetProperty("ComponentOffset")
    public int getComponentOffset() {
        int v = 0;
        // Masking with 0xff stops sign extension, and the last shift moves byte 2 into the sign
        // bit, so FF FF FF FF reads back as -1 and negative offsets round-trip.
        v = wsBlock[2] & 0xff;
        v <<= 8;
        v += wsBlock[3] & 0xff;
        v <<= 8;
        v += wsBlock[4] & 0xff;
        v <<= 8;
        v += wsBlock[5] & 0xff;
        return v;
    }

    @SetProperty("ComponentLength")
    public void setComponentLength(int value) {
        int v = value;
        wsBlock[9] = (byte) v;
        v >>= 8;
        wsBlock[8] = (byte) v;
        v >>= 8;
        wsBlock[7] = (byte) v;
        v >>= 8;
        wsBlock[6] = (byte) v;
    }

    @GetProperty("ComponentLength")
    public int getComponentLength() {
        int v = 0;
        v = wsBlock[6] & 0xff;
        v <<= 8;
        v += wsBlock[7] & 0xff;
        v <<= 8;
        v += wsBlock[8] & 0xff;
        v <<= 8;
        v += wsBlock[9] & 0xff;
        return v;
    }

    public Reference get_Reference() {
        return new Reference(wsBlock, 0, 10);
    }
}
