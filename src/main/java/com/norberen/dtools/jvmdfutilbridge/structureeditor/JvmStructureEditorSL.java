/*
 * Wraps callable entries that each forward one operation, by program name, through Control.call,
 * and defines fixed-layout byte records for the blocks those programs exchange. Every public entry
 * enters the run unit, runs initData, fills a fresh CallData with array and offset pairs taken
 * from the caller's References, calls one perform method and exits in a finally block. Each
 * perform method except performMain writes a starting status into caller bytes, then makes one
 * call whose code lands in the shared returnCode that the entry returns. The heap and condition
 * entries also pass values by reference and copy them back only after a normal return.
 */
package com.norberen.dtools.jvmdfutilbridge.structureeditor;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.DebugProcedureName;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.CommandLine;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.user_references.array.byteRef;

/**
 * Instance state is limited to returnCode, firstTime and the control record. All buffer state
 * lives in the per-call CallData, so an instance keeps no pointer into a caller's buffers between
 * entries. The nested record classes are static and hold no link back to an instance of this
 * class.
 */
@Callable()
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL.idy")
@Settings(value1=0, value2=7172, value3=0)
public class JvmStructureEditorSL implements IObjectControl {
    
    /**
     * This field is shared by every entry on this instance and overwritten by each Control.call.
     * Each entry returns it after the enter/exit pair has finished.
     */
    private long returnCode;
    
    /**
     * transient keeps the control record out of Java serialization.
     */
    private transient ObjectControl objectControl;
    
    /**
     * 0 means the next entry resets returnCode. initData sets it to 1, and _MF_CANCEL sets it back
     * to 0.
     */
    private int firstTime = 0;
    
    /**
     * Keeps the given record as it is, null included. get__MF_CONTROL hands back that same object,
     * and nothing else in this class reads it.
     */
    public void set__MF_CONTROL(ObjectControl controlRecord) {
        objectControl = controlRecord;
    }
    
    public ObjectControl get__MF_CONTROL() {
        return objectControl;
    }
    
    /**
     * A 15-byte header record read through typed accessors. Each getter and setter works directly
     * on the storage array at a fixed offset, and the whole-record property CseStrHeader overlays
     * all of them. The typed DF2SE_READ_STR_HEADER overload passes this record's Reference as the
     * block the callee fills.
     */
    @Charset("ASCII")
    @DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL.idy")
    @Settings(value1=0, value2=7172, value3=0)
    public static class CseStrHeader implements IObjectControl {
        
        /**
         * Created once in the constructor and never reassigned, so every accessor and every
         * get_Reference call works on the same array.
         */
        private byte[] storage;
        
        private transient ObjectControl objectControl;
        
        public CseStrHeader() {
            // 15 bytes: a 4-byte first pointer, 2-byte max field size, 1-byte count, 4-byte length
            // and 4-byte last pointer.
            storage = new byte[15];
        }
        
        /**
         * Builds a new Reference on each call, always over offset 0 and the full 15 bytes. The
         * typed DF2SE_READ_STR_HEADER overload calls this to turn the wrapper into the Reference
         * its main entry expects.
         */
        public Reference get_Reference() {
            return new Reference(storage,0,15);
        }
        
        public void set__MF_CONTROL(ObjectControl controlRecord) {
            objectControl = controlRecord;
        }
        
        public ObjectControl get__MF_CONTROL() {
            return objectControl;
        }
        
        @GetProperty("CseStrHeader")
        public String getCseStrHeader() {
            // Reads all 15 bytes as text, binary fields included, so the pointer, size and count
            // bytes appear in the string as whatever characters the helper maps those byte values
            // to.
            return Helper.moveAlphaToString(storage, 0, 15, this);
        }
        
        @SetProperty("CseStrHeader")
        public void setCseStrHeader(String input) {
            // The move is limited to offset 0 and length 15, the whole header, so it rewrites
            // every field below.
            Helper.moveStringToAlpha(storage, 0, 15, input, this);
        }
        
        @GetProperty("StrHdr1stStrPtr")
        public int getStrHdr1stStrPtr() {
            // Reads bytes 0–3 as an unsigned 32-bit value into an int. An int cannot hold positive
            // values above 2147483647, so a stored value with the top bit set comes back negative.
            return Comp5.load32bitU(storage, 0, 4);
        }
        
        @SetProperty("StrHdr1stStrPtr")
        public void setStrHdr1stStrPtr(int input) {
            // Writes all 32 bits of input into bytes 0–3. The next field starts at byte 4, so no
            // other field is touched.
            Comp5.store32bit(input, storage, 0);
        }
        
        @GetProperty("StrHdrMaxFieldSize")
        public short getStrHdrMaxFieldSize() {
            // Two-byte slot at 4–5. The cast to short keeps the low 16 bits, so stored values from
            // 32768 to 65535 read back negative. The setter writes only these two bytes.
            return (short)Comp5.load32bitU(storage, 4, 2);
        }
        
        @SetProperty("StrHdrMaxFieldSize")
        public void setStrHdrMaxFieldSize(short input) {
            // Writes the low 16 bits of input into bytes 4–5 only. The string count at byte 6
            // stays as it was.
            Comp5.store16bit(input, storage, 4);
        }
        
        @GetProperty("StrHdrNumStrs")
        public byte getStrHdrNumStrs() {
            // The mask is undone by the cast back to byte, so stored values 128–255 come back as
            // -128 to -1.
            return (byte)(storage[6] & 255);
        }
        
        @SetProperty("StrHdrNumStrs")
        public void setStrHdrNumStrs(byte input) {
            // Stores the byte unchanged. Reading it back through getStrHdrNumStrs gives the same
            // signed byte, so a round trip never changes the value.
            storage[6] = input;
        }
        
        @GetProperty("StrHdrLen")
        public int getStrHdrLen() {
            // Starts at byte 7, right after the 1-byte count, so this 4-byte field is not aligned.
            return Comp5.load32bitU(storage, 7, 4);
        }
        
        @SetProperty("StrHdrLen")
        public void setStrHdrLen(int input) {
            // Writes bytes 7–10, between the count at 6 and the last pointer at 11. Neither
            // neighbour is touched.
            Comp5.store32bit(input, storage, 7);
        }
        
        @GetProperty("StrHdrLastStrPtr")
        public int getStrHdrLastStrPtr() {
            // Bytes 11–14 are the last four of the 15-byte array, so this field ends exactly at
            // the record boundary. It is read unsigned into an int, like the first pointer.
            return Comp5.load32bitU(storage, 11, 4);
        }
        
        @SetProperty("StrHdrLastStrPtr")
        public void setStrHdrLastStrPtr(int input) {
            Comp5.store32bit(input, storage, 11);
        }
    }
    
    /**
     * A 515-byte block that DF2SE_LOAD_STR passes whole to its conversion call. Before that call
     * performLoadStr writes byte 513 of the block it is given, so whatever the caller put in
     * DfscReturnType is replaced.
     */
    @Charset("ASCII")
    @DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL.idy")
    @Settings(value1=0, value2=7172, value3=0)    
    public static class DfscParams implements IObjectControl {
        
        private byte[] storage;
        
        private transient ObjectControl objectControl;
        
        public DfscParams() {
            // 515 bytes: a 1-byte function code, 2-byte heap id, two 255-byte file names and a
            // 2-byte error area.
            storage = new byte[515];
        }
        
        public Reference get_Reference() {
            // Always covers offset 0 and all 515 bytes. The typed DF2SE_LOAD_STR overload passes
            // this Reference on.
            return new Reference(storage,0,515);
        }
        
        public void set__MF_CONTROL(ObjectControl controlRecord) {
            objectControl = controlRecord;
        }
        
        public ObjectControl get__MF_CONTROL() {
            return objectControl;
        }
        
        @GetProperty("DfscParams")
        public String getDfscParams() {
            // Returns the whole block as one string, including the two binary heap id bytes and
            // the two error bytes at the end.
            return Helper.moveAlphaToString(storage, 0, 515, this);
        }
        
        @SetProperty("DfscParams")
        public void setDfscParams(String input) {
            // Limited to all 515 bytes, so every field below is rewritten.
            Helper.moveStringToAlpha(storage, 0, 515, input, this);
        }
        
        @GetProperty("DfscFnCode")
        public String getDfscFnCode() {
            // Reads only byte 0 as a one-character string.
            return Helper.moveAlphaToString(storage, 0, 1, this);
        }
        
        @SetProperty("DfscFnCode")
        public void setDfscFnCode(String input) {
            // DfscFnCode is byte 0 only. The heap id starts at byte 1.
            Helper.moveStringToAlpha(storage, 0, 1, input, this);
        }
        
        @GetProperty("DfscHeapId")
        public short getDfscHeapId() {
            // Bytes 1–2. Values above 32767 read back negative after the short cast.
            return (short)Comp5.load32bitU(storage, 1, 2);
        }
        
        @SetProperty("DfscHeapId")
        public void setDfscHeapId(short input) {
            // Writes the low 16 bits at bytes 1–2. Byte 0 (the function code) and byte 3 (the
            // first file name byte) are not touched.
            Comp5.store16bit(input, storage, 1);
        }
        
        @GetProperty("DfscFilename")
        public String getDfscFilename() {
            // 255 bytes at 3–257. DfscNewFilename follows directly at 258–512.
            return Helper.moveAlphaToString(storage, 3, 255, this);
        }
        
        @SetProperty("DfscFilename")
        public void setDfscFilename(String input) {
            // Moves the text into bytes 3–257 only. DfscNewFilename starts at 258, so it is not
            // affected by this setter.
            Helper.moveStringToAlpha(storage, 3, 255, input, this);
        }
        
        @GetProperty("DfscNewFilename")
        public String getDfscNewFilename() {
            // Bytes 258–512 are the second 255-byte name, ending just before the error area at
            // 513.
            return Helper.moveAlphaToString(storage, 258, 255, this);
        }
        
        @SetProperty("DfscNewFilename")
        public void setDfscNewFilename(String input) {
            Helper.moveStringToAlpha(storage, 258, 255, input, this);
        }
        
        @GetProperty("DfscError")
        public String getDfscError() {
            // DfscError spans bytes 513–514 and so covers DfscReturnType (513) and DfscReturnCode
            // (514). Writing any one of the three changes the others.
            return Helper.moveAlphaToString(storage, 513, 2, this);
        }
        
        @SetProperty("DfscError")
        public void setDfscError(String input) {
            // Rewrites both 513 and 514, so it changes DfscReturnType and DfscReturnCode together.
            Helper.moveStringToAlpha(storage, 513, 2, input, this);
        }
        
        @GetProperty("DfscReturnType")
        public String getDfscReturnType() {
            // Byte 513 only. performLoadStr writes this byte of the block it receives before each
            // conversion call, so a value set here before DF2SE_LOAD_STR does not reach the
            // callee.
            return Helper.moveAlphaToString(storage, 513, 1, this);
        }
        
        @SetProperty("DfscReturnType")
        public void setDfscReturnType(String input) {
            Helper.moveStringToAlpha(storage, 513, 1, input, this);
        }
        
        @GetProperty("DfscReturnCode")
        public byte getDfscReturnCode() {
            // Byte 514, the second byte of DfscError. Values 128–255 read back negative.
            return (byte)(storage[514] & 255);
        }
        
        @SetProperty("DfscReturnCode")
        public void setDfscReturnCode(byte input) {
            // Writes byte 514 only. DfscReturnType at 513 keeps its value, though DfscError reads
            // both bytes.
            storage[514] = input;
        }
        
        
    }
    
    /**
     * The 1941-byte parameter block passed whole to the callee by every entry except the main,
     * heap create, heap read and string-load entries. Its fields run back to back from byte 0 to
     * byte 1940 with no gaps. Pfield and Pstructure are single 501-byte areas with no smaller
     * views defined over them here.
     */
    @Charset("ASCII")
    @DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL.idy")
    @Settings(value1=0, value2=7172, value3=0)
    public static class CseStedeParams implements IObjectControl {
        
        /**
         * Created once in the constructor and never reassigned. get_Reference and all accessors
         * work on this same array.
         */
        private byte[] storage;
        
        private transient ObjectControl objectControl;
        
        public CseStedeParams() {
            // 1941 bytes. Every params-based entry passes exactly this length on.
            storage = new byte[1941];
        }
        
        public Reference get_Reference() {
            // Always covers offset 0 and the full 1941 bytes. Every typed params-based overload
            // passes this Reference to its main entry.
            return new Reference(storage,0,1941);
        }
        
        public void set__MF_CONTROL(ObjectControl controlRecord) {
            objectControl = controlRecord;
        }
        
        public ObjectControl get__MF_CONTROL() {
            return objectControl;
        }
        
        @GetProperty("CseStedeParams")
        public String getCseStedeParams() {
            // Returns all 1941 bytes as one string, the binary counts, heap ids and pointers
            // included.
            return Helper.moveAlphaToString(storage, 0, 1941, this);
        }
        
        @SetProperty("CseStedeParams")
        public void setCseStedeParams(String input) {
            // Limited to all 1941 bytes, so every field below is rewritten, including
            // StrtErrorFlag.
            Helper.moveStringToAlpha(storage, 0, 1941, input, this);
        }
        
        @GetProperty("StrtMode")
        public byte getStrtMode() {
            // Values 128–255 read back negative because the cast to byte undoes the mask.
            return (byte)(storage[0] & 255);
        }
        
        @SetProperty("StrtMode")
        public void setStrtMode(byte input) {
            // Stores the byte unchanged at byte 0. The error flag begins at byte 1 and is not
            // touched.
            storage[0] = input;
        }
        
        @GetProperty("StrtErrorFlag")
        public String getStrtErrorFlag() {
            // Bytes 1–2. resetStedeStatus rewrites this slot at the start of every params-based
            // operation.
            return Helper.moveAlphaToString(storage, 1, 2, this);
        }
        
        @SetProperty("StrtErrorFlag")
        public void setStrtErrorFlag(String input) {
            // Writes bytes 1–2 as text. StrtMode at byte 0 and StrtDefaultStructureSet at byte 3
            // keep their values.
            Helper.moveStringToAlpha(storage, 1, 2, input, this);
        }
        
        @GetProperty("StrtDefaultStructureSet")
        public byte getStrtDefaultStructureSet() {
            // Single byte at 3. Values 128–255 read back negative after the byte cast.
            return (byte)(storage[3] & 255);
        }
        
        @SetProperty("StrtDefaultStructureSet")
        public void setStrtDefaultStructureSet(byte input) {
            storage[3] = input;
        }
        
        @GetProperty("PnumStructElemts")
        public int getPnumStructElemts() {
            // Bytes 4–7, read as an unsigned 32-bit value into an int. Stored values with the top
            // bit set come back negative.
            return Comp5.load32bitU(storage, 4, 4);
        }
        
        @SetProperty("PnumStructElemts")
        public void setPnumStructElemts(int input) {
            Comp5.store32bit(input, storage, 4);
        }
        
        @GetProperty("PelemtPosn")
        public short getPelemtPosn() {
            // Bytes 8–9. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 8, 2);
        }
        
        @SetProperty("PelemtPosn")
        public void setPelemtPosn(short input) {
            // Writes the low 16 bits of input at bytes 8–9. PtargetDataFormat starts at 10 and is
            // not touched.
            Comp5.store16bit(input, storage, 8);
        }
        
        @GetProperty("PtargetDataFormat")
        public short getPtargetDataFormat() {
            // Bytes 10–11. performSetupAfterIrdLoad clears these two bytes before its call.
            return (short)Comp5.load32bitU(storage, 10, 2);
        }
        
        @SetProperty("PtargetDataFormat")
        public void setPtargetDataFormat(short input) {
            // A value set here is overwritten by performSetupAfterIrdLoad before its call. Every
            // other params-based operation passes these two bytes on unchanged.
            Comp5.store16bit(input, storage, 10);
        }
        
        @GetProperty("FieldListId")
        public short getFieldListId() {
            // Bytes 12–13. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 12, 2);
        }
        
        @SetProperty("FieldListId")
        public void setFieldListId(short input) {
            Comp5.store16bit(input, storage, 12);
        }
        
        @GetProperty("PexpandArray")
        public short getPexpandArray() {
            // Bytes 14–15, read and written as a 16-bit value like its neighbours.
            return (short)Comp5.load32bitU(storage, 14, 2);
        }
        
        @SetProperty("PexpandArray")
        public void setPexpandArray(short input) {
            Comp5.store16bit(input, storage, 14);
        }
        
