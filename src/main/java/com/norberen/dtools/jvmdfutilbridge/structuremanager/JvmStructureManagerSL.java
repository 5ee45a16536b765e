/*
 * Connects callers to external routines that create two heaps, load a structure file into them,
 * read structure and field records back, and find which heap holds a record's string. Each public
 * entry brackets its work with Control.programEnter and programExit and builds a fresh LcType that
 * points at the caller's buffers. It then runs initData and one private perform method, which
 * packs arguments, issues Control.call and stores the result in returnCode, the value every entry
 * returns. The instance's wsBlock holds the two six-byte heap handles and persists across calls,
 * so reads issued before any load send only the spaces initData wrote. The nested classes
 * CsmStatus, CsmStrHeader, CsmStr and StedeField give typed getters and setters over fixed byte
 * offsets of their own blocks, and the typed overloads pass those blocks on through get_Reference.
 */
package com.norberen.dtools.jvmdfutilbridge.structuremanager;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.DebugProcedureName;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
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
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;

/**
 * Bridge whose entry points share one 16-byte handle block, wsBlock, across calls. Reads and
 * DF2SM_WHAT_STR use the heap handles that the last DF2SM_LOAD_STR_FILE left in it.
 */
@Callable
@Charset("ASCII")
@DebugIDYFile(
  "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin"
   +"\\com.norberen.dtools.jvmdfutilbridge.structuremanager.JvmStructureManagerSL.idy")
