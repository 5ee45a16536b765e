/*
 * Wraps three native field-conversion utilities, DF2FTB_RESET_FIELD, DF2FTDB_DATA_TO_DISPLAY and
 * DF2FTDB_KEY_INPUT, behind callable entry points, and pairs them with CfcField, a fixed 280-byte
 * record whose typed properties read and write named byte ranges of one buffer. Each public entry
 * point follows the same path: it enters the run unit and builds a fresh LcData. It runs the
 * one-time initialisation, copies the caller's reference holders into LcData, and lets a private
 * method pack them into an Object array for Control.call. It unpacks the results, exits the run
 * unit in a finally block, and copies LcData back into the holders. Across calls, only returnCode
 * and firstTime persist on the instance.
 */
package com.norberen.dtools.jvmdfutilbridge.fieldconverter;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.DebugProcedureName;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.CommandLine;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.references.shortRef;

/**
 * Program object exposing the entry points; the 280-byte record passed to every utility call is
 * the same size as a CfcField buffer, so a CfcField can be handed over directly through the
 * overloads.
 */
@Callable
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL.idy")
@Settings(value1=0, value2=7172, value3=0)
public class JvmFieldConverterSL implements IObjectControl {

/**
 * Typed view over a 280-byte record: every property maps to a fixed offset and length in wsBlock,
 * and many properties deliberately overlap, so writing one can change what another returns.
 */
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL.idy")
@Settings(value1=0, value2=7172, value3=0)
public static class CfcField implements IObjectControl {
	/**
	 * Holds whatever ObjectControl the runtime hands in through the accessor pair below; it is
	 * transient, so it is not kept when the object is serialized.
	 */
	private transient ObjectControl control;

	public void set__MF_CONTROL(ObjectControl control) {
		this.control = control;
	}

	public ObjectControl get__MF_CONTROL() {
		return control;
	}

    /**
     * Backing store for every property; offsets used below run from 0 to 279, so anything written
     * past the declared sizes would fail with an index exception.
     */
    private byte [] wsBlock = new byte[280];
    /*
     * Name   : CFC-field
     * Offset : 0
     * Size   : 280
     */

    @SetProperty("CfcField")
    public void setCfcField(String cfcField) {
        // Writes the whole 280-byte record as text, replacing every field at once, including the
        // binary ones; Helper receives the offset, the length and this object.
        Helper.moveStringToAlpha(this.wsBlock, 0, 280, cfcField, this);
    }

    @GetProperty("CfcField")
    public String getCfcField() {
        // Reads the whole record back as one string through Helper, so the binary fields come back
        // as raw characters rather than numbers.
        return Helper.moveAlphaToString(this.wsBlock, 0, 280, this);
    }

    @SetProperty("StrField")
    public void setStrField(String strField) {
        // StrField covers exactly the same 0..279 range as CfcField, so the two properties are
        // interchangeable.
        Helper.moveStringToAlpha(this.wsBlock, 0, 280, strField, this);
    }

    @GetProperty("StrField")
    public String getStrField() {
        return Helper.moveAlphaToString(this.wsBlock, 0, 280, this);
    }

    @SetProperty("FieldLevel")
    public void setFieldLevel(byte fieldLevel) {
        // FieldLevel is the single byte at offset 0, just before the FieldName region.
        this.wsBlock[0] = fieldLevel;
    }

    @GetProperty("FieldLevel")
    public byte getFieldLevel() {
        // The mask and cast give back the stored byte unchanged, so a level stored as 200 is
        // returned as -56; callers needing 0..255 must mask again.
        return (byte)(this.wsBlock[0] & 255);
    }

    @SetProperty("FieldName")
    public void setFieldName(String fieldName) {
        // FieldName spans bytes 1..85 and is subdivided by the four properties that follow: 1 byte
        // cond flag + 1 byte conv flag + 3 bytes name level + 80 bytes name body = 85.
        Helper.moveStringToAlpha(this.wsBlock, 1, 85, fieldName, this);
    }

    @GetProperty("FieldName")
    public String getFieldName() {
        return Helper.moveAlphaToString(this.wsBlock, 1, 85, this);
    }

    @SetProperty("FieldCondFlag")
    public void setFieldCondFlag(String fieldCondFlag) {
        // Shares byte 1 with the first character of FieldName.
        Helper.moveStringToAlpha(this.wsBlock, 1, 1, fieldCondFlag, this);
    }

    @GetProperty("FieldCondFlag")
    public String getFieldCondFlag() {
        return Helper.moveAlphaToString(this.wsBlock, 1, 1, this);
    }

    @SetProperty("FieldConvFlag")
    public void setFieldConvFlag(String fieldConvFlag) {
        // Shares byte 2 with the second character of FieldName.
        Helper.moveStringToAlpha(this.wsBlock, 2, 1, fieldConvFlag, this);
    }

    @GetProperty("FieldConvFlag")
    public String getFieldConvFlag() {
        return Helper.moveAlphaToString(this.wsBlock, 2, 1, this);
    }

    @SetProperty("FieldNameLevel")
    public void setFieldNameLevel(String fieldNameLevel) {
        // Bytes 3..5 of the record, lying inside FieldName.
        Helper.moveStringToAlpha(this.wsBlock, 3, 3, fieldNameLevel, this);
    }

    @GetProperty("FieldNameLevel")
    public String getFieldNameLevel() {
        return Helper.moveAlphaToString(this.wsBlock, 3, 3, this);
    }

    @SetProperty("FieldNameBody")
    public void setFieldNameBody(String fieldNameBody) {
        // Bytes 6..85, the remaining 80 bytes of the FieldName region; 6 + 80 ends exactly where
        // FieldPicture begins at 86.
        Helper.moveStringToAlpha(this.wsBlock, 6, 80, fieldNameBody, this);
    }

    @GetProperty("FieldNameBody")
    public String getFieldNameBody() {
        return Helper.moveAlphaToString(this.wsBlock, 6, 80, this);
    }

    @SetProperty("FieldPicture")
    public void setFieldPicture(String fieldPicture) {
        // Picture text occupies bytes 86..110, immediately after the name region.
        Helper.moveStringToAlpha(this.wsBlock, 86, 25, fieldPicture, this);
    }

    @GetProperty("FieldPicture")
    public String getFieldPicture() {
        return Helper.moveAlphaToString(this.wsBlock, 86, 25, this);
    }

    @SetProperty("FieldRange")
    public void setFieldRange(String fieldRange) {
        // Bytes 111..121, ending just before the one-byte item-section flag at 122.
        Helper.moveStringToAlpha(this.wsBlock, 111, 11, fieldRange, this);
    }

    @GetProperty("FieldRange")
    public String getFieldRange() {
        return Helper.moveAlphaToString(this.wsBlock, 111, 11, this);
    }

    @SetProperty("FieldItemSection")
    public void setFieldItemSection(String fieldItemSection) {
        // Single character at offset 122, the last byte before the numeric area.
        Helper.moveStringToAlpha(this.wsBlock, 122, 1, fieldItemSection, this);
    }

    @GetProperty("FieldItemSection")
    public String getFieldItemSection() {
        return Helper.moveAlphaToString(this.wsBlock, 122, 1, this);
    }

