/*
 * Bridges a COBOL-style runtime to the external routine DFUTLB_PROFILEIO so that a 1065-byte
 * profile record can be loaded or saved. The entry points DF2PH_LOAD_PROFILE and
 * DF2PH_SAVE_PROFILE enter the run unit, run initData, and record the caller's buffer and offset
 * in a fresh LinkageData. They then set the shared opcode field and call callDfutil, which makes
 * the external call and keeps its result in returnCode. CphProfileInfo gives named, offset-based
 * access to such a record, and its Reference can be passed straight to either entry point. The
 * opcode, returnCode and firstTime fields live on the instance and carry over between calls until
 * _MF_CANCEL resets firstTime.
 */
package com.norberen.dtools.jvmdfutilbridge.profile;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.DebugProcedureName;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.CommandLine;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Display;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

/**
 * Exposes the program to the runtime as a callable unit; the class-level Settings and Charset are
 * repeated on CphProfileInfo so both use the same ASCII treatment of alphanumeric fields.
 */
@Callable()
@Settings(value1 = 0, value2 = 7172, value3 = 0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.profile.JvmProfileHandler.idy")
public class JvmProfileHandler implements IObjectControl  {


    /**
     * Runtime control handle required by IObjectControl; being transient, Java serialization skips
     * it.
     */
    private transient ObjectControl objectControl;

    public void set__MF_CONTROL(ObjectControl objectControl) {
        this.objectControl = objectControl;
    }

    public ObjectControl get__MF_CONTROL() {
        return objectControl;
    }


    /**
     * Per-call holder created fresh by each entry point, so the caller's buffer location and the
     * result are never shared between calls, unlike the instance fields.
     */
    private static final class LinkageData {
        /**
         * Caller's backing array and the start offset of the 1065-byte profile record within it;
         * the main entry sets these to null and 0 because it has no record.
         */
        public byte[] profileInfoBytes;
        public int profileInfoOffset;

        /**
         * Value each entry point returns, copied from returnCode after the external call or by
         * mainParagraph.
         */
        public long returnValue;
    }

    /**
     * Wraps one profile record in its own 1065-byte array and maps named properties onto fixed
     * offsets in it. Several properties cover the same bytes as different views, so writing one
     * changes the others.
     */
    @Settings(value1 = 0, value2 = 7172, value3 = 0)
    @Charset("ASCII")
    @DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.profile.JvmProfileHandler.idy")
    public static class CphProfileInfo  implements IObjectControl {

        /**
         * Layout: name 0-259, errors 260-262, LinkGlobal 263-524 (which also spans BatchProcess
         * 263, EditMode 264 and StructureFile 265-524), input group 525-794, output group
         * 795-1064.
         */
        private byte[] workingStorage = new byte[1065];
        private transient ObjectControl objectControl;
    
        public void set__MF_CONTROL(ObjectControl objectControl) {
            this.objectControl = objectControl;
        }
    
        public ObjectControl get__MF_CONTROL() {
            return objectControl;
        }
    
        @SetProperty("CphProfileInfo")
        public void setCphProfileInfo(String value) {
            // Covers the whole record, so setting it rewrites every other property at once.
            Helper.moveStringToAlpha(workingStorage, 0, 1065, value, this);
        }
    
        @GetProperty("CphProfileInfo")
        public String getCphProfileInfo() { 
            return Helper.moveAlphaToString(workingStorage, 0, 1065, this);
        }
        @SetProperty("ProfileName")
        public void setProfileName(String value) {
            // Bytes 0-259 hold the name, and ProfileErrors begins right after at 260.
            Helper.moveStringToAlpha(workingStorage, 0, 260, value, this);
        }
    
        @GetProperty("ProfileName")
        public String getProfileName() { 
            return Helper.moveAlphaToString(workingStorage, 0, 260, this);
        }
        @SetProperty("ProfileErrors")
        public void setProfileErrors(String value) {
            // The three bytes 260-262 are the same bytes that ProfileError, ProfileErrorSection
            // and ProfileErrorDetail read one at a time.
            Helper.moveStringToAlpha(workingStorage, 260, 3, value, this);
        }
    
        @GetProperty("ProfileErrors")
        public String getProfileErrors() { 
            return Helper.moveAlphaToString(workingStorage, 260, 3, this);
        }
        @SetProperty("ProfileError")
        public void setProfileError(byte value) { 
            // Single-byte fields are raw bytes; a getter returns a signed Java byte, so a stored
            // 200 reads back as -56.
            workingStorage[260] = (byte)(value & 0xFF);
        }
    
        @GetProperty("ProfileError")
        public byte getProfileError() { 
            return (byte)(workingStorage[260] & 0xff);
        }
        @SetProperty("ProfileErrorSection")
        public void setProfileErrorSection(byte value) { 
            workingStorage[261] = (byte)(value & 0xFF);
        }
    
        @GetProperty("ProfileErrorSection")
        public byte getProfileErrorSection() { 
            return (byte)(workingStorage[261] & 0xff);
        }
        @SetProperty("ProfileErrorDetail")
        public void setProfileErrorDetail(byte value) { 
            workingStorage[262] = (byte)(value & 0xFF);
        }
    
        @GetProperty("ProfileErrorDetail")
        public byte getProfileErrorDetail() { 
            return (byte)(workingStorage[262] & 0xff);
        }
        @SetProperty("LinkGlobal")
        public void setLinkGlobal(String value) {
            // Length 262 runs from 263 to 524, overlaying BatchProcess, EditMode and all of
            // StructureFile.
            Helper.moveStringToAlpha(workingStorage, 263, 262, value, this);
        }
    
        @GetProperty("LinkGlobal")
        public String getLinkGlobal() { 
            return Helper.moveAlphaToString(workingStorage, 263, 262, this);
        }
        @SetProperty("BatchProcess")
        public void setBatchProcess(byte value) { 
            // Shares byte 263 with the first byte of LinkGlobal.
            workingStorage[263] = (byte)(value & 0xFF);
        }
    
        @GetProperty("BatchProcess")
        public byte getBatchProcess() { 
            return (byte)(workingStorage[263] & 0xff);
        }
        @SetProperty("EditMode")
        public void setEditMode(byte value) { 
            workingStorage[264] = (byte)(value & 0xFF);
        }
    
        @GetProperty("EditMode")
        public byte getEditMode() { 
            return (byte)(workingStorage[264] & 0xff);
        }
        @SetProperty("StructureFile")
        public void setStructureFile(String value) {
            // Ends at 265 + 260 = 525, exactly where the input group starts.
            Helper.moveStringToAlpha(workingStorage, 265, 260, value, this);
        }
    
        @GetProperty("StructureFile")
        public String getStructureFile() { 
            return Helper.moveAlphaToString(workingStorage, 265, 260, this);
        }
        @SetProperty("InputDataGroup")
        public void setInputDataGroup(String value) {
            // Input group is 270 bytes (525-794): the file name takes 525-779 (255 bytes),
            // followed by the one-byte org, format and recfm at 780-782, two five-byte lengths at
            // 783 and 788, then charset 793 and flpt 794.
            Helper.moveStringToAlpha(workingStorage, 525, 270, value, this);
        }
    
        @GetProperty("InputDataGroup")
        public String getInputDataGroup() { 
            return Helper.moveAlphaToString(workingStorage, 525, 270, this);
        }
        @SetProperty("InputFile")
        public void setInputFile(String value) {
            // Same start as InputDataGroup but only 255 bytes, so it leaves the org and later
            // input fields untouched.
            Helper.moveStringToAlpha(workingStorage, 525, 255, value, this);
        }
    
        @GetProperty("InputFile")
        public String getInputFile() { 
            return Helper.moveAlphaToString(workingStorage, 525, 255, this);
        }
        @SetProperty("InputOrg")
        public void setInputOrg(byte value) { 
            workingStorage[780] = (byte)(value & 0xFF);
        }
    
        @GetProperty("InputOrg")
        public byte getInputOrg() { 
            return (byte)(workingStorage[780] & 0xff);
        }
        @SetProperty("InputFormat")
        public void setInputFormat(byte value) { 
            workingStorage[781] = (byte)(value & 0xFF);
        }
    
        @GetProperty("InputFormat")
        public byte getInputFormat() { 
            return (byte)(workingStorage[781] & 0xff);
        }
        @SetProperty("InputRecfm")
        public void setInputRecfm(byte value) { 
            workingStorage[782] = (byte)(value & 0xFF);
        }
    
        @GetProperty("InputRecfm")
        public byte getInputRecfm() { 
            return (byte)(workingStorage[782] & 0xff);
        }
        @SetProperty("InputMinReclen")
        public void setInputMinReclen(int value) {
            // Stored as a five-byte field at 783-787 through the Display helpers rather than as a
            // raw int, so MaxReclen follows at 788.
            Display.store32bitUU(value, workingStorage, 783, 5);
        }
    
        @GetProperty("InputMinReclen")
        public int getInputMinReclen() { 
            return Display.load32bitU(workingStorage, 783, 5);
        }
        @SetProperty("InputMaxReclen")
        public void setInputMaxReclen(int value) {
            Display.store32bitUU(value, workingStorage, 788, 5);
        }
    
        @GetProperty("InputMaxReclen")
        public int getInputMaxReclen() { 
            return Display.load32bitU(workingStorage, 788, 5);
        }
        @SetProperty("InputCharset")
        public void setInputCharset(byte value) { 
            workingStorage[793] = (byte)(value & 0xFF);
        }
    
        @GetProperty("InputCharset")
        public byte getInputCharset() { 
            return (byte)(workingStorage[793] & 0xff);
        }
        @SetProperty("InputFlpt")
        public void setInputFlpt(byte value) { 
            workingStorage[794] = (byte)(value & 0xFF);
        }
    
        @GetProperty("InputFlpt")
        public byte getInputFlpt() { 
            return (byte)(workingStorage[794] & 0xff);
        }
        @SetProperty("OutputDataGroup")
        public void setOutputDataGroup(String value) {
            // Output group mirrors the input layout shifted by 270: 795 + 270 = 1065 ends the
            // record, with file 795-1049 and single bytes at 1050-1052 and 1063-1064.
            Helper.moveStringToAlpha(workingStorage, 795, 270, value, this);
        }
    
        @GetProperty("OutputDataGroup")
        public String getOutputDataGroup() { 
            return Helper.moveAlphaToString(workingStorage, 795, 270, this);
        }
        @SetProperty("OutputFile")
        public void setOutputFile(String value) {
            Helper.moveStringToAlpha(workingStorage, 795, 255, value, this);
        }
    
        @GetProperty("OutputFile")
        public String getOutputFile() { 
            return Helper.moveAlphaToString(workingStorage, 795, 255, this);
        }
        @SetProperty("OutputOrg")
        public void setOutputOrg(byte value) { 
            workingStorage[1050] = (byte)(value & 0xFF);
        }
    
        @GetProperty("OutputOrg")
        public byte getOutputOrg() { 
            return (byte)(workingStorage[1050] & 0xff);
        }
        @SetProperty("OutputFormat")
        public void setOutputFormat(byte value) { 
            workingStorage[1051] = (byte)(value & 0xFF);
        }
    
        @GetProperty("OutputFormat")
        public byte getOutputFormat() { 
            return (byte)(workingStorage[1051] & 0xff);
        }
        @SetProperty("OutputRecfm")
        public void setOutputRecfm(byte value) { 
            workingStorage[1052] = (byte)(value & 0xFF);
        }
    
        @GetProperty("OutputRecfm")
        public byte getOutputRecfm() { 
            return (byte)(workingStorage[1052] & 0xff);
        }
        @SetProperty("OutputMinReclen")
        public void setOutputMinReclen(int value) {
            // Five bytes at 1053-1057, with OutputMaxReclen at 1058-1062.
            Display.store32bitUU(value, workingStorage, 1053, 5);
        }
    
        @GetProperty("OutputMinReclen")
        public int getOutputMinReclen() { 
            return Display.load32bitU(workingStorage, 1053, 5);
        }
        @SetProperty("OutputMaxReclen")
        public void setOutputMaxReclen(int value) {
            Display.store32bitUU(value, workingStorage, 1058, 5);
        }
    
        @GetProperty("OutputMaxReclen")
        public int getOutputMaxReclen() { 
            return Display.load32bitU(workingStorage, 1058, 5);
        }
        @SetProperty("OutputCharset")
        public void setOutputCharset(byte value) { 
            workingStorage[1063] = (byte)(value & 0xFF);
        }
    
        @GetProperty("OutputCharset")
        public byte getOutputCharset() { 
            return (byte)(workingStorage[1063] & 0xff);
        }
        @SetProperty("OutputFlpt")
        public void setOutputFlpt(byte value) { 
            workingStorage[1064] = (byte)(value & 0xFF);
        }
    
        @GetProperty("OutputFlpt")
        public byte getOutputFlpt() { 
            return (byte)(workingStorage[1064] & 0xff);
        }
        /**
         * Builds a Reference over this object's own array and full length, which is how the
         * CphProfileInfo overloads hand the record to the external call.
         */
        public Reference get_Reference() {
            return new Reference(workingStorage, 0, 1065);
        }
    }

    // Operation passed to DFUTLB_PROFILEIO: 0 = load, 1 = save
    @Unsigned()
    private byte opcode;
    /**
     * Result of the latest DFUTLB_PROFILEIO call; it stays on the instance, so a later call to the
     * main entry returns it.
     */
    private long returnCode;
    /**
     * Zero means initData must reset opcode and returnCode on the next entry; _MF_CANCEL sets it
     * back to zero.
     */
    private int firstTime = 0;

    static {
        // Runs once at class load, before any instance exists, so CphProfileInfo is handed to
        // Control.init ahead of first use.
        Control.init(CphProfileInfo.class);
    }
    @DebugNameID("00000004")
    @DebugProcedureName("call-dfutil")
    private boolean callDfutil(LinkageData linkageData) { 
        // Reads the opcode that loadProfile or saveProfile has just set, so those methods must set
        // it before calling this one.
        byte opcodeByte = (byte)(opcode & 0xff);
        Object[] args = new Object[2];
        int[] argTypes = new int[2];
        // Argument opcode
        args[0] = new Byte(opcodeByte);
        // Argument profileInfo
        args[1] = new Reference(linkageData.profileInfoBytes, linkageData.profileInfoOffset, 1065, -1744830464);
        // Type codes match the args slots: 0 for the opcode byte and 1 for the record Reference.
        argTypes[0] = 0;
        argTypes[1] = 1;
        // The Reference passed in slot 1 is built over the caller's array at the stored offset
        // with a fixed length of 1065, so the caller's buffer must hold at least that many bytes
        // from the offset.
        returnCode = Control.call(0, "DFUTLB_PROFILEIO", args, argTypes, this);
        // Keeps the result in two places: in the instance for later main-entry calls, and in the
        // per-call holder for this entry's return value.
        linkageData.returnValue = returnCode;
        return true;
    }

    @DebugNameID("00000004")
    @DebugProcedureName("DF2PH_LOAD_PROFILE@")
    private boolean loadProfile(LinkageData linkageData) { 
        // Opcode 0 selects a load.
        opcode = (byte)(0 & 0xff);
        if (!callDfutil(linkageData)) { 
        }
        return true; 
    }

    @DebugNameID("00000004")
    @DebugProcedureName("DF2PH_SAVE_PROFILE@")
    private boolean saveProfile(LinkageData linkageData) { 
        // Opcode 1 selects a save.
        opcode = (byte)(1 & 0xff);
        if (!callDfutil(linkageData)) { 
        }
        return true; 
    }

    @DebugNameID("00000004")
    @DebugProcedureName("Main")
    private boolean mainParagraph(LinkageData linkageData) { 
        // Makes no external call; it only reports the returnCode left by the last load or save.
        // For example, if a save returned 5, this returns 5, but it returns 0 after _MF_CANCEL
        // followed by a fresh entry.
        linkageData.returnValue = returnCode;
        return true; 
    }

    @Callable()
    @DebugNameID("00000004")
    public long JvmProfileHandler() {
        LinkageData linkageData = new LinkageData();
        RunUnitThread runUnitThread = null;
        // Starts at zero so that a return without reaching mainParagraph still yields a defined
        // value.
        linkageData.returnValue = 0;
        try {
            // Each entry pairs programEnter with programExit on both the normal and the exception
            // path, and then rethrows any Throwable unchanged.
            runUnitThread = Control.programEnter(this);
            initData(linkageData);
            // The main entry has no record parameter, so the buffer fields are cleared explicitly.
            linkageData.profileInfoBytes = null;
            linkageData.profileInfoOffset = 0;
            if (!mainParagraph(linkageData)) { 
            }
            Control.programExit(runUnitThread);
        } catch (Throwable th) { 
            Control.programExit(runUnitThread);
            throw th;
        }
        // Returned after the run unit has been exited.
        return linkageData.returnValue;
    } 

    @Callable()
    public long DF2PH_LOAD_PROFILE(Reference profileInfo) { 
        LinkageData linkageData = new LinkageData();
        RunUnitThread runUnitThread = null;
        linkageData.returnValue = 0;
        try {
            runUnitThread = Control.programEnter(this);
            initData(linkageData);
            // Parameter profileInfo
            Reference profileInfoRef = profileInfo;
            // Uses the caller's Reference bytes and index directly; the length of 1065 is applied
            // later in callDfutil.
            linkageData.profileInfoBytes = profileInfoRef.bytes;
            linkageData.profileInfoOffset = profileInfoRef.index;
            if (!loadProfile(linkageData)) { 
            }
            Control.programExit(runUnitThread);
        } catch (Throwable th) { 
            Control.programExit(runUnitThread);
            throw th;
        }
        return linkageData.returnValue;
    } 

    /**
     * Convenience overload: the load works on the CphProfileInfo object's own 1065-byte array
     * through get_Reference.
     */
    public long DF2PH_LOAD_PROFILE(CphProfileInfo profileInfo) { 
        return DF2PH_LOAD_PROFILE(profileInfo.get_Reference());
    } 

    @Callable()
    public long DF2PH_SAVE_PROFILE(Reference profileInfo) { 
        LinkageData linkageData = new LinkageData();
        RunUnitThread runUnitThread = null;
        linkageData.returnValue = 0;
        try {
            runUnitThread = Control.programEnter(this);
            initData(linkageData);
            // Parameter profileInfo
            Reference profileInfoRef = profileInfo;
            linkageData.profileInfoBytes = profileInfoRef.bytes;
            linkageData.profileInfoOffset = profileInfoRef.index;
            // Apart from the opcode it sets, this follows the same path as the load entry.
            if (!saveProfile(linkageData)) { 
            }
            Control.programExit(runUnitThread);
        } catch (Throwable th) { 
            Control.programExit(runUnitThread);
            throw th;
        }
        return linkageData.returnValue;
    } 

    /**
     * Same as the load overload, but passes the object's record to the save entry.
     */
    public long DF2PH_SAVE_PROFILE(CphProfileInfo profileInfo) { 
        return DF2PH_SAVE_PROFILE(profileInfo.get_Reference());
    } 

    private void initData(LinkageData linkageData) { 
        // Runs only on the first entry after construction or after _MF_CANCEL, so returnCode
        // survives between ordinary calls.
        if (firstTime == 0) { 
            firstTime = 1;
            opcode = (byte)(0 & 0xff);
            returnCode = 0;
        }
    } 

    public void _MF_CANCEL() { 
        // Only clears the flag; opcode and returnCode keep their values until the next entry runs
        // initData.
        firstTime = 0;
    } 

    public static void main(String[] args) { 
        CommandLine.initArgs(args);
        // Gets the instance through the runtime loader instead of new, so the runtime can attach
        // its control state.
        JvmProfileHandler pgmInstance = (JvmProfileHandler)Control.load(JvmProfileHandler.class, null);
        // The long result is narrowed to int before it is handed to stopRun as the run's exit
        // code.
        int returnCode = (int)pgmInstance.JvmProfileHandler();
        Control.stopRun(returnCode, null);
    } 

}