        @GetProperty("InitNumStructures")
        public short getInitNumStructures() {
            // Bytes 16–17. The short cast keeps the low 16 bits, so the stored value 40000 reads
            // back as -25536.
            return (short)Comp5.load32bitU(storage, 16, 2);
        }
        
        @SetProperty("InitNumStructures")
        public void setInitNumStructures(short input) {
            Comp5.store16bit(input, storage, 16);
        }
        
        @GetProperty("PassListId")
        public short getPassListId() {
            // Bytes 18–19, the last binary field before the first 260-byte name at byte 20.
            return (short)Comp5.load32bitU(storage, 18, 2);
        }
        
        @SetProperty("PassListId")
        public void setPassListId(short input) {
            Comp5.store16bit(input, storage, 18);
        }
        
        @GetProperty("IdyFilename")
        public String getIdyFilename() {
            // 260 bytes at 20–279. StrFilename and Strt2ListFilename have the same length.
            return Helper.moveAlphaToString(storage, 20, 260, this);
        }
        
        @SetProperty("IdyFilename")
        public void setIdyFilename(String input) {
            // The text goes into bytes 20–279 only. PmaxFieldSize at 280 is not touched.
            Helper.moveStringToAlpha(storage, 20, 260, input, this);
        }
        
        @GetProperty("PmaxFieldSize")
        public short getPmaxFieldSize() {
            // Bytes 280–281, between IdyFilename and StrFilename. The short cast turns values
            // above 32767 negative.
            return (short)Comp5.load32bitU(storage, 280, 2);
        }
        
        @SetProperty("PmaxFieldSize")
        public void setPmaxFieldSize(short input) {
            Comp5.store16bit(input, storage, 280);
        }
        
        @GetProperty("StrFilename")
        public String getStrFilename() {
            // Bytes 282–541, directly after PmaxFieldSize. StrNumStructs follows at 542.
            return Helper.moveAlphaToString(storage, 282, 260, this);
        }
        
        @SetProperty("StrFilename")
        public void setStrFilename(String input) {
            Helper.moveStringToAlpha(storage, 282, 260, input, this);
        }
        
        @GetProperty("StrNumStructs")
        public short getStrNumStructs() {
            // Bytes 542–543. This is the first of four 2-byte fields that end at byte 549, just
            // before Pfield.
            return (short)Comp5.load32bitU(storage, 542, 2);
        }
        
        @SetProperty("StrNumStructs")
        public void setStrNumStructs(short input) {
            Comp5.store16bit(input, storage, 542);
        }
        
        @GetProperty("StrDefaultSet")
        public short getStrDefaultSet() {
            // Bytes 544–545, read and written as 16 bits.
            return (short)Comp5.load32bitU(storage, 544, 2);
        }
        
        @SetProperty("StrDefaultSet")
        public void setStrDefaultSet(short input) {
            Comp5.store16bit(input, storage, 544);
        }
        
        @GetProperty("StrHeapId")
        public short getStrHeapId() {
            // Bytes 546–547. This heap id is separate from the IdyFileHeapId and
            // StructureListHeapId fields near the end of the block.
            return (short)Comp5.load32bitU(storage, 546, 2);
        }
        
        @SetProperty("StrHeapId")
        public void setStrHeapId(short input) {
            Comp5.store16bit(input, storage, 546);
        }
        
        @GetProperty("StrtNumOps")
        public short getStrtNumOps() {
            // Bytes 548–549. Pfield starts at 550 straight after it.
            return (short)Comp5.load32bitU(storage, 548, 2);
        }
        
        @SetProperty("StrtNumOps")
        public void setStrtNumOps(short input) {
            Comp5.store16bit(input, storage, 548);
        }
        
        @GetProperty("Pfield")
        public String getPfield() {
            // Pfield is 501 bytes at 550–1050. Pstructure has the same length.
            return Helper.moveAlphaToString(storage, 550, 501, this);
        }
        
        @SetProperty("Pfield")
        public void setPfield(String input) {
            // Writes bytes 550–1050. LnkY at 1051 follows directly and is not touched. No smaller
            // field in this class overlays the area, so its contents are reachable only as text
            // through this pair.
            Helper.moveStringToAlpha(storage, 550, 501, input, this);
        }
        
        @GetProperty("LnkY")
        public byte getLnkY() {
            // Single byte at 1051, between Pfield and BaseOfScreen.
            return (byte)(storage[1051] & 255);
        }
        
        @SetProperty("LnkY")
        public void setLnkY(byte input) {
            storage[1051] = input;
        }
        
        @GetProperty("BaseOfScreen")
        public byte getBaseOfScreen() {
            // Single byte at 1052. The 2-byte condition lengths start at 1053.
            return (byte)(storage[1052] & 255);
        }
        
        @SetProperty("BaseOfScreen")
        public void setBaseOfScreen(byte input) {
            storage[1052] = input;
        }
        
        @GetProperty("PcondLoLength")
        public short getPcondLoLength() {
            // Bytes 1053–1054. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 1053, 2);
        }
        
        @SetProperty("PcondLoLength")
        public void setPcondLoLength(short input) {
            Comp5.store16bit(input, storage, 1053);
        }
        
        @GetProperty("PcondHiLength")
        public short getPcondHiLength() {
            // Bytes 1055–1056. These end right before the first 8-byte data slot at 1057.
            return (short)Comp5.load32bitU(storage, 1055, 2);
        }
        
        @SetProperty("PcondHiLength")
        public void setPcondHiLength(short input) {
            Comp5.store16bit(input, storage, 1055);
        }
        
        @GetProperty("PcondLoDataPtr")
        public Reference getPcondLoDataPtr() {
            // The 8-byte slot at 1057–1064 holds the 64-bit value the runtime takes from a
            // Reference. The getter asks the runtime to turn that value back into a Reference on
            // every read.
            return Reference.getReference(Comp5.load64bitU(storage, 1057, 8), 0, this);
        }
        
        @SetProperty("PcondLoDataPtr")
        public void setPcondLoDataPtr(Reference input) {
            // Stores the 64-bit value for offset 0 of the given Reference.
            Comp5.store64bit(Reference.value64(input, 0, this), storage, 1057);
        }
        
        @GetProperty("PcondHiDataPtr")
        public Reference getPcondHiDataPtr() {
            // The same 8-byte scheme as PcondLoDataPtr, at 1065–1072.
            return Reference.getReference(Comp5.load64bitU(storage, 1065, 8), 0, this);
        }
        
        @SetProperty("PcondHiDataPtr")
        public void setPcondHiDataPtr(Reference input) {
            // Stores the 64-bit value for offset 0 of input at 1065–1072. PcondOffsetInRec begins
            // at 1073 and is not touched.
            Comp5.store64bit(Reference.value64(input, 0, this), storage, 1065);
        }
        
        @GetProperty("PcondOffsetInRec")
        public short getPcondOffsetInRec() {
            // Bytes 1073–1074, right after the second 8-byte data slot.
            return (short)Comp5.load32bitU(storage, 1073, 2);
        }
        
        @SetProperty("PcondOffsetInRec")
        public void setPcondOffsetInRec(short input) {
            Comp5.store16bit(input, storage, 1073);
        }
        
        @GetProperty("PcharSet")
        public short getPcharSet() {
            // Bytes 1075–1076, read and written as 16 bits.
            return (short)Comp5.load32bitU(storage, 1075, 2);
        }
        
        @SetProperty("PcharSet")
        public void setPcharSet(short input) {
            Comp5.store16bit(input, storage, 1075);
        }
        
        @GetProperty("PcondType")
        public short getPcondType() {
            // Bytes 1077–1078. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 1077, 2);
        }
        
        @SetProperty("PcondType")
        public void setPcondType(short input) {
            Comp5.store16bit(input, storage, 1077);
        }
        
        @GetProperty("PcondNot")
        public short getPcondNot() {
            // Bytes 1079–1080, the last 2-byte condition field before the one-byte PfieldConvFlag.
            return (short)Comp5.load32bitU(storage, 1079, 2);
        }
        
        @SetProperty("PcondNot")
        public void setPcondNot(short input) {
            Comp5.store16bit(input, storage, 1079);
        }
        
        @GetProperty("PfieldConvFlag")
        public String getPfieldConvFlag() {
            // Reads only byte 1081 as a one-character string. Pstructure starts at 1082.
            return Helper.moveAlphaToString(storage, 1081, 1, this);
        }
        
        @SetProperty("PfieldConvFlag")
        public void setPfieldConvFlag(String input) {
            Helper.moveStringToAlpha(storage, 1081, 1, input, this);
        }
        
        @GetProperty("Pstructure")
        public String getPstructure() {
            // Bytes 1082–1582, as text. Like Pfield it has no smaller views here, and
            // PstructNameBody follows it rather than sitting inside it.
            return Helper.moveAlphaToString(storage, 1082, 501, this);
        }
        
        @SetProperty("Pstructure")
        public void setPstructure(String input) {
            Helper.moveStringToAlpha(storage, 1082, 501, input, this);
        }
        
        @GetProperty("PstructNameBody")
        public String getPstructNameBody() {
            // Bytes 1583–1646, 64 bytes placed directly after Pstructure.
            return Helper.moveAlphaToString(storage, 1583, 64, this);
        }
        
        @SetProperty("PstructNameBody")
        public void setPstructNameBody(String input) {
            Helper.moveStringToAlpha(storage, 1583, 64, input, this);
        }
        
        @GetProperty("PtargetFormat")
        public short getPtargetFormat() {
            // Bytes 1647–1648. This is a separate field from PtargetDataFormat at bytes 10–11.
            return (short)Comp5.load32bitU(storage, 1647, 2);
        }
        
        @SetProperty("PtargetFormat")
        public void setPtargetFormat(short input) {
            Comp5.store16bit(input, storage, 1647);
        }
        
        @GetProperty("PstructureNum")
        public short getPstructureNum() {
            // Bytes 1649–1650, just before the 4-byte PfirstStructurePtr.
            return (short)Comp5.load32bitU(storage, 1649, 2);
        }
        
        @SetProperty("PstructureNum")
        public void setPstructureNum(short input) {
            Comp5.store16bit(input, storage, 1649);
        }
        
        @GetProperty("PfirstStructurePtr")
        public int getPfirstStructurePtr() {
            // Bytes 1651–1654. The 260-byte Strt2ListFilename follows at 1655.
            return Comp5.load32bitU(storage, 1651, 4);
        }
        
        @SetProperty("PfirstStructurePtr")
        public void setPfirstStructurePtr(int input) {
            // Writes all 32 bits at 1651–1654. Strt2ListFilename at 1655 is not touched.
            Comp5.store32bit(input, storage, 1651);
        }
        
        @GetProperty("Strt2ListFilename")
        public String getStrt2ListFilename() {
            // Bytes 1655–1914, 260 bytes like IdyFilename and StrFilename.
            return Helper.moveAlphaToString(storage, 1655, 260, this);
        }
        
        @SetProperty("Strt2ListFilename")
        public void setStrt2ListFilename(String input) {
            Helper.moveStringToAlpha(storage, 1655, 260, input, this);
        }
        
        @GetProperty("ConvFlag")
        public short getConvFlag() {
            // Bytes 1915–1916, the first of three 2-byte fields before the 4-byte pointers.
            return (short)Comp5.load32bitU(storage, 1915, 2);
        }
        
        @SetProperty("ConvFlag")
        public void setConvFlag(short input) {
            Comp5.store16bit(input, storage, 1915);
        }
        
        @GetProperty("IdyFileHeapId")
        public short getIdyFileHeapId() {
            // Bytes 1917–1918. This is a second heap id, distinct from StrHeapId at 546.
            return (short)Comp5.load32bitU(storage, 1917, 2);
        }
        
        @SetProperty("IdyFileHeapId")
        public void setIdyFileHeapId(short input) {
            Comp5.store16bit(input, storage, 1917);
        }
        
        @GetProperty("StructureListHeapId")
        public short getStructureListHeapId() {
            // Bytes 1919–1920. The five 4-byte pointers start at 1921.
            return (short)Comp5.load32bitU(storage, 1919, 2);
        }
        
        @SetProperty("StructureListHeapId")
        public void setStructureListHeapId(short input) {
            Comp5.store16bit(input, storage, 1919);
        }
        
        @GetProperty("IdyListPtr")
        public int getIdyListPtr() {
            // Bytes 1921–1924, read unsigned into an int, so values with the top bit set come back
            // negative.
            return Comp5.load32bitU(storage, 1921, 4);
        }
        
        @SetProperty("IdyListPtr")
        public void setIdyListPtr(int input) {
            Comp5.store32bit(input, storage, 1921);
        }
        
        @GetProperty("StructureListPtr")
        public int getStructureListPtr() {
            // Bytes 1925–1928, read as an unsigned 32-bit value into an int.
            return Comp5.load32bitU(storage, 1925, 4);
        }
        
        @SetProperty("StructureListPtr")
        public void setStructureListPtr(int input) {
            Comp5.store32bit(input, storage, 1925);
        }
        
        @GetProperty("StructureFieldListPtr")
        public int getStructureFieldListPtr() {
            // Bytes 1929–1932, read as an unsigned 32-bit value into an int.
            return Comp5.load32bitU(storage, 1929, 4);
        }
        
        @SetProperty("StructureFieldListPtr")
        public void setStructureFieldListPtr(int input) {
            Comp5.store32bit(input, storage, 1929);
        }
        
        @GetProperty("StructureCondRecPtr")
        public int getStructureCondRecPtr() {
            // Bytes 1933–1936, read as an unsigned 32-bit value into an int.
            return Comp5.load32bitU(storage, 1933, 4);
        }
        
        @SetProperty("StructureCondRecPtr")
        public void setStructureCondRecPtr(int input) {
            Comp5.store32bit(input, storage, 1933);
        }
        
        @GetProperty("StructureCondListPtr")
        public int getStructureCondListPtr() {
            // Bytes 1937–1940, the final four bytes of the block.
            return Comp5.load32bitU(storage, 1937, 4);
        }
        
        @SetProperty("StructureCondListPtr")
        public void setStructureCondListPtr(int input) {
            // The last field, ending at byte 1940 of the 1941-byte block.
            Comp5.store32bit(input, storage, 1937);
        }
        
        
    }
    
    /**
     * A 2-byte status area used only by the heap entries: DF2SE_CREATE_HEAP,
     * DF2SE_READ_HEAP_FIELD, DF2SE_READ_STR_HEADER and DF2SE_READ_HEAP_STRUCTURE. resetHeapStatus
     * writes it before each call, and a nonzero return code then replaces it with a failure code
     * specific to that call.
     */
    @Charset("ASCII")
    @DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL.idy")
    @Settings(value1=0, value2=7172, value3=0)
    public static class CseStedeStatus implements IObjectControl {
        
        private byte[] storage;
        
        private transient ObjectControl objectControl;
        
        public CseStedeStatus() {
            // Two bytes only. The reset and failure codes copied from literalBlock are exactly
            // this size.
            storage = new byte[2];
        }
        
        public Reference get_Reference() {
            // Covers offset 0 and both bytes. The typed heap overloads pass this Reference as
            // their status argument.
            return new Reference(storage,0,2);
        }
        
        public void set__MF_CONTROL(ObjectControl controlRecord) {
            objectControl = controlRecord;
        }
        
        public ObjectControl get__MF_CONTROL() {
            return objectControl;
        }
        
        @GetProperty("CseStedeStatus")
        public String getCseStedeStatus() {
            // After a heap entry this holds either the pair from literalBlock offset 8 (reset,
            // left on success) or the pair from offset 10, 4, 2 or 0, depending on which of the
            // four heap calls failed.
            return Helper.moveAlphaToString(storage, 0, 2, this);
        }
        
        @SetProperty("CseStedeStatus")
        public void setCseStedeStatus(String input) {
            // Covers the whole 2-byte area the status copies write.
            Helper.moveStringToAlpha(storage, 0, 2, input, this);
        }
        
    }
    
    /**
     * A 280-byte field record filled by DF2SE_READ_HEAP_FIELD and by the first-field and
     * next-field reads. Many properties overlay one another. Group names such as FieldName,
     * FieldNums, NumericInfo, OccursVars and FieldOsets cover runs of smaller fields, and bytes
     * 231–271 carry two alternative views: a picture description and a file description.
     */
    @Charset("ASCII")
    @DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL.idy")
    @Settings(value1=0, value2=7172, value3=0)
    public static class StedeField implements IObjectControl {
        
        private byte[] storage;
        
        private transient ObjectControl objectControl;
        
        public StedeField() {
            // 280 bytes. The offsets below run up to FieldFdOset at 276–279.
            storage = new byte[280];
        }
        