    @SetProperty("FieldNums")
    public void setFieldNums(String fieldNums) {
        // FieldNums spans bytes 123..279 (123 + 157 = 280), so it covers every binary and
        // descriptor property below and writing it as text replaces all of them.
        Helper.moveStringToAlpha(this.wsBlock, 123, 157, fieldNums, this);
    }

    @GetProperty("FieldNums")
    public String getFieldNums() {
        return Helper.moveAlphaToString(this.wsBlock, 123, 157, this);
    }

    @SetProperty("FieldNameLen")
    public void setFieldNameLen(byte fieldNameLen) {
        // First byte of the FieldNums area; the two length bytes that follow sit at 124 and 125.
        this.wsBlock[123] = fieldNameLen;
    }

    @GetProperty("FieldNameLen")
    public byte getFieldNameLen() {
        return (byte)(this.wsBlock[123] & 255);
    }

    @SetProperty("FieldFullNameLen")
    public void setFieldFullNameLen(byte fieldFullNameLen) {
        this.wsBlock[124] = fieldFullNameLen;
    }

    @GetProperty("FieldFullNameLen")
    public byte getFieldFullNameLen() {
        return (byte)(this.wsBlock[124] & 255);
    }

    @SetProperty("FieldBeforeOccursNameLen")
    public void setFieldBeforeOccursNameLen(byte fieldBeforeOccursNameLen) {
        this.wsBlock[125] = fieldBeforeOccursNameLen;
    }

    @GetProperty("FieldBeforeOccursNameLen")
    public byte getFieldBeforeOccursNameLen() {
        return (byte)(this.wsBlock[125] & 255);
    }

    @SetProperty("FieldDatatype")
    public void setFieldDatatype(byte fieldDatatype) {
        // Datatype byte at offset 126, the last single-byte field before the two-byte flags.
        this.wsBlock[126] = fieldDatatype;
    }

    @GetProperty("FieldDatatype")
    public byte getFieldDatatype() {
        return (byte)(this.wsBlock[126] & 255);
    }

    @SetProperty("FieldNumericIsComp")
    public void setFieldNumericIsComp(short fieldNumericIsComp) {
        // Two-byte value at 127..128 written through the Comp5 helper rather than the explicit
        // big-endian shifts used elsewhere in this class.
        Comp5.store16bit(fieldNumericIsComp, this.wsBlock, 127);
    }

    @GetProperty("FieldNumericIsComp")
    public short getFieldNumericIsComp() {
        // Reads two bytes through the unsigned 32-bit loader and narrows to short, so an unsigned
        // result of 65535 comes back as -1.
        return (short)Comp5.load32bitU(this.wsBlock, 127, 2);
    }

    @SetProperty("FieldNumericChkReqd")
    public void setFieldNumericChkReqd(short fieldNumericChkReqd) {
        Comp5.store16bit(fieldNumericChkReqd, this.wsBlock, 129);
    }

    @GetProperty("FieldNumericChkReqd")
    public short getFieldNumericChkReqd() {
        return (short)Comp5.load32bitU(this.wsBlock, 129, 2);
    }

    @SetProperty("FieldGroup")
    public void setFieldGroup(byte fieldGroup) {
        // One byte at offset 131, between the two-byte flags and the four-byte FieldSize.
        this.wsBlock[131] = fieldGroup;
    }

    @GetProperty("FieldGroup")
    public byte getFieldGroup() {
        return (byte)(this.wsBlock[131] & 255);
    }

    @SetProperty("FieldSize")
    public void setFieldSize(int fieldSize) {
        // Big-endian binary
        this.wsBlock[132] = (byte)(fieldSize >> 24);
        // Stores the most significant byte first; for 300 the bytes at 132..135 become 0, 0, 1,
        // 44.
        this.wsBlock[133] = (byte)(fieldSize >> 16);
        this.wsBlock[134] = (byte)(fieldSize >> 8);
        this.wsBlock[135] = (byte)fieldSize;
    }

    @GetProperty("FieldSize")
    public int getFieldSize() {
        // Reassembles big-endian bytes with masked shifts; bytes 0, 0, 1, 44 give (1 << 8) + 44 =
        // 300, and a top byte of 128 or more yields a negative int.
        return ((this.wsBlock[132] & 255) << 24) + ((this.wsBlock[133] & 255) << 16)
                + ((this.wsBlock[134] & 255) << 8) + (this.wsBlock[135] & 255);
    }

    @SetProperty("FieldOffset")
    public void setFieldOffset(short fieldOffset) {
        // FieldOffset, FieldDspOffset, FieldDspLen and FieldFullDspLen are consecutive two-byte
        // Comp5 values at 136, 138, 140 and 142.
        Comp5.store16bit(fieldOffset, this.wsBlock, 136);
    }

    @GetProperty("FieldOffset")
    public short getFieldOffset() {
        return (short)Comp5.load32bitU(this.wsBlock, 136, 2);
    }

    @SetProperty("FieldDspOffset")
    public void setFieldDspOffset(short fieldDspOffset) {
        Comp5.store16bit(fieldDspOffset, this.wsBlock, 138);
    }

    @GetProperty("FieldDspOffset")
    public short getFieldDspOffset() {
        return (short)Comp5.load32bitU(this.wsBlock, 138, 2);
    }

    @SetProperty("FieldDspLen")
    public void setFieldDspLen(short fieldDspLen) {
        Comp5.store16bit(fieldDspLen, this.wsBlock, 140);
    }

    @GetProperty("FieldDspLen")
    public short getFieldDspLen() {
        return (short)Comp5.load32bitU(this.wsBlock, 140, 2);
    }

    @SetProperty("FieldFullDspLen")
    public void setFieldFullDspLen(short fieldFullDspLen) {
        Comp5.store16bit(fieldFullDspLen, this.wsBlock, 142);
    }

    @GetProperty("FieldFullDspLen")
    public short getFieldFullDspLen() {
        return (short)Comp5.load32bitU(this.wsBlock, 142, 2);
    }

    @SetProperty("NumericInfo")
    public void setNumericInfo(String numericInfo) {
        // NumericInfo is the text view of bytes 144..154, covering the three sign shorts at 144,
        // 146 and 148, the FieldNines byte at 150, and the two shorts at 151 and 153.
        Helper.moveStringToAlpha(this.wsBlock, 144, 11, numericInfo, this);
    }

    @GetProperty("NumericInfo")
    public String getNumericInfo() {
        return Helper.moveAlphaToString(this.wsBlock, 144, 11, this);
    }

    @SetProperty("NumericSign")
    public void setNumericSign(String numericSign) {
        // Bytes 144..149, exactly the three two-byte sign properties that follow (3 × 2 = 6).
        Helper.moveStringToAlpha(this.wsBlock, 144, 6, numericSign, this);
    }

    @GetProperty("NumericSign")
    public String getNumericSign() {
        return Helper.moveAlphaToString(this.wsBlock, 144, 6, this);
    }

    @SetProperty("FieldSigned")
    public void setFieldSigned(short fieldSigned) {
        Comp5.store16bit(fieldSigned, this.wsBlock, 144);
    }

    @GetProperty("FieldSigned")
    public short getFieldSigned() {
        return (short)Comp5.load32bitU(this.wsBlock, 144, 2);
    }

    @SetProperty("FieldSignInc")
    public void setFieldSignInc(short fieldSignInc) {
        Comp5.store16bit(fieldSignInc, this.wsBlock, 146);
    }

