/*
 * Passes calls from Java callers to a JvmStructureManagerSL instance. Each public method enters
 * the run unit, loads that instance on first use into its own cache field, copies scalar arguments
 * into fresh holders and calls the matching DF2SM_ method. It then copies the holders back and
 * leaves the run unit in a finally block. Reference arguments are rewrapped from the caller's byte
 * array and index. The static block registers the class with Control before any instance exists.
 */
package com.norberen.dtools.jvmdfutilbridge.structuremanager;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

@DebugIDYFile(value="d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.structuremanager.jvmStructureManager.idy")
@Charset(value="ASCII")
@Settings(value1=0, value2=5124, value3=0)
public class jvmStructureManager implements IObjectControl
{
	/**
	 * Does no setup: the static block has already run Control.init, and the control object arrives
	 * later through set__MF_CONTROL.
	 */
	public jvmStructureManager()
	{
	}

	/**
	 * Stores the control object that IObjectControl requires; get__MF_CONTROL hands the same field
	 * back.
	 */
	public void set__MF_CONTROL(ObjectControl control)
	{
		_MF_control = control;
	}

	public ObjectControl get__MF_CONTROL()
	{
		return _MF_control;
	}

	/**
	 * Loads a structure file: filename and fileLength are copied in and written back, and both
	 * pointer arguments are rewrapped as 8-byte References over the caller's arrays.
	 */
	@DebugNameID(value="000008C6")
	public void df2strmgr_load_str_file(com.norberen.cobol.user_references.array.byteRef filename, com.norberen.cobol.references.shortRef fileLength, Reference base_ptr_list, Reference base_ptr_fd)
	{
		byte[] base_ptr_list2Bytes = null;
		int base_ptr_list2Index = 0;
		byte[] base_ptr_fd2Bytes = null;
		int base_ptr_fd2Index = 0;
		RunUnitThread rut = null;
		try {
			// Entering first yields the handle that the finally block releases; rut starts null so
			// programExit still gets a value if entry throws.
			rut = Control.programEnter(this);
			Reference base_ptr_list2 = base_ptr_list;
			base_ptr_list2Bytes = base_ptr_list2.bytes;
			base_ptr_list2Index = base_ptr_list2.index;
			Reference base_ptr_fd2 = base_ptr_fd;
			base_ptr_fd2Bytes = base_ptr_fd2.bytes;
			base_ptr_fd2Index = base_ptr_fd2.index;
			IObjectControl jo;
			jo = _MF_CIPTR_1;
			// The first call loads a JvmStructureManagerSL into _MF_CIPTR_1; later calls reuse it,
			// while the other methods fill their own cache fields.
			if (jo == null)
			{
				_MF_CIPTR_1 = Control.load(JvmStructureManagerSL.class, this);
				jo = _MF_CIPTR_1;
			}
			JvmStructureManagerSL sl = (JvmStructureManagerSL)jo;
			// Results are copied back only after the call returns normally, so an exception leaves
			// filename and fileLength unchanged.
			com.norberen.cobol.user_references.array.byteRef filename2 = new com.norberen.cobol.user_references.array.byteRef(filename.value);
			com.norberen.cobol.references.shortRef fileLength2 = new com.norberen.cobol.references.shortRef(fileLength.value);
			sl.DF2SM_LOAD_STR_FILE(filename2, fileLength2, new Reference(base_ptr_list2Bytes, base_ptr_list2Index, 8, -1627389952), new Reference(base_ptr_fd2Bytes, base_ptr_fd2Index, 8, -1627389952));
			filename.value = filename2.value;
			// Masking and then casting keeps the low 16 bits, so the sign survives: -1 becomes
			// 0xFFFF and casts back to -1.
			fileLength.value = (short) (fileLength2.value & 0xFFFF);
		} finally {
			Control.programExit(rut);
		}
	}

	/**
	 * Same pattern, but it forwards to DF2SM_READ_STR through _MF_CIPTR_2 and copies length and
	 * odo back.
	 */
	@DebugNameID(value="0000179C")
	public void df2strmgr_read_str_from_heap(com.norberen.cobol.references.intRef length, com.norberen.cobol.references.byteRef odo, Reference buffer_field)
	{
		byte[] buffer_fieldBytes = null;
		int buffer_fieldIndex = 0;
		RunUnitThread rut = null;
		try {
			rut = Control.programEnter(this);
			Reference buffer_field2 = buffer_field;
			buffer_fieldBytes = buffer_field2.bytes;
			buffer_fieldIndex = buffer_field2.index;
			IObjectControl jo;
			jo = _MF_CIPTR_2;
			if (jo == null)
			{
				_MF_CIPTR_2 = Control.load(JvmStructureManagerSL.class, this);
				jo = _MF_CIPTR_2;
			}
			JvmStructureManagerSL sl = (JvmStructureManagerSL)jo;
			com.norberen.cobol.references.intRef length2 = new com.norberen.cobol.references.intRef(length.value);
			com.norberen.cobol.references.byteRef odo2 = new com.norberen.cobol.references.byteRef(odo.value);
			sl.DF2SM_READ_STR(length2, odo2, new Reference(buffer_fieldBytes, buffer_fieldIndex, 8, -1627389952));
			length.value = length2.value;
			odo.value = (byte) (odo2.value & 0xFF);
		} finally {
			Control.programExit(rut);
		}
	}