        public Reference get_Reference() {
            // Always covers offset 0 and the full 280 bytes. The three typed field overloads pass
            // this Reference on.
            return new Reference(storage,0,280);
        }
        
        public void set__MF_CONTROL(ObjectControl controlRecord) {
            objectControl = controlRecord;
        }
        
        public ObjectControl get__MF_CONTROL() {
            return objectControl;
        }
        
        @GetProperty("StedeField")
        public String getStedeField() {
            // Returns all 280 bytes as one string, binary fields included.
            return Helper.moveAlphaToString(storage, 0, 280, this);
        }
        
        @SetProperty("StedeField")
        public void setStedeField(String input) {
            // Limited to all 280 bytes, so every field view below is rewritten.
            Helper.moveStringToAlpha(storage, 0, 280, input, this);
        }
        
        @SetProperty("StrField")
        public void setStrField(String input) {
            // StrField is a second name for the whole 280-byte record and moves exactly the bytes
            // StedeField does.
            Helper.moveStringToAlpha(storage, 0, 280, input, this);
        }
        
        @GetProperty("StrField")
        public String getStrField() {
            return Helper.moveAlphaToString(storage, 0, 280, this);
        }
        
        @GetProperty("FieldLevel")
        public byte getFieldLevel() {
            // FieldLevel is byte 0 only. FieldName starts at byte 1.
            return (byte)(storage[0] & 255);
        }
        
        @SetProperty("FieldLevel")
        public void setFieldLevel(byte input) {
            // Stores the byte unchanged at byte 0. FieldName and its sub-fields start at byte 1
            // and are not touched.
            storage[0] = input;
        }
        
        @GetProperty("FieldName")
        public String getFieldName() {
            // FieldName (bytes 1–85) overlays FieldCondFlag (1), FieldConvFlag (2), FieldNameLevel
            // (3–5) and FieldNameBody (6–85). Setting it rewrites all of them.
            return Helper.moveAlphaToString(storage, 1, 85, this);
        }
        
        @SetProperty("FieldName")
        public void setFieldName(String input) {
            // Rewrites bytes 1–85, which replaces the condition flag, conversion flag, name level
            // and name body together. FieldPicture at 86 is not touched.
            Helper.moveStringToAlpha(storage, 1, 85, input, this);
        }
        
        @GetProperty("FieldCondFlag")
        public String getFieldCondFlag() {
            // Reads only byte 1, which is also the first byte of FieldName.
            return Helper.moveAlphaToString(storage, 1, 1, this);
        }
        
        @SetProperty("FieldCondFlag")
        public void setFieldCondFlag(String input) {
            Helper.moveStringToAlpha(storage, 1, 1, input, this);
        }
        
        @GetProperty("FieldConvFlag")
        public String getFieldConvFlag() {
            // Reads only byte 2, which is the second byte of FieldName.
            return Helper.moveAlphaToString(storage, 2, 1, this);
        }
        
        @SetProperty("FieldConvFlag")
        public void setFieldConvFlag(String input) {
            Helper.moveStringToAlpha(storage, 2, 1, input, this);
        }
        
        @GetProperty("FieldNameLevel")
        public String getFieldNameLevel() {
            // Bytes 3–5, three characters inside FieldName, placed just before the 80-byte name
            // body.
            return Helper.moveAlphaToString(storage, 3, 3, this);
        }
        
        @SetProperty("FieldNameLevel")
        public void setFieldNameLevel(String input) {
            Helper.moveStringToAlpha(storage, 3, 3, input, this);
        }
        
        @GetProperty("FieldNameBody")
        public String getFieldNameBody() {
            // Bytes 6–85, the last 80 bytes of FieldName. FieldPicture begins at 86.
            return Helper.moveAlphaToString(storage, 6, 80, this);
        }
        
        @SetProperty("FieldNameBody")
        public void setFieldNameBody(String input) {
            Helper.moveStringToAlpha(storage, 6, 80, input, this);
        }
        
        @GetProperty("FieldPicture")
        public String getFieldPicture() {
            // Bytes 86–110, 25 bytes between the name and FieldRange.
            return Helper.moveAlphaToString(storage, 86, 25, this);
        }
        
        @SetProperty("FieldPicture")
        public void setFieldPicture(String input) {
            Helper.moveStringToAlpha(storage, 86, 25, input, this);
        }
        
        @GetProperty("FieldRange")
        public String getFieldRange() {
            // Bytes 111–121, 11 bytes. FieldItemSection follows at 122.
            return Helper.moveAlphaToString(storage, 111, 11, this);
        }
        
        @SetProperty("FieldRange")
        public void setFieldRange(String input) {
            Helper.moveStringToAlpha(storage, 111, 11, input, this);
        }
        
        @GetProperty("FieldItemSection")
        public String getFieldItemSection() {
            // Reads only byte 122. FieldNums starts right after it at 123.
            return Helper.moveAlphaToString(storage, 122, 1, this);
        }
        
        @SetProperty("FieldItemSection")
        public void setFieldItemSection(String input) {
            Helper.moveStringToAlpha(storage, 122, 1, input, this);
        }
        
        @GetProperty("FieldNums")
        public String getFieldNums() {
            // FieldNums covers bytes 123–279, which is every field from FieldNameLen through
            // FieldFdOset. Setting it overwrites all of those.
            return Helper.moveAlphaToString(storage, 123, 157, this);
        }
        
        @SetProperty("FieldNums")
        public void setFieldNums(String input) {
            Helper.moveStringToAlpha(storage, 123, 157, input, this);
        }
        
        @GetProperty("FieldNameLen")
        public byte getFieldNameLen() {
            // Byte 123, the first byte of FieldNums, so setFieldNums overwrites it as well.
            return (byte)(storage[123] & 255);
        }
        
        @SetProperty("FieldNameLen")
        public void setFieldNameLen(byte input) {
            storage[123] = input;
        }
        
        @GetProperty("FieldFullNameLen")
        public byte getFieldFullNameLen() {
            // Byte 124, inside FieldNums. Values 128–255 read back negative.
            return (byte)(storage[124] & 255);
        }
        
        @SetProperty("FieldFullNameLen")
        public void setFieldFullNameLen(byte input) {
            storage[124] = input;
        }
        
        @GetProperty("FieldBeforeOccursNameLen")
        public byte getFieldBeforeOccursNameLen() {
            // Byte 125, inside FieldNums.
            return (byte)(storage[125] & 255);
        }
        
        @SetProperty("FieldBeforeOccursNameLen")
        public void setFieldBeforeOccursNameLen(byte input) {
            storage[125] = input;
        }
        
        @GetProperty("FieldDatatype")
        public byte getFieldDatatype() {
            // Byte 126, the last single-byte field before the two 2-byte numeric flags.
            return (byte)(storage[126] & 255);
        }
        
        @SetProperty("FieldDatatype")
        public void setFieldDatatype(byte input) {
            storage[126] = input;
        }
        
        @GetProperty("FieldNumericIsComp")
        public short getFieldNumericIsComp() {
            // Bytes 127–128. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 127, 2);
        }
        
        @SetProperty("FieldNumericIsComp")
        public void setFieldNumericIsComp(short input) {
            Comp5.store16bit(input, storage, 127);
        }
        
        @GetProperty("FieldNumericChkReqd")
        public short getFieldNumericChkReqd() {
            // Bytes 129–130. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 129, 2);
        }
        
        @SetProperty("FieldNumericChkReqd")
        public void setFieldNumericChkReqd(short input) {
            Comp5.store16bit(input, storage, 129);
        }
        
        @GetProperty("FieldGroup")
        public byte getFieldGroup() {
            // Byte 131, the single byte between the numeric flags and the hand-built FieldSize at
            // 132.
            return (byte)(storage[131] & 255);
        }
        
        @SetProperty("FieldGroup")
        public void setFieldGroup(byte input) {
            storage[131] = input;
        }
        
        @GetProperty("FieldSize")
        public int getFieldSize() {
            // Unlike the Comp5 fields, this value is built by hand with the most significant byte
            // first: bytes 00 00 01 2C at 132–135 give 300. A first byte of 128 or more overflows
            // int and reads back negative, which matches what the setter stores.
            return ((((((storage[132] & 255)*256)+(storage[133] & 255))*256)+(storage[134] & 255))*256)+(storage[135] & 255);
        }
        
        @SetProperty("FieldSize")
        public void setFieldSize(int input) {
            // Stores the value high byte first across 132–135. The four writes touch different
            // bytes, so their order does not matter.
            storage[135] = (byte)(input);
            storage[134] = (byte)(input >> 8);
            storage[133] = (byte)(input >> 16);
            storage[132] = (byte)(input >> 24);
        }
        
        @GetProperty("FieldOffset")
        public short getFieldOffset() {
            // Bytes 136–137, read through Comp5 rather than built by hand like FieldSize just
            // before it. The two neighbouring fields therefore do not use the same byte-assembly
            // code.
            return (short)Comp5.load32bitU(storage, 136, 2);
        }
        
        @SetProperty("FieldOffset")
        public void setFieldOffset(short input) {
            Comp5.store16bit(input, storage, 136);
        }
        
        @GetProperty("FieldDspOffset")
        public short getFieldDspOffset() {
            // Bytes 138–139, read through Comp5 as a 16-bit value.
            return (short)Comp5.load32bitU(storage, 138, 2);
        }
        
        @SetProperty("FieldDspOffset")
        public void setFieldDspOffset(short input) {
            Comp5.store16bit(input, storage, 138);
        }
        
        @GetProperty("FieldDspLen")
        public short getFieldDspLen() {
            // Bytes 140–141. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 140, 2);
        }
        
        @SetProperty("FieldDspLen")
        public void setFieldDspLen(short input) {
            Comp5.store16bit(input, storage, 140);
        }
        
        @GetProperty("FieldFullDspLen")
        public short getFieldFullDspLen() {
            // Bytes 142–143, the last field before NumericInfo begins at 144.
            return (short)Comp5.load32bitU(storage, 142, 2);
        }
        
        @SetProperty("FieldFullDspLen")
        public void setFieldFullDspLen(short input) {
            Comp5.store16bit(input, storage, 142);
        }
        
        @GetProperty("NumericInfo")
        public String getNumericInfo() {
            // NumericInfo (144–154) overlays FieldSigned, FieldSignInc, FieldSignPos, FieldNines,
            // FieldNinesBeforePoint and FieldNinesAfterPoint.
            return Helper.moveAlphaToString(storage, 144, 11, this);
        }
        
        @SetProperty("NumericInfo")
        public void setNumericInfo(String input) {
            // Rewrites bytes 144–154, replacing the three sign fields, the nines byte and both
            // nines counts in one move.
            Helper.moveStringToAlpha(storage, 144, 11, input, this);
        }
        
        @GetProperty("NumericSign")
        public String getNumericSign() {
            // NumericSign is the first six bytes, 144–149, which are FieldSigned, FieldSignInc and
            // FieldSignPos.
            return Helper.moveAlphaToString(storage, 144, 6, this);
        }
        
        @SetProperty("NumericSign")
        public void setNumericSign(String input) {
            // Rewrites bytes 144–149 only. FieldNines and the two nines counts keep their values.
            Helper.moveStringToAlpha(storage, 144, 6, input, this);
        }
        
        @GetProperty("FieldSigned")
        public short getFieldSigned() {
            // Bytes 144–145, the first two bytes of both NumericSign and NumericInfo.
            return (short)Comp5.load32bitU(storage, 144, 2);
        }
        
        @SetProperty("FieldSigned")
        public void setFieldSigned(short input) {
            Comp5.store16bit(input, storage, 144);
        }
        
        @GetProperty("FieldSignInc")
        public short getFieldSignInc() {
            // Bytes 146–147, the middle pair of NumericSign.
            return (short)Comp5.load32bitU(storage, 146, 2);
        }
        
        @SetProperty("FieldSignInc")
        public void setFieldSignInc(short input) {
            Comp5.store16bit(input, storage, 146);
        }
        
        @GetProperty("FieldSignPos")
        public short getFieldSignPos() {
            // Bytes 148–149, the last pair of NumericSign.
            return (short)Comp5.load32bitU(storage, 148, 2);
        }
        
        @SetProperty("FieldSignPos")
        public void setFieldSignPos(short input) {
            Comp5.store16bit(input, storage, 148);
        }
        
        @GetProperty("FieldNines")
        public byte getFieldNines() {
            // Byte 150, inside NumericInfo but outside NumericSign, so setNumericSign leaves it
            // alone.
            return (byte)(storage[150] & 255);
        }
        
        @SetProperty("FieldNines")
        public void setFieldNines(byte input) {
            storage[150] = input;
        }
        
        @GetProperty("FieldNinesBeforePoint")
        public short getFieldNinesBeforePoint() {
            // Bytes 151–152, inside NumericInfo.
            return (short)Comp5.load32bitU(storage, 151, 2);
        }
        
        @SetProperty("FieldNinesBeforePoint")
        public void setFieldNinesBeforePoint(short input) {
            Comp5.store16bit(input, storage, 151);
        }
        
        @GetProperty("FieldNinesAfterPoint")
        public short getFieldNinesAfterPoint() {
            // Bytes 153–154, the last two bytes of NumericInfo.
            return (short)Comp5.load32bitU(storage, 153, 2);
        }
        
        @SetProperty("FieldNinesAfterPoint")
        public void setFieldNinesAfterPoint(short input) {
            Comp5.store16bit(input, storage, 153);
        }
        
        @GetProperty("FieldRedefsOset")
        public int getFieldRedefsOset() {
            // Bytes 155–158. This offset sits between NumericInfo and OccursVars and belongs to
            // neither, so neither group setter touches it.
            return Comp5.load32bitU(storage, 155, 4);
        }
        
        @SetProperty("FieldRedefsOset")
        public void setFieldRedefsOset(int input) {
            Comp5.store32bit(input, storage, 155);
        }
        
        @GetProperty("OccursVars")
        public String getOccursVars() {
            // OccursVars (159–180) overlays FieldOccurs, FieldSubOccurs, the min and max counts,
            // FieldOdoOset, FieldNo and FieldFirstOccursOset.
            return Helper.moveAlphaToString(storage, 159, 22, this);
        }
        
        @SetProperty("OccursVars")
        public void setOccursVars(String input) {
            // Rewrites bytes 159–180, which replaces both occurs counts, the min and max counts,
            // FieldOdoOset, FieldNo and FieldFirstOccursOset at once.
            Helper.moveStringToAlpha(storage, 159, 22, input, this);
        }
        
        @GetProperty("FieldOccurs")
        public short getFieldOccurs() {
            // Bytes 159–160, the first pair of OccursVars.
            return (short)Comp5.load32bitU(storage, 159, 2);
        }
        
        @SetProperty("FieldOccurs")
        public void setFieldOccurs(short input) {
            Comp5.store16bit(input, storage, 159);
        }
        
        @GetProperty("FieldSubOccurs")
        public short getFieldSubOccurs() {
            // Bytes 161–162. The hand-built min and max counts start at 163.
            return (short)Comp5.load32bitU(storage, 161, 2);
        }
        
        @SetProperty("FieldSubOccurs")
        public void setFieldSubOccurs(short input) {
            Comp5.store16bit(input, storage, 161);
        }
        
        @GetProperty("FieldMinOccurs")
        public int getFieldMinOccurs() {
            // Built high byte first at 163–166: bytes 00 00 00 05 give 5. A first byte of 128 or
            // more reads back negative.
            return ((((((storage[163] & 255)*256)+(storage[164] & 255))*256)+(storage[165] & 255))*256)+(storage[166] & 255);
        }
        
        @SetProperty("FieldMinOccurs")
        public void setFieldMinOccurs(int input) {
            // Splits input into four bytes with the lowest at 166. The value 5 gives 00 00 00 05
            // across 163–166, which the getter reassembles as 5.
            storage[166] = (byte)(input);
            storage[165] = (byte)(input >> 8);
            storage[164] = (byte)(input >> 16);
            storage[163] = (byte)(input >> 24);
        }
        
        @GetProperty("FieldMaxOccurs")
        public int getFieldMaxOccurs() {
            // Built high byte first at 167–170, in the same way as FieldMinOccurs just before it.
            return ((((((storage[167] & 255)*256)+(storage[168] & 255))*256)+(storage[169] & 255))*256)+(storage[170] & 255);
        }
        