    @GetProperty("FieldSignInc")
    public short getFieldSignInc() {
        return (short)Comp5.load32bitU(this.wsBlock, 146, 2);
    }

    @SetProperty("FieldSignPos")
    public void setFieldSignPos(short fieldSignPos) {
        Comp5.store16bit(fieldSignPos, this.wsBlock, 148);
    }

    @GetProperty("FieldSignPos")
    public short getFieldSignPos() {
        return (short)Comp5.load32bitU(this.wsBlock, 148, 2);
    }

    @SetProperty("FieldNines")
    public void setFieldNines(byte fieldNines) {
        // Single byte at 150, so the following two-byte values start at odd offsets 151 and 153.
        this.wsBlock[150] = fieldNines;
    }

    @GetProperty("FieldNines")
    public byte getFieldNines() {
        return (byte)(this.wsBlock[150] & 255);
    }

    @SetProperty("FieldNinesBeforePoint")
    public void setFieldNinesBeforePoint(short fieldNinesBeforePoint) {
        Comp5.store16bit(fieldNinesBeforePoint, this.wsBlock, 151);
    }

    @GetProperty("FieldNinesBeforePoint")
    public short getFieldNinesBeforePoint() {
        return (short)Comp5.load32bitU(this.wsBlock, 151, 2);
    }

    @SetProperty("FieldNinesAfterPoint")
    public void setFieldNinesAfterPoint(short fieldNinesAfterPoint) {
        Comp5.store16bit(fieldNinesAfterPoint, this.wsBlock, 153);
    }

    @GetProperty("FieldNinesAfterPoint")
    public short getFieldNinesAfterPoint() {
        return (short)Comp5.load32bitU(this.wsBlock, 153, 2);
    }

    @SetProperty("FieldRedefsOset")
    public void setFieldRedefsOset(int fieldRedefsOset) {
        // Four-byte Comp5 value at 155..158, just after NumericInfo ends at 154.
        Comp5.store32bit(fieldRedefsOset, this.wsBlock, 155);
    }

    @GetProperty("FieldRedefsOset")
    public int getFieldRedefsOset() {
        return Comp5.load32bitU(this.wsBlock, 155, 4);
    }

    @SetProperty("OccursVars")
    public void setOccursVars(String occursVars) {
        // Text view of bytes 159..180 covering the occurs group: two shorts at 159 and 161,
        // big-endian ints at 163 and 167, a Comp5 int at 171, a short at 175 and a Comp5 int at
        // 177, for 2+2+4+4+4+2+4 = 22 bytes.
        Helper.moveStringToAlpha(this.wsBlock, 159, 22, occursVars, this);
    }

    @GetProperty("OccursVars")
    public String getOccursVars() {
        return Helper.moveAlphaToString(this.wsBlock, 159, 22, this);
    }

    @SetProperty("FieldOccurs")
    public void setFieldOccurs(short fieldOccurs) {
        Comp5.store16bit(fieldOccurs, this.wsBlock, 159);
    }

    @GetProperty("FieldOccurs")
    public short getFieldOccurs() {
        return (short)Comp5.load32bitU(this.wsBlock, 159, 2);
    }

    @SetProperty("FieldSubOccurs")
    public void setFieldSubOccurs(short fieldSubOccurs) {
        Comp5.store16bit(fieldSubOccurs, this.wsBlock, 161);
    }

    @GetProperty("FieldSubOccurs")
    public short getFieldSubOccurs() {
        return (short)Comp5.load32bitU(this.wsBlock, 161, 2);
    }

    @SetProperty("FieldMinOccurs")
    public void setFieldMinOccurs(int fieldMinOccurs) {
        // Big-endian binary
        this.wsBlock[163] = (byte)(fieldMinOccurs >> 24);
        // Min occurs is stored big-endian at 163..166 by explicit shifts, unlike the Comp5 fields
        // on either side.
        this.wsBlock[164] = (byte)(fieldMinOccurs >> 16);
        this.wsBlock[165] = (byte)(fieldMinOccurs >> 8);
        this.wsBlock[166] = (byte)fieldMinOccurs;
    }

    @GetProperty("FieldMinOccurs")
    public int getFieldMinOccurs() {
        // Same big-endian reassembly as FieldSize, reading bytes 163..166.
        return ((this.wsBlock[163] & 255) << 24) + ((this.wsBlock[164] & 255) << 16)
                + ((this.wsBlock[165] & 255) << 8) + (this.wsBlock[166] & 255);
    }

    @SetProperty("FieldMaxOccurs")
    public void setFieldMaxOccurs(int fieldMaxOccurs) {
        // Big-endian binary
        this.wsBlock[167] = (byte)(fieldMaxOccurs >> 24);
        this.wsBlock[168] = (byte)(fieldMaxOccurs >> 16);
        this.wsBlock[169] = (byte)(fieldMaxOccurs >> 8);
        // Max occurs is written big-endian at 167..170, directly after the min value.
        this.wsBlock[170] = (byte)fieldMaxOccurs;
    }

    @GetProperty("FieldMaxOccurs")
    public int getFieldMaxOccurs() {
        return ((this.wsBlock[167] & 255) << 24) + ((this.wsBlock[168] & 255) << 16)
                + ((this.wsBlock[169] & 255) << 8) + (this.wsBlock[170] & 255);
    }

    @SetProperty("FieldOdoOset")
    public void setFieldOdoOset(int fieldOdoOset) {
        Comp5.store32bit(fieldOdoOset, this.wsBlock, 171);
    }

    @GetProperty("FieldOdoOset")
    public int getFieldOdoOset() {
        // The only Comp5 four-byte getter here that uses the signed loader; the neighbouring
        // offsets use load32bitU.
        return Comp5.load32bitS(this.wsBlock, 171, 4);
    }

    @SetProperty("FieldNo")
    public void setFieldNo(short fieldNo) {
        Comp5.store16bit(fieldNo, this.wsBlock, 175);
    }

    @GetProperty("FieldNo")
    public short getFieldNo() {
        // Two-byte value at 175..176, between the ODO offset and the first-occurs offset.
        return (short)Comp5.load32bitU(this.wsBlock, 175, 2);
    }

    @SetProperty("FieldFirstOccursOset")
    public void setFieldFirstOccursOset(int fieldFirstOccursOset) {
        Comp5.store32bit(fieldFirstOccursOset, this.wsBlock, 177);
    }

    @GetProperty("FieldFirstOccursOset")
    public int getFieldFirstOccursOset() {
        return Comp5.load32bitU(this.wsBlock, 177, 4);
    }

    @SetProperty("FieldOsets")
    public void setFieldOsets(String fieldOsets) {
        // Text view of bytes 181..200, the five consecutive four-byte Comp5 offsets parent,
        // previous brother, next brother, previous and next (5 × 4 = 20).
        Helper.moveStringToAlpha(this.wsBlock, 181, 20, fieldOsets, this);
    }

    @GetProperty("FieldOsets")
    public String getFieldOsets() {
        return Helper.moveAlphaToString(this.wsBlock, 181, 20, this);
    }

    @SetProperty("FieldParentOset")
    public void setFieldParentOset(int fieldParentOset) {
        Comp5.store32bit(fieldParentOset, this.wsBlock, 181);
    }