@Settings(value1 = 0,value2 = 7172,value3 = 0)
public class JvmStructureManagerSL
implements IObjectControl
 {
    /**
     * Zero means initData has not run since construction or the last _MF_CANCEL. This flag is the
     * only thing that decides whether wsBlock gets blanked again.
     */
    private int firstTime = 0;
    /**
     * Layout from the offsets used below: the first heap's id is at 0-1 and its reference at 2-5;
     * the second heap's id is at 8-9 and its reference at 10-13. Bytes 6-7 and 14-15 are touched
     * only by the initial blanking.
     */
    private byte wsBlock [] =new byte[16];
    /**
     * Heap id returned by the last DF2WSB_WHAT_STR call; its previous value is also sent in as
     * that call's argument.
     */
    @Unsigned private short outHeapId;
    /**
     * Every entry point returns this field. It holds the result of the last external call made
     * through this instance, which need not be one from the current entry.
     */
    private long returnCode;
    /**
     * Sets the two-byte status to "00" by copying litBlock[1..2].
     */
    @DebugProcedureName("reset-status") @DebugNameID("00000004") 
    private void
    performResetStatus(
        final LcType lcData)
     {
        final byte[] wsBlock=this.wsBlock;
        // Needs a non-null status array with at least two bytes from offsetCsmStatus. Only the
        // DF2SM_LOAD_STR_FILE entry binds one; every other entry nulls linkCsmStatus, so reaching
        // this method from them would throw NullPointerException.
        System.arraycopy(litBlock,1,lcData.linkCsmStatus,lcData.offsetCsmStatus,2);
     }
    /**
     * Default entry. performMain does no work, so this returns the returnCode left by an earlier
     * call on this instance, or 0 when initData has just run.
     */
    @Callable @DebugNameID("00000004") 
    public long
    JvmStructureManagerSL() {
    // Built per call, so link fields and scalar copies from one entry never leak into the next;
    // only the instance fields carry state between calls.
    final LcType lcData=new LcType();
    // Starts as null, so if programEnter throws before assigning it, the finally block passes null
    // to programExit.
    RunUnitThread runUnitThread=null;
    try
     { 
       // programEnter and programExit bracket every entry; the exit sits in finally so it runs
       // even when a called routine throws.
       runUnitThread=Control.programEnter(this);
       // Runs inside the enter/exit bracket and before any perform method, so on a first or
       // post-cancel entry the handle block is already blanked when the perform code reads it.
       initData(lcData);
       // This entry uses no linkage records, so every link field is cleared.
       lcData.linkCsmStatus=null;
       lcData.offsetCsmStatus=0;
       lcData.linkCsmStrHeader=null;
       lcData.offsetCsmStrHeader=0;
       lcData.linkCsmStr=null;
       lcData.offsetCsmStr=0;
       lcData.linkStedeField=null;
       lcData.offsetStedeField=0;
       // performMain always returns true, so the negated test is always false and the empty block
       // never runs; the entry's result comes only from returnCode.
       if(!performMain(
      lcData))
        { }
     }
    finally
     {
       // Runs on both normal and exceptional exit from the try block, so the run-unit bracket is
       // always closed before the method leaves.
       Control.programExit(runUnitThread);
     }
    // Read only after a normal return from the try block; if anything inside throws, the exception
    // propagates and no code is returned.
    return this.returnCode;
     }
    /**
     * Creates the two heaps in order, using the handle areas at wsBlock 0-5 and 8-13. The second
     * is created only if the first returned 0, and any nonzero code marks the status.
     */
    @DebugProcedureName("create-heaps") @DebugNameID("00000004") 
    private void
    performCreateHeaps(
        final LcType lcData)
     {
        // The references built below wrap this array, so whatever the called routine writes
        // through them lands directly in the instance's handle block.
        final byte[] wsBlock=this.wsBlock;
        // Each handle area is six bytes: a two-byte id followed by a four-byte reference, the same
        // spans the read and identify paths send later.
        Object[] callArgs=new Object[1];
        callArgs[0]
      =new Reference(wsBlock,0,6,-1744830464);
        // Overwrites any earlier returnCode, so after this step it reflects the first creation
        // regardless of what a previous entry left.
        this.returnCode
      =Control.call(0,"DFBHP_CREATE",callArgs,this);
        // A failed first creation skips the second, so returnCode keeps the first failure's code.
        if(0 == this.returnCode)
         {
           // A fresh argument array is built so the second call sees only the second handle area
           // at bytes 8-13.
           callArgs=new Object[1];
           callArgs[0]
      =new Reference(wsBlock,8,6,-1744830464);
           this.returnCode
      =Control.call(0,"DFBHP_CREATE",callArgs,this);
         }
        // Tested after both creations, so it catches a failure of either. For example, if the
        // first returns 0 and the second returns 5, the status is marked and returnCode stays 5;
        // if the first returns 7, the second is skipped and returnCode stays 7.
        if(0 != this.returnCode)
         {
           // The single 'x' from litBlock[0] goes into the two-byte status. Its first byte then no
           // longer equals '0', and the load that follows is skipped.
           Alphanumeric.moveAlphaToAlpha(litBlock,0,lcData.linkCsmStatus,lcData.offsetCsmStatus,1,2);
         }
     }
    /**
     * Resets the status, creates both heaps, then loads the structure file only if the status
     * still begins with '0'. Heaps are created on every load, replacing both handles in wsBlock.
     * Always returns true; success or failure shows only in the status and returnCode.
     */
    @DebugProcedureName("DF2SM_LOAD_STR_FILE@") @DebugNameID("00000004") 
    private boolean
    performLoadStrFile(
        final LcType lcData)
     {
        Object[] callArgs;
        final byte[] wsBlock=this.wsBlock;
        // Must come before performCreateHeaps: creation writes the status only on failure, so
        // without the reset the check below would read whatever the caller passed in.
        performResetStatus(lcData);
        // Replaces both handles in wsBlock on every load, so handles left by an earlier load are
        // not kept once this call succeeds.
        performCreateHeaps(lcData);
        // the file is only loaded while heap creation left the status at '0'
        if((lcData.linkCsmStatus[lcData.offsetCsmStatus]&0xFF)==(litBlock[3]&0xFF))
         {
           // Argument order is first heap handle, file name bytes, file name length, header buffer
           // and status buffer.
           callArgs=new Object[5];
           // Only the first heap's handle is used for the load.
           callArgs[0]
      =new Reference(wsBlock,0,6,-1744830464);
           // The file name is passed as the raw array, not a Reference, so the call may hand back
           // a different array. The array and its length are read back from callArgs afterwards.
           callArgs[1]
      =lcData.l_csm_filename;
           // The length goes out in a shortRef so the called routine can change it; callArgs keeps
           // that holder, and its value is read back after the call.
           callArgs[2]
      =new shortRef(lcData.l_csm_filename_z);
           // 15 bytes, the size of CsmStrHeader.
           callArgs[3]
      =new Reference(lcData.linkCsmStrHeader,lcData.offsetCsmStrHeader,15,-1744830464);
           // The loader gets the caller's own status bytes, so its result lands directly in the
           // caller's status.
           callArgs[4]
      =new Reference(lcData.linkCsmStatus,lcData.offsetCsmStatus,2,-1744830464);
           // Replaces the heap-creation code, so after a load is attempted returnCode holds the
           // loader's result. When the status check fails, it keeps the failing creation code
           // instead.
           returnCode
      =Control.call(0,"DF2SMB_LOAD_STR_FILE",callArgs,this);
           lcData.l_csm_filename=(byte[])(callArgs[1]);
           // The mask and short cast keep the 16-bit pattern, so a length above 32767 is stored as
           // negative; for example, 50000 becomes -15536 in the short.
           lcData.l_csm_filename_z=(short)(0xFFFF&(((shortRef)(callArgs[2])).value));
         }
        // Callers cannot tell success from this value; they read the status buffer and the
        // returned code instead.
        return true
      ;
     }
    /**
     * Entry taking raw references. The status and header link fields are the callers' arrays at
     * their index, so writes to them reach the caller directly. The filename array and its length
     * are copied back only on a normal return, because those copies follow the finally block.
     */
    @Callable @DebugNameID("00000004") 
    public long
    DF2SM_LOAD_STR_FILE(final com.norberen.cobol.user_references.array.byteRef l_csm_filename,final com.norberen.cobol.references.shortRef l_csm_filename_z,final Reference linkCsmStrHeader,final Reference linkCsmStatus) {
    final LcType lcData=new LcType();
    RunUnitThread runUnitThread=null;
    try
     { 
       runUnitThread=Control.programEnter(this);
       initData(lcData);
       // Binds the caller's status and header arrays at their indexes; the two read buffers stay
       // null because the load path never uses them.
       lcData.linkCsmStatus=linkCsmStatus.bytes;
       lcData.offsetCsmStatus=linkCsmStatus.index;
       lcData.linkCsmStrHeader=linkCsmStrHeader.bytes;
       lcData.offsetCsmStrHeader=linkCsmStrHeader.index;
       lcData.linkCsmStr=null;
       lcData.offsetCsmStr=0;
       lcData.linkStedeField=null;
       lcData.offsetStedeField=0;
       // The holder's array itself is stored, not a copy, so it is that same array that goes into
       // callArgs for the loader.
       lcData.l_csm_filename=l_csm_filename.value;
       lcData.l_csm_filename_z=l_csm_filename_z.value;
       // Its boolean result is ignored; the outcome reaches the caller through the status bytes,
       // header bytes and returnCode.
       performLoadStrFile(
      lcData);
     }
    finally
     {
       Control.programExit(runUnitThread);
     }
    // If the loader replaced the array or changed the length, the caller's holders now see the new
    // values; on an exception these two writes are skipped.
    l_csm_filename.value=lcData.l_csm_filename;
    l_csm_filename_z.value=lcData.l_csm_filename_z;
    return this.returnCode;
     }
    /**
     * Convenience overload that passes each record's get_Reference(), which wraps that record's
     * own byte block.
     */
    public long
    DF2SM_LOAD_STR_FILE(final com.norberen.cobol.user_references.array.byteRef l_csm_filename,final com.norberen.cobol.references.shortRef l_csm_filename_z,final CsmStrHeader linkCsmStrHeader,final CsmStatus linkCsmStatus) {
    // Because the records' own blocks are wrapped, the status and header written by the load can
    // be read afterwards through getCsmStatus, getStrErrorType, getStrHdrNumStrs and the other
    // getters of those objects.
    return DF2SM_LOAD_STR_FILE(
     l_csm_filename,
     l_csm_filename_z,
     linkCsmStrHeader.get_Reference(),
     linkCsmStatus.get_Reference());
     }
    /**
     * Reads one 226-byte CsmStr into the caller's buffer from the heap chosen by l_csm_is_odo, at
     * reference l_csm_heapref. Status and header are not involved, and the DF2SMB_READ_STR code is
     * returned.
     */
    @Callable @DebugNameID("00000004") 
    public long
    DF2SM_READ_STR(final com.norberen.cobol.references.intRef l_csm_heapref,final com.norberen.cobol.references.byteRef l_csm_is_odo,final Reference linkCsmStr) {
    final LcType lcData=new LcType();
    RunUnitThread runUnitThread=null;
    try
     { 
       runUnitThread=Control.programEnter(this);
       initData(lcData);
       lcData.linkCsmStatus=null;
       lcData.offsetCsmStatus=0;
       lcData.linkCsmStrHeader=null;
       lcData.offsetCsmStrHeader=0;
       // The CsmStr span starts at the caller's index and runs for 226 bytes, so the caller's
       // array must extend at least that far past the index.
       lcData.linkCsmStr=linkCsmStr.bytes;
       lcData.offsetCsmStr=linkCsmStr.index;
       lcData.linkStedeField=null;
       lcData.offsetStedeField=0;
       // l_csm_heapref and l_csm_is_odo are copied back after the call, but performReadStr never
       // changes them, so they return unchanged.
       lcData.l_csm_heapref=l_csm_heapref.value;
       lcData.l_csm_is_odo=l_csm_is_odo.value;
       // If this throws, the copy-back below is skipped but programExit still runs from the
       // finally block.
       performReadStr(
      lcData);
     }
    finally
     {
       Control.programExit(runUnitThread);
     }
    // Copies back from the per-call holder, so the caller's holders get the same values they
    // passed in unless performReadStr changed the LcType copies.
    l_csm_heapref.value=lcData.l_csm_heapref;
    l_csm_is_odo.value=lcData.l_csm_is_odo;
    return this.returnCode;
     }
    /**
     * Convenience overload passing the CsmStr record's get_Reference().
     */
    public long
    DF2SM_READ_STR(final com.norberen.cobol.references.intRef l_csm_heapref,final com.norberen.cobol.references.byteRef l_csm_is_odo,final CsmStr linkCsmStr) {
    // After the call, getters such as getStructName and getStructNumKeys read whatever
    // DF2SMB_READ_STR wrote into the record's block.
    return DF2SM_READ_STR(
     l_csm_heapref,
     l_csm_is_odo,
     linkCsmStr.get_Reference());
     }
    /**
     * Reads one 280-byte StedeField into the caller's buffer, choosing the heap the same way as
     * DF2SM_READ_STR, and returns the DF2SMB_READ_FIELD code.
     */
    @Callable @DebugNameID("00000004") 
    public long
    DF2SM_READ_FIELD(final com.norberen.cobol.references.intRef l_csm_heapref,final com.norberen.cobol.references.byteRef l_csm_is_odo,final Reference linkStedeField) {
    final LcType lcData=new LcType();
    RunUnitThread runUnitThread=null;
    try
     { 
       runUnitThread=Control.programEnter(this);
       initData(lcData);
       lcData.linkCsmStatus=null;
       lcData.offsetCsmStatus=0;
       lcData.linkCsmStrHeader=null;
       lcData.offsetCsmStrHeader=0;
       lcData.linkCsmStr=null;
       lcData.offsetCsmStr=0;
       // The field span starts at this index and covers 280 bytes, so the caller's array must hold
       // at least index plus 280 bytes.
       lcData.linkStedeField=linkStedeField.bytes;
       lcData.offsetStedeField=linkStedeField.index;
       // Any int is accepted; performReadField writes it unchanged into the reference bytes of
       // whichever handle is chosen.
       lcData.l_csm_heapref=l_csm_heapref.value;
       lcData.l_csm_is_odo=l_csm_is_odo.value;
       // Shares the handle block with every other entry, so its write of l_csm_heapref changes
       // what a later DF2SM_WHAT_STR sends.
       performReadField(
      lcData);
     }
    finally
     {
       Control.programExit(runUnitThread);
     }
    l_csm_heapref.value=lcData.l_csm_heapref;
    l_csm_is_odo.value=lcData.l_csm_is_odo;
    return this.returnCode;
     }
    /**
     * Convenience overload passing the StedeField record's get_Reference().
     */
    public long
    DF2SM_READ_FIELD(final com.norberen.cobol.references.intRef l_csm_heapref,final com.norberen.cobol.references.byteRef l_csm_is_odo,final StedeField linkStedeField) {
    // After the call, StedeField getters such as getFieldName and getFieldSize read what
    // DF2SMB_READ_FIELD wrote into the record's block.
    return DF2SM_READ_FIELD(
     l_csm_heapref,
     l_csm_is_odo,
     linkStedeField.get_Reference());
     }
    /**
     * Identifies the string for a record: passes the record bytes, charset and starting string
     * offset to DF2WSB_WHAT_STR. Charset, offset, is_odo and the record array with its length are
     * copied back, but only on a normal return.
     */
    @Callable @DebugNameID("00000004") 
    public long
    DF2SM_WHAT_STR(final com.norberen.cobol.user_references.array.byteRef l_csm_record_data,final com.norberen.cobol.references.shortRef l_csm_record_z,final com.norberen.cobol.references.byteRef l_csm_charset,final com.norberen.cobol.references.byteRef l_csm_is_odo,final com.norberen.cobol.references.intRef l_csm_str_offset) {
    final LcType lcData=new LcType();
    RunUnitThread runUnitThread=null;
    try
     { 
       runUnitThread=Control.programEnter(this);
       initData(lcData);
       lcData.linkCsmStatus=null;
       lcData.offsetCsmStatus=0;
       lcData.linkCsmStrHeader=null;
       lcData.offsetCsmStrHeader=0;
       lcData.linkCsmStr=null;
       lcData.offsetCsmStr=0;
       lcData.linkStedeField=null;
       lcData.offsetStedeField=0;
       // Charset and string offset are sent out through byteRef and intRef holders in
       // performWhatStr, and the values that come back replace these copies.
       lcData.l_csm_charset=l_csm_charset.value;
       lcData.l_csm_str_offset=l_csm_str_offset.value;
       // The incoming value is never read by performWhatStr; it always overwrites l_csm_is_odo
       // with 0 or 1 from the heap-id comparison.
       lcData.l_csm_is_odo=l_csm_is_odo.value;
       // The caller's array itself is stored and sent to DF2WSB_WHAT_STR, and whatever array comes
       // back is returned to the caller.
       lcData.l_csm_record_data=l_csm_record_data.value;
       lcData.l_csm_record_z=l_csm_record_z.value;
       performWhatStr(
      lcData);
     }
    finally
     {
       Control.programExit(runUnitThread);
     }
    // Each holder receives only its own LcType field, so the order of these copies does not affect
    // the result.
    l_csm_charset.value=lcData.l_csm_charset;
    l_csm_str_offset.value=lcData.l_csm_str_offset;
    l_csm_is_odo.value=lcData.l_csm_is_odo;
    // Hands back whatever array performWhatStr read out of callArgs, which may differ from the one
    // the caller passed in.
    l_csm_record_data.value=lcData.l_csm_record_data;
    l_csm_record_z.value=lcData.l_csm_record_z;
    return this.returnCode;
     }
    /**
     * Runs on every entry but acts only on the first one after construction or _MF_CANCEL: it
     * blanks wsBlock with spaces and zeroes outHeapId and returnCode. Later entries keep the
     * handles from the last load.
     */
    private void
    initData(
        final LcType lcData)
     {
        final byte[] wsBlock=this.wsBlock;
        // Any nonzero value counts as initialized; the empty branch leaves wsBlock, outHeapId and
        // returnCode as earlier calls left them.
        if(0 != this.firstTime)
         {
         }
        else
         {
           // Set before the blanking, so later entries skip initialization until _MF_CANCEL clears
           // the flag again.
           this.firstTime = 1;
           // All 16 bytes become spaces, so right after this the second heap id at bytes 8-9 reads
           // as 0x2020, which is 8224, in the DF2SM_WHAT_STR comparison, in either byte order.
           Alphanumeric.initBlock(wsBlock,0,(byte)' ',16);
           this.outHeapId=(short)(0);
           // Zeroing here is why the default entry returns 0 on a fresh instance.
           this.returnCode=0;
         }
     }
    /**
     * Body of the default entry; it does nothing and always returns true.
     */
    @DebugProcedureName("Main") @DebugNameID("00000004") 
    private boolean
    performMain(
        final LcType lcData)
     {
        final byte[] wsBlock=this.wsBlock;
        // Always true, which is why the default entry's empty branch never runs.
        return true
      ;
     }
    /**
     * Clears the first-time flag so the next entry blanks wsBlock again, dropping both heap
     * handles. It makes no external call.
     */
    public void
    _MF_CANCEL()
     {
        // Only the flag changes; wsBlock keeps its bytes until the next entry runs initData and
        // overwrites them with spaces.
        if(0 == this.firstTime)
         {
         }
        else
         {
           // After this, the next entry's initData also zeroes outHeapId and returnCode, so the
           // first DF2SM_WHAT_STR after a cancel sends 0 as the previous heap id.
           this.firstTime = 0;
         }
     }
    /**
     * Passes both heap handles to DF2WSB_WHAT_STR, which returns in outHeapId the id of the heap
     * it matched. Always returns true; the call's result is only in returnCode.
     */
    @DebugProcedureName("DF2SM_WHAT_STR@") @DebugNameID("00000004") 
    private boolean
    performWhatStr(
        final LcType lcData)
     {
        Object[] callArgs;
        final byte[] wsBlock=this.wsBlock;
        // Argument order is first handle, second handle, record bytes, charset, heap id holder and
        // string offset.
        callArgs=new Object[6];
        callArgs[0]
      =new Reference(wsBlock,0,6,-1744830464);
        // Unlike the read paths, nothing is written into the handles first, so each handle goes
        // out with whatever reference bytes the last load or read left in it.
        callArgs[1]
      =new Reference(wsBlock,8,6,-1744830464);
        // The raw record array is passed, not a Reference, so the called routine may put a
        // different array back in this slot.
        callArgs[2]
      =lcData.l_csm_record_data;
        callArgs[3]
      =new byteRef(lcData.l_csm_charset);
        // outHeapId's current value goes in; it is 0 after initData and otherwise the id from the
        // previous call.
        callArgs[4]
      =new shortRef(outHeapId);
        callArgs[5]
      =new intRef(lcData.l_csm_str_offset);
        // Replaces returnCode whether or not a heap matched; the match result is reported only
        // through l_csm_is_odo.
        returnCode
      =Control.call(0,"DF2WSB_WHAT_STR",callArgs,this);
        // Read back from the slot, so a replacement array returned by the routine flows back to
        // the caller.
        lcData.l_csm_record_data=(byte[])(callArgs[2]);
        // The mask and byte cast keep the returned bit pattern, so charset codes 128-255 are
        // stored as negative bytes.
        lcData.l_csm_charset=(byte)(0xFF&(((byteRef)(callArgs[3])).value));
        outHeapId=(short)(0xFFFF&(((shortRef)(callArgs[4])).value));
        // The 0xFF and 0xFFFF masks make the comparison below unsigned. For example, id 0x8001 is
        // -32767 as a short but 32769 after the mask, which equals the unsigned two-byte load of
        // wsBlock bytes 8-9. Any other id, including the first heap's, sets is_odo to 0.
        lcData.l_csm_str_offset=((intRef)(callArgs[5])).value;
        // the string is an ODO one when it was found in the second heap
        if((outHeapId&0xFFFF)==Comp5.load32bitU(wsBlock,8,2))
         {
           // Set to exactly 1, the only value the read paths treat as selecting the second heap,
           // so a later read with this flag goes to the same heap.
           lcData.l_csm_is_odo = (byte)(1);
         }
        else
         {
           // Also covers the case where the returned id matches neither heap, so 0 does not prove
           // the string is in the first heap.
           lcData.l_csm_is_odo = (byte)(0);
         }
        return true
      ;
     }
    /**
     * Two-byte status record. StrErrorType (byte 0) and StrErrorCode (byte 1) overlay CsmStatus,
     * so writing either one changes the whole status.
     */
    @Charset("ASCII")
    @DebugIDYFile(
      "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin"
       +"\\com.norberen.dtools.jvmdfutilbridge.structuremanager.JvmStructureManagerSL.idy")
    @Settings(value1 = 0,value2 = 7172,value3 = 0)
    public static class CsmStatus
    implements IObjectControl
     {
        /**
         * Writes both status bytes, so it replaces StrErrorType and StrErrorCode together.
         */
        @SetProperty("CsmStatus")
        public void
        setCsmStatus(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,0,2,propertyValue,this);
         }
        @GetProperty("CsmStatus")
        public String
        getCsmStatus()
         {
            // Reads both bytes as text; after a failed heap creation the first character is 'x'.
            return Helper.moveAlphaToString(this.wsBlock,0,2,this);
         }
        @SetProperty("StrErrorType")
        public void
        setStrErrorType(
            final String propertyValue)
         {
            // Writes only byte 0, leaving StrErrorCode in byte 1 unchanged.
            Helper.moveStringToAlpha(this.wsBlock,0,1,propertyValue,this);
         }
        @GetProperty("StrErrorType")
        public String
        getStrErrorType()
         {
            return Helper.moveAlphaToString(this.wsBlock,0,1,this);
         }
        @SetProperty("StrErrorCode")
        public void
        setStrErrorCode(
            final byte propertyValue)
         {
            // Stores the raw byte at index 1, which is also the second character of the CsmStatus
            // text.
            this.wsBlock[1]=propertyValue;
         }
        /**
         * The 0xFF mask is undone by the byte cast, so codes above 127 come back negative; for
         * example, 0xC8 reads as -56.
         */
        @GetProperty("StrErrorCode")
        public byte
        getStrErrorCode()
         {
            return (byte)(0xFF&(this.wsBlock[1]));
         }
        /**
         * Two bytes, matching the two-byte span the load path resets and passes to the loader as
         * its status.
         */
        private byte[] wsBlock
    =new byte[2];
        public Reference
        get_Reference()
         {
            // A new Reference is made on each call, spanning this record's two-byte block from
            // index 0.
            return new Reference(this.wsBlock,0,2);
         }
        public ObjectControl get__MF_CONTROL()   { return  this.control; }
        /**
         * Transient, so Java serialization of the record skips this link; the getter and setter
         * beside it read and write it.
         */
        private transient ObjectControl control;
        public void set__MF_CONTROL(final ObjectControl c)  { this.control = c; }
     };
    /**
     * 15-byte header passed to DF2SMB_LOAD_STR_FILE: first string pointer at 0-3, max field size
     * at 4-5, number of strings at 6, length at 7-10 and last string pointer at 11-14.
     * CsmStrHeader spans all of it.
     */
    @Charset("ASCII")
    @DebugIDYFile(
      "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin"
       +"\\com.norberen.dtools.jvmdfutilbridge.structuremanager.JvmStructureManagerSL.idy")
    @Settings(value1 = 0,value2 = 7172,value3 = 0)
    public static class CsmStrHeader
    implements IObjectControl
     {
        @SetProperty("CsmStrHeader")
        public void
        setCsmStrHeader(
            final String propertyValue)
         {
            // Fills all 15 bytes at once, so it overwrites every numeric header field below.
            Helper.moveStringToAlpha(this.wsBlock,0,15,propertyValue,this);
         }
        @GetProperty("CsmStrHeader")
        public String
        getCsmStrHeader()
         {
            return Helper.moveAlphaToString(this.wsBlock,0,15,this);
         }
        @SetProperty("StrHdr1stStrPtr")
        public void
        setStrHdr1stStrPtr(
            final int propertyValue)
         {
            // Writes bytes 0-3 through Comp5, so its byte order is Comp5's, not the hand-packed
            // high-byte-first order used for the handle fields in the other records.
            Comp5.store32bit(propertyValue,this.wsBlock,0);
         }
        @GetProperty("StrHdr1stStrPtr")
        public int
        getStrHdr1stStrPtr()
         {
            // The result is an int, so a stored 0xFFFFFFFF reads as -1 even though the load is
            // unsigned; the other four-byte header getters behave the same way.
            return Comp5.load32bitU(this.wsBlock,0,4);
         }
        @SetProperty("StrHdrMaxFieldSize")
        public void
        setStrHdrMaxFieldSize(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,4);
         }
        /**
         * The two-byte unsigned load is cast to short, so sizes above 32767 come back negative;
         * for example, 40000 reads as -25536. Every short getter in these records behaves this
         * way.
         */
        @GetProperty("StrHdrMaxFieldSize")
        public short
        getStrHdrMaxFieldSize()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,4,2))
                ;
         }
        @SetProperty("StrHdrNumStrs")
        public void
        setStrHdrNumStrs(
            final byte propertyValue)
         {
            // The count is one raw byte at 6, between the two-byte size at 4-5 and the four-byte
            // length at 7-10.
            this.wsBlock[6]=propertyValue;
         }
        /**
         * Counts of 128-255 come back negative because of the byte cast.
         */
        @GetProperty("StrHdrNumStrs")
        public byte
        getStrHdrNumStrs()
         {
            return (byte)(0xFF&(this.wsBlock[6]));
         }
        @SetProperty("StrHdrLen")
        public void
        setStrHdrLen(
            final int propertyValue)
         {
            // The header has no padding, so fields start at 0, 4, 6, 7 and 11, and this four-byte
            // value begins at the odd offset 7.
            Comp5.store32bit(propertyValue,this.wsBlock,7);
         }
        @GetProperty("StrHdrLen")
        public int
        getStrHdrLen()
         {
            return Comp5.load32bitU(this.wsBlock,7,4);
         }
        @SetProperty("StrHdrLastStrPtr")
        public void
        setStrHdrLastStrPtr(
            final int propertyValue)
         {
            // Bytes 11-14 are the header's last four, so 11 + 4 = 15 matches the block size.
            Comp5.store32bit(propertyValue,this.wsBlock,11);
         }
        @GetProperty("StrHdrLastStrPtr")
        public int
        getStrHdrLastStrPtr()
         {
            return Comp5.load32bitU(this.wsBlock,11,4);
         }
        /**
         * 15 bytes: 4 + 2 + 1 + 4 + 4, the sum of the five fields above, and the size the load
         * path passes for the header.
         */
        private byte[] wsBlock
    =new byte[15];
        /**
         * Wraps this record's own 15-byte block, which is what the DF2SM_LOAD_STR_FILE overload
         * passes on.
         */
        public Reference
        get_Reference()
         {
            return new Reference(this.wsBlock,0,15);
         }
        public ObjectControl get__MF_CONTROL()   { return  this.control; }
        private transient ObjectControl control;
        public void set__MF_CONTROL(final ObjectControl c)  { this.control = c; }
     };
    /**
     * 226-byte structure record read by DF2SMB_READ_STR. CsmStr and Structure both span all of it.
     * StructName (0-64) is StructType (0) plus StructNameBody (1-64), and StructFlags (141-144)
     * are CharSet, SignIncEbcdic, OdoSlide and DescriptorType.
     */
    @Charset("ASCII")
    @DebugIDYFile(
      "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin"
       +"\\com.norberen.dtools.jvmdfutilbridge.structuremanager.JvmStructureManagerSL.idy")
    @Settings(value1 = 0,value2 = 7172,value3 = 0)
    public static class CsmStr
    implements IObjectControl
     {
        /**
         * CsmStr and Structure write the same 226 bytes, so either setter replaces every field of
         * the record.
         */
        @SetProperty("CsmStr")
        public void
        setCsmStr(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,0,226,propertyValue,this);
         }
        @GetProperty("CsmStr")
        public String
        getCsmStr()
         {
            return Helper.moveAlphaToString(this.wsBlock,0,226,this);
         }
        @SetProperty("Structure")
        public void
        setStructure(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,0,226,propertyValue,this);
         }
        @GetProperty("Structure")
        public String
        getStructure()
         {
            return Helper.moveAlphaToString(this.wsBlock,0,226,this);
         }
        @SetProperty("StructName")
        public void
        setStructName(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,0,65,propertyValue,this);
         }
        @GetProperty("StructName")
        public String
        getStructName()
         {
            return Helper.moveAlphaToString(this.wsBlock,0,65,this);
         }
        @SetProperty("StructType")
        public void
        setStructType(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,0,1,propertyValue,this);
         }
        @GetProperty("StructType")
        public String
        getStructType()
         {
            return Helper.moveAlphaToString(this.wsBlock,0,1,this);
         }
        @SetProperty("StructNameBody")
        public void
        setStructNameBody(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,1,64,propertyValue,this);
         }
        @GetProperty("StructNameBody")
        public String
        getStructNameBody()
         {
            return Helper.moveAlphaToString(this.wsBlock,1,64,this);
         }
        @SetProperty("StructIdyName")
        public void
        setStructIdyName(
            final String propertyValue)
         {
            // Bytes 65-128, right after the 65-byte name, ending before the hand-packed handle at
            // 129-132.
            Helper.moveStringToAlpha(this.wsBlock,65,64,propertyValue,this);
         }
        @GetProperty("StructIdyName")
        public String
        getStructIdyName()
         {
            return Helper.moveAlphaToString(this.wsBlock,65,64,this);
         }
        /**
         * Stored high byte first by hand, unlike the Comp5 fields; for example, 0x01020304 puts
         * 0x01 at 129 and 0x04 at 132.
         */
        @SetProperty("StructFieldHndle")
        public void
        setStructFieldHndle(
            final int propertyValue)
         {
            // Writes the low byte first but to the highest index; the result in 129-132 is the
            // same for any order of these four stores.
            this.wsBlock[132]=(byte)(propertyValue);
            this.wsBlock[131]=(byte)(propertyValue>>8);
            this.wsBlock[130]=(byte)(propertyValue>>16);
            this.wsBlock[129]=(byte)(propertyValue>>24);
         }
        @GetProperty("StructFieldHndle")
        public int
        getStructFieldHndle()
         {
            // The grouping relies on + binding tighter than <<, which gives b129<<24 + b130<<16 +
            // b131<<8 + b132.
            return ((((this.wsBlock[129]&0xFF)<<8)+(this.wsBlock[130]&0xFF)<<8)+(this.wsBlock[131]&0xFF)<<8)+(this.wsBlock[132]&0xFF);
         }
        @SetProperty("StructStructSize")
        public void
        setStructStructSize(
            final short propertyValue)
         {
            // StructStructSize, StructMaxNameLen, StructMaxPicLen and StructMaxNamePicLen are
            // Comp5 two-byte fields at 133, 135, 137 and 139, filling the bytes up to the flags at
            // 141.
            Comp5.store16bit(propertyValue,this.wsBlock,133);
         }
        @GetProperty("StructStructSize")
        public short
        getStructStructSize()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,133,2))
                ;
         }
        @SetProperty("StructMaxNameLen")
        public void
        setStructMaxNameLen(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,135);
         }
        @GetProperty("StructMaxNameLen")
        public short
        getStructMaxNameLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,135,2))
                ;
         }
        @SetProperty("StructMaxPicLen")
        public void
        setStructMaxPicLen(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,137);
         }
        @GetProperty("StructMaxPicLen")
        public short
        getStructMaxPicLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,137,2))
                ;
         }
        @SetProperty("StructMaxNamePicLen")
        public void
        setStructMaxNamePicLen(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,139);
         }
        @GetProperty("StructMaxNamePicLen")
        public short
        getStructMaxNamePicLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,139,2))
                ;
         }
        @SetProperty("StructFlags")
        public void
        setStructFlags(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,141,4,propertyValue,this);
         }
        @GetProperty("StructFlags")
        public String
        getStructFlags()
         {
            return Helper.moveAlphaToString(this.wsBlock,141,4,this);
         }
        @SetProperty("StructCharSet")
        public void
        setStructCharSet(
            final byte propertyValue)
         {
            // Each of the four flag setters writes one byte of the four-byte StructFlags area, so
            // the StructFlags text view reflects them.
            this.wsBlock[141]=propertyValue;
         }
        @GetProperty("StructCharSet")
        public byte
        getStructCharSet()
         {
            // Returns the raw byte, so flag values 128-255 come back negative; the other one-byte
            // getters in these records behave the same way.
            return (byte)(0xFF&(this.wsBlock[141]));
         }
        @SetProperty("StructSignIncEbcdic")
        public void
        setStructSignIncEbcdic(
            final byte propertyValue)
         {
            this.wsBlock[142]=propertyValue;
         }
        @GetProperty("StructSignIncEbcdic")
        public byte
        getStructSignIncEbcdic()
         {
            return (byte)(0xFF&(this.wsBlock[142]));
         }
        @SetProperty("StructOdoSlide")
        public void
        setStructOdoSlide(
            final byte propertyValue)
         {
            this.wsBlock[143]=propertyValue;
         }
        @GetProperty("StructOdoSlide")
        public byte
        getStructOdoSlide()
         {
            return (byte)(0xFF&(this.wsBlock[143]));
         }
        @SetProperty("StructDescriptorType")
        public void
        setStructDescriptorType(
            final byte propertyValue)
         {
            this.wsBlock[144]=propertyValue;
         }
        @GetProperty("StructDescriptorType")
        public byte
        getStructDescriptorType()
         {
            return (byte)(0xFF&(this.wsBlock[144]));
         }
        @SetProperty("StructPrvOset")
        public void
        setStructPrvOset(
            final int propertyValue)
         {
            // StructPrvOset at 145-148 and StructNxtOset at 149-152 sit between the flags and the
            // field-list offsets at 153.
            Comp5.store32bit(propertyValue,this.wsBlock,145);
         }
        @GetProperty("StructPrvOset")
        public int
        getStructPrvOset()
         {
            return Comp5.load32bitU(this.wsBlock,145,4);
         }
        @SetProperty("StructNxtOset")
        public void
        setStructNxtOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,149);
         }
        @GetProperty("StructNxtOset")
        public int
        getStructNxtOset()
         {
            return Comp5.load32bitU(this.wsBlock,149,4);
         }
        /**
         * Bytes 153-160 hold StructFieldListStartOset (153-156) and StructFieldListEndOset
         * (157-160).
         */
        @SetProperty("StructFieldListPtrs")
        public void
        setStructFieldListPtrs(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,153,8,propertyValue,this);
         }
        @GetProperty("StructFieldListPtrs")
        public String
        getStructFieldListPtrs()
         {
            return Helper.moveAlphaToString(this.wsBlock,153,8,this);
         }
        @SetProperty("StructFieldListStartOset")
        public void
        setStructFieldListStartOset(
            final int propertyValue)
         {
            // Same four bytes as the first half of StructFieldListPtrs, so writing that text view
            // changes this offset.
            Comp5.store32bit(propertyValue,this.wsBlock,153);
         }
        @GetProperty("StructFieldListStartOset")
        public int
        getStructFieldListStartOset()
         {
            return Comp5.load32bitU(this.wsBlock,153,4);
         }
        @SetProperty("StructFieldListEndOset")
        public void
        setStructFieldListEndOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,157);
         }
        @GetProperty("StructFieldListEndOset")
        public int
        getStructFieldListEndOset()
         {
            return Comp5.load32bitU(this.wsBlock,157,4);
         }
        /**
         * Bytes 161-177 are the four 4-byte condition offsets plus StructNumConditions at 177;
         * StructCondPtrs covers only the first 16 bytes.
         */
        @SetProperty("StructCondDetails")
        public void
        setStructCondDetails(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,161,17,propertyValue,this);
         }
        @GetProperty("StructCondDetails")
        public String
        getStructCondDetails()
         {
            return Helper.moveAlphaToString(this.wsBlock,161,17,this);
         }
        @SetProperty("StructCondPtrs")
        public void
        setStructCondPtrs(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,161,16,propertyValue,this);
         }
        @GetProperty("StructCondPtrs")
        public String
        getStructCondPtrs()
         {
            return Helper.moveAlphaToString(this.wsBlock,161,16,this);
         }
        @SetProperty("StructCondListStartOset")
        public void
        setStructCondListStartOset(
            final int propertyValue)
         {
            // Same four bytes as the start of both StructCondPtrs and StructCondDetails.
            Comp5.store32bit(propertyValue,this.wsBlock,161);
         }
        @GetProperty("StructCondListStartOset")
        public int
        getStructCondListStartOset()
         {
            return Comp5.load32bitU(this.wsBlock,161,4);
         }
        @SetProperty("StructLastCondPtr")
        public void
        setStructLastCondPtr(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,165);
         }
        @GetProperty("StructLastCondPtr")
        public int
        getStructLastCondPtr()
         {
            return Comp5.load32bitU(this.wsBlock,165,4);
         }
        @SetProperty("StructCondLoRecordOset")
        public void
        setStructCondLoRecordOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,169);
         }
        @GetProperty("StructCondLoRecordOset")
        public int
        getStructCondLoRecordOset()
         {
            return Comp5.load32bitU(this.wsBlock,169,4);
         }
        @SetProperty("StructCondHiRecordOset")
        public void
        setStructCondHiRecordOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,173);
         }
        @GetProperty("StructCondHiRecordOset")
        public int
        getStructCondHiRecordOset()
         {
            return Comp5.load32bitU(this.wsBlock,173,4);
         }
        @SetProperty("StructNumConditions")
        public void
        setStructNumConditions(
            final byte propertyValue)
         {
            // Byte 177 lies inside StructCondDetails but outside StructCondPtrs, so
            // setStructCondPtrs leaves this count intact while setStructCondDetails overwrites it.
            this.wsBlock[177]=propertyValue;
         }
        @GetProperty("StructNumConditions")
        public byte
        getStructNumConditions()
         {
            return (byte)(0xFF&(this.wsBlock[177]));
         }
        /**
         * Bytes 178-183 are StructKeyListStartOset (178-181, the same bytes as StructKeyHptrs)
         * followed by StructNumKeys (182-183).
         */
        @SetProperty("StructKeyDetails")
        public void
        setStructKeyDetails(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,178,6,propertyValue,this);
         }
        @GetProperty("StructKeyDetails")
        public String
        getStructKeyDetails()
         {
            return Helper.moveAlphaToString(this.wsBlock,178,6,this);
         }
        @SetProperty("StructKeyHptrs")
        public void
        setStructKeyHptrs(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,178,4,propertyValue,this);
         }
        @GetProperty("StructKeyHptrs")
        public String
        getStructKeyHptrs()
         {
            return Helper.moveAlphaToString(this.wsBlock,178,4,this);
         }
        @SetProperty("StructKeyListStartOset")
        public void
        setStructKeyListStartOset(
            final int propertyValue)
         {
            // Writes the same bytes 178-181 that StructKeyHptrs and the start of StructKeyDetails
            // show as text.
            Comp5.store32bit(propertyValue,this.wsBlock,178);
         }
        @GetProperty("StructKeyListStartOset")
        public int
        getStructKeyListStartOset()
         {
            return Comp5.load32bitU(this.wsBlock,178,4);
         }
        @SetProperty("StructNumKeys")
        public void
        setStructNumKeys(
            final short propertyValue)
         {
            // Bytes 182-183 are the last two of StructKeyDetails, so 178 + 6 = 184, where the file
            // details begin.
            Comp5.store16bit(propertyValue,this.wsBlock,182);
         }
        @GetProperty("StructNumKeys")
        public short
        getStructNumKeys()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,182,2))
                ;
         }
        /**
         * Bytes 184-225 are StructFdName (184-215) followed by five two-byte fields at 216, 218,
         * 220, 222 and 224. These end at the record's last byte.
         */
        @SetProperty("StructFileDetails")
        public void
        setStructFileDetails(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,184,42,propertyValue,this);
         }
        @GetProperty("StructFileDetails")
        public String
        getStructFileDetails()
         {
            return Helper.moveAlphaToString(this.wsBlock,184,42,this);
         }
        @SetProperty("StructFdName")
        public void
        setStructFdName(
            final String propertyValue)
         {
            // Takes the first 32 of the 42 file-detail bytes; the five two-byte fields that follow
            // make up the rest, 32 + 5 × 2 = 42.
            Helper.moveStringToAlpha(this.wsBlock,184,32,propertyValue,this);
         }
        @GetProperty("StructFdName")
        public String
        getStructFdName()
         {
            return Helper.moveAlphaToString(this.wsBlock,184,32,this);
         }
        @SetProperty("StructFileType")
        public void
        setStructFileType(
            final short propertyValue)
         {
            // StructFileType through StructMinRecLen are Comp5 two-byte fields; like the other
            // short getters, they read values above 32767 as negative.
            Comp5.store16bit(propertyValue,this.wsBlock,216);
         }
        @GetProperty("StructFileType")
        public short
        getStructFileType()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,216,2))
                ;
         }
        @SetProperty("StructFileAccess")
        public void
        setStructFileAccess(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,218);
         }
        @GetProperty("StructFileAccess")
        public short
        getStructFileAccess()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,218,2))
                ;
         }
        @SetProperty("StructRecMode")
        public void
        setStructRecMode(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,220);
         }
        @GetProperty("StructRecMode")
        public short
        getStructRecMode()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,220,2))
                ;
         }
        @SetProperty("StructMaxRecLen")
        public void
        setStructMaxRecLen(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,222);
         }
        @GetProperty("StructMaxRecLen")
        public short
        getStructMaxRecLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,222,2))
                ;
         }
        @SetProperty("StructMinRecLen")
        public void
        setStructMinRecLen(
            final short propertyValue)
         {
            // Bytes 224-225 are the record's last two, since 224 + 2 = 226.
            Comp5.store16bit(propertyValue,this.wsBlock,224);
         }
        @GetProperty("StructMinRecLen")
        public short
        getStructMinRecLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,224,2))
                ;
         }
        /**
         * Size must match the 226 passed to DF2SMB_READ_STR in performReadStr.
         */
        private byte[] wsBlock
    =new byte[226];
        public Reference
        get_Reference()
         {
            // Spans all 226 bytes, the same size performReadStr passes, so the typed overload
            // hands the whole record to DF2SMB_READ_STR.
            return new Reference(this.wsBlock,0,226);
         }
        public ObjectControl get__MF_CONTROL()   { return  this.control; }
        private transient ObjectControl control;
        public void set__MF_CONTROL(final ObjectControl c)  { this.control = c; }
     };
    /**
     * Reads one StedeField into the caller's buffer. l_csm_heapref is written into the reference
     * bytes of the chosen handle before the call and stays there afterwards. Always returns true.
     */
    @DebugProcedureName("DF2SM_READ_FIELD@") @DebugNameID("00000004") 
    private boolean
    performReadField(
        final LcType lcData)
     {
        Object[] callArgs;
        final byte[] wsBlock=this.wsBlock;
        // ODO records are read through the second heap
        if(1 == lcData.l_csm_is_odo)
         {
           // Bytes 10-13 are the reference part of the second handle; the id at 8-9 is not changed
           // here.
           Comp5.store32bit(lcData.l_csm_heapref,wsBlock,10);
           // Tracing a call: is_odo 1 with heapref 0x100 writes that value into bytes 10-13 and
           // sends bytes 8-13 as the handle.
           callArgs=new Object[2];
           callArgs[0]
      =new Reference(wsBlock,8,6,-1744830464);
           // 280 must equal the size of StedeField.
           callArgs[1]
      =new Reference(lcData.linkStedeField,lcData.offsetStedeField,280,-1744830464);
           // Replaces returnCode with the read's result; no status buffer is bound on this path,
           // so the code is the only outcome reported.
           returnCode
      =Control.call(0,"DF2SMB_READ_FIELD",callArgs,this);
         }
        else
         {
           // Bytes 2-5 are the reference part of the first handle.
           Comp5.store32bit(lcData.l_csm_heapref,wsBlock,2);
           // For is_odo 0, 2 or -1 the heapref goes to bytes 2-5, and bytes 0-5 are sent as the
           // handle.
           callArgs=new Object[2];
           callArgs[0]
      =new Reference(wsBlock,0,6,-1744830464);
           callArgs[1]
      =new Reference(lcData.linkStedeField,lcData.offsetStedeField,280,-1744830464);
           returnCode
      =Control.call(0,"DF2SMB_READ_FIELD",callArgs,this);
         }
        return true
      ;
     }
    /**
     * Same heap choice as performReadField, but it reads a 226-byte CsmStr. Always returns true.
     */
    @DebugProcedureName("DF2SM_READ_STR@") @DebugNameID("00000004") 
    private boolean
    performReadStr(
        final LcType lcData)
     {
        Object[] callArgs;
        final byte[] wsBlock=this.wsBlock;
        // Only the value 1 selects the second heap; 0 and every other value select the first.
        if(1 == lcData.l_csm_is_odo)
         {
           // Overwrites only the reference part of the second handle, so the id at bytes 8-9 from
           // the last load is kept for later calls.
           Comp5.store32bit(lcData.l_csm_heapref,wsBlock,10);
           callArgs=new Object[2];
           callArgs[0]
      =new Reference(wsBlock,8,6,-1744830464);
           callArgs[1]
      =new Reference(lcData.linkCsmStr,lcData.offsetCsmStr,226,-1744830464);
           returnCode
      =Control.call(0,"DF2SMB_READ_STR",callArgs,this);
         }
        else
         {
           // This branch covers every is_odo value except 1, including values that performWhatStr
           // never produces.
           Comp5.store32bit(lcData.l_csm_heapref,wsBlock,2);
           callArgs=new Object[2];
           callArgs[0]
      =new Reference(wsBlock,0,6,-1744830464);
           callArgs[1]
      =new Reference(lcData.linkCsmStr,lcData.offsetCsmStr,226,-1744830464);
           // Replaces returnCode with the read's result; status and header are not bound on this
           // path.
           returnCode
      =Control.call(0,"DF2SMB_READ_STR",callArgs,this);
         }
        return true
      ;
     }
    /**
     * 280-byte field descriptor. StedeField and StrField span all of it. FieldName (1-85) overlays
     * CondFlag, ConvFlag, NameLevel (3-5) and NameBody (6-85), and FieldNums (123-279) overlays
     * every field after it.
     */
    @Charset("ASCII")
    @DebugIDYFile(
      "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin"
       +"\\com.norberen.dtools.jvmdfutilbridge.structuremanager.JvmStructureManagerSL.idy")
    @Settings(value1 = 0,value2 = 7172,value3 = 0)
    public static class StedeField
    implements IObjectControl
     {
        @SetProperty("StedeField")
        public void
        setStedeField(
            final String propertyValue)
         {
            // StedeField and StrField write the same 280 bytes, so either setter replaces every
            // field of the record.
            Helper.moveStringToAlpha(this.wsBlock,0,280,propertyValue,this);
         }
        @GetProperty("StedeField")
        public String
        getStedeField()
         {
            return Helper.moveAlphaToString(this.wsBlock,0,280,this);
         }
        @SetProperty("StrField")
        public void
        setStrField(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,0,280,propertyValue,this);
         }
        @GetProperty("StrField")
        public String
        getStrField()
         {
            return Helper.moveAlphaToString(this.wsBlock,0,280,this);
         }
        @SetProperty("FieldLevel")
        public void
        setFieldLevel(
            final byte propertyValue)
         {
            // Byte 0 sits before FieldName, so the name text views never change it.
            this.wsBlock[0]=propertyValue;
         }
        @GetProperty("FieldLevel")
        public byte
        getFieldLevel()
         {
            return (byte)(0xFF&(this.wsBlock[0]));
         }
        @SetProperty("FieldName")
        public void
        setFieldName(
            final String propertyValue)
         {
            // 85 bytes from 1 to 85, which is 1 + 1 + 3 + 80 for CondFlag, ConvFlag, NameLevel and
            // NameBody, so this setter rewrites all four.
            Helper.moveStringToAlpha(this.wsBlock,1,85,propertyValue,this);
         }
        @GetProperty("FieldName")
        public String
        getFieldName()
         {
            return Helper.moveAlphaToString(this.wsBlock,1,85,this);
         }
        @SetProperty("FieldCondFlag")
        public void
        setFieldCondFlag(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,1,1,propertyValue,this);
         }
        @GetProperty("FieldCondFlag")
        public String
        getFieldCondFlag()
         {
            return Helper.moveAlphaToString(this.wsBlock,1,1,this);
         }
        @SetProperty("FieldConvFlag")
        public void
        setFieldConvFlag(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,2,1,propertyValue,this);
         }
        @GetProperty("FieldConvFlag")
        public String
        getFieldConvFlag()
         {
            return Helper.moveAlphaToString(this.wsBlock,2,1,this);
         }
        @SetProperty("FieldNameLevel")
        public void
        setFieldNameLevel(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,3,3,propertyValue,this);
         }
        @GetProperty("FieldNameLevel")
        public String
        getFieldNameLevel()
         {
            return Helper.moveAlphaToString(this.wsBlock,3,3,this);
         }
        @SetProperty("FieldNameBody")
        public void
        setFieldNameBody(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,6,80,propertyValue,this);
         }
        @GetProperty("FieldNameBody")
        public String
        getFieldNameBody()
         {
            return Helper.moveAlphaToString(this.wsBlock,6,80,this);
         }
        @SetProperty("FieldPicture")
        public void
        setFieldPicture(
            final String propertyValue)
         {
            // FieldPicture at 86-110, FieldRange at 111-121 and FieldItemSection at 122 fill the
            // bytes between the name and FieldNums at 123.
            Helper.moveStringToAlpha(this.wsBlock,86,25,propertyValue,this);
         }
        @GetProperty("FieldPicture")
        public String
        getFieldPicture()
         {
            return Helper.moveAlphaToString(this.wsBlock,86,25,this);
         }
        @SetProperty("FieldRange")
        public void
        setFieldRange(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,111,11,propertyValue,this);
         }
        @GetProperty("FieldRange")
        public String
        getFieldRange()
         {
            return Helper.moveAlphaToString(this.wsBlock,111,11,this);
         }
        @SetProperty("FieldItemSection")
        public void
        setFieldItemSection(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,122,1,propertyValue,this);
         }
        @GetProperty("FieldItemSection")
        public String
        getFieldItemSection()
         {
            return Helper.moveAlphaToString(this.wsBlock,122,1,this);
         }
        @SetProperty("FieldNums")
        public void
        setFieldNums(
            final String propertyValue)
         {
            // 157 bytes from 123, and 123 + 157 = 280, so this one text move rewrites every
            // numeric field and overlaid view below it.
            Helper.moveStringToAlpha(this.wsBlock,123,157,propertyValue,this);
         }
        @GetProperty("FieldNums")
        public String
        getFieldNums()
         {
            return Helper.moveAlphaToString(this.wsBlock,123,157,this);
         }
        @SetProperty("FieldNameLen")
        public void
        setFieldNameLen(
            final byte propertyValue)
         {
            // Bytes 123-126 are four one-byte fields: the two name lengths, the before-occurs name
            // length and the data type.
            this.wsBlock[123]=propertyValue;
         }
        @GetProperty("FieldNameLen")
        public byte
        getFieldNameLen()
         {
            return (byte)(0xFF&(this.wsBlock[123]));
         }
        @SetProperty("FieldFullNameLen")
        public void
        setFieldFullNameLen(
            final byte propertyValue)
         {
            this.wsBlock[124]=propertyValue;
         }
        @GetProperty("FieldFullNameLen")
        public byte
        getFieldFullNameLen()
         {
            return (byte)(0xFF&(this.wsBlock[124]));
         }
        @SetProperty("FieldBeforeOccursNameLen")
        public void
        setFieldBeforeOccursNameLen(
            final byte propertyValue)
         {
            this.wsBlock[125]=propertyValue;
         }
        @GetProperty("FieldBeforeOccursNameLen")
        public byte
        getFieldBeforeOccursNameLen()
         {
            return (byte)(0xFF&(this.wsBlock[125]));
         }
        @SetProperty("FieldDatatype")
        public void
        setFieldDatatype(
            final byte propertyValue)
         {
            this.wsBlock[126]=propertyValue;
         }
        @GetProperty("FieldDatatype")
        public byte
        getFieldDatatype()
         {
            return (byte)(0xFF&(this.wsBlock[126]));
         }
        @SetProperty("FieldNumericIsComp")
        public void
        setFieldNumericIsComp(
            final short propertyValue)
         {
            // FieldNumericIsComp at 127-128 and FieldNumericChkReqd at 129-130 are Comp5 two-byte
            // fields.
            Comp5.store16bit(propertyValue,this.wsBlock,127);
         }
        @GetProperty("FieldNumericIsComp")
        public short
        getFieldNumericIsComp()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,127,2))
                ;
         }
        @SetProperty("FieldNumericChkReqd")
        public void
        setFieldNumericChkReqd(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,129);
         }
        @GetProperty("FieldNumericChkReqd")
        public short
        getFieldNumericChkReqd()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,129,2))
                ;
         }
        @SetProperty("FieldGroup")
        public void
        setFieldGroup(
            final byte propertyValue)
         {
            // Byte 131 sits just before the hand-packed FieldSize at 132-135.
            this.wsBlock[131]=propertyValue;
         }
        @GetProperty("FieldGroup")
        public byte
        getFieldGroup()
         {
            return (byte)(0xFF&(this.wsBlock[131]));
         }
        /**
         * Stored high byte first; for example, 1000 (0x000003E8) puts 0x03 at 134 and 0xE8 at 135.
         */
        @SetProperty("FieldSize")
        public void
        setFieldSize(
            final int propertyValue)
         {
            this.wsBlock[135]=(byte)(propertyValue);
            this.wsBlock[134]=(byte)(propertyValue>>8);
            this.wsBlock[133]=(byte)(propertyValue>>16);
            this.wsBlock[132]=(byte)(propertyValue>>24);
         }
        @GetProperty("FieldSize")
        public int
        getFieldSize()
         {
            // Rebuilds the value high byte first. For example, bytes 00 00 03 E8 give ((0×256 +
            // 0)×256 + 3)×256 + 232 = 1000.
            return ((((this.wsBlock[132]&0xFF)<<8)+(this.wsBlock[133]&0xFF)<<8)+(this.wsBlock[134]&0xFF)<<8)+(this.wsBlock[135]&0xFF);
         }
        @SetProperty("FieldOffset")
        public void
        setFieldOffset(
            final short propertyValue)
         {
            // FieldOffset, FieldDspOffset, FieldDspLen and FieldFullDspLen are Comp5 two-byte
            // fields at 136, 138, 140 and 142.
            Comp5.store16bit(propertyValue,this.wsBlock,136);
         }
        @GetProperty("FieldOffset")
        public short
        getFieldOffset()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,136,2))
                ;
         }
        @SetProperty("FieldDspOffset")
        public void
        setFieldDspOffset(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,138);
         }
        @GetProperty("FieldDspOffset")
        public short
        getFieldDspOffset()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,138,2))
                ;
         }
        @SetProperty("FieldDspLen")
        public void
        setFieldDspLen(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,140);
         }
        @GetProperty("FieldDspLen")
        public short
        getFieldDspLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,140,2))
                ;
         }
        @SetProperty("FieldFullDspLen")
        public void
        setFieldFullDspLen(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,142);
         }
        @GetProperty("FieldFullDspLen")
        public short
        getFieldFullDspLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,142,2))
                ;
         }
        /**
         * Bytes 144-154 cover NumericSign (144-149: Signed, SignInc, SignPos), then Nines at 150,
         * NinesBeforePoint at 151-152 and NinesAfterPoint at 153-154.
         */
        @SetProperty("NumericInfo")
        public void
        setNumericInfo(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,144,11,propertyValue,this);
         }
        @GetProperty("NumericInfo")
        public String
        getNumericInfo()
         {
            return Helper.moveAlphaToString(this.wsBlock,144,11,this);
         }
        @SetProperty("NumericSign")
        public void
        setNumericSign(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,144,6,propertyValue,this);
         }
        @GetProperty("NumericSign")
        public String
        getNumericSign()
         {
            return Helper.moveAlphaToString(this.wsBlock,144,6,this);
         }
        @SetProperty("FieldSigned")
        public void
        setFieldSigned(
            final short propertyValue)
         {
            // Writes the first two bytes of NumericSign and NumericInfo, so those text views
            // reflect this value.
            Comp5.store16bit(propertyValue,this.wsBlock,144);
         }
        @GetProperty("FieldSigned")
        public short
        getFieldSigned()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,144,2))
                ;
         }
        @SetProperty("FieldSignInc")
        public void
        setFieldSignInc(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,146);
         }
        @GetProperty("FieldSignInc")
        public short
        getFieldSignInc()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,146,2))
                ;
         }
        @SetProperty("FieldSignPos")
        public void
        setFieldSignPos(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,148);
         }
        @GetProperty("FieldSignPos")
        public short
        getFieldSignPos()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,148,2))
                ;
         }
        @SetProperty("FieldNines")
        public void
        setFieldNines(
            final byte propertyValue)
         {
            // A single byte at 150 between the sign fields and the two-byte counts at 151 and 153.
            this.wsBlock[150]=propertyValue;
         }
        @GetProperty("FieldNines")
        public byte
        getFieldNines()
         {
            return (byte)(0xFF&(this.wsBlock[150]));
         }
        @SetProperty("FieldNinesBeforePoint")
        public void
        setFieldNinesBeforePoint(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,151);
         }
        @GetProperty("FieldNinesBeforePoint")
        public short
        getFieldNinesBeforePoint()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,151,2))
                ;
         }
        @SetProperty("FieldNinesAfterPoint")
        public void
        setFieldNinesAfterPoint(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,153);
         }
        @GetProperty("FieldNinesAfterPoint")
        public short
        getFieldNinesAfterPoint()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,153,2))
                ;
         }
        @SetProperty("FieldRedefsOset")
        public void
        setFieldRedefsOset(
            final int propertyValue)
         {
            // Bytes 155-158, between NumericInfo, which ends at 154, and OccursVars, which starts
            // at 159.
            Comp5.store32bit(propertyValue,this.wsBlock,155);
         }
        @GetProperty("FieldRedefsOset")
        public int
        getFieldRedefsOset()
         {
            return Comp5.load32bitU(this.wsBlock,155,4);
         }
        /**
         * Bytes 159-180 hold Occurs, SubOccurs, Min and MaxOccurs (high byte first), OdoOset,
         * FieldNo and FirstOccursOset.
         */
        @SetProperty("OccursVars")
        public void
        setOccursVars(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,159,22,propertyValue,this);
         }
        @GetProperty("OccursVars")
        public String
        getOccursVars()
         {
            return Helper.moveAlphaToString(this.wsBlock,159,22,this);
         }
        @SetProperty("FieldOccurs")
        public void
        setFieldOccurs(
            final short propertyValue)
         {
            // FieldOccurs and FieldSubOccurs at 159-162 use Comp5, while the min and max counts
            // after them are packed high byte first by hand.
            Comp5.store16bit(propertyValue,this.wsBlock,159);
         }
        @GetProperty("FieldOccurs")
        public short
        getFieldOccurs()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,159,2))
                ;
         }
        @SetProperty("FieldSubOccurs")
        public void
        setFieldSubOccurs(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,161);
         }
        @GetProperty("FieldSubOccurs")
        public short
        getFieldSubOccurs()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,161,2))
                ;
         }
        @SetProperty("FieldMinOccurs")
        public void
        setFieldMinOccurs(
            final int propertyValue)
         {
            // For example, 5 stores 00 00 00 05 in bytes 163-166.
            this.wsBlock[166]=(byte)(propertyValue);
            this.wsBlock[165]=(byte)(propertyValue>>8);
            this.wsBlock[164]=(byte)(propertyValue>>16);
            this.wsBlock[163]=(byte)(propertyValue>>24);
         }
        @GetProperty("FieldMinOccurs")
        public int
        getFieldMinOccurs()
         {
            return ((((this.wsBlock[163]&0xFF)<<8)+(this.wsBlock[164]&0xFF)<<8)+(this.wsBlock[165]&0xFF)<<8)+(this.wsBlock[166]&0xFF);
         }
        @SetProperty("FieldMaxOccurs")
        public void
        setFieldMaxOccurs(
            final int propertyValue)
         {
            this.wsBlock[170]=(byte)(propertyValue);
            this.wsBlock[169]=(byte)(propertyValue>>8);
            this.wsBlock[168]=(byte)(propertyValue>>16);
            this.wsBlock[167]=(byte)(propertyValue>>24);
         }
        @GetProperty("FieldMaxOccurs")
        public int
        getFieldMaxOccurs()
         {
            // The shifts wrap into the int's sign bit, so stored bytes FF FF FF FF come back as
            // -1.
            return ((((this.wsBlock[167]&0xFF)<<8)+(this.wsBlock[168]&0xFF)<<8)+(this.wsBlock[169]&0xFF)<<8)+(this.wsBlock[170]&0xFF);
         }
        @SetProperty("FieldOdoOset")
        public void
        setFieldOdoOset(
            final int propertyValue)
         {
            // Stored through Comp5 like the other offsets; only the getter differs, reading the
            // bytes signed.
            Comp5.store32bit(propertyValue,this.wsBlock,171);
         }
        /**
         * Unlike the other 4-byte offsets, this one is loaded signed, so negative values keep
         * their sign.
         */
        @GetProperty("FieldOdoOset")
        public int
        getFieldOdoOset()
         {
            return Comp5.load32bitS(this.wsBlock,171,4);
         }
        @SetProperty("FieldNo")
        public void
        setFieldNo(
            final short propertyValue)
         {
            // Bytes 175-176, followed by FieldFirstOccursOset at 177-180, which ends OccursVars at
            // 159 + 22 = 181.
            Comp5.store16bit(propertyValue,this.wsBlock,175);
         }
        @GetProperty("FieldNo")
        public short
        getFieldNo()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,175,2))
                ;
         }
        @SetProperty("FieldFirstOccursOset")
        public void
        setFieldFirstOccursOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,177);
         }
        @GetProperty("FieldFirstOccursOset")
        public int
        getFieldFirstOccursOset()
         {
            return Comp5.load32bitU(this.wsBlock,177,4);
         }
        /**
         * Bytes 181-200 are five 4-byte offsets: parent, previous and next brother, previous and
         * next.
         */
        @SetProperty("FieldOsets")
        public void
        setFieldOsets(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,181,20,propertyValue,this);
         }
        @GetProperty("FieldOsets")
        public String
        getFieldOsets()
         {
            return Helper.moveAlphaToString(this.wsBlock,181,20,this);
         }
        @SetProperty("FieldParentOset")
        public void
        setFieldParentOset(
            final int propertyValue)
         {
            // The five offsets start at 181, 185, 189, 193 and 197, and 181 + 20 = 201, where
            // FieldTypeDesc begins.
            Comp5.store32bit(propertyValue,this.wsBlock,181);
         }
        @GetProperty("FieldParentOset")
        public int
        getFieldParentOset()
         {
            return Comp5.load32bitU(this.wsBlock,181,4);
         }
        @SetProperty("FieldPrvBrotherOset")
        public void
        setFieldPrvBrotherOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,185);
         }
        @GetProperty("FieldPrvBrotherOset")
        public int
        getFieldPrvBrotherOset()
         {
            return Comp5.load32bitU(this.wsBlock,185,4);
         }
        @SetProperty("FieldNxtBrotherOset")
        public void
        setFieldNxtBrotherOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,189);
         }
        @GetProperty("FieldNxtBrotherOset")
        public int
        getFieldNxtBrotherOset()
         {
            return Comp5.load32bitU(this.wsBlock,189,4);
         }
        @SetProperty("FieldPrvOset")
        public void
        setFieldPrvOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,193);
         }
        @GetProperty("FieldPrvOset")
        public int
        getFieldPrvOset()
         {
            return Comp5.load32bitU(this.wsBlock,193,4);
         }
        @SetProperty("FieldNxtOset")
        public void
        setFieldNxtOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,197);
         }
        @GetProperty("FieldNxtOset")
        public int
        getFieldNxtOset()
         {
            return Comp5.load32bitU(this.wsBlock,197,4);
         }
        @SetProperty("FieldTypeDesc")
        public void
        setFieldTypeDesc(
            final String propertyValue)
         {
            // 30 bytes from 201 to 230, ending just before the overlaid views at 231.
            Helper.moveStringToAlpha(this.wsBlock,201,30,propertyValue,this);
         }
        @GetProperty("FieldTypeDesc")
        public String
        getFieldTypeDesc()
         {
            return Helper.moveAlphaToString(this.wsBlock,201,30,this);
         }
        /**
         * From byte 231 three views overlay. Pic4matDescriptor and FieldFileInfo cover 231-267,
         * and FieldSlctInfo covers 231-271, reaching into FieldHndle. Writing one view changes the
         * others.
         */
        @SetProperty("Pic4matDescriptor")
        public void
        setPic4matDescriptor(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,231,37,propertyValue,this);
         }
        @GetProperty("Pic4matDescriptor")
        public String
        getPic4matDescriptor()
         {
            return Helper.moveAlphaToString(this.wsBlock,231,37,this)
                ;
         }
        @SetProperty("FieldFieldType")
        public void
        setFieldFieldType(
            final byte propertyValue)
         {
            // Byte 231 is the first byte of Pic4matDescriptor, FieldFileInfo, FieldSlctInfo and
            // FieldFileTypeNm, so each of those views changes it.
            this.wsBlock[231]=propertyValue;
         }
        @GetProperty("FieldFieldType")
        public byte
        getFieldFieldType()
         {
            return (byte)(0xFF&(this.wsBlock[231]));
         }
        /**
         * Stored high byte first; for example, 300 (0x012C) puts 0x01 at 232 and 0x2C at 233.
         */
        @SetProperty("FieldDescLength")
        public void
        setFieldDescLength(
            final short propertyValue)
         {
            this.wsBlock[233]=(byte)(propertyValue);
            this.wsBlock[232]=(byte)(propertyValue>>8);
         }
        @GetProperty("FieldDescLength")
        public short
        getFieldDescLength()
         {
            // The short cast makes high bytes 0x80 and above negative; for example, bytes 80 00
            // read as -32768.
            return (short)(((this.wsBlock[232]&0xFF)<<8)+(this.wsBlock[233]&0xFF));
         }
        /**
         * FieldDesc (234-267) begins with FieldPicFieldLength (234-235), then overlaps the
         * DescInfo views (236-265) and FieldNumericDesc (266-267).
         */
        @SetProperty("FieldDesc")
        public void
        setFieldDesc(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,234,34,propertyValue,this);
         }
        @GetProperty("FieldDesc")
        public String
        getFieldDesc()
         {
            return Helper.moveAlphaToString(this.wsBlock,234,34,this);
         }
        @SetProperty("FieldPicFieldLength")
        public void
        setFieldPicFieldLength(
            final short propertyValue)
         {
            this.wsBlock[235]=(byte)(propertyValue);
            this.wsBlock[234]=(byte)(propertyValue>>8);
         }
        @GetProperty("FieldPicFieldLength")
        public short
        getFieldPicFieldLength()
         {
            // Same high-byte-first decoding as FieldDescLength; bytes 00 0A read as 10.
            return (short)(((this.wsBlock[234]&0xFF)<<8)+(this.wsBlock[235]&0xFF));
         }
        @SetProperty("FieldDescInfoX")
        public void
        setFieldDescInfoX(
            final String propertyValue)
         {
            // FieldDescInfoX, FieldDescInfo9s and the indexed FieldDescInfo9 all cover bytes
            // 236-265, so a write through one is seen by the others.
            Helper.moveStringToAlpha(this.wsBlock,236,30,propertyValue,this);
         }
        @GetProperty("FieldDescInfoX")
        public String
        getFieldDescInfoX()
         {
            return Helper.moveAlphaToString(this.wsBlock,236,30,this);
         }
        @SetProperty("FieldDescInfo9s")
        public void
        setFieldDescInfo9s(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,236,30,propertyValue,this);
         }
        @GetProperty("FieldDescInfo9s")
        public String
        getFieldDescInfo9s()
         {
            return Helper.moveAlphaToString(this.wsBlock,236,30,this);
         }
        /**
         * Indexes 0-29 map to bytes 236-265, so index 29 reads byte 265. Any other index, such as
         * 30 or -1, throws COBOLSubscriptOverflowException.
         */
        @GetProperty("FieldDescInfo9")
        public byte
        getFieldDescInfo9(
            final int arrayIndex)
         {
            if(arrayIndex<30 && arrayIndex>=0)
             {
               return (byte)(0xFF&(this.wsBlock[236 + arrayIndex]));
             }
            throw new  COBOLSubscriptOverflowException();
         }
        @SetProperty("FieldDescInfo9")
        public void
        setFieldDescInfo9(
            final int arrayIndex,
            final byte propertyValue)
         {
            // Same bounds as the getter; nothing is written when the index is out of range.
            if(arrayIndex<30 && arrayIndex>=0)
             {
               this.wsBlock[236 + arrayIndex]=propertyValue;
             }
            else
             {
               throw new  COBOLSubscriptOverflowException();
             }
         }
        /**
         * ShrtAlphanumericDesc (236), LongAlphanumericDesc (236-237), L4AlphanumericDesc (236-238)
         * and L4AlphaEditLen (237-238) all overlay the start of the DescInfo bytes.
         */
        @SetProperty("FieldShrtAlphanumericDesc")
        public void
        setFieldShrtAlphanumericDesc(
            final byte propertyValue)
         {
            this.wsBlock[236]=propertyValue;
         }
        @GetProperty("FieldShrtAlphanumericDesc")
        public byte
        getFieldShrtAlphanumericDesc()
         {
            return (byte)(0xFF&(this.wsBlock[236]));
         }
        @SetProperty("FieldLongAlphanumericDesc")
        public void
        setFieldLongAlphanumericDesc(
            final short propertyValue)
         {
            this.wsBlock[237]=(byte)(propertyValue);
            // Writes 236-237 high byte first, so it changes FieldShrtAlphanumericDesc at 236 and
            // the first byte of FieldL4AlphaEditLen at 237.
            this.wsBlock[236]=(byte)(propertyValue>>8);
         }
        @GetProperty("FieldLongAlphanumericDesc")
        public short
        getFieldLongAlphanumericDesc()
         {
            return (short)(((this.wsBlock[236]&0xFF)<<8)+(this.wsBlock[237]&0xFF));
         }
        @SetProperty("FieldL4AlphanumericDesc")
        public void
        setFieldL4AlphanumericDesc(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,236,3,propertyValue,this);
         }
        @GetProperty("FieldL4AlphanumericDesc")
        public String
        getFieldL4AlphanumericDesc()
         {
            return Helper.moveAlphaToString(this.wsBlock,236,3,this)
                ;
         }
        @SetProperty("FieldL4AlphaEditLen")
        public void
        setFieldL4AlphaEditLen(
            final short propertyValue)
         {
            // Overlaps the low byte of FieldLongAlphanumericDesc; for example, 0x0102 puts 0x01 at
            // 237, which that field then reads as its low byte.
            this.wsBlock[238]=(byte)(propertyValue);
            this.wsBlock[237]=(byte)(propertyValue>>8);
         }
        @GetProperty("FieldL4AlphaEditLen")
        public short
        getFieldL4AlphaEditLen()
         {
            return (short)(((this.wsBlock[237]&0xFF)<<8)+(this.wsBlock[238]&0xFF));
         }
        @SetProperty("FieldNumericDesc")
        public void
        setFieldNumericDesc(
            final String propertyValue)
         {
            // Bytes 266-267 are also FieldNumKeys in the file view, so this text and that Comp5
            // number share storage.
            Helper.moveStringToAlpha(this.wsBlock,266,2,propertyValue,this);
         }
        @GetProperty("FieldNumericDesc")
        public String
        getFieldNumericDesc()
         {
            return Helper.moveAlphaToString(this.wsBlock,266,2,this);
         }
        @SetProperty("FieldSlctInfo")
        public void
        setFieldSlctInfo(
            final String propertyValue)
         {
            // 41 bytes from 231, and 231 + 41 = 272, so this view also overwrites FieldHndle at
            // 268-271.
            Helper.moveStringToAlpha(this.wsBlock,231,41,propertyValue,this);
         }
        @GetProperty("FieldSlctInfo")
        public String
        getFieldSlctInfo()
         {
            return Helper.moveAlphaToString(this.wsBlock,231,41,this);
         }
        @SetProperty("FieldFileInfo")
        public void
        setFieldFileInfo(
            final String propertyValue)
         {
            // Same 37 bytes as Pic4matDescriptor, 231 through 267.
            Helper.moveStringToAlpha(this.wsBlock,231,37,propertyValue,this);
         }
        @GetProperty("FieldFileInfo")
        public String
        getFieldFileInfo()
         {
            return Helper.moveAlphaToString(this.wsBlock,231,37,this);
         }
        /**
         * File view: FileTypeNm at 231-245, FileType at 246-247 and FileAccessNm at 248-257, then
         * two-byte fields at 258, 260, 262 and 264. FieldNumKeys at 266-267 shares its bytes with
         * FieldNumericDesc.
         */
        @SetProperty("FieldFileTypeNm")
        public void
        setFieldFileTypeNm(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,231,15,propertyValue,this);
         }
        @GetProperty("FieldFileTypeNm")
        public String
        getFieldFileTypeNm()
         {
            return Helper.moveAlphaToString(this.wsBlock,231,15,this);
         }
        @SetProperty("FieldFileType")
        public void
        setFieldFileType(
            final short propertyValue)
         {
            // Comp5 two bytes at 246-247, right after the 15-byte FileTypeNm, since 231 + 15 =
            // 246.
            Comp5.store16bit(propertyValue,this.wsBlock,246);
         }
        @GetProperty("FieldFileType")
        public short
        getFieldFileType()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,246,2))
                ;
         }
        @SetProperty("FieldFileAccessNm")
        public void
        setFieldFileAccessNm(
            final String propertyValue)
         {
            Helper.moveStringToAlpha(this.wsBlock,248,10,propertyValue,this);
         }
        @GetProperty("FieldFileAccessNm")
        public String
        getFieldFileAccessNm()
         {
            return Helper.moveAlphaToString(this.wsBlock,248,10,this);
         }
        @SetProperty("FieldFileAccess")
        public void
        setFieldFileAccess(
            final short propertyValue)
         {
            // FieldFileAccess, FieldRecMode, FieldMaxRecLen and FieldMinRecLen follow at 258, 260,
            // 262 and 264, after the 10-byte access name at 248-257.
            Comp5.store16bit(propertyValue,this.wsBlock,258);
         }
        @GetProperty("FieldFileAccess")
        public short
        getFieldFileAccess()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,258,2))
                ;
         }
        @SetProperty("FieldRecMode")
        public void
        setFieldRecMode(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,260);
         }
        @GetProperty("FieldRecMode")
        public short
        getFieldRecMode()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,260,2))
                ;
         }
        @SetProperty("FieldMaxRecLen")
        public void
        setFieldMaxRecLen(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,262);
         }
        @GetProperty("FieldMaxRecLen")
        public short
        getFieldMaxRecLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,262,2))
                ;
         }
        @SetProperty("FieldMinRecLen")
        public void
        setFieldMinRecLen(
            final short propertyValue)
         {
            Comp5.store16bit(propertyValue,this.wsBlock,264);
         }
        @GetProperty("FieldMinRecLen")
        public short
        getFieldMinRecLen()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,264,2))
                ;
         }
        @SetProperty("FieldNumKeys")
        public void
        setFieldNumKeys(
            final short propertyValue)
         {
            // Shares bytes 266-267 with FieldNumericDesc, so setting the key count changes that
            // text view.
            Comp5.store16bit(propertyValue,this.wsBlock,266);
         }
        @GetProperty("FieldNumKeys")
        public short
        getFieldNumKeys()
         {
            return  (short)(Comp5.load32bitU(this.wsBlock,266,2))
                ;
         }
        /**
         * High byte first at 268-271, the same encoding as StructFieldHndle in CsmStr.
         */
        @SetProperty("FieldHndle")
        public void
        setFieldHndle(
            final int propertyValue)
         {
            // For example, 0x0A0B0C0D puts 0x0A at 268 and 0x0D at 271.
            this.wsBlock[271]=(byte)(propertyValue);
            this.wsBlock[270]=(byte)(propertyValue>>8);
            this.wsBlock[269]=(byte)(propertyValue>>16);
            this.wsBlock[268]=(byte)(propertyValue>>24);
         }
        @GetProperty("FieldHndle")
        public int
        getFieldHndle()
         {
            return ((((this.wsBlock[268]&0xFF)<<8)+(this.wsBlock[269]&0xFF)<<8)+(this.wsBlock[270]&0xFF)<<8)+(this.wsBlock[271]&0xFF);
         }
        @SetProperty("FieldFilenameOset")
        public void
        setFieldFilenameOset(
            final int propertyValue)
         {
            // FieldFilenameOset at 272-275 and FieldFdOset at 276-279 close the record, since 276
            // + 4 = 280.
            Comp5.store32bit(propertyValue,this.wsBlock,272);
         }
        @GetProperty("FieldFilenameOset")
        public int
        getFieldFilenameOset()
         {
            return Comp5.load32bitU(this.wsBlock,272,4);
         }
        @SetProperty("FieldFdOset")
        public void
        setFieldFdOset(
            final int propertyValue)
         {
            Comp5.store32bit(propertyValue,this.wsBlock,276);
         }
        @GetProperty("FieldFdOset")
        public int
        getFieldFdOset()
         {
            return Comp5.load32bitU(this.wsBlock,276,4);
         }
        /**
         * Size must match the 280 passed to DF2SMB_READ_FIELD in performReadField.
         */
        private byte[] wsBlock
    =new byte[280];
        public Reference
        get_Reference()
         {
            // Spans all 280 bytes, the size performReadField passes, so the typed overload hands
            // the whole record to DF2SMB_READ_FIELD.
            return new Reference(this.wsBlock,0,280);
         }
        public ObjectControl get__MF_CONTROL()   { return  this.control; }
        private transient ObjectControl control;
        public void set__MF_CONTROL(final ObjectControl c)  { this.control = c; }
     };
    /**
     * Per-call linkage holder. Each entry builds a new one, so nothing in it survives between
     * calls. Each link array pairs with its offset to locate a caller buffer, and an entry sets
     * the ones it does not use to null.
     */
    private static final class LcType
     {
        public byte[] l_csm_filename;
        /**
         * The filename length, sent to the loader in a shortRef and read back after the call.
         */
        public short l_csm_filename_z;
        public byte[] linkCsmStatus;
        public int offsetCsmStatus;
        public byte[] linkCsmStrHeader;
        public int offsetCsmStrHeader;
        /**
         * Heap reference the read paths write into one handle's reference bytes before calling.
         */
        public int l_csm_heapref;
        public byte[] linkCsmStr;
        public int offsetCsmStr;
        public byte[] linkStedeField;
        public int offsetStedeField;
        public byte l_csm_charset;
        public int l_csm_str_offset;
        /**
         * Read by the read paths, where only 1 selects the second heap, and set to 0 or 1 by
         * performWhatStr.
         */
        public byte l_csm_is_odo;
        public byte[] l_csm_record_data;
        public short l_csm_record_z;
     }
    /**
     * 'x' at index 0 marks a heap-creation failure in the status, indexes 1-2 give the "00" used
     * to reset it, and index 3 is the '0' that the load path compares the status's first byte
     * against.
     */
    static final byte [] litBlock=new byte[4];
    static {
        // Runs once in the static initializer, when the class is first loaded and before any entry
        // can run.
        Control.init(StedeField.class);
        // Filled in the static block, so every entry reads these bytes only after class loading
        // has set them.
        litBlock[0]=(byte)'x';
        litBlock[1]=(byte)'0';
        litBlock[2]=(byte)'0';
        litBlock[3]=(byte)'0';
     }

    public static void
    main(
        final String [] args)
     {
        // Arguments are recorded before the instance is loaded and its default entry runs.
        CommandLine.initArgs(args);
        // Runs the default entry on a newly loaded instance and hands its long result, narrowed to
        // int, to Control.stopRun.
        Control.stopRun((int)(((JvmStructureManagerSL)Control.load(JvmStructureManagerSL.class,null)).JvmStructureManagerSL()),null);
     }
    public void set__MF_CONTROL(ObjectControl c)  { this.control = c; }
    public ObjectControl get__MF_CONTROL()  { return  this.control; }
    /**
     * Transient, so Java serialization skips this runtime link; the accessors above read and write
     * it.
     */
    private transient ObjectControl control;
 };