	/**
	 * Differs from df2strmgr_read_str_from_heap only in calling DF2SM_READ_FIELD through
	 * _MF_CIPTR_3.
	 */
	@DebugNameID(value="000025E1")
	public void df2strmgr_read_field(com.norberen.cobol.references.intRef length, com.norberen.cobol.references.byteRef odo, Reference buffer_field)
	{
		byte[] buffer_fieldBytes = null;
		int buffer_fieldIndex = 0;
		RunUnitThread rut = null;
		try {
			rut = Control.programEnter(this);
			Reference buffer_field2 = buffer_field;
			buffer_fieldBytes = buffer_field2.bytes;
			buffer_fieldIndex = buffer_field2.index;
			IObjectControl jo;
			jo = _MF_CIPTR_3;
			if (jo == null)
			{
				_MF_CIPTR_3 = Control.load(JvmStructureManagerSL.class, this);
				jo = _MF_CIPTR_3;
			}
			JvmStructureManagerSL sl = (JvmStructureManagerSL)jo;
			com.norberen.cobol.references.intRef length2 = new com.norberen.cobol.references.intRef(length.value);
			com.norberen.cobol.references.byteRef odo2 = new com.norberen.cobol.references.byteRef(odo.value);
			sl.DF2SM_READ_FIELD(length2, odo2, new Reference(buffer_fieldBytes, buffer_fieldIndex, 8, -1627389952));
			length.value = length2.value;
			odo.value = (byte) (odo2.value & 0xFF);
		} finally {
			Control.programExit(rut);
		}
	}

	/**
	 * Passes five holders to DF2SM_WHAT_STR through _MF_CIPTR_4 and copies each one back; it takes
	 * no buffer Reference.
	 */
	@DebugNameID(value="0000341A")
	public void df2strmgr_what_str(com.norberen.cobol.user_references.array.byteRef strName, com.norberen.cobol.references.shortRef strLength, com.norberen.cobol.references.byteRef strType, com.norberen.cobol.references.byteRef odo, com.norberen.cobol.references.intRef finplen)
	{
		long ret = 0L;
		RunUnitThread rut = null;
		try {
			rut = Control.programEnter(this);
			ret = 0L;
			IObjectControl jo;
			jo = _MF_CIPTR_4;
			if (jo == null)
			{
				_MF_CIPTR_4 = Control.load(JvmStructureManagerSL.class, this);
				jo = _MF_CIPTR_4;
			}
			JvmStructureManagerSL sl = (JvmStructureManagerSL)jo;
			com.norberen.cobol.user_references.array.byteRef strName2 = new com.norberen.cobol.user_references.array.byteRef(strName.value);
			com.norberen.cobol.references.shortRef strLength2 = new com.norberen.cobol.references.shortRef(strLength.value);
			com.norberen.cobol.references.byteRef strType2 = new com.norberen.cobol.references.byteRef(strType.value);
			com.norberen.cobol.references.byteRef odo2 = new com.norberen.cobol.references.byteRef(odo.value);
			com.norberen.cobol.references.intRef finplen2 = new com.norberen.cobol.references.intRef(finplen.value);
			ret = sl.DF2SM_WHAT_STR(strName2, strLength2, strType2, odo2, finplen2);
			strName.value = strName2.value;
			strLength.value = (short) (strLength2.value & 0xFFFF);
			strType.value = (byte) (strType2.value & 0xFF);
			odo.value = (byte) (odo2.value & 0xFF);
			finplen.value = finplen2.value;
		} finally {
			Control.programExit(rut);
		}
	}

	/**
	 * Runs Control.init once, when the class loads, before any constructor or method here.
	 */
	static
	{
		Control.init(jvmStructureManager.class);
	}

	private transient ObjectControl _MF_control;
	/**
	 * One cache per public method, each filled on that method's first call.
	 */
	protected IObjectControl _MF_CIPTR_1;
	protected IObjectControl _MF_CIPTR_2;
	protected IObjectControl _MF_CIPTR_3;
	protected IObjectControl _MF_CIPTR_4;
}