    @GetProperty("FieldParentOset")
    public int getFieldParentOset() {
        return Comp5.load32bitU(this.wsBlock, 181, 4);
    }

    @SetProperty("FieldPrvBrotherOset")
    public void setFieldPrvBrotherOset(int fieldPrvBrotherOset) {
        Comp5.store32bit(fieldPrvBrotherOset, this.wsBlock, 185);
    }

    @GetProperty("FieldPrvBrotherOset")
    public int getFieldPrvBrotherOset() {
        return Comp5.load32bitU(this.wsBlock, 185, 4);
    }

    @SetProperty("FieldNxtBrotherOset")
    public void setFieldNxtBrotherOset(int fieldNxtBrotherOset) {
        Comp5.store32bit(fieldNxtBrotherOset, this.wsBlock, 189);
    }

    @GetProperty("FieldNxtBrotherOset")
    public int getFieldNxtBrotherOset() {
        return Comp5.load32bitU(this.wsBlock, 189, 4);
    }

    @SetProperty("FieldPrvOset")
    public void setFieldPrvOset(int fieldPrvOset) {
        Comp5.store32bit(fieldPrvOset, this.wsBlock, 193);
    }

    @GetProperty("FieldPrvOset")
    public int getFieldPrvOset() {
        return Comp5.load32bitU(this.wsBlock, 193, 4);
    }

    @SetProperty("FieldNxtOset")
    public void setFieldNxtOset(int fieldNxtOset) {
        Comp5.store32bit(fieldNxtOset, this.wsBlock, 197);
    }

    @GetProperty("FieldNxtOset")
    public int getFieldNxtOset() {
        return Comp5.load32bitU(this.wsBlock, 197, 4);
    }

    @SetProperty("FieldTypeDesc")
    public void setFieldTypeDesc(String fieldTypeDesc) {
        // Thirty bytes at 201..230, the last region before the descriptor area that starts at 231.
        Helper.moveStringToAlpha(this.wsBlock, 201, 30, fieldTypeDesc, this);
    }

    @GetProperty("FieldTypeDesc")
    public String getFieldTypeDesc() {
        return Helper.moveAlphaToString(this.wsBlock, 201, 30, this);
    }

    @SetProperty("Pic4matDescriptor")
    public void setPic4matDescriptor(String pic4matDescriptor) {
        // From offset 231 several layouts share the same bytes: this 37-byte descriptor and
        // FieldFileInfo both cover 231..267, FieldSlctInfo covers 231..271, and the single-byte
        // and two-byte views below pick out parts of it.
        Helper.moveStringToAlpha(this.wsBlock, 231, 37, pic4matDescriptor, this);
    }

    @GetProperty("Pic4matDescriptor")
    public String getPic4matDescriptor() {
        return Helper.moveAlphaToString(this.wsBlock, 231, 37, this);
    }

    @SetProperty("FieldFieldType")
    public void setFieldFieldType(byte fieldFieldType) {
        // The first byte of the descriptor area at 231.
        this.wsBlock[231] = fieldFieldType;
    }

    @GetProperty("FieldFieldType")
    public byte getFieldFieldType() {
        return (byte)(this.wsBlock[231] & 255);
    }

    @SetProperty("FieldDescLength")
    public void setFieldDescLength(short fieldDescLength) {
        // Big-endian binary
        this.wsBlock[232] = (byte)(fieldDescLength >> 8);
        // Big-endian length at 232..233, written high byte first.
        this.wsBlock[233] = (byte)fieldDescLength;
    }

    @GetProperty("FieldDescLength")
    public short getFieldDescLength() {
        // Combines high and low bytes and narrows to short; bytes 1 and 2 give 258.
        return (short)(((this.wsBlock[232] & 255) << 8) + (this.wsBlock[233] & 255));
    }

    @SetProperty("FieldDesc")
    public void setFieldDesc(String fieldDesc) {
        // Bytes 234..267; the two-byte picture length and the 30-byte info area below both fall
        // inside it.
        Helper.moveStringToAlpha(this.wsBlock, 234, 34, fieldDesc, this);
    }

    @GetProperty("FieldDesc")
    public String getFieldDesc() {
        return Helper.moveAlphaToString(this.wsBlock, 234, 34, this);
    }

    @SetProperty("FieldPicFieldLength")
    public void setFieldPicFieldLength(short fieldPicFieldLength) {
        // Big-endian binary
        this.wsBlock[234] = (byte)(fieldPicFieldLength >> 8);
        // Big-endian at 234..235, overlapping the first two bytes of FieldDesc.
        this.wsBlock[235] = (byte)fieldPicFieldLength;
    }

    @GetProperty("FieldPicFieldLength")
    public short getFieldPicFieldLength() {
        return (short)(((this.wsBlock[234] & 255) << 8) + (this.wsBlock[235] & 255));
    }

    @SetProperty("FieldDescInfoX")
    public void setFieldDescInfoX(String fieldDescInfoX) {
        // FieldDescInfoX and FieldDescInfo9s both map bytes 236..265, two names for one 30-byte
        // area.
        Helper.moveStringToAlpha(this.wsBlock, 236, 30, fieldDescInfoX, this);
    }

    @GetProperty("FieldDescInfoX")
    public String getFieldDescInfoX() {
        return Helper.moveAlphaToString(this.wsBlock, 236, 30, this);
    }

    @SetProperty("FieldDescInfo9s")
    public void setFieldDescInfo9s(String fieldDescInfo9s) {
        Helper.moveStringToAlpha(this.wsBlock, 236, 30, fieldDescInfo9s, this);
    }

    @GetProperty("FieldDescInfo9s")
    public String getFieldDescInfo9s() {
        return Helper.moveAlphaToString(this.wsBlock, 236, 30, this);
    }

    @SetProperty("FieldDescInfo9")
    public void setFieldDescInfo9(int offset, byte fieldDescInfo9) {
        // Accepts subscripts 0..29 only, matching the 30-byte info area; offset 5 writes byte 241,
        // and 30 or a negative value throws before the array is touched.
        if (offset >= 30 || offset < 0 ) throw new COBOLSubscriptOverflowException();
        this.wsBlock[236 + offset] = fieldDescInfo9;
    }

    @GetProperty("FieldDescInfo9")
    public byte getFieldDescInfo9(int offset) {
        if (offset >= 30 || offset < 0 ) throw new COBOLSubscriptOverflowException();
        // Uses the same bounds check as the setter, so reads cannot run past byte 265.
        return (byte)(this.wsBlock[236 + offset] & 255);
    }

    @SetProperty("FieldShrtAlphanumericDesc")
    public void setFieldShrtAlphanumericDesc(byte fieldShrtAlphanumericDesc) {
        // The one-, two- and three-byte alphanumeric views all start at 236; writing the short
        // form replaces only the first byte of the others.
        this.wsBlock[236] = fieldShrtAlphanumericDesc;
    }

    @GetProperty("FieldShrtAlphanumericDesc")
    public byte getFieldShrtAlphanumericDesc() {
        return (byte)(this.wsBlock[236] & 255);
    }

