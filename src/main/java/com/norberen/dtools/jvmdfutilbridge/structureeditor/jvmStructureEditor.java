/*
 * Exposes structure-editing entry points and forwards each one to a JvmStructureEditorSL object
 * through the Control runtime. Every public df2stede_ method follows the same path: it calls
 * Control.programEnter and rebuilds each Reference argument over the caller's byte array and
 * offset, passing the same two constants each time. It then loads its SL object on first use into
 * a field of its own, copies any shortRef, intRef or byteRef values into fresh holders, and calls
 * the matching DF2SE_ method. Afterwards it copies the holder values back and calls
 * Control.programExit in a finally block. Apart from those per-method SL fields, the only instance
 * state is the ObjectControl handled by set__MF_CONTROL and get__MF_CONTROL. Control.init runs in
 * the static initializer, so it finishes before any instance method can run.
 */
package com.norberen.dtools.jvmdfutilbridge.structureeditor;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.user_references.array.byteRef;

@Settings(value1 = 0, value2 = 5124, value3 = 0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structureeditor.jvmStructureEditor.idy")
public class jvmStructureEditor implements IObjectControl {
    /**
     * Marked transient, so Java serialization skips it; a deserialized instance holds null here
     * until set__MF_CONTROL is called again.
     */
    private transient ObjectControl objectControl;

    // Each entry point lazily loads and caches its own JvmStructureEditorSL instance.
    protected IObjectControl createHeapSl;
    /**
     * Like every SL field below, this stays null until its own entry point first runs, and is then
     * reused by later calls to that entry point only. Loading one field never fills in another.
     */
    protected IObjectControl initSl;
    protected IObjectControl loadIdySl;
    protected IObjectControl loadStrSl;
    protected IObjectControl setupAfterIrdLoadSl;
    protected IObjectControl switchToIdyHeapSl;
    protected IObjectControl switchToStrHeapSl;
    protected IObjectControl switchToStrFieldsHeapSl;

    /**
     * These two fields serve entry points with identical signatures: a return code, a field index
     * and two reply buffers, with the index passed in and out.
     */
    protected IObjectControl readHeapFieldSl;
    protected IObjectControl readHeapStructureSl;

    /**
     * Loaded by df2stede_add_default_str and df2stede_add_conditional_str, which each take only
     * the structure id buffer.
     */
    protected IObjectControl addDefaultStrSl;
    protected IObjectControl addConditionalStrSl;

    /**
     * The update and delete entry points cached here take the structure id buffer. The two
     * condition entry points also take byteRef in/out values for the menu label and condition.
     */
    protected IObjectControl updateConvertFlagSl;
    protected IObjectControl addConditionSl;
    protected IObjectControl updateConditionSl;
    protected IObjectControl deleteConditionSl;
    protected IObjectControl deleteStructureSl;
    
    /**
     * Cached for df2stede_save_str, which passes only the structure id buffer to DF2SE_SAVE_STR.
     */
    protected IObjectControl saveStrSl;

    /**
     * Both fields back entry points that take a structure or field buffer plus an external program
     * id buffer and return nothing through holders.
     */
    protected IObjectControl setStrAndReadFirstStedeFieldSl;
    protected IObjectControl readNextStedeFieldSl;

    /**
     * Cached for df2stede_search_cond_data, the one entry point that sends an external program id
     * together with two byteRef in/out values.
     */
    protected IObjectControl searchCondDataSl;

    /**
     * Cached for df2stede_set_charset, the only entry point whose SL call returns a value.
     */
    protected IObjectControl setCharsetSl;

    /**
     * The only writer of objectControl in this class; there is no null check, so passing null
     * clears the stored control.
     */
    public void set__MF_CONTROL(ObjectControl control) {
        this.objectControl = control;
    }
    
    /**
     * Returns whatever set__MF_CONTROL last stored, or null if it was never called on this
     * instance.
     */
    public ObjectControl get__MF_CONTROL() {
        return this.objectControl;
    }
    
    /**
     * Passes a return code and an initial-size buffer to DF2SE_CREATE_HEAP. The return code is an
     * in/out value: the caller's current value goes in, and the SL's value comes back only if the
     * call returns normally.
     */
    @DebugNameID("000008C0")
    public void df2stede_create_heap(shortRef _rc, Reference _initial_size) {
        shortRef __rc;
        Reference __initial_size;
        
        // Starts as null so the finally block has a value to hand to programExit; if programEnter
        // throws, programExit receives null.
        RunUnitThread __objectThread = null;
        try {
        
        // Entered first so every later step, including the lazy load, runs between the
        // programEnter and programExit pair.
        __objectThread = Control.programEnter(this);
        // Rewrap the caller's buffer as an 8-byte reference for the SL call.
        __initial_size = new Reference(_initial_size.bytes, _initial_size.index, 8, -1627389952);
        // The load happens inside the try block, so if Control.load fails, programExit still runs
        // and the field stays null for the next attempt.
        if (this.createHeapSl == null) this.createHeapSl = Control.load(JvmStructureEditorSL.class, this);
        // The SL gets a fresh holder seeded with the caller's value, not the caller's own shortRef
        // object.
        __rc = new shortRef(_rc.value);
        ((JvmStructureEditorSL)this.createHeapSl).DF2SE_CREATE_HEAP(__rc, __initial_size);
        // Masking and casting keep the 16-bit value unchanged: -1 becomes 0xFFFF (65535) after the
        // mask and -1 again after the short cast. If the SL call throws, this line is skipped and
        // _rc keeps its old value.
        _rc.value = (short) (__rc.value & 0xFFFF);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Sends only the structure id buffer to DF2SE_INIT; there are no holders to copy in or out.
     */
    @DebugNameID("00001695")
    public void df2stede_init(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        // Built from the caller's array and offset with the same constants every entry point uses,
        // so all buffers reach the SL in one form.
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.initSl == null) this.initSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.initSl).DF2SE_INIT(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Forwards the IDY file name buffer to DF2SE_LOAD_IDY through the same enter, wrap, load and
     * exit steps.
     */
    @DebugNameID("000023EA")
    public void df2stede_load_idy(Reference _idy_filename_p2c) {
        Reference __idy_filename_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __idy_filename_p2c = new Reference(_idy_filename_p2c.bytes, _idy_filename_p2c.index, 8, -1627389952);
        if (this.loadIdySl == null) this.loadIdySl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.loadIdySl).DF2SE_LOAD_IDY(__idy_filename_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Forwards a base file name buffer to DF2SE_LOAD_STR; nothing is copied back to the caller's
     * parameters.
     */
    @DebugNameID("0000314B")
    public void df2stede_load_str(Reference _filename_base_p2c) {
        Reference __filename_base_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __filename_base_p2c = new Reference(_filename_base_p2c.bytes, _filename_base_p2c.index, 8, -1627389952);
        if (this.loadStrSl == null) this.loadStrSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.loadStrSl).DF2SE_LOAD_STR(__filename_base_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Forwards the IRD base file name buffer to DF2SE_SETUP_AFTER_IRD_LOAD with the standard
     * wrap-and-forward sequence.
     */
    @DebugNameID("00003EAF")
    public void df2stede_setup_after_IRD_load(Reference _irdfile_base_filename_p) {
        Reference __irdfile_base_filename_p;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __irdfile_base_filename_p = new Reference(_irdfile_base_filename_p.bytes, _irdfile_base_filename_p.index, 8, -1627389952);
        if (this.setupAfterIrdLoadSl == null) this.setupAfterIrdLoadSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.setupAfterIrdLoadSl).DF2SE_SETUP_AFTER_IRD_LOAD(__irdfile_base_filename_p);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * The three switch methods differ only in which SL field they cache and which DF2SE_SWITCH_
     * method they call; each passes just the structure id buffer.
     */
    @DebugNameID("00004C34")
    public void df2stede_switch_to_idy_heap(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.switchToIdyHeapSl == null) this.switchToIdyHeapSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.switchToIdyHeapSl).DF2SE_SWITCH_TO_IDY_HEAP(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    @DebugNameID("000059B3")
    public void df2stede_switch_to_str_heap(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.switchToStrHeapSl == null) this.switchToStrHeapSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.switchToStrHeapSl).DF2SE_SWITCH_TO_STR_HEAP(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    @DebugNameID("00006732")
    public void df2stede_switch_to_str_fields_heap(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.switchToStrFieldsHeapSl == null) this.switchToStrFieldsHeapSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.switchToStrFieldsHeapSl).DF2SE_SWITCH_TO_STR_FIELDS_HEAP(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Returns a result through two in/out holders and two reply buffers. Both the return code and
     * the field index are copied back after DF2SE_READ_HEAP_FIELD returns, so the caller sees any
     * index the SL set.
     */
    @DebugNameID("000074C6")
    public void df2stede_read_heap_field(shortRef _rc, intRef _fieldIndex, Reference _name_rbuf, Reference _type_rbuf) {
        shortRef __rc;
        intRef __fieldIndex;
        Reference __name_rbuf;
        Reference __type_rbuf;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        // Both reply buffers are rebuilt before the SL is loaded, from the caller's arrays and
        // offsets.
        __name_rbuf = new Reference(_name_rbuf.bytes, _name_rbuf.index, 8, -1627389952);
        __type_rbuf = new Reference(_type_rbuf.bytes, _type_rbuf.index, 8, -1627389952);
        if (this.readHeapFieldSl == null) this.readHeapFieldSl = Control.load(JvmStructureEditorSL.class, this);
        __rc = new shortRef(_rc.value);
        // A fresh intRef carries the caller's index in; the caller's own holder is updated only
        // after the call.
        __fieldIndex = new intRef(_fieldIndex.value);
        ((JvmStructureEditorSL)this.readHeapFieldSl).DF2SE_READ_HEAP_FIELD(__rc, __fieldIndex, __name_rbuf, __type_rbuf);
        _rc.value = (short) (__rc.value & 0xFFFF);
        // Copied back without masking, since both sides hold an int.
        _fieldIndex.value = __fieldIndex.value;
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Same holder handling as df2stede_read_heap_field, but it calls DF2SE_READ_HEAP_STRUCTURE
     * through its own cached SL field.
     */
    @DebugNameID("00008383")
    public void df2stede_read_heap_structure(shortRef _rc, intRef _fieldIndex, Reference _name_rbuf, Reference _type_rbuf) {
        shortRef __rc;
        intRef __fieldIndex;
        Reference __name_rbuf;
        Reference __type_rbuf;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        __name_rbuf = new Reference(_name_rbuf.bytes, _name_rbuf.index, 8, -1627389952);
        __type_rbuf = new Reference(_type_rbuf.bytes, _type_rbuf.index, 8, -1627389952);
        if (this.readHeapStructureSl == null) this.readHeapStructureSl = Control.load(JvmStructureEditorSL.class, this);
        __rc = new shortRef(_rc.value);
        __fieldIndex = new intRef(_fieldIndex.value);
        ((JvmStructureEditorSL)this.readHeapStructureSl).DF2SE_READ_HEAP_STRUCTURE(__rc, __fieldIndex, __name_rbuf, __type_rbuf);
        // If the SL call throws, neither this copy-back nor the index copy-back runs, so both
        // caller holders keep their values from before the call.
        _rc.value = (short) (__rc.value & 0xFFFF);
        _fieldIndex.value = __fieldIndex.value;
        
        } finally { Control.programExit(__objectThread); }
    }
    
    @DebugNameID("00009250")
    public void df2stede_add_default_str(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.addDefaultStrSl == null) this.addDefaultStrSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.addDefaultStrSl).DF2SE_ADD_DEFAULT(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    @DebugNameID("00009FC2")
    public void df2stede_add_conditional_str(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.addConditionalStrSl == null) this.addConditionalStrSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.addConditionalStrSl).DF2SE_ADD_CONDITIONAL(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    @DebugNameID("0000AD40")
    public void df2stede_update_convert_flag(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.updateConvertFlagSl == null) this.updateConvertFlagSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.updateConvertFlagSl).DF2SE_UPDATE_CONVERT_FLAG(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Combines a structure id buffer with two byteRef in/out values; both byteRef values are
     * written back to the caller after DF2SE_ADD_CONDITION returns.
     */
    @DebugNameID("0000BAC2")
    public void df2stede_add_condition(Reference _structure_id_p2c, byteRef _current_menu_label_p2c, byteRef _condition_p2c) {
        Reference __structure_id_p2c;
        byteRef __current_menu_label_p2c;
        byteRef __condition_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        // The caller's array and offset are read into locals before the SL load, and the Reference
        // is built from those locals after it.
        byte[] __structure_id_bytes = _structure_id_p2c.bytes;
        int __structure_id_index = _structure_id_p2c.index;
        if (this.addConditionSl == null) this.addConditionSl = Control.load(JvmStructureEditorSL.class, this);
        __structure_id_p2c = new Reference(__structure_id_bytes, __structure_id_index, 8, -1627389952);
        // Each byteRef is re-created around the caller's current value, so the SL works on its own
        // holder objects.
        __current_menu_label_p2c = new byteRef(_current_menu_label_p2c.value);
        __condition_p2c = new byteRef(_condition_p2c.value);
        ((JvmStructureEditorSL)this.addConditionSl).DF2SE_ADD_CONDITION(__structure_id_p2c, __current_menu_label_p2c, __condition_p2c);
        // Copy-back happens in parameter order and only on a normal return from the SL.
        _current_menu_label_p2c.value = __current_menu_label_p2c.value;
        _condition_p2c.value = __condition_p2c.value;
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Mirrors df2stede_add_condition step for step but calls DF2SE_UPDATE_CONDITION through a
     * separate cached SL field.
     */
    @DebugNameID("0000C940")
    public void df2stede_update_condition(Reference _structure_id_p2c, byteRef _current_menu_label_p2c, byteRef _condition_p2c) {
        Reference __structure_id_p2c;
        byteRef __current_menu_label_p2c;
        byteRef __condition_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        byte[] __structure_id_bytes = _structure_id_p2c.bytes;
        int __structure_id_index = _structure_id_p2c.index;
        if (this.updateConditionSl == null) this.updateConditionSl = Control.load(JvmStructureEditorSL.class, this);
        __structure_id_p2c = new Reference(__structure_id_bytes, __structure_id_index, 8, -1627389952);
        __current_menu_label_p2c = new byteRef(_current_menu_label_p2c.value);
        __condition_p2c = new byteRef(_condition_p2c.value);
        ((JvmStructureEditorSL)this.updateConditionSl).DF2SE_UPDATE_CONDITION(__structure_id_p2c, __current_menu_label_p2c, __condition_p2c);
        // Whatever label and condition values the SL leaves in the fresh holders are copied back
        // into the caller's holders here.
        _current_menu_label_p2c.value = __current_menu_label_p2c.value;
        _condition_p2c.value = __condition_p2c.value;
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Forwards only the structure id buffer to DF2SE_DELETE_CONDITION, with no holders in or out.
     */
    @DebugNameID("0000D7C7")
    public void df2stede_delete_condition(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.deleteConditionSl == null) this.deleteConditionSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.deleteConditionSl).DF2SE_DELETE_CONDITION(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Calls DF2SE_DELETE_STRUCTURE with the wrapped structure id buffer and caches its SL in
     * deleteStructureSl.
     */
    @DebugNameID("0000E540")
    public void df2stede_delete_stucture(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.deleteStructureSl == null) this.deleteStructureSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.deleteStructureSl).DF2SE_DELETE_STRUCTURE(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Forwards the structure id buffer to DF2SE_SAVE_STR using the shared enter, wrap, load and
     * exit sequence.
     */
    @DebugNameID("0000F2B7")
    public void df2stede_save_str(Reference _structure_id_p2c) {
        Reference __structure_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_p2c = new Reference(_structure_id_p2c.bytes, _structure_id_p2c.index, 8, -1627389952);
        if (this.saveStrSl == null) this.saveStrSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.saveStrSl).DF2SE_SAVE_STR(__structure_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Wraps two buffers, a structure id and an external program id, and passes both to
     * DF2SE_SET_STR_AND_READ_FIRST_STEDE_FIELD; nothing is copied back through holders.
     */
    @DebugNameID("00010018")
    public void df2stede_set_str_and_read_first_stede_field(Reference _structure_id_r2c, Reference _extern_program_id_p2c) {
        Reference __structure_id_r2c;
        Reference __extern_program_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __structure_id_r2c = new Reference(_structure_id_r2c.bytes, _structure_id_r2c.index, 8, -1627389952);
        __extern_program_id_p2c = new Reference(_extern_program_id_p2c.bytes, _extern_program_id_p2c.index, 8, -1627389952);
        if (this.setStrAndReadFirstStedeFieldSl == null) this.setStrAndReadFirstStedeFieldSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.setStrAndReadFirstStedeFieldSl).DF2SE_SET_STR_AND_READ_FIRST_STEDE_FIELD(__structure_id_r2c, __extern_program_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Has the same two-buffer shape as df2stede_set_str_and_read_first_stede_field, but uses a
     * separate cached SL field and calls DF2SE_READ_NEXT_STEDE_FIELD.
     */
    @DebugNameID("00010E37")
    public void df2stede_read_next_stede_field(Reference _stede_field_struc_r2c, Reference _extern_program_id_p2c) {
        Reference __stede_field_struc_r2c;
        Reference __extern_program_id_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        __stede_field_struc_r2c = new Reference(_stede_field_struc_r2c.bytes, _stede_field_struc_r2c.index, 8, -1627389952);
        __extern_program_id_p2c = new Reference(_extern_program_id_p2c.bytes, _extern_program_id_p2c.index, 8, -1627389952);
        if (this.readNextStedeFieldSl == null) this.readNextStedeFieldSl = Control.load(JvmStructureEditorSL.class, this);
        ((JvmStructureEditorSL)this.readNextStedeFieldSl).DF2SE_READ_NEXT_STEDE_FIELD(__stede_field_struc_r2c, __extern_program_id_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Sends an external program id buffer plus data block and condition buffer values held in
     * byteRefs. The two byteRef values are copied back after DF2SE_SEARCH_COND_DATA returns
     * normally.
     */
    @DebugNameID("00011C2F")
    public void df2stede_search_cond_data(Reference _extern_program_id_p2c, byteRef _data_block, byteRef _cond_buffer) {
        Reference __extern_program_id_p2c;
        byteRef __data_block;
        byteRef __cond_buffer;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        
        // Array and offset are captured before the load, as in the condition methods, and wrapped
        // only afterwards.
        byte[] __extern_program_id_bytes = _extern_program_id_p2c.bytes;
        int __extern_program_id_index = _extern_program_id_p2c.index;
        if (this.searchCondDataSl == null) this.searchCondDataSl = Control.load(JvmStructureEditorSL.class, this);
        __extern_program_id_p2c = new Reference(__extern_program_id_bytes, __extern_program_id_index, 8, -1627389952);
        // Fresh holders are used for both byteRef values; the caller's holders change only in the
        // two copy-back lines below.
        __data_block = new byteRef(_data_block.value);
        __cond_buffer = new byteRef(_cond_buffer.value);
        ((JvmStructureEditorSL)this.searchCondDataSl).DF2SE_SEARCH_COND_DATA(__extern_program_id_p2c, __data_block, __cond_buffer);
        _data_block.value = __data_block.value;
        _cond_buffer.value = __cond_buffer.value;
        
        } finally { Control.programExit(__objectThread); }
    }
    
    /**
     * Forwards the chosen file name buffer to DF2SE_SET_CHARSET. Unlike every other entry point,
     * the SL call here produces a long result.
     */
    @DebugNameID("00012AB6")
    public void df2stede_set_charset(Reference _chosen_filename_p2c) {
        long __return_value;
        Reference __chosen_filename_p2c;
        
        RunUnitThread __objectThread = null;
        try {
        
        __objectThread = Control.programEnter(this);
        // Set to zero first, so the local holds a defined value before the SL call assigns it.
        __return_value = 0L;
        __chosen_filename_p2c = new Reference(_chosen_filename_p2c.bytes, _chosen_filename_p2c.index, 8, -1627389952);
        if (this.setCharsetSl == null) this.setCharsetSl = Control.load(JvmStructureEditorSL.class, this);
        // The result of the SL call is not passed back to the caller.
        __return_value = ((JvmStructureEditorSL)this.setCharsetSl).DF2SE_SET_CHARSET(__chosen_filename_p2c);
        
        } finally { Control.programExit(__objectThread); }
    }
    
    static { 
        // Runs once, when the JVM initializes this class, so Control.init has completed before any
        // instance exists or any entry point is called.
        Control.init(jvmStructureEditor.class); 
    }

}