        @SetProperty("FieldMaxOccurs")
        public void setFieldMaxOccurs(int input) {
            // The same split as setFieldMinOccurs, with the lowest byte at 170. The value 300
            // gives 00 00 01 2C across 167–170.
            storage[170] = (byte)(input);
            storage[169] = (byte)(input >> 8);
            storage[168] = (byte)(input >> 16);
            storage[167] = (byte)(input >> 24);
        }
        
        @GetProperty("FieldOdoOset")
        public int getFieldOdoOset() {
            // This is the only field in the class read with the signed loader; the other 4-byte
            // offsets use load32bitU.
            return Comp5.load32bitS(storage, 171, 4);
        }
        
        @SetProperty("FieldOdoOset")
        public void setFieldOdoOset(int input) {
            // Uses the same store32bit as the other 4-byte offsets, at bytes 171–174. The signed
            // load in the getter is the only difference.
            Comp5.store32bit(input, storage, 171);
        }
        
        @GetProperty("FieldNo")
        public short getFieldNo() {
            // Bytes 175–176, inside OccursVars.
            return (short)Comp5.load32bitU(storage, 175, 2);
        }
        
        @SetProperty("FieldNo")
        public void setFieldNo(short input) {
            Comp5.store16bit(input, storage, 175);
        }
        
        @GetProperty("FieldFirstOccursOset")
        public int getFieldFirstOccursOset() {
            // Bytes 177–180, the last four bytes of OccursVars.
            return Comp5.load32bitU(storage, 177, 4);
        }
        
        @SetProperty("FieldFirstOccursOset")
        public void setFieldFirstOccursOset(int input) {
            Comp5.store32bit(input, storage, 177);
        }
        
        @GetProperty("FieldOsets")
        public String getFieldOsets() {
            // FieldOsets (181–200) holds the five 4-byte links that follow: parent, previous
            // brother, next brother, previous and next.
            return Helper.moveAlphaToString(storage, 181, 20, this);
        }
        
        @SetProperty("FieldOsets")
        public void setFieldOsets(String input) {
            // Rewrites all five 4-byte links at 181–200 in one move.
            Helper.moveStringToAlpha(storage, 181, 20, input, this);
        }
        
        @GetProperty("FieldParentOset")
        public int getFieldParentOset() {
            // Bytes 181–184, the first link in FieldOsets.
            return Comp5.load32bitU(storage, 181, 4);
        }
        
        @SetProperty("FieldParentOset")
        public void setFieldParentOset(int input) {
            Comp5.store32bit(input, storage, 181);
        }
        
        @GetProperty("FieldPrvBrotherOset")
        public int getFieldPrvBrotherOset() {
            // Bytes 185–188, inside FieldOsets.
            return Comp5.load32bitU(storage, 185, 4);
        }
        
        @SetProperty("FieldPrvBrotherOset")
        public void setFieldPrvBrotherOset(int input) {
            Comp5.store32bit(input, storage, 185);
        }
        
        @GetProperty("FieldNxtBrotherOset")
        public int getFieldNxtBrotherOset() {
            // Bytes 189–192, inside FieldOsets.
            return Comp5.load32bitU(storage, 189, 4);
        }
        
        @SetProperty("FieldNxtBrotherOset")
        public void setFieldNxtBrotherOset(int input) {
            Comp5.store32bit(input, storage, 189);
        }
        
        @GetProperty("FieldPrvOset")
        public int getFieldPrvOset() {
            // Bytes 193–196, inside FieldOsets.
            return Comp5.load32bitU(storage, 193, 4);
        }
        
        @SetProperty("FieldPrvOset")
        public void setFieldPrvOset(int input) {
            Comp5.store32bit(input, storage, 193);
        }
        
        @GetProperty("FieldNxtOset")
        public int getFieldNxtOset() {
            // Bytes 197–200, the last link in FieldOsets. FieldTypeDesc begins at 201.
            return Comp5.load32bitU(storage, 197, 4);
        }
        
        @SetProperty("FieldNxtOset")
        public void setFieldNxtOset(int input) {
            Comp5.store32bit(input, storage, 197);
        }
        
        @GetProperty("FieldTypeDesc")
        public String getFieldTypeDesc() {
            // Bytes 201–230, 30 bytes. These end just before the shared area at 231 that carries
            // the picture and file views.
            return Helper.moveAlphaToString(storage, 201, 30, this);
        }
        
        @SetProperty("FieldTypeDesc")
        public void setFieldTypeDesc(String input) {
            Helper.moveStringToAlpha(storage, 201, 30, input, this);
        }
        
        @GetProperty("Pic4matDescriptor")
        public String getPic4matDescriptor() {
            // Pic4matDescriptor and FieldFileInfo both map bytes 231–267. The picture description
            // fields and the file fields below are two views of the same bytes, so writing through
            // one view changes the other.
            return Helper.moveAlphaToString(storage, 231, 37, this);
        }
        
        @SetProperty("Pic4matDescriptor")
        public void setPic4matDescriptor(String input) {
            // Writes the same 37 bytes as setFieldFileInfo, so it replaces the file type name,
            // file type, access, record lengths and key count as well.
            Helper.moveStringToAlpha(storage, 231, 37, input, this);
        }
        
        @GetProperty("FieldFieldType")
        public byte getFieldFieldType() {
            // Byte 231, which is also the first character of FieldFileTypeNm in the file view.
            return (byte)(storage[231] & 255);
        }
        
        @SetProperty("FieldFieldType")
        public void setFieldFieldType(byte input) {
            storage[231] = input;
        }
        
        @GetProperty("FieldDescLength")
        public short getFieldDescLength() {
            // Two bytes, high byte first: 01 2C at 232–233 gives 300. The cast keeps only 16 bits,
            // so values above 32767 read back negative.
            return (short)(((storage[232] & 255)*256)+(storage[233] & 255));
        }
        
        @SetProperty("FieldDescLength")
        public void setFieldDescLength(short input) {
            // Stores the low byte at 233 and the high byte at 232. The value 300 gives 01 at 232
            // and 2C at 233. Both bytes also lie inside FieldFileTypeNm.
            storage[233] = (byte)(input);
            storage[232] = (byte)(input >> 8);
        }
        
        @GetProperty("FieldDesc")
        public String getFieldDesc() {
            // FieldDesc (234–267) overlays FieldPicFieldLength and the 30-byte info area at
            // 236–265.
            return Helper.moveAlphaToString(storage, 234, 34, this);
        }
        
        @SetProperty("FieldDesc")
        public void setFieldDesc(String input) {
            // Rewrites bytes 234–267, including FieldNumericDesc at 266–267 and therefore
            // FieldNumKeys.
            Helper.moveStringToAlpha(storage, 234, 34, input, this);
        }
        
        @GetProperty("FieldPicFieldLength")
        public short getFieldPicFieldLength() {
            // Bytes 234–235, high byte first. These are also the first two bytes of FieldDesc.
            return (short)(((storage[234] & 255)*256)+(storage[235] & 255));
        }
        
        @SetProperty("FieldPicFieldLength")
        public void setFieldPicFieldLength(short input) {
            // Stores the low byte at 235 and the high byte at 234, the same layout the getter
            // reads.
            storage[235] = (byte)(input);
            storage[234] = (byte)(input >> 8);
        }
        
        @GetProperty("FieldDescInfoX")
        public String getFieldDescInfoX() {
            // FieldDescInfoX and FieldDescInfo9s are the same 30 bytes, 236–265, under two names.
            return Helper.moveAlphaToString(storage, 236, 30, this);
        }
        
        @SetProperty("FieldDescInfoX")
        public void setFieldDescInfoX(String input) {
            // Writes bytes 236–265, which covers every FieldDescInfo9 index and, in the file view,
            // bytes from FieldFileTypeNm through FieldMinRecLen.
            Helper.moveStringToAlpha(storage, 236, 30, input, this);
        }
        
        @GetProperty("FieldDescInfo9s")
        public String getFieldDescInfo9s() {
            // Identical to getFieldDescInfoX: same offset, same length.
            return Helper.moveAlphaToString(storage, 236, 30, this);
        }
        
        @SetProperty("FieldDescInfo9s")
        public void setFieldDescInfo9s(String input) {
            // Writes exactly what setFieldDescInfoX writes.
            Helper.moveStringToAlpha(storage, 236, 30, input, this);
        }
        
        @GetProperty("FieldDescInfo9")
        public byte getFieldDescInfo9(int idx) {
            // Index 0–29 maps to bytes 236–265, the same span as FieldDescInfoX and
            // FieldDescInfo9s. The check runs before any access; index 30 would reach byte 266,
            // which belongs to FieldNumericDesc.
            if((idx >= 30) || (idx < 0)) {
                throw new COBOLSubscriptOverflowException();
            }
            // idx 5 reads byte 241. The mask and the byte cast leave the stored byte's bits
            // unchanged.
            return (byte)(storage[236 + idx] & 255);
        }
        
        @SetProperty("FieldDescInfo9")
        public void setFieldDescInfo9(int idx, byte input) {
            // Uses the same bounds as the getter, so a bad index throws before any byte is
            // written.
            if((idx >= 30) || (idx < 0)) {
                throw new COBOLSubscriptOverflowException();
            }
            // idx 29 writes byte 265, the last byte of the 30-byte span. idx 0 writes byte 236,
            // shared with FieldShrtAlphanumericDesc.
            storage[236 + idx] = input;
        }
        
        @GetProperty("FieldShrtAlphanumericDesc")
        public byte getFieldShrtAlphanumericDesc() {
            // Single byte 236, which is also the first byte of the long and L4 views below.
            return (byte)(storage[236] & 255);
        }
        
        @SetProperty("FieldShrtAlphanumericDesc")
        public void setFieldShrtAlphanumericDesc(byte input) {
            // Writing byte 236 also changes the high byte of FieldLongAlphanumericDesc and the
            // first character of FieldL4AlphanumericDesc.
            storage[236] = input;
        }
        
        @GetProperty("FieldLongAlphanumericDesc")
        public short getFieldLongAlphanumericDesc() {
            // Bytes 236–237, high byte first. This overlaps FieldShrtAlphanumericDesc at 236 and
            // the first byte of FieldL4AlphaEditLen at 237.
            return (short)(((storage[236] & 255)*256)+(storage[237] & 255));
        }
        
        @SetProperty("FieldLongAlphanumericDesc")
        public void setFieldLongAlphanumericDesc(short input) {
            // Low byte at 237, high byte at 236. The value 300 stores 01 at 236 and 2C at 237, so
            // FieldShrtAlphanumericDesc then reads 1.
            storage[237] = (byte)(input);
            storage[236] = (byte)(input >> 8);
        }
        
        @GetProperty("FieldL4AlphanumericDesc")
        public String getFieldL4AlphanumericDesc() {
            // Covers byte 236 and FieldL4AlphaEditLen at 237–238.
            return Helper.moveAlphaToString(storage, 236, 3, this);
        }
        
        @SetProperty("FieldL4AlphanumericDesc")
        public void setFieldL4AlphanumericDesc(String input) {
            // Rewrites bytes 236–238, which replaces FieldShrtAlphanumericDesc and both bytes of
            // FieldL4AlphaEditLen.
            Helper.moveStringToAlpha(storage, 236, 3, input, this);
        }
        
        @GetProperty("FieldL4AlphaEditLen")
        public short getFieldL4AlphaEditLen() {
            // Bytes 237–238, high byte first. It shares byte 237 with FieldLongAlphanumericDesc,
            // so setting one changes the other.
            return (short)(((storage[237] & 255)*256)+(storage[238] & 255));
        }
        
        @SetProperty("FieldL4AlphaEditLen")
        public void setFieldL4AlphaEditLen(short input) {
            // Low byte at 238, high byte at 237. Writing it changes the low byte of
            // FieldLongAlphanumericDesc.
            storage[238] = (byte)(input);
            storage[237] = (byte)(input >> 8);
        }
        
        @GetProperty("FieldNumericDesc")
        public String getFieldNumericDesc() {
            // Bytes 266–267, the same bytes as FieldNumKeys in the file view.
            return Helper.moveAlphaToString(storage, 266, 2, this);
        }
        
        @SetProperty("FieldNumericDesc")
        public void setFieldNumericDesc(String input) {
            // Bytes 266–267. Setting them also sets FieldNumKeys, since both names map the same
            // two bytes.
            Helper.moveStringToAlpha(storage, 266, 2, input, this);
        }
        
        @GetProperty("FieldSlctInfo")
        public String getFieldSlctInfo() {
            // FieldSlctInfo (231–271) is four bytes longer than FieldFileInfo, so it also covers
            // FieldHndle at 268–271.
            return Helper.moveAlphaToString(storage, 231, 41, this);
        }
        
        @SetProperty("FieldSlctInfo")
        public void setFieldSlctInfo(String input) {
            // Rewrites bytes 231–271: the whole picture or file view plus the four FieldHndle
            // bytes.
            Helper.moveStringToAlpha(storage, 231, 41, input, this);
        }
        
        @GetProperty("FieldFileInfo")
        public String getFieldFileInfo() {
            // The same 37 bytes as getPic4matDescriptor. The two names read identical text.
            return Helper.moveAlphaToString(storage, 231, 37, this);
        }
        
        @SetProperty("FieldFileInfo")
        public void setFieldFileInfo(String input) {
            Helper.moveStringToAlpha(storage, 231, 37, input, this);
        }
        
        @GetProperty("FieldFileTypeNm")
        public String getFieldFileTypeNm() {
            // FieldFileTypeNm (231–245) starts at the same byte as FieldFieldType and the picture
            // description fields.
            return Helper.moveAlphaToString(storage, 231, 15, this);
        }
        
        @SetProperty("FieldFileTypeNm")
        public void setFieldFileTypeNm(String input) {
            // Rewrites bytes 231–245, which also replaces FieldFieldType, both 2-byte lengths and
            // the first ten info bytes (FieldDescInfo9 indexes 0–9).
            Helper.moveStringToAlpha(storage, 231, 15, input, this);
        }
        
        @GetProperty("FieldFileType")
        public short getFieldFileType() {
            // Bytes 246–247, which are FieldDescInfo9 indexes 10 and 11 in the picture view.
            return (short)Comp5.load32bitU(storage, 246, 2);
        }
        
        @SetProperty("FieldFileType")
        public void setFieldFileType(short input) {
            Comp5.store16bit(input, storage, 246);
        }
        
        @GetProperty("FieldFileAccessNm")
        public String getFieldFileAccessNm() {
            // Bytes 248–257, FieldDescInfo9 indexes 12–21 in the picture view.
            return Helper.moveAlphaToString(storage, 248, 10, this);
        }
        
        @SetProperty("FieldFileAccessNm")
        public void setFieldFileAccessNm(String input) {
            Helper.moveStringToAlpha(storage, 248, 10, input, this);
        }
        
        @GetProperty("FieldFileAccess")
        public short getFieldFileAccess() {
            // Bytes 258–259, inside the 30-byte info area at 236–265.
            return (short)Comp5.load32bitU(storage, 258, 2);
        }
        
        @SetProperty("FieldFileAccess")
        public void setFieldFileAccess(short input) {
            Comp5.store16bit(input, storage, 258);
        }
        
        @GetProperty("FieldRecMode")
        public short getFieldRecMode() {
            // Bytes 260–261, inside the 30-byte info area.
            return (short)Comp5.load32bitU(storage, 260, 2);
        }
        
        @SetProperty("FieldRecMode")
        public void setFieldRecMode(short input) {
            Comp5.store16bit(input, storage, 260);
        }
        
        @GetProperty("FieldMaxRecLen")
        public short getFieldMaxRecLen() {
            // Bytes 262–263, inside the 30-byte info area.
            return (short)Comp5.load32bitU(storage, 262, 2);
        }
        
        @SetProperty("FieldMaxRecLen")
        public void setFieldMaxRecLen(short input) {
            Comp5.store16bit(input, storage, 262);
        }
        
        @GetProperty("FieldMinRecLen")
        public short getFieldMinRecLen() {
            // Bytes 264–265, the last two bytes of the info area. FieldNumKeys at 266 lies outside
            // it.
            return (short)Comp5.load32bitU(storage, 264, 2);
        }
        
        @SetProperty("FieldMinRecLen")
        public void setFieldMinRecLen(short input) {
            Comp5.store16bit(input, storage, 264);
        }
        
        @GetProperty("FieldNumKeys")
        public short getFieldNumKeys() {
            // These are the same bytes as FieldNumericDesc, so the two cannot hold independent
            // values.
            return (short)Comp5.load32bitU(storage, 266, 2);
        }
        