    @SetProperty("FieldLongAlphanumericDesc")
    public void setFieldLongAlphanumericDesc(short fieldLongAlphanumericDesc) {
        // Big-endian binary
        this.wsBlock[236] = (byte)(fieldLongAlphanumericDesc >> 8);
        // Big-endian at 236..237; the low byte at 237 is also the high byte of
        // FieldL4AlphaEditLen.
        this.wsBlock[237] = (byte)fieldLongAlphanumericDesc;
    }

    @GetProperty("FieldLongAlphanumericDesc")
    public short getFieldLongAlphanumericDesc() {
        return (short)(((this.wsBlock[236] & 255) << 8) + (this.wsBlock[237] & 255));
    }

    @SetProperty("FieldL4AlphanumericDesc")
    public void setFieldL4AlphanumericDesc(String fieldL4AlphanumericDesc) {
        Helper.moveStringToAlpha(this.wsBlock, 236, 3, fieldL4AlphanumericDesc, this);
    }

    @GetProperty("FieldL4AlphanumericDesc")
    public String getFieldL4AlphanumericDesc() {
        return Helper.moveAlphaToString(this.wsBlock, 236, 3, this);
    }

    @SetProperty("FieldL4AlphaEditLen")
    public void setFieldL4AlphaEditLen(short fieldL4AlphaEditLen) {
        // Big-endian binary
        this.wsBlock[237] = (byte)(fieldL4AlphaEditLen >> 8);
        // Big-endian at 237..238, overlapping the tail of FieldL4AlphanumericDesc at 236..238.
        this.wsBlock[238] = (byte)fieldL4AlphaEditLen;
    }

    @GetProperty("FieldL4AlphaEditLen")
    public short getFieldL4AlphaEditLen() {
        return (short)(((this.wsBlock[237] & 255) << 8) + (this.wsBlock[238] & 255));
    }

    @SetProperty("FieldNumericDesc")
    public void setFieldNumericDesc(String fieldNumericDesc) {
        // Bytes 266..267 are also the Comp5 short FieldNumKeys, so the text and numeric views
        // alias each other.
        Helper.moveStringToAlpha(this.wsBlock, 266, 2, fieldNumericDesc, this);
    }

    @GetProperty("FieldNumericDesc")
    public String getFieldNumericDesc() {
        return Helper.moveAlphaToString(this.wsBlock, 266, 2, this);
    }

    @SetProperty("FieldSlctInfo")
    public void setFieldSlctInfo(String fieldSlctInfo) {
        // Forty-one bytes, 231..271, reaching into the four FieldHndle bytes at 268..271.
        Helper.moveStringToAlpha(this.wsBlock, 231, 41, fieldSlctInfo, this);
    }

    @GetProperty("FieldSlctInfo")
    public String getFieldSlctInfo() {
        return Helper.moveAlphaToString(this.wsBlock, 231, 41, this);
    }

    @SetProperty("FieldFileInfo")
    public void setFieldFileInfo(String fieldFileInfo) {
        Helper.moveStringToAlpha(this.wsBlock, 231, 37, fieldFileInfo, this);
    }

    @GetProperty("FieldFileInfo")
    public String getFieldFileInfo() {
        return Helper.moveAlphaToString(this.wsBlock, 231, 37, this);
    }

    @SetProperty("FieldFileTypeNm")
    public void setFieldFileTypeNm(String fieldFileTypeNm) {
        // File layout over the descriptor area: type name 231..245, type 246, access name
        // 248..257, access 258, record mode 260, max and min record lengths 262 and 264, key count
        // 266, handle 268..271, then two Comp5 offsets at 272 and 276.
        Helper.moveStringToAlpha(this.wsBlock, 231, 15, fieldFileTypeNm, this);
    }

    @GetProperty("FieldFileTypeNm")
    public String getFieldFileTypeNm() {
        return Helper.moveAlphaToString(this.wsBlock, 231, 15, this);
    }

    @SetProperty("FieldFileType")
    public void setFieldFileType(short fieldFileType) {
        Comp5.store16bit(fieldFileType, this.wsBlock, 246);
    }

    @GetProperty("FieldFileType")
    public short getFieldFileType() {
        return (short)Comp5.load32bitU(this.wsBlock, 246, 2);
    }

    @SetProperty("FieldFileAccessNm")
    public void setFieldFileAccessNm(String fieldFileAccessNm) {
        Helper.moveStringToAlpha(this.wsBlock, 248, 10, fieldFileAccessNm, this);
    }

    @GetProperty("FieldFileAccessNm")
    public String getFieldFileAccessNm() {
        return Helper.moveAlphaToString(this.wsBlock, 248, 10, this);
    }

    @SetProperty("FieldFileAccess")
    public void setFieldFileAccess(short fieldFileAccess) {
        Comp5.store16bit(fieldFileAccess, this.wsBlock, 258);
    }

    @GetProperty("FieldFileAccess")
    public short getFieldFileAccess() {
        return (short)Comp5.load32bitU(this.wsBlock, 258, 2);
    }

    @SetProperty("FieldRecMode")
    public void setFieldRecMode(short fieldRecMode) {
        Comp5.store16bit(fieldRecMode, this.wsBlock, 260);
    }

    @GetProperty("FieldRecMode")
    public short getFieldRecMode() {
        return (short)Comp5.load32bitU(this.wsBlock, 260, 2);
    }

    @SetProperty("FieldMaxRecLen")
    public void setFieldMaxRecLen(short fieldMaxRecLen) {
        Comp5.store16bit(fieldMaxRecLen, this.wsBlock, 262);
    }

    @GetProperty("FieldMaxRecLen")
    public short getFieldMaxRecLen() {
        return (short)Comp5.load32bitU(this.wsBlock, 262, 2);
    }

    @SetProperty("FieldMinRecLen")
    public void setFieldMinRecLen(short fieldMinRecLen) {
        Comp5.store16bit(fieldMinRecLen, this.wsBlock, 264);
    }

    @GetProperty("FieldMinRecLen")
    public short getFieldMinRecLen() {
        return (short)Comp5.load32bitU(this.wsBlock, 264, 2);
    }

    @SetProperty("FieldNumKeys")
    public void setFieldNumKeys(short fieldNumKeys) {
        Comp5.store16bit(fieldNumKeys, this.wsBlock, 266);
    }

    @GetProperty("FieldNumKeys")
    public short getFieldNumKeys() {
        return (short)Comp5.load32bitU(this.wsBlock, 266, 2);
    }

    @SetProperty("FieldHndle")
    public void setFieldHndle(int fieldHndle) {
        // Big-endian binary
        this.wsBlock[268] = (byte)(fieldHndle >> 24);
        this.wsBlock[269] = (byte)(fieldHndle >> 16);
        this.wsBlock[270] = (byte)(fieldHndle >> 8);
        // Handle is written big-endian at 268..271 by explicit shifts, unlike the Comp5 offsets
        // that follow.
        this.wsBlock[271] = (byte)fieldHndle;
    }

    @GetProperty("FieldHndle")
    public int getFieldHndle() {
        // Same big-endian reassembly as FieldSize.
        return ((this.wsBlock[268] & 255) << 24) + ((this.wsBlock[269] & 255) << 16)
                + ((this.wsBlock[270] & 255) << 8) + (this.wsBlock[271] & 255);
    }

    @SetProperty("FieldFilenameOset")
    public void setFieldFilenameOset(int fieldFilenameOset) {
        Comp5.store32bit(fieldFilenameOset, this.wsBlock, 272);
    }

