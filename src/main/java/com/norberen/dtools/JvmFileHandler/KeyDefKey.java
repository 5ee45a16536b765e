/*
 * KeyDefKey keeps a 16-byte key specification in one private byte array and exposes typed views of
 * it: whole-record strings, big-endian shorts, single bytes and fixed-width character slices. Each
 * accessor reads or writes only its own offsets in place. Because the views overlap, the order of
 * writes matters: setting KeyDefKey or KeySpecification replaces every field, and a later field
 * setter changes only its own bytes.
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

/**
 * A 16-byte record laid out as follows: ComponentCount at 0–1 and ComponentDefs at 2–3 (big-endian
 * shorts), KeyFlags at 4, KeyCompression at 5, SparseCharacters at 6–7 and KeyPassword at 8–15.
 * KeyDefKey and KeySpecification span all 16 bytes.
 */
@Settings(value1 = 0, value2 = 7428, value3 = 0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")
public class KeyDefKey implements IObjectControl {
    private transient ObjectControl control;

    static {
        // Static initializers run in textual order, so this runs before litBlock is filled by the
        // next static block.
        Control.init(KeyDefKey.class);
    }

    public void set__MF_CONTROL(ObjectControl control) {
        this.control = control;
    }

    public ObjectControl get__MF_CONTROL() {
        return this.control;
    }

    /**
     * This array is the record's only per-instance storage. A new instance starts as 16 zero
     * bytes, so each numeric getter returns 0 until its field is set.
     */
    private byte[] wsBlock = new byte[16];

    static final byte[] litBlock;
    static {
        // litBlock is shared by all instances and filled once by Helper.initBytes. None of the
        // accessors in this class read or write it.
        litBlock = new byte[83];
        Helper.initBytes(KeyDefKey.class, KeyDefKey.litBlock);
    }
    protected IObjectControl ciPtr1;
    protected IObjectControl ciPtr2;
    protected IObjectControl ciPtr3;

    @SetProperty("KeyDefKey")
    public void setKeyDefKey(String value) {
        // Writes offsets 0 through 15, so ComponentCount, ComponentDefs, KeyFlags, KeyCompression,
        // the sparse bytes and KeyPassword are all overwritten at once.
        Helper.moveStringToAlpha(wsBlock, 0, 16, value, this);
    }

    @GetProperty("KeyDefKey")
    public String getKeyDefKey() {
        return Helper.moveAlphaToString(wsBlock, 0, 16, this);
    }

    @SetProperty("KeySpecification")
    public void setKeySpecification(String value) {
        Helper.moveStringToAlpha(wsBlock, 0, 16, value, this);
    }

    @GetProperty("KeySpecification")
    public String getKeySpecification() {
        return Helper.moveAlphaToString(wsBlock, 0, 16, this);
    }

    @SetProperty("ComponentCount")
    public void setComponentCount(short value) {
        // The high byte goes to index 0; for example, 258 (0x0102) is stored as 01 02, and -1
        // keeps both bytes as FF FF.
        int v = (int) value;
        wsBlock[1] = (byte) v;
        v >>= 8;
        wsBlock[0] = (byte) v;
    }

    @GetProperty("ComponentCount")
    public short getComponentCount() {
        // The result is big-endian with implicit short narrowing, so stored values of 0x8000 and
        // above read back negative.
        short v = 0;
        v = (short) (wsBlock[0] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[1] & 0xff);
        return v;
    }

    @SetProperty("ComponentDefs")
    public void setComponentDefs(short value) {
        int v = (int) value;
        wsBlock[3] = (byte) v;
        v >>= 8;
        wsBlock[2] = (byte) v;
    }

    @GetProperty("ComponentDefs")
    public short getComponentDefs() {
        short v = 0;
        // This uses the same narrowing as getComponentCount, so bytes 80 00 read back as -32768.
        v = (short) (wsBlock[2] & 0xff);
        v <<= 8;
        v += (short) (wsBlock[3] & 0xff);
        return v;
    }

    @SetProperty("KeyFlags")
    public void setKeyFlags(byte value) {
        wsBlock[4] = value;
    }

    @GetProperty("KeyFlags")
    public byte getKeyFlags() {
        // The cast cancels the mask, so a stored 0xFF reads as -1.
        return (byte) (wsBlock[4] & 0xff);
    }

    @SetProperty("KeyCompression")
    public void setKeyCompression(byte value) {
        wsBlock[5] = value;
    }

    @GetProperty("KeyCompression")
    public byte getKeyCompression() {
        return (byte) (wsBlock[5] & 0xff);
    }

    @SetProperty("SparseCharacters")
    public void setSparseCharacters(String value) {
        // This overlaps SparseByte: it writes bytes 6 and 7, so it also replaces whatever
        // setSparseByte stored.
        Helper.moveStringToAlpha(wsBlock, 6, 2, value, this);
    }

    @GetProperty("SparseCharacters")
    public String getSparseCharacters() {
        return Helper.moveAlphaToString(wsBlock, 6, 2, this);
    }

    @SetProperty("SparseByte")
    public void setSparseByte(byte value) {
        // Writes byte 6 only, so byte 7 of SparseCharacters keeps its previous value.
        wsBlock[6] = value;
    }

    @GetProperty("SparseByte")
    public byte getSparseByte() {
        return (byte) (wsBlock[6] & 0xff);
    }

    @SetProperty("KeyPassword")
    public void setKeyPassword(String value) {
        // Fills bytes 8–15 only and leaves the earlier fields as they are.
        Helper.moveStringToAlpha(wsBlock, 8, 8, value, this);
    }

    @GetProperty("KeyPassword")
    public String getKeyPassword() {
        return Helper.moveAlphaToString(wsBlock, 8, 8, this);
    }

    /**
     * The reference starts at offset 0 and spans all 16 bytes of wsBlock, including KeyPassword.
     */
    public Reference get_Reference() {
        return new Reference(wsBlock, 0, 16);
    }
}