        @SetProperty("FieldNumKeys")
        public void setFieldNumKeys(short input) {
            // Writing bytes 266–267 here also changes FieldNumericDesc.
            Comp5.store16bit(input, storage, 266);
        }
        
        @GetProperty("FieldHndle")
        public int getFieldHndle() {
            // Built high byte first at 268–271. This puts the handle outside FieldFileInfo
            // (231–267) but inside FieldSlctInfo (231–271).
            return ((((((storage[268] & 255)*256)+(storage[269] & 255))*256)+(storage[270] & 255))*256)+(storage[271] & 255);
        }
        
        @SetProperty("FieldHndle")
        public void setFieldHndle(int input) {
            // Lowest byte at 271, highest at 268. The value 256 stores 00 00 01 00 across 268–271.
            storage[271] = (byte)(input);
            storage[270] = (byte)(input >> 8);
            storage[269] = (byte)(input >> 16);
            storage[268] = (byte)(input >> 24);
        }
        
        @GetProperty("FieldFilenameOset")
        public int getFieldFilenameOset() {
            // Bytes 272–275, after FieldSlctInfo ends at 271.
            return Comp5.load32bitU(storage, 272, 4);
        }
        
        @SetProperty("FieldFilenameOset")
        public void setFieldFilenameOset(int input) {
            Comp5.store32bit(input, storage, 272);
        }
        
        @GetProperty("FieldFdOset")
        public int getFieldFdOset() {
            // Bytes 276–279, the final four bytes of the record, read unsigned into an int.
            return Comp5.load32bitU(storage, 276, 4);
        }
        
        @SetProperty("FieldFdOset")
        public void setFieldFdOset(int input) {
            // The last field, ending at byte 279 of the 280-byte record.
            Comp5.store32bit(input, storage, 276);
        }
    }
    
    /**
     * A 226-byte structure record filled by DF2SE_READ_HEAP_STRUCTURE. As in StedeField, group
     * properties overlay runs of smaller fields. StructFieldHndle is the one 4-byte value built by
     * hand high byte first, while the other offsets go through Comp5.
     */
    @Charset("ASCII")
    @DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL.idy")
    @Settings(value1=0, value2=7172, value3=0)    
    public static class CseStructure implements IObjectControl {
        
        private byte[] storage;
        
        private transient ObjectControl objectControl;
        
        public CseStructure() {
            // 226 bytes. The last field, StructMinRecLen, ends at byte 225.
            storage = new byte[226];
        }
        
        public Reference get_Reference() {
            // Always covers offset 0 and the full 226 bytes. The typed DF2SE_READ_HEAP_STRUCTURE
            // overload passes this on.
            return new Reference(storage,0,226);
        }
        
        public void set__MF_CONTROL(ObjectControl controlRecord) {
            objectControl = controlRecord;
        }
        
        public ObjectControl get__MF_CONTROL() {
            return objectControl;
        }
        
        @GetProperty("CseStructure")
        public String getCseStructure() {
            // Returns all 226 bytes as one string, binary fields included.
            return Helper.moveAlphaToString(storage, 0, 226, this);
        }
        
        @SetProperty("CseStructure")
        public void setCseStructure(String input) {
            // Rewrites all 226 bytes, so every field view below is replaced.
            Helper.moveStringToAlpha(storage, 0, 226, input, this);
        }
        
        @SetProperty("Structure")
        public void setStructure(String input) {
            // Structure is a second name for the whole 226-byte record, identical to CseStructure.
            Helper.moveStringToAlpha(storage, 0, 226, input, this);
        }
        
        @GetProperty("Structure")
        public String getStructure() {
            // Reads the same 226 bytes as getCseStructure.
            return Helper.moveAlphaToString(storage, 0, 226, this);
        }
        
        @GetProperty("StructName")
        public String getStructName() {
            // StructName (0–64) covers StructType at byte 0 and StructNameBody at 1–64.
            return Helper.moveAlphaToString(storage, 0, 65, this);
        }
        
        @SetProperty("StructName")
        public void setStructName(String input) {
            // Rewrites bytes 0–64, which replaces StructType and StructNameBody together.
            // StructIdyName at 65 is not touched.
            Helper.moveStringToAlpha(storage, 0, 65, input, this);
        }
        
        @GetProperty("StructType")
        public String getStructType() {
            // Reads only byte 0, the first byte of StructName.
            return Helper.moveAlphaToString(storage, 0, 1, this);
        }
        
        @SetProperty("StructType")
        public void setStructType(String input) {
            Helper.moveStringToAlpha(storage, 0, 1, input, this);
        }
        
        @GetProperty("StructNameBody")
        public String getStructNameBody() {
            // Bytes 1–64, the rest of StructName after the type byte.
            return Helper.moveAlphaToString(storage, 1, 64, this);
        }
        
        @SetProperty("StructNameBody")
        public void setStructNameBody(String input) {
            Helper.moveStringToAlpha(storage, 1, 64, input, this);
        }
        
        @GetProperty("StructIdyName")
        public String getStructIdyName() {
            // Bytes 65–128, 64 bytes directly after StructName. The hand-built handle starts at
            // 129.
            return Helper.moveAlphaToString(storage, 65, 64, this);
        }
        
        @SetProperty("StructIdyName")
        public void setStructIdyName(String input) {
            Helper.moveStringToAlpha(storage, 65, 64, input, this);
        }
        
        @GetProperty("StructFieldHndle")
        public int getStructFieldHndle() {
            // Built high byte first by hand, unlike the Comp5 4-byte offsets around it: bytes 00
            // 00 01 00 at 129–132 give 256. A first byte of 128 or more makes the int negative.
            return ((((((storage[129] & 255)*256)+(storage[130] & 255))*256)+(storage[131] & 255))*256)+(storage[132] & 255);
        }
        
        @SetProperty("StructFieldHndle")
        public void setStructFieldHndle(int input) {
            // Writes high byte first across 129–132, the same layout the getter reads.
            storage[132] = (byte)(input);
            storage[131] = (byte)(input >> 8);
            storage[130] = (byte)(input >> 16);
            storage[129] = (byte)(input >> 24);
        }
        
        @GetProperty("StructStructSize")
        public short getStructStructSize() {
            // Bytes 133–134. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 133, 2);
        }
        
        @SetProperty("StructStructSize")
        public void setStructStructSize(short input) {
            // Writes the low 16 bits at 133–134, right after the 4-byte handle.
            Comp5.store16bit(input, storage, 133);
        }
        
        @GetProperty("StructMaxNameLen")
        public short getStructMaxNameLen() {
            // Bytes 135–136. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 135, 2);
        }
        
        @SetProperty("StructMaxNameLen")
        public void setStructMaxNameLen(short input) {
            Comp5.store16bit(input, storage, 135);
        }
        
        @GetProperty("StructMaxPicLen")
        public short getStructMaxPicLen() {
            // Bytes 137–138, read through Comp5 as 16 bits.
            return (short)Comp5.load32bitU(storage, 137, 2);
        }
        
        @SetProperty("StructMaxPicLen")
        public void setStructMaxPicLen(short input) {
            Comp5.store16bit(input, storage, 137);
        }
        
        @GetProperty("StructMaxNamePicLen")
        public short getStructMaxNamePicLen() {
            // Bytes 139–140, the last field before StructFlags at 141.
            return (short)Comp5.load32bitU(storage, 139, 2);
        }
        
        @SetProperty("StructMaxNamePicLen")
        public void setStructMaxNamePicLen(short input) {
            Comp5.store16bit(input, storage, 139);
        }
        
        @GetProperty("StructFlags")
        public String getStructFlags() {
            // StructFlags (141–144) is the four single-byte fields below, read as one text.
            return Helper.moveAlphaToString(storage, 141, 4, this);
        }
        
        @SetProperty("StructFlags")
        public void setStructFlags(String input) {
            // Rewrites bytes 141–144, so all four single-byte flags change together.
            Helper.moveStringToAlpha(storage, 141, 4, input, this);
        }
        
        @GetProperty("StructCharSet")
        public byte getStructCharSet() {
            // Byte 141, also the first byte of StructFlags. Values 128–255 read back negative.
            return (byte)(storage[141] & 255);
        }
        
        @SetProperty("StructCharSet")
        public void setStructCharSet(byte input) {
            // Writing byte 141 also changes the first character of StructFlags.
            storage[141] = input;
        }
        
        @GetProperty("StructSignIncEbcdic")
        public byte getStructSignIncEbcdic() {
            // Byte 142, inside StructFlags. Values 128–255 read back negative.
            return (byte)(storage[142] & 255);
        }
        
        @SetProperty("StructSignIncEbcdic")
        public void setStructSignIncEbcdic(byte input) {
            storage[142] = input;
        }
        
        @GetProperty("StructOdoSlide")
        public byte getStructOdoSlide() {
            // Byte 143, inside StructFlags.
            return (byte)(storage[143] & 255);
        }
        
        @SetProperty("StructOdoSlide")
        public void setStructOdoSlide(byte input) {
            storage[143] = input;
        }
        
        @GetProperty("StructDescriptorType")
        public byte getStructDescriptorType() {
            // Byte 144, the last byte of StructFlags.
            return (byte)(storage[144] & 255);
        }
        
        @SetProperty("StructDescriptorType")
        public void setStructDescriptorType(byte input) {
            storage[144] = input;
        }
        
        @GetProperty("StructPrvOset")
        public int getStructPrvOset() {
            // Bytes 145–148, read unsigned into an int.
            return Comp5.load32bitU(storage, 145, 4);
        }
        
        @SetProperty("StructPrvOset")
        public void setStructPrvOset(int input) {
            Comp5.store32bit(input, storage, 145);
        }
        
        @GetProperty("StructNxtOset")
        public int getStructNxtOset() {
            // Bytes 149–152. StructFieldListPtrs starts at 153.
            return Comp5.load32bitU(storage, 149, 4);
        }
        
        @SetProperty("StructNxtOset")
        public void setStructNxtOset(int input) {
            Comp5.store32bit(input, storage, 149);
        }
        
        @GetProperty("StructFieldListPtrs")
        public String getStructFieldListPtrs() {
            // These 8 bytes hold StructFieldListStartOset followed by StructFieldListEndOset.
            return Helper.moveAlphaToString(storage, 153, 8, this);
        }
        
        @SetProperty("StructFieldListPtrs")
        public void setStructFieldListPtrs(String input) {
            // Rewrites both 4-byte offsets at 153–160 in one move.
            Helper.moveStringToAlpha(storage, 153, 8, input, this);
        }
        
        @GetProperty("StructFieldListStartOset")
        public int getStructFieldListStartOset() {
            // Bytes 153–156, the first half of StructFieldListPtrs.
            return Comp5.load32bitU(storage, 153, 4);
        }
        
        @SetProperty("StructFieldListStartOset")
        public void setStructFieldListStartOset(int input) {
            Comp5.store32bit(input, storage, 153);
        }
        
        @GetProperty("StructFieldListEndOset")
        public int getStructFieldListEndOset() {
            // Bytes 157–160, the second half of StructFieldListPtrs.
            return Comp5.load32bitU(storage, 157, 4);
        }
        
        @SetProperty("StructFieldListEndOset")
        public void setStructFieldListEndOset(int input) {
            Comp5.store32bit(input, storage, 157);
        }
        
        @GetProperty("StructCondDetails")
        public String getStructCondDetails() {
            // StructCondDetails (161–177) is StructCondPtrs (161–176, four 4-byte offsets) plus
            // StructNumConditions at 177.
            return Helper.moveAlphaToString(storage, 161, 17, this);
        }
        
        @SetProperty("StructCondDetails")
        public void setStructCondDetails(String input) {
            // Rewrites the four condition offsets and the one-byte count at 177.
            Helper.moveStringToAlpha(storage, 161, 17, input, this);
        }
        
        @GetProperty("StructCondPtrs")
        public String getStructCondPtrs() {
            // Bytes 161–176, the four offsets without the count byte.
            return Helper.moveAlphaToString(storage, 161, 16, this);
        }
        
        @SetProperty("StructCondPtrs")
        public void setStructCondPtrs(String input) {
            Helper.moveStringToAlpha(storage, 161, 16, input, this);
        }
        
        @GetProperty("StructCondListStartOset")
        public int getStructCondListStartOset() {
            // Bytes 161–164, the first of the four condition offsets.
            return Comp5.load32bitU(storage, 161, 4);
        }
        
        @SetProperty("StructCondListStartOset")
        public void setStructCondListStartOset(int input) {
            Comp5.store32bit(input, storage, 161);
        }
        
        @GetProperty("StructLastCondPtr")
        public int getStructLastCondPtr() {
            // Bytes 165–168, the second condition offset.
            return Comp5.load32bitU(storage, 165, 4);
        }
        
        @SetProperty("StructLastCondPtr")
        public void setStructLastCondPtr(int input) {
            Comp5.store32bit(input, storage, 165);
        }
        
        @GetProperty("StructCondLoRecordOset")
        public int getStructCondLoRecordOset() {
            // Bytes 169–172, the third condition offset.
            return Comp5.load32bitU(storage, 169, 4);
        }
        
        @SetProperty("StructCondLoRecordOset")
        public void setStructCondLoRecordOset(int input) {
            Comp5.store32bit(input, storage, 169);
        }
        
        @GetProperty("StructCondHiRecordOset")
        public int getStructCondHiRecordOset() {
            // Bytes 173–176, the last offset inside StructCondPtrs.
            return Comp5.load32bitU(storage, 173, 4);
        }
        
        @SetProperty("StructCondHiRecordOset")
        public void setStructCondHiRecordOset(int input) {
            Comp5.store32bit(input, storage, 173);
        }
        
        @GetProperty("StructNumConditions")
        public byte getStructNumConditions() {
            // Byte 177. It lies inside StructCondDetails but outside StructCondPtrs, so
            // setStructCondPtrs leaves it alone.
            return (byte)(storage[177] & 255);
        }
        
        @SetProperty("StructNumConditions")
        public void setStructNumConditions(byte input) {
            storage[177] = input;
        }
        
        @GetProperty("StructKeyDetails")
        public String getStructKeyDetails() {
            // StructKeyDetails (178–183) is StructKeyListStartOset plus StructNumKeys.
            // StructKeyHptrs is just its first four bytes.
            return Helper.moveAlphaToString(storage, 178, 6, this);
        }
        
        @SetProperty("StructKeyDetails")
        public void setStructKeyDetails(String input) {
            // Rewrites the 4-byte key offset and the 2-byte key count together.
            Helper.moveStringToAlpha(storage, 178, 6, input, this);
        }
        
        @GetProperty("StructKeyHptrs")
        public String getStructKeyHptrs() {
            // The same four bytes as StructKeyListStartOset, read as text instead of as a number.
            return Helper.moveAlphaToString(storage, 178, 4, this);
        }
        
        @SetProperty("StructKeyHptrs")
        public void setStructKeyHptrs(String input) {
            Helper.moveStringToAlpha(storage, 178, 4, input, this);
        }
        
        @GetProperty("StructKeyListStartOset")
        public int getStructKeyListStartOset() {
            // Bytes 178–181, read unsigned into an int.
            return Comp5.load32bitU(storage, 178, 4);
        }
        
        @SetProperty("StructKeyListStartOset")
        public void setStructKeyListStartOset(int input) {
            Comp5.store32bit(input, storage, 178);
        }
        
        @GetProperty("StructNumKeys")
        public short getStructNumKeys() {
            // Bytes 182–183, the last two bytes of StructKeyDetails.
            return (short)Comp5.load32bitU(storage, 182, 2);
        }
        
        @SetProperty("StructNumKeys")
        public void setStructNumKeys(short input) {
            Comp5.store16bit(input, storage, 182);
        }
        
        @GetProperty("StructFileDetails")
        public String getStructFileDetails() {
            // StructFileDetails (184–225) runs to the end of the record: StructFdName plus five
            // 2-byte file values.
            return Helper.moveAlphaToString(storage, 184, 42, this);
        }
        
        @SetProperty("StructFileDetails")
        public void setStructFileDetails(String input) {
            // Rewrites bytes 184–225, the name and all five 2-byte file values.
            Helper.moveStringToAlpha(storage, 184, 42, input, this);
        }
        
        @GetProperty("StructFdName")
        public String getStructFdName() {
            // Bytes 184–215, the 32-byte name at the front of StructFileDetails.
            return Helper.moveAlphaToString(storage, 184, 32, this);
        }
        
        @SetProperty("StructFdName")
        public void setStructFdName(String input) {
            Helper.moveStringToAlpha(storage, 184, 32, input, this);
        }
        