    @GetProperty("FieldFilenameOset")
    public int getFieldFilenameOset() {
        // Four-byte Comp5 value at 272..275; FieldFdOset at 276..279 is the final field and ends
        // exactly at the buffer's size.
        return Comp5.load32bitU(this.wsBlock, 272, 4);
    }

    @SetProperty("FieldFdOset")
    public void setFieldFdOset(int fieldFdOset) {
        Comp5.store32bit(fieldFdOset, this.wsBlock, 276);
    }

    @GetProperty("FieldFdOset")
    public int getFieldFdOset() {
        return Comp5.load32bitU(this.wsBlock, 276, 4);
    }

    public Reference get_Reference() {
        // Wraps the buffer from offset 0 for 280 bytes, the form the CfcField overloads of the
        // entry points pass to the Reference-based versions.
        return new Reference(wsBlock, 0, 280);
    }
}


	/**
	 * Result of the most recent Control.call, returned by every entry point; it survives between
	 * calls and is zeroed only by the first-time initialisation.
	 */
	private long returnCode;

	private transient ObjectControl control;


	public void set__MF_CONTROL(ObjectControl control) {
        this.control = control;
	}

	public ObjectControl get__MF_CONTROL() {
        return control;
	}


static {
    // Runs once when the outer class loads, before any entry point can run, passing the CfcField
    // type to Control.init.
    Control.init(CfcField.class);
}

	/**
	 * Packs LcData into the ten-slot block for the key-input utility: slot 0 is the 280-byte
	 * record, slots 1 and 2 the data and display arrays, slot 4 a short holder, and every other
	 * slot a byte holder.
	 */
	@DebugProcedureName("DF2FC_KEY_INPUT@")
	@DebugNameID("00000004")
	private boolean keyInput(LcData lcData) {
        Object [] utilBlk = new Object[10]; // The utility block for DF2FTDB_KEY_INPUT

        // Points at the caller's record bytes from linkOffset for 280 bytes, the same size as a
        // CfcField buffer.
        utilBlk[0] = new Reference(lcData.linkData, lcData.linkOffset, 280, -1744830464);
        utilBlk[1] = lcData.l_cFC_field_data;
        utilBlk[2] = lcData.l_cFC_field_display;
        byte byteFieldEncoding = (byte)(lcData.l_cFC_field_encoding & 255);
        utilBlk[3] = new byteRef(byteFieldEncoding);
        // The cursor position is the only two-byte value in this block, so it travels in a
        // shortRef while the other scalars use byteRef.
        short shortCursorPosition = (short)(lcData.l_cFC_cursor_position & 65535);
        utilBlk[4] = new shortRef(shortCursorPosition);
        byte byteKeyCharacter = lcData.l_cFC_key_character;
        utilBlk[5] = new byteRef(byteKeyCharacter);
        byte byteKeyCharacter2 = lcData.l_cFC_key_character_2;
        utilBlk[6] = new byteRef(byteKeyCharacter2);
        byte byteSystemCharacter = lcData.l_cFc_system_character;
        utilBlk[7] = new byteRef(byteSystemCharacter);
        byte byteInsFlag = (byte)(lcData.l_cFc_ins_flag & 255);
        utilBlk[8] = new byteRef(byteInsFlag);
        byte byteDescriptorType = lcData.l_cFC_descriptor_type;
        utilBlk[9] = new byteRef(byteDescriptorType);

        // The utility may replace any slot's content, which is why every slot is read back below
        // rather than trusting the originals.
        returnCode = Control.call(0, "DF2FTDB_KEY_INPUT", utilBlk, this); // The utility call

        // The array slots are cast back and reassigned, so the utility may hand back different
        // arrays from the ones passed in.
        lcData.l_cFC_field_data = (byte[])utilBlk[1];
        lcData.l_cFC_field_display = (byte[])utilBlk[2];
        byteFieldEncoding = ((byteRef)utilBlk[3]).value;
        lcData.l_cFC_field_encoding = (byte)(byteFieldEncoding & 255 & 255);
        shortCursorPosition = ((shortRef)utilBlk[4]).value;
        lcData.l_cFC_cursor_position = (short)(shortCursorPosition & 65535 & 65535);
        byteKeyCharacter = ((byteRef)utilBlk[5]).value;
        lcData.l_cFC_key_character = byteKeyCharacter;
        byteKeyCharacter2 = ((byteRef)utilBlk[6]).value;
        lcData.l_cFC_key_character_2 = byteKeyCharacter2;
        byteSystemCharacter = ((byteRef)utilBlk[7]).value;
        lcData.l_cFc_system_character = byteSystemCharacter;
        byteInsFlag = ((byteRef)utilBlk[8]).value;
        lcData.l_cFc_ins_flag = (byte)(byteInsFlag & 255 & 255);
        byteDescriptorType = ((byteRef)utilBlk[9]).value;
        lcData.l_cFC_descriptor_type = byteDescriptorType;

		// Always returns true, so the caller's check for false never triggers.
		return true;
	}

	/**
	 * Six-slot variant of the same packing, adding the field-is-valid byte in slot 4 and the
	 * descriptor type in slot 5.
	 */
	@DebugProcedureName("DF2FC_DATA_TO_DISPLAY@")
	@DebugNameID("00000004")
	private boolean dataToDisplay(LcData lcData) {
        Object [] utilBlk = new Object[6]; // The utility block for DF2FTDB_DATA_TO_DISPLAY

        utilBlk[0] = new Reference(lcData.linkData, lcData.linkOffset, 280, -1744830464);
        utilBlk[1] = lcData.l_cFC_field_data;
        utilBlk[2] = lcData.l_cFC_field_display;
        byte byteFieldEncoding = (byte)(lcData.l_cFC_field_encoding & 255);
        utilBlk[3] = new byteRef(byteFieldEncoding);
        byte byteFieldIsValid = (byte)(lcData.l_cFC_field_is_valid & 255);
        utilBlk[4] = new byteRef(byteFieldIsValid);
        byte byteDescriptorType = lcData.l_cFC_descriptor_type;
        utilBlk[5] = new byteRef(byteDescriptorType);

        // The utility's return value replaces returnCode, which the public entry point then
        // returns.
        returnCode = Control.call(0, "DF2FTDB_DATA_TO_DISPLAY", utilBlk, this); // The utility call

        lcData.l_cFC_field_data = (byte[])utilBlk[1];
        lcData.l_cFC_field_display = (byte[])utilBlk[2];
        byteFieldEncoding = ((byteRef)utilBlk[3]).value;
        lcData.l_cFC_field_encoding = (byte)(byteFieldEncoding & 255 & 255);
        byteFieldIsValid = ((byteRef)utilBlk[4]).value;
        lcData.l_cFC_field_is_valid = (byte)(byteFieldIsValid & 255 & 255);
        byteDescriptorType = ((byteRef)utilBlk[5]).value;
        lcData.l_cFC_descriptor_type = byteDescriptorType;

		return true;
	}

