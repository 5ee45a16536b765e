/*
 * Maps raw record bytes onto the layouts held by a StructureManager. findMatchingStructure asks
 * the COBOL structure selector which layout fits a record, and interpretRecord slices the record
 * into per-field data and rates how well it fits. The selector instance is shared with the
 * manager, and lookups go back to the manager either by heap offset or by the file offset recorded
 * at load. initialiseRecord builds empty field data for a chosen layout without reading any
 * record.
 */
package com.norberen.dtools.components.structureio.structureselector;

import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.user_references.array.byteRef;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.jvm.JvmCobolHelper;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.components.data.StructureValidity;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.jvmdfutilbridge.structuremanager.jvmStructureManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * {@link StructureManager}
 */
public class StructureInterpreter extends JvmCobolHelper
{
	private final StructureManager _structureManager;
	private final jvmStructureManager _jvmStructureSelector;
	
	public StructureInterpreter(StructureManager structureManager, jvmStructureManager jvmStructureSelector)
	{
		_structureManager = structureManager;
		_jvmStructureSelector = jvmStructureSelector;
	}

	/**
	 * Returns null when there is no record or no matching layout. The size check comes first, and
	 * field validity can only downgrade a VALID result. For example, an 80-byte structure against
	 * a 100-byte record stays INVALID_RECORD_LARGER_THAN_STR even if fields are bad.
	 */
	public StructureData interpretRecord(Record record, EncodingName encodingName)
	{
		if (null == record)
			return null;
		
		StructureNode strc = findMatchingStructure(record, encodingName);
		
		if(strc == null)
		{
			return null;
		}
		
		StructureValidity strValidity = null;
		
		if(strc.getSize() > record.getSize())
		{
			strValidity = StructureValidity.INVALID_RECORD_SMALLER_THAN_STR;
		}
		else if(strc.getSize() < record.getSize())
		{
			strValidity = StructureValidity.INVALID_RECORD_LARGER_THAN_STR;
		}
		else
		{
			strValidity = StructureValidity.VALID;
		}
		
		ArrayList<UserDefinedNode> fields = strc.getFlattenedFieldList();
		ArrayList<FieldData> interpData = new ArrayList<FieldData>();
		
		for(UserDefinedNode field : fields)
		{
			// CDI_FIELD nodes produce no FieldData here, so the result list can be shorter than
			// the flattened field list.
			if(field.getFieldType() == NodeType.CDI_FIELD)
			{
				continue;
			}
			
			JvmStructureEditorSL.StedeField strcEdeField = field.getFieldInfo();
			byte[] fData = getDataForFieldFromRecord(record, strcEdeField);
			
			FieldData fieldData = new FieldData(field, fData, encodingName);
			interpData.add(fieldData);
			
			// Only the first invalid field changes the status; later fields are still interpreted
			// and added.
			if(strValidity == StructureValidity.VALID && !fieldData.isValid())
				strValidity = StructureValidity.INVALID_FIELDS_INVALID;
		}
		
		return new StructureData(strc, interpData, strValidity, record.getSize());
	}
		
	/**
	 * Returns null without calling the selector when no structures were loaded.
	 */
	public StructureNode findMatchingStructure(Record record, EncodingName encodingName)
	{
		if(_structureManager.getNumberOfStructures() == 0)
			return null;
		
		byteRef rec_r = new byteRef(record.getDataByteArray());
		shortRef recLen_r = new shortRef((short)rec_r.value.length);
		com.norberen.cobol.references.byteRef charSet_r;
		
		// The selector takes 1 for ANSI and 2 for every other encoding.
		if(encodingName == EncodingName.ANSI)
			charSet_r = new com.norberen.cobol.references.byteRef((byte)1);
		else
			charSet_r = new com.norberen.cobol.references.byteRef((byte)2);
			
		// Both references are outputs that df2strmgr_what_str fills: a flag for where the
		// structure lives and its offset.
		com.norberen.cobol.references.byteRef strOrHeap_r = new com.norberen.cobol.references.byteRef((byte)0);
		intRef strOffset_r = new intRef(0);
		
		_jvmStructureSelector.df2strmgr_what_str(
				rec_r, 
				recLen_r, 
				charSet_r, 
				strOrHeap_r, 
				strOffset_r);
		
		int strOffset = strOffset_r.value;
		StructureNode strc = null;
		
		// Flag 1 means the offset points into the heap, so the structure is read afresh with index
		// 0. Otherwise the offset is looked up among the structures read at load, which gives null
		// if none was stored there.
		if(ConversionUtil.byteUnsignedToIntValue(strOrHeap_r.value) == 1)
		{
			strc = _structureManager.readStructure(strOffset, (short)0, true);
		}
		else
		{
			strc = _structureManager.getStructureViaHeapID(strOffset);
		}
		
		return strc;
	}

	/**
	 * Field offsets are 1-based, and both ends are clamped to the record length. A 50-byte record
	 * with a field at offset 45 of size 10 gives bytes 44 to 50, which is 6 bytes; a field at
	 * offset 60 gives an empty array.
	 */
	private byte[] getDataForFieldFromRecord(Record record, JvmStructureEditorSL.StedeField strcEdeField) 
	{
		int length = record.getSize();

		int startPos = Math.min(strcEdeField.getFieldOffset() - 1, length);
		int endPos = Math.min((startPos + strcEdeField.getFieldSize()), length);
		return Arrays.copyOfRange(record.getDataByteArray(), startPos, endPos);
	}

	/**
	 * Unlike interpretRecord, this includes every flattened field, CDI ones too, and always
	 * reports VALID with the structure's own size.
	 */
	public  StructureData initialiseRecord(StructureNode structure, EncodingName encodingName) 
	{
		ArrayList<FieldData> interpData = new ArrayList<FieldData>();
		ArrayList<UserDefinedNode> fields = structure.getFlattenedFieldList();
		
		for(UserDefinedNode field : fields)
		{
			interpData.add(new FieldData(field, encodingName));
		}
		
		return new StructureData(structure, interpData, StructureValidity.VALID, structure.getSize());
	}
}