        @GetProperty("StructFileType")
        public short getStructFileType() {
            // Bytes 216–217, the first 2-byte file value.
            return (short)Comp5.load32bitU(storage, 216, 2);
        }
        
        @SetProperty("StructFileType")
        public void setStructFileType(short input) {
            Comp5.store16bit(input, storage, 216);
        }
        
        @GetProperty("StructFileAccess")
        public short getStructFileAccess() {
            // Bytes 218–219, inside StructFileDetails.
            return (short)Comp5.load32bitU(storage, 218, 2);
        }
        
        @SetProperty("StructFileAccess")
        public void setStructFileAccess(short input) {
            Comp5.store16bit(input, storage, 218);
        }
        
        @GetProperty("StructRecMode")
        public short getStructRecMode() {
            // Bytes 220–221, inside StructFileDetails.
            return (short)Comp5.load32bitU(storage, 220, 2);
        }
        
        @SetProperty("StructRecMode")
        public void setStructRecMode(short input) {
            Comp5.store16bit(input, storage, 220);
        }
        
        @GetProperty("StructMaxRecLen")
        public short getStructMaxRecLen() {
            // Bytes 222–223. The short cast turns stored values above 32767 negative.
            return (short)Comp5.load32bitU(storage, 222, 2);
        }
        
        @SetProperty("StructMaxRecLen")
        public void setStructMaxRecLen(short input) {
            Comp5.store16bit(input, storage, 222);
        }
        
        @GetProperty("StructMinRecLen")
        public short getStructMinRecLen() {
            // Bytes 224–225, the last two bytes of the record.
            return (short)Comp5.load32bitU(storage, 224, 2);
        }
        
        @SetProperty("StructMinRecLen")
        public void setStructMinRecLen(short input) {
            // The last two bytes, 224–225, of the 226-byte record.
            Comp5.store16bit(input, storage, 224);
        }
        
        
    }
    
    /**
     * Per-call view of the caller's buffers, where each array and offset pair points into caller
     * storage. Every entry creates a fresh one and sets only the pairs its operation uses; the
     * rest stay null. A perform method must not touch a buffer its entry did not set.
     */
    private static final class CallData {
        
        /**
         * The caller's array holding the 1941-byte params block. The block starts at
         * l_cse_stede_params_offset, not at index 0.
         */
        public byte[] l_cse_stede_params_bytes;
        
        /**
         * Added to every params write, for example offset 100 puts StrtErrorFlag at indexes
         * 101–102.
         */
        public int l_cse_stede_params_offset;
        
        /**
         * Set only by DF2SE_LOAD_STR. The 515-byte block begins at L_DFSC_Params_offset within
         * this array.
         */
        public byte[] L_DFSC_Params_bytes;
        
        public int L_DFSC_Params_offset;
        
        /**
         * Set only by the four heap entries. resetHeapStatus and the failure copies write two
         * bytes starting at the paired offset.
         */
        public byte[] l_cse_stede_status_bytes;
        
        public int l_cse_stede_status_offset;
        
        /**
         * The heap id is copied in from the caller's shortRef and copied back after the call.
         */
        public short l_cse_heap_id;
        
        /**
         * The heap reference is copied in from the caller's intRef and copied back after the call.
         */
        public int l_cse_heap_ref;
        
        /**
         * Set by the heap field read and by the first-field and next-field reads, for the 280-byte
         * record.
         */
        public byte[] l_stede_field_bytes;
        
        public int l_stede_field_offset;
        
        /**
         * Set only by DF2SE_READ_STR_HEADER, for the 15-byte header block.
         */
        public byte[] l_cse_str_header_bytes;
        
        public int l_cse_str_header_offset;
        
        /**
         * Set only by DF2SE_READ_HEAP_STRUCTURE, for the 226-byte structure record.
         */
        public byte[] l_cse_structure_bytes;
        
        public int l_cse_structure_offset;
        
        /**
         * lo_data and hi_data are handed to the callee as bare arrays, not as References.
         */
        public byte[] lo_data;
        
        /**
         * Set only by the search, add and update condition entries, together with lo_data.
         */
        public byte[] hi_data;
        
        /**
         * Leaves every array null and every number zero. Each entry then assigns every buffer pair
         * explicitly.
         */
        CallData() {
        }
    }
    
    /**
     * Makes no call and returns true, so the main entry changes no state beyond what initData
     * does.
     */
    @DebugProcedureName("Main")
    @DebugNameID("00000004")
    private boolean performMain(
                    CallData callData
    ) {
        
        return true;
    }
    
    @Callable()
    @DebugNameID("00000004")
    public long JvmStructureEditorSL() {
        // Starts as null, so if programEnter itself throws, the finally block passes null to
        // programExit.
        RunUnitThread runUnitThread = null;
        // A fresh CallData is created for every entry, so no buffer pointers carry over between
        // calls.
        CallData callData = new CallData();
        try {
            // Every entry enters the run unit before initData and leaves it in finally.
            runUnitThread = Control.programEnter(this);
            // Runs before performMain, so on the first entry into an instance returnCode is
            // already zero when it is returned.
            initData(callData);
            // The main entry takes no parameters, so every buffer pair is left empty, and
            // performMain reads none of them.
            callData.l_cse_stede_params_bytes = null;
            callData.l_cse_stede_params_offset = 0;
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            // The result is not used. performMain returns true in every case.
            if (!performMain(
                callData
            )) {
            }
        } finally {
            // Runs whether performMain returns or throws, pairing with the programEnter above.
            Control.programExit(runUnitThread);
        }
        // performMain does nothing, so this returns 0 on a first entry and otherwise whatever code
        // the last operation on this instance left behind.
        return returnCode;
    }
    
    /**
     * Writes to l_cse_stede_status_bytes both before and after the call, so that pair must be set.
     * DF2SE_CREATE_HEAP, the only caller, sets it.
     */
    @DebugProcedureName("DF2SE_CREATE_HEAP@")
    @DebugNameID("00000004")
    private boolean performCreateHeap(
                    final CallData callData
    ) {
        
        // The status area is reset before the call, so a success leaves the reset code and only a
        // failure replaces it.
        resetHeapStatus(
            callData
        );
        
        
        // One argument slot, the heap id. Reading it back later relies on the callee leaving a
        // shortRef in slot 0, since it is cast without a check.
        Object[] args = new Object[1];
        // Wraps the current id in a fresh shortRef so the callee can change it.
        short l_cse_heap_id_ref = (short)(callData.l_cse_heap_id & 65535);
        args[ 0] = new shortRef(l_cse_heap_id_ref);
        // The create program receives only the id. Its return code replaces returnCode for this
        // instance and decides which status bytes remain.
        returnCode = Control.call(0, "DFBHP_CREATE", args, this);
        // Reads the id back from the same argument slot, so any id the callee sets reaches
        // callData and then the caller.
        callData.l_cse_heap_id = (short)((((shortRef)args[ 0]).value & 65535) & 65535);
        // Any nonzero code counts as failure, negative codes included.
        if ( 0 != returnCode) {
            // A heap-creation failure writes the 2-byte code at literalBlock offset 10. The field,
            // header and structure reads use offsets 4, 2 and 0, so the status area shows which
            // kind of call failed. Both branches return true and the entry ignores the result, so
            // the caller learns of failure only from this status and the nonzero return code.
            System.arraycopy(literalBlock, 10, callData.l_cse_stede_status_bytes, callData.l_cse_stede_status_offset, 2);
            return true;
        }
        return true;
    }
    
    /**
     * The heap id travels in and out through the caller's shortRef. The status area is two of the
     * caller's bytes, starting at the Reference's index.
     */
    @Callable()
    public long DF2SE_CREATE_HEAP(
        shortRef l_cse_heap_id_ref,Reference l_cse_stede_status_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        try {
            // Entered before initData, so the first-entry reset of returnCode happens inside the
            // run unit.
            runUnitThread = Control.programEnter(this);
            initData(callData);
            callData.l_cse_stede_params_bytes = null;
            callData.l_cse_stede_params_offset = 0;
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            // The status area is needed by both the reset and the failure copy in
            // performCreateHeap. A null Reference fails here, inside the try, so programExit still
            // runs.
            callData.l_cse_stede_status_bytes = l_cse_stede_status_ref.bytes;
            callData.l_cse_stede_status_offset = l_cse_stede_status_ref.index;
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            // Masking to 16 bits and casting back leaves the caller's short value unchanged.
            callData.l_cse_heap_id = (short)(l_cse_heap_id_ref.value & 65535);
            // The boolean result is not used. The outcome reaches the caller through returnCode,
            // the status bytes and the heap id.
            performCreateHeap(
                callData
            );
        } finally {
            // The exit call is in finally, so the enter/exit pair stays balanced even when the
            // call throws.
            Control.programExit(runUnitThread);
        }
        // The id is written back only after normal completion. If the body throws, the caller's
        // shortRef keeps its old value.
        l_cse_heap_id_ref.value = (short)(callData.l_cse_heap_id & 65535);
        // The same value the call stored, or, if the body threw, no value at all, since the
        // exception leaves the method first.
        return returnCode;
    }
    
    public long DF2SE_CREATE_HEAP(
        shortRef l_cse_heap_id_ref,CseStedeStatus l_cse_stede_status_ref
    ) {
        // Accepts the typed status wrapper and passes on its full 2-byte block.
        return DF2SE_CREATE_HEAP(l_cse_heap_id_ref,l_cse_stede_status_ref.get_Reference());
    }
    
    /**
     * The status array must hold at least two bytes from the offset. Otherwise System.arraycopy
     * throws IndexOutOfBoundsException and no call is made.
     */
    @DebugProcedureName("reset-heap-status")
    @DebugNameID("00000004")
    private void resetHeapStatus(
         final CallData callData
    ) {
        // Copies the same two literal bytes as resetStedeStatus (offset 8), but into the separate
        // 2-byte status area rather than into the params block. It needs l_cse_stede_status_bytes
        // set, and only the heap entries set it.
        System.arraycopy(literalBlock, 8, callData.l_cse_stede_status_bytes, callData.l_cse_stede_status_offset, 2);
    }
    
    /**
     * Because the reset runs before the Reference is built, the callee receives the block with the
     * error flag already reset.
     */
    @DebugProcedureName("DF2SE_INIT@")
    @DebugNameID("00000004")
    private boolean performInit(
                    final CallData callData
    ) {
        
        // Clears StrtErrorFlag before the call, so whatever the flag holds afterwards comes from
        // this call alone.
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        // Describes 1941 bytes from the caller's index, so the caller's array must hold that many
        // bytes from there. The last argument is the same constant used for every Reference in
        // this class.
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The init program's code replaces returnCode. Nothing here checks it, so a failure
        // reaches the caller only through the return value and what the callee writes into the
        // block.
        returnCode = Control.call(0, "DF2SEB_INIT", args, this);
        
        return true;
    }
    