	/**
	 * Smallest of the three blocks: the record, the two arrays, the encoding byte and the
	 * descriptor type.
	 */
	@DebugProcedureName("DF2FC_RESET_FIELD@")
	@DebugNameID("00000004")
	private boolean resetField(LcData lcData) {
        Object [] utilBlk = new Object[5]; // The utility block for DF2FTB_RESET_FIELD

        utilBlk[0] = new Reference(lcData.linkData, lcData.linkOffset, 280, -1744830464);
        utilBlk[1] = lcData.l_cFC_field_data;
        utilBlk[2] = lcData.l_cFC_field_display;
        byte byteFieldEncoding = (byte)(lcData.l_cFC_field_encoding & 255);
        utilBlk[3] = new byteRef(byteFieldEncoding);
        byte byteDescriptorType = lcData.l_cFC_descriptor_type;
        utilBlk[4] = new byteRef(byteDescriptorType);

        returnCode = Control.call(0, "DF2FTB_RESET_FIELD", utilBlk, this); // The utility call

        lcData.l_cFC_field_data = (byte[])utilBlk[1];
        lcData.l_cFC_field_display = (byte[])utilBlk[2];
        byteFieldEncoding = ((byteRef)utilBlk[3]).value;
        lcData.l_cFC_field_encoding = (byte)(byteFieldEncoding & 255 & 255);
        byteDescriptorType = ((byteRef)utilBlk[4]).value;
        lcData.l_cFC_descriptor_type = byteDescriptorType;

		return true;
	}

	@DebugProcedureName("Main")
	@DebugNameID("00000004")
	private boolean mainLogic(LcData lcData) {

		// Performs no work, so the plain program entry only runs the entry and exit bookkeeping.
		return true; // Normal exit

	}



	/**
	 * Program-level entry: with no record passed it sets linkData to null, and because mainLogic
	 * makes no utility call, it returns 0 on a first call or otherwise whatever returnCode the
	 * last utility call left.
	 */
	@DebugNameID("00000004")
	@Callable
	public long JvmFieldConverterSL() { // Main external entry-point
		LcData lcData = new LcData();  // Create local data block
		com.norberen.cobol.program.RunUnitThread __thread = null;

		try {
			// Every entry point enters the run unit before touching state and leaves in the
			// finally block, so programExit runs even when a utility call throws.
			__thread = Control.programEnter(this);

			initData(lcData); // init local data values

			lcData.linkData = null;
			lcData.linkOffset = 0;
			boolean flag = mainLogic(lcData);
			if (flag == false) {
			}

		} finally {
			Control.programExit(__thread);
		}
		return returnCode;
	}


	/**
	 * Reset entry: the caller's record and holders are copied into a fresh LcData, passed to the
	 * reset utility, and copied back after the run unit is exited.
	 */
	@Callable
	public long DF2FC_RESET_FIELD (Reference argReference, com.norberen.cobol.user_references.array.byteRef argReference_01, com.norberen.cobol.user_references.array.byteRef argReference_02, byteRef argReference_03, byteRef argReference_04) {  // External entry-point
		LcData lcData = new LcData();  // Create local data block
		com.norberen.cobol.program.RunUnitThread __thread = null;

		try {
			__thread = Control.programEnter(this);

			initData(lcData); // init local data values

	        // Uses the Reference's bytes and index directly, so the utility sees the caller's
	        // record bytes at their original position.
	        Reference argReference_05 = argReference;
			lcData.linkData = argReference_05.bytes;
			lcData.linkOffset = argReference_05.index;
	        lcData.l_cFC_field_data = argReference_01.value;
	        lcData.l_cFC_field_display = argReference_02.value;
	        byte byteFieldEncoding = (byte)(argReference_03.value & 255);
	        lcData.l_cFC_field_encoding = (byte)(byteFieldEncoding & 255);
	        byte byteDescriptorType = argReference_04.value;
	        lcData.l_cFC_descriptor_type = byteDescriptorType;
			boolean flag = resetField(lcData);
			if (flag == false) {
			}

		} finally {
			Control.programExit(__thread);
		}
		// Copy-back happens only after a normal return; if an exception escapes the try block, the
		// caller's holders are left unassigned.
		byte[] byteFieldData = lcData.l_cFC_field_data;
        argReference_01.value = byteFieldData;
		byte[] byteFieldDisplay = lcData.l_cFC_field_display;
        argReference_02.value = byteFieldDisplay;
		byte byteFieldEncoding = lcData.l_cFC_field_encoding;
        argReference_03.value = (byte)(byteFieldEncoding & 255);
		byte byteDescriptorType = lcData.l_cFC_descriptor_type;
        argReference_04.value = byteDescriptorType;
		return returnCode;
	}

	/**
	 * Convenience form that wraps the record's 280-byte buffer via get_Reference and delegates to
	 * the Reference-based version.
	 */
	public long DF2FC_RESET_FIELD (CfcField argCfcField, com.norberen.cobol.user_references.array.byteRef argReference_01, com.norberen.cobol.user_references.array.byteRef argReference_02, byteRef argReference_03, byteRef argReference_04) {  // External entry-point
		return DF2FC_RESET_FIELD(argCfcField.get_Reference(),argReference_01,argReference_02,argReference_03,argReference_04);
	}


	/**
	 * Display-conversion entry: same path as the reset entry with the field-is-valid flag as an
	 * extra in-out byte.
	 */
	@Callable
	public long DF2FC_DATA_TO_DISPLAY (Reference argReference, com.norberen.cobol.user_references.array.byteRef argReference_01, com.norberen.cobol.user_references.array.byteRef argReference_02, byteRef argReference_03, byteRef argReference_04, byteRef argReference_05) {  // External entry-point
		LcData lcData = new LcData();  // Create local data block
		com.norberen.cobol.program.RunUnitThread __thread = null;

		try {
			__thread = Control.programEnter(this);

			initData(lcData); // init local data values

	        Reference argReference_06 = argReference;
			lcData.linkData = argReference_06.bytes;
			lcData.linkOffset = argReference_06.index;
	        lcData.l_cFC_field_data = argReference_01.value;
	        lcData.l_cFC_field_display = argReference_02.value;
	        byte byteFieldEncoding = (byte)(argReference_03.value & 255);
	        lcData.l_cFC_field_encoding = (byte)(byteFieldEncoding & 255);
	        byte byteFieldIsValid = (byte)(argReference_04.value & 255);
	        lcData.l_cFC_field_is_valid = (byte)(byteFieldIsValid & 255);
	        byte byteDescriptorType = argReference_05.value;
	        lcData.l_cFC_descriptor_type = byteDescriptorType;
			boolean flag = dataToDisplay(lcData);
			if (flag == false) {
			}

		} finally {
			Control.programExit(__thread);
		}
		// All five holders are written back, including inputs the utility may not change, so a
		// holder's value always reflects LcData after the call.
		byte[] byteFieldData = lcData.l_cFC_field_data;
        argReference_01.value = byteFieldData;
		byte[] byteFieldDisplay = lcData.l_cFC_field_display;
        argReference_02.value = byteFieldDisplay;
		byte byteFieldEncoding = lcData.l_cFC_field_encoding;
        argReference_03.value = (byte)(byteFieldEncoding & 255);
		byte byteFieldIsValid = lcData.l_cFC_field_is_valid;
        argReference_04.value = (byte)(byteFieldIsValid & 255);
		byte byteDescriptorType = lcData.l_cFC_descriptor_type;
        argReference_05.value = byteDescriptorType;
		return returnCode;
	}

