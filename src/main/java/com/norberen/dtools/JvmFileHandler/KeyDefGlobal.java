/*
 * Holds key-level settings in a 14-byte big-endian block that the accessors read and write in
 * place. Bytes 0 and 1 hold Key2length as a short. Bytes 2 to 5 hold the single-byte
 * VersionNumberG, IndexFormat, IntegrityLevelG and TuningFlags. Bytes 6 and 7 hold KeyCount and
 * bytes 8 and 9 hold ReservedIndexAreas, both shorts, and bytes 10 to 13 hold IndexReclen as an
 * int. The KeyDefGlobal and Key2 string properties both span all fourteen bytes, so either one
 * overlays every numeric field. get_Reference exposes the whole block.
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
public class KeyDefGlobal implements IObjectControl {
    private transient ObjectControl control;

    static {
        Control.init(KeyDefGlobal.class);
    }

    public void set__MF_CONTROL(ObjectControl control) {
        this.control = control;
    }

    public ObjectControl get__MF_CONTROL() {
        return this.control;
    }

    /**
     * Each accessor below uses fixed indexes into these 14 bytes, so a change to the size or
     * layout means checking all of them.
     */
    private byte[] wsBlock = new byte[14];

    static final byte[] litBlock;
    static {
        litBlock = new byte[83];
        Helper.initBytes(KeyDefGlobal.class, KeyDefGlobal.litBlock);
    }
    protected IObjectControl ciPtr1;
    protected IObjectControl ciPtr2;
    protected IObjectControl ciPtr3;

    @SetProperty("KeyDefGlobal")
    public void setKeyDefGlobal(String value) {
        Helper.moveStringToAlpha(wsBlock, 0, 14, value, this);
    }

    @GetProperty("KeyDefGlobal")
    public String getKeyDefGlobal() {
        return Helper.moveAlphaToString(wsBlock, 0, 14, this);
    }

    @SetProperty("Key2")
    public void setKey2(String value) {
        Helper.moveStringToAlpha(wsBlock, 0, 14, value, this);
    }

    @GetProperty("Key2")
    public String getKey2() {
        return Helper.moveAlphaToString(wsBlock, 0, 14, this);
    }

    @SetProperty("Key2length")
    public void setKey2length(short value) {
        // The short widens to int with sign extension, then the low byte goes to index 1 and the
        // high byte to index 0, so -1 stores FF FF.
        int v = (int) value;
        wsBlock[1] = (byte) v;
        v >>= 8;
        wsBlock[0] = (byte) v;
    }

    @GetProperty("Key2length")
    public short getKey2length() {
        short v = 0;
        // Each compound shift and add narrows back to short. For FF FF that gives 255, then 65280
        // narrowed to -256, then -256 + 255 = -1, so negative values round-trip.
        v = (short) (wsBlock[0] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[1] & 0xff);
        return v;
    }

    @SetProperty("VersionNumberG")
    public void setVersionNumberG(byte value) {
        wsBlock[2] = value;
    }

    @GetProperty("VersionNumberG")
    public byte getVersionNumberG() {
        // Masking and casting back to byte leaves the signed value as stored, so 0xFF reads as -1.
        return (byte) (wsBlock[2] & 0xff);
    }

    @SetProperty("IndexFormat")
    public void setIndexFormat(byte value) {
        wsBlock[3] = value;
    }

    @GetProperty("IndexFormat")
    public byte getIndexFormat() {
        return (byte) (wsBlock[3] & 0xff);
    }

    @SetProperty("IntegrityLevelG")
    public void setIntegrityLevelG(byte value) {
        wsBlock[4] = value;
    }

    @GetProperty("IntegrityLevelG")
    public byte getIntegrityLevelG() {
        return (byte) (wsBlock[4] & 0xff);
    }

    @SetProperty("TuningFlags")
    public void setTuningFlags(byte value) {
        wsBlock[5] = value;
    }

    @GetProperty("TuningFlags")
    public byte getTuningFlags() {
        return (byte) (wsBlock[5] & 0xff);
    }

    @SetProperty("KeyCount")
    public void setKeyCount(short value) {
        int v = (int) value;
        wsBlock[7] = (byte) v;
        v >>= 8;
        wsBlock[6] = (byte) v;
    }

    @GetProperty("KeyCount")
    public short getKeyCount() {
        short v = 0;
        v = (short) (wsBlock[6] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[7] & 0xff);
        return v;
    }

    @SetProperty("ReservedIndexAreas")
    public void setReservedIndexAreas(short value) {
        int v = (int) value;
        wsBlock[9] = (byte) v;
        v >>= 8;
        wsBlock[8] = (byte) v;
    }

    @GetProperty("ReservedIndexAreas")
    public short getReservedIndexAreas() {
        short v = 0;
        v = (short) (wsBlock[8] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[9] & 0xff);
        return v;
    }

    @SetProperty("IndexReclen")
    public void setIndexReclen(int value) {
        int v = value;
        // IndexReclen fills the last four bytes with the most significant byte at index 10, so 300
        // (0x12C) stores 00 00 01 2C.
        wsBlock[13] = (byte) v;
        v >>= 8;
        wsBlock[12] = (byte) v;
        v >>= 8;
        wsBlock[11] = (byte) v;
        v >>= 8;
        wsBlock[10] = (byte) v;
    }

    @GetProperty("IndexReclen")
    public int getIndexReclen() {
        int v = 0;
        // Masking with 0xff stops sign extension before each byte is added, and index 10 ends up
        // in the sign bit.
        v = wsBlock[10] & 0xff;
        v <<= 8;
        v += wsBlock[11] & 0xff;
        v <<= 8;
        v += wsBlock[12] & 0xff;
        v <<= 8;
        v += wsBlock[13] & 0xff;
        return v;
    }

    public Reference get_Reference() {
        return new Reference(wsBlock, 0, 14);
    }
}