    /**
     * Takes only the params block. A null Reference fails with NullPointerException on its first
     * field read, inside the try, so programExit still runs and no code is returned.
     */
    @Callable()
    public long DF2SE_INIT(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
     
        try {
            runUnitThread = Control.programEnter(this);
            // Runs before the buffer fields are set. It reads none of them and only affects
            // returnCode and firstTime.
            initData(callData);
            
            // Only the params block is set. Both resetStedeStatus and the call use it.
            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            // Left null because performInit never touches the DFSC block.
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            // performInit both resets the flag and makes the call. Nothing else runs between
            // programEnter and programExit.
            performInit(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    /**
     * A null wrapper fails with NullPointerException here, before the run unit is entered.
     */
    public long DF2SE_INIT(
        CseStedeParams l_cse_stede_params_ref
    ) {
        // Accepts the typed params wrapper and passes on its full 1941-byte block.
        return DF2SE_INIT(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * The same shape as performInit: reset the error flag in the caller's block, then pass the
     * whole 1941 bytes to the next program.
     */
    @DebugProcedureName("DF2SE_LOAD_IDY@")
    @DebugNameID("00000004")
    private boolean performLoadIdy(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        // The Reference is built after the reset, so the callee sees the reset flag.
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The callee's code replaces whatever returnCode held before this entry.
        returnCode = Control.call(0, "DF2SEB_LOAD_IDY", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair. The reset and the call in performLoadIdy both depend on it.
     */
    @Callable()
    public long DF2SE_LOAD_IDY(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);
          
            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performLoadIdy(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_LOAD_IDY(
        CseStedeParams l_cse_stede_params_ref
    ) {
        
        // Passes the wrapper's full-block Reference to the Reference entry.
        return DF2SE_LOAD_IDY(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * The array must reach at least index offset+513, for example offset 10 writes index 523. On a
     * shorter array the write throws ArrayIndexOutOfBoundsException before any call is made.
     */
    @DebugProcedureName("DF2SE_LOAD_STR@")
    @DebugNameID("00000004")
    private boolean performLoadStr(
                    final CallData callData
    ) {
        
        // This entry leaves the params block null, so it cannot call resetStedeStatus, which would
        // throw on the null array. It writes 48 directly into byte 513 of the 515-byte DFSC block
        // instead. That byte is DfscReturnType and also the first of the two bytes DfscError maps.
        callData.L_DFSC_Params_bytes[callData.L_DFSC_Params_offset + 513] = 48;
        Object[] args = new Object[1];
        // The DFSC block is 515 bytes, so the caller's array must hold that many from its index.
        args[ 0] = new Reference(callData.L_DFSC_Params_bytes, callData.L_DFSC_Params_offset, 515,-1744830464);
        
        // The conversion program receives only the DFSC block, and its code replaces returnCode.
        returnCode = Control.call(0, "DF2STRCNV_CONVERT_STR", args, this);
        
        return  true;
    }
    
    /**
     * The only entry that sets the DFSC pair. Every params, status, field, header and structure
     * pair stays null.
     */
    @Callable()
    public long DF2SE_LOAD_STR(
                    final Reference pdfsc_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);
            
            callData.l_cse_stede_params_bytes = null;
            callData.l_cse_stede_params_offset = 0;
            
            // Only the 515-byte DFSC block is set here; see performLoadStr for why no status reset
            // is used.
            callData.L_DFSC_Params_bytes = pdfsc_params_ref.bytes;
            callData.L_DFSC_Params_offset = pdfsc_params_ref.index;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performLoadStr(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_LOAD_STR(
        DfscParams pdfsc_params_ref
    ) {
        // Accepts the typed DFSC wrapper and passes on its full 515-byte block.
        return DF2SE_LOAD_STR(pdfsc_params_ref.get_Reference());
    }
    
    @DebugProcedureName("DF2SE_SETUP_AFTER_IRD_LOAD@")
    @DebugNameID("00000004")
    private boolean performSetupAfterIrdLoad(
                    final CallData callData
    ) {
        
        // Resets StrtErrorFlag first, then clears bytes 10–11 before handing the block to the
        // callee.
        resetStedeStatus(
            callData
        );
        // clear the two bytes at offset 10 of the params block
        Alphanumeric.copyBlock(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset + 10, literalBlock, 6, 2);
        // Built after both writes, so the callee's block shows the reset flag and the cleared
        // bytes 10–11.
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // Only the params block is passed. Fields set in it by the caller reach the callee, except
        // bytes 1–2 and 10–11, which were just rewritten.
        returnCode = Control.call(0, "DF2SEB_SETUP_AFTER_IRD_LOAD", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair. performSetupAfterIrdLoad writes into it twice before the call.
     */
    @Callable()
    public long DF2SE_SETUP_AFTER_IRD_LOAD(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
 
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);
            
            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
           
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
           
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performSetupAfterIrdLoad(
                callData
            );
        
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_SETUP_AFTER_IRD_LOAD(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_SETUP_AFTER_IRD_LOAD(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Resets the error flag and then calls its program with the params block alone, as performInit
     * does.
     */
    @DebugProcedureName("DF2SE_SWITCH_TO_IDY_HEAP@")
    @DebugNameID("00000004")
    private boolean performSwitchToIdyHeap(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        // The params block is the only argument, so anything the callee needs must already be in
        // those 1941 bytes.
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The code from this call replaces returnCode. The entry returns it unchanged.
        returnCode = Control.call(0, "DF2SEB_LOAD_IDY_TO_PASS_SCREEN", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair, which both the reset and the call in performSwitchToIdyHeap use.
     */
    @Callable()
    public long DF2SE_SWITCH_TO_IDY_HEAP(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
       
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);
  
            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performSwitchToIdyHeap(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_SWITCH_TO_IDY_HEAP(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_SWITCH_TO_IDY_HEAP(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Same sequence as performSwitchToIdyHeap; only the program name differs.
     */
    @DebugProcedureName("DF2SE_SWITCH_TO_STR_HEAP@")
    @DebugNameID("00000004")
    private boolean performSwitchToStrHeap(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The program name here is the only difference from the IDY switch.
        returnCode = Control.call(0, "DF2SEB_LOAD_STR_TO_PASS_SCREEN", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair, so any other pair read by the perform method would be null.
     */
    @Callable()
    public long DF2SE_SWITCH_TO_STR_HEAP(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);
            
            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performSwitchToStrHeap(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_SWITCH_TO_STR_HEAP(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_SWITCH_TO_STR_HEAP(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Same sequence as the other two switch operations; only the program name differs.
     */
    @DebugProcedureName("DF2SE_SWITCH_TO_STR_FIELDS_HEAP@")
    @DebugNameID("00000004")
    private boolean performSwitchToStrFieldsHeap(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // Replaces returnCode with this program's code.
        returnCode = Control.call(0, "DF2SEB_LOAD_STR_FIELDS_TO_PASS_SCREEN", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair.
     */
    @Callable()
    public long DF2SE_SWITCH_TO_STR_FIELDS_HEAP(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
    
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);
           
            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performSwitchToStrFieldsHeap(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_SWITCH_TO_STR_FIELDS_HEAP(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_SWITCH_TO_STR_FIELDS_HEAP(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Needs both the status area and the field record. DF2SE_READ_HEAP_FIELD, its only caller,
     * sets both.
     */
    @DebugProcedureName("DF2SE_READ_HEAP_FIELD@")
    @DebugNameID("00000004")
    private boolean performReadHeapField(
                    final CallData callData
    ) {
        
        resetHeapStatus(
            callData
        );
        // Three arguments: heap id, heap reference and the 280-byte field record.
        Object[] args = new Object[3];
        // Masking with 65535 and casting back leaves the 16-bit id unchanged. For example -1
        // becomes 65535 and then -1 again.
        short l_cse_heap_id_ref = (short)(callData.l_cse_heap_id & 65535);
        args[ 0] = new shortRef(l_cse_heap_id_ref);
        // The heap reference goes in an intRef and is read back afterwards, so any change the
        // callee makes reaches the caller.
        int l_cse_heap_ref_ref = callData.l_cse_heap_ref;
        args[ 1] = new intRef(l_cse_heap_ref_ref);
        // The callee receives the caller's field record at its own index. The caller's array must
        // hold 280 bytes from there.
        args[ 2] = new Reference(callData.l_stede_field_bytes,callData.l_stede_field_offset, 280,-1744830464);
        
        // The heap field read gets the id, the reference and the field record, in that order.
        returnCode = Control.call(0, "DFBHP_READ_FIELD", args, this);
        
        // Both values are read back before the return-code test, so they reach callData whether or
        // not the call failed.
        callData.l_cse_heap_id = (short)((((shortRef)args[ 0]).value & 65535) & 65535);
        callData.l_cse_heap_ref = ((intRef)args[ 1]).value;
        if ( 0 != returnCode) {
            // A field-read failure writes the 2-byte code at literalBlock offset 4, which differs
            // from the codes for heap creation, header read and structure read.
            System.arraycopy(literalBlock, 4, callData.l_cse_stede_status_bytes, callData.l_cse_stede_status_offset, 2);
            return true;
        }
        return true;
    }
    
    /**
     * Four parameters: heap id and heap reference by reference, then the field record and the
     * status area as byte blocks.
     */
    @Callable()
    public long DF2SE_READ_HEAP_FIELD(
        shortRef l_cse_heap_id_ref,intRef l_cse_heap_ref_ref,Reference l_stede_field_ref,Reference l_cse_stede_status_ref
    ) {
        // Starts as null, so programExit receives null if programEnter throws.
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
    
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);
  
            callData.l_cse_stede_params_bytes = null;
            callData.l_cse_stede_params_offset = 0;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            // Both the status area and the field record are set. The status area is needed by
            // resetHeapStatus and by the failure copy.
            callData.l_cse_stede_status_bytes = l_cse_stede_status_ref.bytes;
            callData.l_cse_stede_status_offset = l_cse_stede_status_ref.index;
            
            callData.l_stede_field_bytes = l_stede_field_ref.bytes;
            callData.l_stede_field_offset = l_stede_field_ref.index;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            // Copied in after the buffer pairs are set and just before the call, so
            // performReadHeapField sees the caller's current values.
            callData.l_cse_heap_id = (short)(l_cse_heap_id_ref.value & 65535);
            callData.l_cse_heap_ref = l_cse_heap_ref_ref.value;
            performReadHeapField(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        
        // Like the heap id, the reference is copied back only if the body finished without
        // throwing.
        l_cse_heap_id_ref.value = (short)(callData.l_cse_heap_id & 65535);
        // Copied back after the id. Both copies are skipped if the body throws.
        l_cse_heap_ref_ref.value = callData.l_cse_heap_ref;
        return returnCode;
    }
    
    public long DF2SE_READ_HEAP_FIELD(
        shortRef l_cse_heap_id_ref,intRef l_cse_heap_ref_ref,StedeField l_stede_field_ref,CseStedeStatus l_cse_stede_status_ref
    ) {
        return DF2SE_READ_HEAP_FIELD(l_cse_heap_id_ref,l_cse_heap_ref_ref,l_stede_field_ref.get_Reference(),l_cse_stede_status_ref.get_Reference());
    }
    
    /**
     * The same sequence as performReadHeapField, but with the 15-byte header block and a different
     * failure code.
     */
    @DebugProcedureName("DF2SE_READ_STR_HEADER@")
    @DebugNameID("00000004")
    private boolean performReadStrHeader(
                    final CallData callData
    ) {
        
        resetHeapStatus(
            callData
        );
        // Three slots: id, reference and header block.
        Object[] args = new Object[3];
        short l_cse_heap_id_ref = (short)(callData.l_cse_heap_id & 65535);
        args[ 0] = new shortRef(l_cse_heap_id_ref);
        int l_cse_heap_ref_ref = callData.l_cse_heap_ref;
        args[ 1] = new intRef(l_cse_heap_ref_ref);
        // Passes the caller's 15-byte header block for the callee to fill.
        args[ 2] = new Reference(callData.l_cse_str_header_bytes, callData.l_cse_str_header_offset, 15,-1744830464);
        
        // The header read's code replaces returnCode and decides whether the failure code is
        // written.
        returnCode = Control.call(0, "DFBHP_READ_STR_HEADER", args, this);
        
        // Read back before the return-code test, as in the field read, so the values are copied
        // even after a failure.
        callData.l_cse_heap_id = (short)((((shortRef)args[ 0]).value & 65535) & 65535);
        callData.l_cse_heap_ref = ((intRef)args[ 1]).value;
        if ( 0 != returnCode) {
            // A header-read failure writes the 2-byte code at literalBlock offset 2.
            System.arraycopy(literalBlock, 2, callData.l_cse_stede_status_bytes, callData.l_cse_stede_status_offset, 2);
            return true;
        }
        return true;
    }
    
    @Callable()
    public long DF2SE_READ_STR_HEADER(
        shortRef l_cse_heap_id_ref,intRef l_cse_heap_ref_ref,Reference l_cse_str_header_ref,Reference l_cse_stede_status_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);

            callData.l_cse_stede_params_bytes = null;
            callData.l_cse_stede_params_offset = 0;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = l_cse_stede_status_ref.bytes;
            callData.l_cse_stede_status_offset = l_cse_stede_status_ref.index;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            // The header block and the status area are the only buffers this entry sets.
            callData.l_cse_str_header_bytes = l_cse_str_header_ref.bytes;
            callData.l_cse_str_header_offset = l_cse_str_header_ref.index;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            // Copied in just before the call, like the field read.
            callData.l_cse_heap_id = (short)(l_cse_heap_id_ref.value & 65535);
            callData.l_cse_heap_ref = l_cse_heap_ref_ref.value;
            
            performReadStrHeader(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        
        l_cse_heap_id_ref.value = (short)(callData.l_cse_heap_id & 65535);
        l_cse_heap_ref_ref.value = callData.l_cse_heap_ref;
        return returnCode;
    }
    
    public long DF2SE_READ_STR_HEADER(
        shortRef l_cse_heap_id_ref,intRef l_cse_heap_ref_ref,CseStrHeader l_cse_str_header_ref,CseStedeStatus l_cse_stede_status_ref
    ) {
        return DF2SE_READ_STR_HEADER(l_cse_heap_id_ref,l_cse_heap_ref_ref,l_cse_str_header_ref.get_Reference(),l_cse_stede_status_ref.get_Reference());
    }
    
    /**
     * The same sequence as the field and header reads, with the 226-byte structure record.
     */
    @DebugProcedureName("DF2SE_READ_HEAP_STRUCTURE@")
    @DebugNameID("00000004")
    private boolean performReadHeapStructure(
                    final CallData callData
    ) {
        
        resetHeapStatus(
            callData
        );
        Object[] args = new Object[3];
        short l_cse_heap_id_ref = (short)(callData.l_cse_heap_id & 65535);
        args[ 0] = new shortRef(l_cse_heap_id_ref);
        int l_cse_heap_ref_ref = callData.l_cse_heap_ref;
        args[ 1] = new intRef(l_cse_heap_ref_ref);
        // Passes the caller's 226-byte structure record for the callee to fill.
        args[ 2] = new Reference(callData.l_cse_structure_bytes, callData.l_cse_structure_offset, 226,-1744830464);
        
        // The structure read's code replaces returnCode.
        returnCode = Control.call(0, "DFBHP_READ_STRUCTURE", args, this);
        
        // Read back before the failure check, so the caller gets the callee's id and reference
        // either way.
        callData.l_cse_heap_id = (short)((((shortRef)args[ 0]).value & 65535) & 65535);
        callData.l_cse_heap_ref = ((intRef)args[ 1]).value;
        if ( 0 != returnCode) {
            // A structure-read failure writes the 2-byte code at literalBlock offset 0. Both
            // branches return true, so the status bytes are the only record of the failure besides
            // returnCode.
            System.arraycopy(literalBlock, 0, callData.l_cse_stede_status_bytes, callData.l_cse_stede_status_offset, 2);
            return true;
        }
        return true;
    }
        
    @Callable()
    public long DF2SE_READ_HEAP_STRUCTURE(
        shortRef l_cse_heap_id_ref,intRef l_cse_heap_ref_ref,Reference l_cse_structure_ref,Reference l_cse_stede_status_ref
    ) {
         RunUnitThread runUnitThread = null;
         CallData callData = new CallData();
         
         try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             callData.l_cse_stede_params_bytes = null;
             callData.l_cse_stede_params_offset = 0;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = l_cse_stede_status_ref.bytes;
             callData.l_cse_stede_status_offset = l_cse_stede_status_ref.index;
             
             callData.l_stede_field_bytes = null;
             callData.l_stede_field_offset = 0;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             // The structure record and the status area are the only buffers this entry sets.
             callData.l_cse_structure_bytes = l_cse_structure_ref.bytes;
             callData.l_cse_structure_offset = l_cse_structure_ref.index;
             
             // The heap values are set last, after all buffer pairs.
             callData.l_cse_heap_id = (short)(l_cse_heap_id_ref.value & 65535);
             callData.l_cse_heap_ref = l_cse_heap_ref_ref.value;
             
             performReadHeapStructure(
                 callData
             );
             
         } finally {
             Control.programExit(runUnitThread);
         }
         
         // Written back only after the finally block completes normally.
         l_cse_heap_id_ref.value = (short)(callData.l_cse_heap_id & 65535);
         l_cse_heap_ref_ref.value = callData.l_cse_heap_ref;
         
        return returnCode;
    }
    
    public long DF2SE_READ_HEAP_STRUCTURE(
        shortRef l_cse_heap_id_ref,intRef l_cse_heap_ref_ref,CseStructure l_cse_structure_ref,CseStedeStatus l_cse_stede_status_ref
    ) {
        return DF2SE_READ_HEAP_STRUCTURE(l_cse_heap_id_ref,l_cse_heap_ref_ref,l_cse_structure_ref.get_Reference(),l_cse_stede_status_ref.get_Reference());
    }
    
    /**
     * Resets the error flag in the params block, then passes two blocks. The second is the
     * 280-byte field record the caller receives.
     */
    @DebugProcedureName("DF2SE_SET_STR_AND_READ_FIRST_STEDE_FIELD@")
    @DebugNameID("00000004")
    private boolean performSetStrAndReadFirstStedeField(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[2];
        // The params block comes first and the 280-byte field record second; the callee sees them
        // in that order.
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        args[ 1] = new Reference(callData.l_stede_field_bytes, callData.l_stede_field_offset, 280,-1744830464);
        // The code from this call replaces returnCode for this instance.
        returnCode = Control.call(0, "DF2SEB_SET_STR_AND_READ_FIRST_STEDE_FIELD", args, this);
        
        return true;
    }
    
    /**
     * Sets the params pair and the field pair. No status reset touches the field record.
     */
    @Callable()
    public long DF2SE_SET_STR_AND_READ_FIRST_STEDE_FIELD(
        Reference l_cse_stede_params_ref,Reference l_stede_field_ref
    ) {
         RunUnitThread runUnitThread = null;
         CallData callData = new CallData();
         
         try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             // The params block and the field record are both set. The status area stays null
             // because only resetStedeStatus runs here.
             callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
             callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = null;
             callData.l_cse_stede_status_offset = 0;
             
             callData.l_stede_field_bytes = l_stede_field_ref.bytes;
             callData.l_stede_field_offset = l_stede_field_ref.index;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             callData.l_cse_structure_bytes = null;
             callData.l_cse_structure_offset = 0;
             
             performSetStrAndReadFirstStedeField(
                 callData
             );
            
         } finally {
             Control.programExit(runUnitThread);
         }
         return returnCode;
    }
    
    public long DF2SE_SET_STR_AND_READ_FIRST_STEDE_FIELD(
        CseStedeParams l_cse_stede_params_ref,StedeField l_stede_field_ref
    ) {
        return DF2SE_SET_STR_AND_READ_FIRST_STEDE_FIELD(l_cse_stede_params_ref.get_Reference(),l_stede_field_ref.get_Reference());
    }
    
    /**
     * The same sequence and blocks as the first-field read; only the program name differs.
     */
    @DebugProcedureName("DF2SE_READ_NEXT_STEDE_FIELD@")
    @DebugNameID("00000004")
    private boolean performReadNextStedeField(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[2];
        // Takes the same two blocks as the first-field read, so the caller keeps reusing the same
        // params and field buffers between calls.
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        args[ 1] = new Reference(callData.l_stede_field_bytes, callData.l_stede_field_offset, 280,-1744830464);
        
        // The code from the next-field call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_READ_NEXT_STEDE_FIELD", args, this);
        
        return true;
    }
    
    /**
     * Sets the params pair and the field pair, as the first-field entry does.
     */
    @Callable()
    public long DF2SE_READ_NEXT_STEDE_FIELD(
        Reference l_cse_stede_params_ref,Reference l_stede_field_ref
    ) {
         RunUnitThread runUnitThread = null;
         CallData callData = new CallData();
        
         try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
             callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = null;
             callData.l_cse_stede_status_offset = 0;
             
             callData.l_stede_field_bytes = l_stede_field_ref.bytes;
             callData.l_stede_field_offset = l_stede_field_ref.index;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             callData.l_cse_structure_bytes = null;
             callData.l_cse_structure_offset = 0;
             
             performReadNextStedeField(
                 callData
             );
            
         } finally {
             Control.programExit(runUnitThread);
         }
         return returnCode;
    }
    
    public long DF2SE_READ_NEXT_STEDE_FIELD(
        CseStedeParams l_cse_stede_params_ref,StedeField l_stede_field_ref
    ) {
        return DF2SE_READ_NEXT_STEDE_FIELD(l_cse_stede_params_ref.get_Reference(),l_stede_field_ref.get_Reference());
    }
    
    /**
     * Resets the error flag, then passes the params block and the two byte arrays, and afterwards
     * reads back whatever arrays are in slots 1 and 2.
     */
    @DebugProcedureName("DF2SE_SEARCH_COND_DATA@")
    @DebugNameID("00000004")
    private boolean performSearchCondData(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        // Three slots: the params block, then lo_data, then hi_data.
        Object[] args = new Object[3];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        // lo_data and hi_data are passed as bare arrays in slots 1 and 2.
        args[ 1] = callData.lo_data;
        args[ 2] = callData.hi_data;
        // The slot casts below assume the callee leaves a byte array or null in each slot. Any
        // other type would throw ClassCastException after the call.
        returnCode = Control.call(0, "DF2SEB_SEARCH_COND_DATA", args, this);
        // Read back from the argument slots in case the callee put different arrays there. The
        // caller's byteRefs receive them only after a normal exit.
        callData.lo_data = (byte[])args[ 1];
        callData.hi_data = (byte[])args[ 2];
        
        return true;
    }
    
    /**
     * Takes the params block and two byteRefs. A null byteRef fails with NullPointerException
     * inside the try, so programExit still runs.
     */
    @Callable()
    public long DF2SE_SEARCH_COND_DATA(
        Reference l_cse_stede_params_ref,byteRef lo_data_ref,byteRef hi_data_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
       
        try {
           runUnitThread = Control.programEnter(this);
           initData(callData);

           callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
           callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
          
           callData.L_DFSC_Params_bytes = null;
           callData.L_DFSC_Params_offset = 0;
           
           callData.l_cse_stede_status_bytes = null;
           callData.l_cse_stede_status_offset = 0;
           
           callData.l_stede_field_bytes = null;
           callData.l_stede_field_offset = 0;
           
           callData.l_cse_str_header_bytes = null;
           callData.l_cse_str_header_offset = 0;
           
           callData.l_cse_structure_bytes = null;
           callData.l_cse_structure_offset = 0;
           
           // Whatever arrays the byteRefs hold are passed on as they are.
           callData.lo_data = lo_data_ref.value;
           callData.hi_data = hi_data_ref.value;
           // Runs after both arrays are copied into callData.
           performSearchCondData(
               callData
           );
        
        } finally {
            Control.programExit(runUnitThread);
        }
        
        // Not reached if the body throws, so the byteRefs then keep their old arrays.
        lo_data_ref.value = callData.lo_data;
        // Copied after lo_data. Both copies are skipped if the body throws.
        hi_data_ref.value = callData.hi_data;
        return returnCode;
    }
    
    public long DF2SE_SEARCH_COND_DATA(
        CseStedeParams l_cse_stede_params_ref,byteRef lo_data_ref,byteRef hi_data_ref
    ) {
        return DF2SE_SEARCH_COND_DATA(l_cse_stede_params_ref.get_Reference(),lo_data_ref,hi_data_ref);
    }
    
    /**
     * Resets the error flag and passes only the params block.
     */
    @DebugProcedureName("DF2SE_ADD_DEFAULT@")
    @DebugNameID("00000004")
    private boolean performAddDefault(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The code from this call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_ADD_DEFAULT", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair.
     */
    @Callable()
    public long DF2SE_ADD_DEFAULT(
        Reference l_cse_stede_params_ref
    ) {
         RunUnitThread runUnitThread = null;
         CallData callData = new CallData();
        
         try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
             callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = null;
             callData.l_cse_stede_status_offset = 0;
             
             callData.l_stede_field_bytes = null;
             callData.l_stede_field_offset = 0;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             callData.l_cse_structure_bytes = null;
             callData.l_cse_structure_offset = 0;
             
             performAddDefault(
                 callData
             );
            
         } finally {
             Control.programExit(runUnitThread);
         }
        return returnCode;
    }
    
    public long DF2SE_ADD_DEFAULT(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_ADD_DEFAULT(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * The same single-block sequence as performAddDefault, with a different program name.
     */
    @DebugProcedureName("DF2SE_ADD_CONDITIONAL@")
    @DebugNameID("00000004")
    private boolean performAddConditional(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The code from this call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_ADD_CONDITIONAL", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair.
     */
    @Callable()
    public long DF2SE_ADD_CONDITIONAL(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
      
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);

            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performAddConditional(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_ADD_CONDITIONAL(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_ADD_CONDITIONAL(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Resets the error flag and passes only the params block, so any flag the callee uses must be
     * set in that block beforehand.
     */
    @DebugProcedureName("DF2SE_UPDATE_CONVERT_FLAG@")
    @DebugNameID("00000004")
    private boolean performUpdateConvertFlag(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The code from this call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_UPDATE_CONVERT_FLAG", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair.
     */
    @Callable()
    public long DF2SE_UPDATE_CONVERT_FLAG(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);

            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performUpdateConvertFlag(
                callData
            );
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_UPDATE_CONVERT_FLAG(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_UPDATE_CONVERT_FLAG(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Resets the error flag, then passes the params block with lo_data and hi_data in slots 1 and
     * 2.
     */
    @DebugProcedureName("DF2SE_ADD_CONDITION@")
    @DebugNameID("00000004")
    private boolean performAddCondition(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[3];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        // Uses the same bare-array passing as the condition search.
        args[ 1] = callData.lo_data;
        args[ 2] = callData.hi_data;
        // The code from this call replaces returnCode. The arrays are read back whatever the code.
        returnCode = Control.call(0, "DF2SEB_ADD_CONDITION", args, this);
        // Read back from the argument slots, the same way as the condition search.
        callData.lo_data = (byte[])args[ 1];
        callData.hi_data = (byte[])args[ 2];
        
        return true;
    }
    
    /**
     * Same parameters and copy-back as DF2SE_SEARCH_COND_DATA.
     */
    @Callable()
    public long DF2SE_ADD_CONDITION(
        Reference l_cse_stede_params_ref,byteRef lo_data_ref,byteRef hi_data_ref
    ) {
         RunUnitThread runUnitThread = null;
         CallData callData = new CallData();
         
         try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
             callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = null;
             callData.l_cse_stede_status_offset = 0;
             
             callData.l_stede_field_bytes = null;
             callData.l_stede_field_offset = 0;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             callData.l_cse_structure_bytes = null;
             callData.l_cse_structure_offset = 0;
             
             callData.lo_data = lo_data_ref.value;
             callData.hi_data = hi_data_ref.value;
             // Runs after both arrays are taken from the byteRefs.
             performAddCondition(
                 callData
             );
            
         } finally {
             Control.programExit(runUnitThread);
         }
         // Copied back only after a normal exit.
         lo_data_ref.value = callData.lo_data;
         hi_data_ref.value = callData.hi_data;
         return returnCode;
    }
    
    public long DF2SE_ADD_CONDITION(
        CseStedeParams l_cse_stede_params_ref,byteRef lo_data_ref,byteRef hi_data_ref
    ) {
        return DF2SE_ADD_CONDITION(l_cse_stede_params_ref.get_Reference(),lo_data_ref,hi_data_ref);
    }
    
    /**
     * Same three-slot sequence as performAddCondition, with a different program name.
     */
    @DebugProcedureName("DF2SE_UPDATE_CONDITION@")
    @DebugNameID("00000004")
    private boolean performUpdateCondition(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[3];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        // Uses the same bare-array passing and read-back as the add-condition entry.
        args[ 1] = callData.lo_data;
        args[ 2] = callData.hi_data;
        // The code from this call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_UPDATE_CONDITION", args, this);
        callData.lo_data = (byte[])args[ 1];
        callData.hi_data = (byte[])args[ 2];
        
        return true;
    }
    
    /**
     * Same parameters and copy-back as the add-condition entry.
     */
    @Callable()
    public long DF2SE_UPDATE_CONDITION(
        Reference l_cse_stede_params_ref,byteRef lo_data_ref,byteRef hi_data_ref
    ) {
         RunUnitThread runUnitThread = null;
         CallData callData = new CallData();
   
         try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
             callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = null;
             callData.l_cse_stede_status_offset = 0;
             
             callData.l_stede_field_bytes = null;
             callData.l_stede_field_offset = 0;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             callData.l_cse_structure_bytes = null;
             callData.l_cse_structure_offset = 0;
             
             callData.lo_data = lo_data_ref.value;
             callData.hi_data = hi_data_ref.value;
             performUpdateCondition(
                 callData
             );
            
         } finally {
             Control.programExit(runUnitThread);
         }
         // Copied back only after a normal exit.
         lo_data_ref.value = callData.lo_data;
         hi_data_ref.value = callData.hi_data;
         return returnCode;
    }
    
    public long DF2SE_UPDATE_CONDITION(
        CseStedeParams l_cse_stede_params_ref,byteRef lo_data_ref,byteRef hi_data_ref
    ) {
        return DF2SE_UPDATE_CONDITION(l_cse_stede_params_ref.get_Reference(),lo_data_ref,hi_data_ref);
    }
    
    /**
     * Resets the error flag and passes only the params block, unlike the add and update condition
     * operations, which also pass two arrays.
     */
    @DebugProcedureName("DF2SE_DELETE_CONDITION@")
    @DebugNameID("00000004")
    private boolean performDeleteCondition(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The code from this call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_DELETE_CONDITION", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair.
     */
    @Callable()
    public long DF2SE_DELETE_CONDITION(
        Reference l_cse_stede_params_ref
    ) {
         RunUnitThread runUnitThread = null;
         CallData callData = new CallData();
     
         try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
             callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = null;
             callData.l_cse_stede_status_offset = 0;
             
             callData.l_stede_field_bytes = null;
             callData.l_stede_field_offset = 0;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             callData.l_cse_structure_bytes = null;
             callData.l_cse_structure_offset = 0;
             
             performDeleteCondition(
                 callData
             );
            
         } finally {
             Control.programExit(runUnitThread);
         }
         return returnCode;
    }
    
    public long DF2SE_DELETE_CONDITION(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_DELETE_CONDITION(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Resets the error flag and passes only the params block.
     */
    @DebugProcedureName("DF2SE_SAVE_STR@")
    @DebugNameID("00000004")
    private boolean performSaveStr(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The code from this call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_SAVE_STR", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair.
     */
    @Callable()
    public long DF2SE_SAVE_STR(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        
        try {
            runUnitThread = Control.programEnter(this);
            initData(callData);

            callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
            callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
            
            callData.L_DFSC_Params_bytes = null;
            callData.L_DFSC_Params_offset = 0;
            
            callData.l_cse_stede_status_bytes = null;
            callData.l_cse_stede_status_offset = 0;
            
            callData.l_stede_field_bytes = null;
            callData.l_stede_field_offset = 0;
            
            callData.l_cse_str_header_bytes = null;
            callData.l_cse_str_header_offset = 0;
            
            callData.l_cse_structure_bytes = null;
            callData.l_cse_structure_offset = 0;
            
            performSaveStr(
                callData
            );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_SAVE_STR(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_SAVE_STR(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Resets the error flag and passes only the params block.
     */
    @DebugProcedureName("DF2SE_DELETE_STRUCTURE@")
    @DebugNameID("00000004")
    private boolean performDeleteStructure(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The code from this call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_DELETE_STRUCTURE", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair.
     */
    @Callable()
    public long DF2SE_DELETE_STRUCTURE(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        
        try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
             callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = null;
             callData.l_cse_stede_status_offset = 0;
             
             callData.l_stede_field_bytes = null;
             callData.l_stede_field_offset = 0;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             callData.l_cse_structure_bytes = null;
             callData.l_cse_structure_offset = 0;
             
             performDeleteStructure(
                 callData
             );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_DELETE_STRUCTURE(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_DELETE_STRUCTURE(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * Resets the error flag and passes only the params block, so any character-set value the
     * callee needs must already be in it.
     */
    @DebugProcedureName("DF2SE_SET_CHARSET@")
    @DebugNameID("00000004")
    private boolean performSetCharset(
                    final CallData callData
    ) {
        
        resetStedeStatus(
            callData
        );
        Object[] args = new Object[1];
        args[ 0] = new Reference(callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset, 1941,-1744830464);
        
        // The code from this call replaces returnCode.
        returnCode = Control.call(0, "DF2SEB_SET_CHARSET", args, this);
        
        return true;
    }
    
    /**
     * Sets only the params pair.
     */
    @Callable()
    public long DF2SE_SET_CHARSET(
        Reference l_cse_stede_params_ref
    ) {
        RunUnitThread runUnitThread = null;
        CallData callData = new CallData();
        
        try {
             runUnitThread = Control.programEnter(this);
             initData(callData);

             callData.l_cse_stede_params_bytes = l_cse_stede_params_ref.bytes;
             callData.l_cse_stede_params_offset = l_cse_stede_params_ref.index;
             
             callData.L_DFSC_Params_bytes = null;
             callData.L_DFSC_Params_offset = 0;
             
             callData.l_cse_stede_status_bytes = null;
             callData.l_cse_stede_status_offset = 0;
             
             callData.l_stede_field_bytes = null;
             callData.l_stede_field_offset = 0;
             
             callData.l_cse_str_header_bytes = null;
             callData.l_cse_str_header_offset = 0;
             
             callData.l_cse_structure_bytes = null;
             callData.l_cse_structure_offset = 0;
             
             performSetCharset(
                 callData
             );
            
        } finally {
            Control.programExit(runUnitThread);
        }
        return returnCode;
    }
    
    public long DF2SE_SET_CHARSET(
        CseStedeParams l_cse_stede_params_ref
    ) {
        return DF2SE_SET_CHARSET(l_cse_stede_params_ref.get_Reference());
    }
    
    /**
     * For a params Reference with index 100, this rewrites indexes 101 and 102. StrtMode at 100
     * and StrtDefaultStructureSet at 103 keep their values.
     */
    @DebugProcedureName("reset-stede-status")
    @DebugNameID("00000004")
    private void resetStedeStatus(
         final CallData callData
    ) {
        // Copies the two bytes at literalBlock offset 8 over bytes 1–2 of the 1941-byte params
        // block, which is the StrtErrorFlag slot. Every caller must have set
        // l_cse_stede_params_bytes; an entry that leaves it null gets a NullPointerException here.
        System.arraycopy(literalBlock, 8, callData.l_cse_stede_params_bytes, callData.l_cse_stede_params_offset + 1, 2);
    }
    
    /**
     * Takes callData but reads none of its fields. It only drives the first-entry reset of
     * instance state.
     */
    private void initData(
                    final CallData callData
    ) {
        
        // returnCode is zeroed only on the first entry after load or after _MF_CANCEL. Later
        // entries start with the code left by the previous call on this instance, until their own
        // Control.call overwrites it.
        if ( 0 == firstTime ) {
            // The flag is set first, so every later entry skips this block until _MF_CANCEL clears
            // it.
            firstTime = 1;
            returnCode = 0L;
        }
    }
    
    /**
     * Touches only firstTime. returnCode keeps its value until the next entry's initData zeroes
     * it.
     */
    public void _MF_CANCEL() {
        // Clearing the flag makes the next entry zero returnCode again through initData.
        firstTime = 0;
    }
    
    /**
     * A command-line start: pass the arguments to the runtime, load an instance through Control,
     * run the main entry and end the run with its code.
     */
    public static void main(String[] args) {
        // Runs before the class instance is loaded, so the arguments are in place first.
        CommandLine.initArgs(args);
        // Runs the no-operation main entry once and then ends the run with its return code.
        JvmStructureEditorSL parm = (JvmStructureEditorSL)Control.load(JvmStructureEditorSL.class, null);
        long cobReturn;
        // Returns returnCode, which initData zeroes on the first entry into an instance, since
        // performMain makes no call.
        cobReturn = parm.JvmStructureEditorSL();
        // The cast keeps the low 32 bits of the long return code.
        Control.stopRun((int)cobReturn, null);
    }
    
    // ASCII status codes copied into the status areas, plus two zero bytes
    static final byte[] literalBlock ;
    static {
        // Runs during class initialization, before literalBlock is filled. CseStructure is the
        // only nested type passed to Control.init in this class.
        Control.init(CseStructure.class);
        // Six 2-byte codes at offsets 0, 2, 4, 6, 8 and 10. Every copy takes exactly two bytes
        // from one of these offsets.
        literalBlock = new byte[12];
        // Offset 0 holds the structure-read failure code, 2 the header-read code, 4 the field-read
        // code, 8 the reset code and 10 the heap-create code. No code in this class writes to
        // literalBlock after this block.
        literalBlock[ 0] = 48;
        literalBlock[ 1] = 51;
        literalBlock[ 2] = 51;
        literalBlock[ 3] = 52;
        literalBlock[ 4] = 48;
        literalBlock[ 5] = 57;
        // Offsets 6–7 are the zero pair that performSetupAfterIrdLoad copies over bytes 10–11 of
        // the params block.
        literalBlock[ 6] = 0;
        literalBlock[ 7] = 0;
        // Offsets 8–9 hold the reset pair copied by both resetStedeStatus and resetHeapStatus.
        literalBlock[ 8] = 48;
        literalBlock[ 9] = 48;
        literalBlock[ 10] = 72;
        literalBlock[ 11] = 80;
    }
}