	/**
	 * Delegates with the record's 280-byte buffer as in the reset overload.
	 */
	public long DF2FC_DATA_TO_DISPLAY (CfcField argCfcField, com.norberen.cobol.user_references.array.byteRef argReference_01, com.norberen.cobol.user_references.array.byteRef argReference_02, byteRef argReference_03, byteRef argReference_04, byteRef argReference_05) {  // External entry-point
		return DF2FC_DATA_TO_DISPLAY(argCfcField.get_Reference(),argReference_01,argReference_02,argReference_03,argReference_04,argReference_05);
	}


	/**
	 * Key-input entry with nine in-out holders; the cursor position is read and written as a short
	 * and the rest as bytes.
	 */
	@Callable
	public long DF2FC_KEY_INPUT (Reference argReference, com.norberen.cobol.user_references.array.byteRef argReference_01, com.norberen.cobol.user_references.array.byteRef argReference_02, byteRef argReference_03, shortRef argReference_04, byteRef argReference_05, byteRef argReference_06, byteRef argReference_07, byteRef argReference_08, byteRef argReference_09) {  // External entry-point
		LcData lcData = new LcData();  // Create local data block
		com.norberen.cobol.program.RunUnitThread __thread = null;

		try {
			__thread = Control.programEnter(this);

			initData(lcData); // init local data values

	        Reference argReference_10 = argReference;
			lcData.linkData = argReference_10.bytes;
			lcData.linkOffset = argReference_10.index;
	        lcData.l_cFC_field_data = argReference_01.value;
	        lcData.l_cFC_field_display = argReference_02.value;
	        byte byteFieldEncoding = (byte)(argReference_03.value & 255);
	        lcData.l_cFC_field_encoding = (byte)(byteFieldEncoding & 255);
	        // Masking with 65535 and narrowing to short leaves the cursor value unchanged, so
	        // positions above 32767 travel as negative shorts.
	        short shortCursorPosition = (short)(argReference_04.value & 65535);
	        lcData.l_cFC_cursor_position = (short)(shortCursorPosition & 65535);
	        byte byteKeyCharacter = argReference_05.value;
	        lcData.l_cFC_key_character = byteKeyCharacter;
	        byte byteKeyCharacter2 = argReference_06.value;
	        lcData.l_cFC_key_character_2 = byteKeyCharacter2;
	        byte byteSystemCharacter = argReference_07.value;
	        lcData.l_cFc_system_character = byteSystemCharacter;
	        byte byteInsFlag = (byte)(argReference_08.value & 255);
	        lcData.l_cFc_ins_flag = (byte)(byteInsFlag & 255);
	        byte byteDescriptorType = argReference_09.value;
	        lcData.l_cFC_descriptor_type = byteDescriptorType;
			boolean flag = keyInput(lcData);
			if (flag == false) {
			}

		} finally {
			Control.programExit(__thread);
		}
		byte[] byteFieldData = lcData.l_cFC_field_data;
        argReference_01.value = byteFieldData;
		byte[] byteFieldDisplay = lcData.l_cFC_field_display;
        argReference_02.value = byteFieldDisplay;
		byte byteFieldEncoding = lcData.l_cFC_field_encoding;
        argReference_03.value = (byte)(byteFieldEncoding & 255);
		short shortCursorPosition = lcData.l_cFC_cursor_position;
        argReference_04.value = (short)(shortCursorPosition & 65535);
		byte byteKeyCharacter = lcData.l_cFC_key_character;
        argReference_05.value = byteKeyCharacter;
		byte byteKeyCharacter2 = lcData.l_cFC_key_character_2;
        argReference_06.value = byteKeyCharacter2;
		byte byteSystemCharacter = lcData.l_cFc_system_character;
        argReference_07.value = byteSystemCharacter;
		byte byteInsFlag = lcData.l_cFc_ins_flag;
        argReference_08.value = (byte)(byteInsFlag & 255);
		byte byteDescriptorType = lcData.l_cFC_descriptor_type;
        argReference_09.value = byteDescriptorType;
		return returnCode;
	}

	/**
	 * Delegates with the record's 280-byte buffer as in the other two overloads.
	 */
	public long DF2FC_KEY_INPUT (CfcField argCfcField, com.norberen.cobol.user_references.array.byteRef argReference_01, com.norberen.cobol.user_references.array.byteRef argReference_02, byteRef argReference_03, shortRef argReference_04, byteRef argReference_05, byteRef argReference_06, byteRef argReference_07, byteRef argReference_08, byteRef argReference_09) {  // External entry-point
		return DF2FC_KEY_INPUT(argCfcField.get_Reference(),argReference_01,argReference_02,argReference_03,argReference_04,argReference_05,argReference_06,argReference_07,argReference_08,argReference_09);
	}


	/**
	 * Called at the start of every entry point but only acts while firstTime is 0: the first call
	 * zeroes returnCode, and later calls keep the previous utility result until a new call
	 * replaces it.
	 */
	private void initData(LcData lcData) {

		if (firstTime == 0) {

			firstTime = 1;
			returnCode = 0;
		}

	}

	// Lets the runtime re-run the first-time initialisation
	public void _MF_CANCEL() {
		// Clearing the flag makes the next entry point zero returnCode again.
		firstTime = 0;
	}

	/**
	 * Stand-alone start: stores the command-line arguments, obtains the instance through
	 * Control.load, runs the program-level entry, and ends the run with its return code narrowed
	 * to int.
	 */
	public static void main(String []args) {

		CommandLine.initArgs(args);

		JvmFieldConverterSL jvmFieldConverterSL = (JvmFieldConverterSL)Control.load(JvmFieldConverterSL.class,null);
	    long returnValue = jvmFieldConverterSL.JvmFieldConverterSL();
	    // The long return code is cast to int, so only its low 32 bits reach stopRun.
	    Control.stopRun((int)returnValue,null);

	} // main

	/**
	 * Per-call scratch block; each entry point creates a new one, so nothing in it carries over
	 * between calls.
	 */
	private static final class LcData {
		// Constructor.
		public  LcData() {
		}

		// Linkage Section Data Items:
	    public byte[] linkData;
	    /**
	     * Position of the 280-byte record within linkData; zero together with a null linkData for
	     * the program-level entry.
	     */
	    public int linkOffset;
	    
	    // Data Items used in CALLs to the Utilities:
	    public byte[] l_cFC_field_data;
	    /**
	     * The data and display arrays are passed to the utilities as whole objects and may come
	     * back replaced.
	     */
	    public byte[] l_cFC_field_display;
	    /**
	     * Scalar in-out values for the utility calls; each entry point sets only those its utility
	     * uses and the others stay at their zero defaults.
	     */
	    public byte l_cFC_field_encoding;
	    public byte l_cFC_field_is_valid;
	    /**
	     * Only the key-input path sets or reads the cursor position.
	     */
	    public short l_cFC_cursor_position;
	    /**
	     * The key characters, system character and insert flag are used only by the key-input
	     * path.
	     */
	    public byte l_cFC_key_character;
	    public byte l_cFC_key_character_2;
	    public byte l_cFc_system_character;
	    public byte l_cFc_ins_flag;
	    /**
	     * Descriptor type is passed through all three utilities and written back to the caller
	     * every time.
	     */
	    public byte l_cFC_descriptor_type;

	}

	// Program initialisation data
	private int firstTime = 0;

} // Program-id: JvmFieldConverterSL
