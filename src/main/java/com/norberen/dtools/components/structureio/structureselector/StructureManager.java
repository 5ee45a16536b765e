/*
 * Loads a structure file through the COBOL structure manager bridge and turns each stored layout
 * into a StructureNode holding a tree of field nodes. Loading happens in the constructor and
 * relies on _jvmStructureManager having been set by initJVMClass. The interpreter is created
 * afterwards and given that same bridge instance. Layouts are kept both in file order in a list
 * and keyed by file offset in a map; StructureInterpreter reads back through readStructure and
 * getStructureViaHeapID when it matches records.
 */
package com.norberen.dtools.components.structureio.structureselector;

import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.user_references.array.byteRef;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.jvm.JvmCobolHelper;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedGroupNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.ConditionalStructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.DefaultStructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.jvmdfutilbridge.structuremanager.JvmStructureManagerSL;
import com.norberen.dtools.jvmdfutilbridge.structuremanager.jvmStructureManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * {@link JvmStructureManagerSL}
 */
public class StructureManager extends JvmCobolHelper
{
	/* Map between the offset of the structures in the STR file and the structure itself */
	private final LinkedHashMap<Integer, StructureNode> _structureMap = new LinkedHashMap<Integer, StructureNode>();
	
	/* List of structures - used for iteration */
	private final ArrayList<StructureNode> _structureList = new ArrayList<StructureNode>();
	
	private final MFFile _strFile;
	
	private jvmStructureManager _jvmStructureManager;
	private final StructureInterpreter _structureInterpreter;
	
	public StructureManager(MFFile strFile) throws StructureConvertException
	{
		_strFile = strFile;
		loadStrFile();
		
		_structureInterpreter = new StructureInterpreter(this, _jvmStructureManager);
	}
	
	/**
	 * Reuses a bridge instance already held by the run unit when there is one, otherwise creates
	 * one, and registers it either way.
	 */
	@Override
	protected void initJVMClass()
	{
		_jvmStructureManager = (jvmStructureManager) getRunUnit().GetInstance(jvmStructureManager.class);
		
		if(_jvmStructureManager == null)
			_jvmStructureManager = new jvmStructureManager();
		
		getRunUnit().Add(_jvmStructureManager);
	}

	private void loadStrFile() throws StructureConvertException
	{
		byteRef strName_r;
		shortRef strNameLen_r;
		JvmStructureManagerSL.CsmStrHeader strHdr;
		JvmStructureManagerSL.CsmStatus status;
		
		try
		{
			String strName = _strFile.getAbsolutePathForCOBOL();
			strName_r = new byteRef(strName.getBytes());
			strNameLen_r = new shortRef((short)strName_r.value.length);
			
			strHdr = getObject(JvmStructureManagerSL.CsmStrHeader.class);
			status = getObject(JvmStructureManagerSL.CsmStatus.class);
			
			_jvmStructureManager.df2strmgr_load_str_file(strName_r, strNameLen_r, strHdr.get_Reference(), status.get_Reference());
			
			// Any error type other than "0" is turned into a status through its numeric code.
			if(status.getStrErrorType().equals("0") == false)
			{
				DFStrCnvStatus cnvStatus = DFStrCnvStatus.findError(status.getStrErrorCode());
				throw new StructureConvertException(_strFile, cnvStatus);
			}
			
			// Structures are walked as a chain: each one's next offset is added to the current
			// offset. A first structure at 100 with next offset 250 puts the second at 350.
			// Indexes passed to readStructure start at 1.
			byte numStrcs = strHdr.getStrHdrNumStrs();
			int currentOffset = strHdr.getStrHdr1stStrPtr();
			
			for(int i = 0; i < numStrcs; i++)
			{
				StructureNode structure = readStructure(currentOffset, (short)(i + 1), false);
				_structureMap.put(currentOffset, structure);
				_structureList.add(structure);
				currentOffset += structure.getNextOffset();
			}
		}
		catch(StructureConvertException scex)
		{
			throw scex;
		}
		catch(Exception ex)
		{
			// Any other failure during loading, such as a bad path conversion or a bridge error,
			// is reported as UNKNOWN.
			throw new StructureConvertException(_strFile, DFStrCnvStatus.UNKNOWN);
		}
	}

	/**
	 * The field list start is relative to the structure offset, and the root field is numbered 1.
	 * Type "*" yields a default structure; any other type yields a conditional one, whose charset
	 * code 1 means ANSI and anything else EBCDIC.
	 */
	StructureNode readStructure(int structureOffset, short strucureIndex, boolean inHeap)
	{		
		intRef strOffset = new intRef(structureOffset);
		com.norberen.cobol.references.byteRef shouldReadFromHeap = new com.norberen.cobol.references.byteRef((byte)(inHeap? 1 : 0));
		JvmStructureManagerSL.CsmStr strStruct = getObject(JvmStructureManagerSL.CsmStr.class);
		
		_jvmStructureManager.df2strmgr_read_str_from_heap(strOffset, shouldReadFromHeap, strStruct.get_Reference());
		
		String structureName = strStruct.getStructNameBody().trim();
		short structSize = strStruct.getStructStructSize();
		int descriptorType = ConversionUtil.byteUnsignedToIntValue(strStruct.getStructDescriptorType());
		
		UserDefinedNode rootField = readFieldAt(1, structureOffset + strStruct.getStructFieldListStartOset(), inHeap, descriptorType);
		
		readFieldsFromStructure(rootField, inHeap, descriptorType);

		
		StructureNode result;
		
		if(strStruct.getStructType().equals("*"))
		{
			result = new DefaultStructureNode(structureName, rootField, strucureIndex, structureOffset, structSize, strStruct.getStructNxtOset());
		}
		else
		{
			EncodingName encodingName = strStruct.getStructCharSet() == 1 ? EncodingName.ANSI : EncodingName.EBCDIC;
			result = new ConditionalStructureNode(structureName, rootField, strucureIndex, structureOffset, structSize, strStruct.getStructNxtOset(), encodingName);
		}
		
		
		
		return result;
	}
	
	/**
	 * Follows the field chain until a next offset of 0, numbering fields consecutively. It then
	 * nests the flat list by level, starting from the root.
	 */
	private void readFieldsFromStructure(UserDefinedNode rootField, boolean inHeap, int descriptorType)
	{
		ArrayList<UserDefinedNode> flatFieldList = new ArrayList<UserDefinedNode>();
		flatFieldList.add(rootField);
		
		UserDefinedNode currentField = rootField;
		
		while(currentField.getNextOffset() != 0)
		{
			currentField = readFieldAt(currentField.getFieldNumber() + 1, 
					currentField.getNextOffset(), 
					inHeap, descriptorType);

			flatFieldList.add(currentField);
		}
		
		addChildFieldsToParentFieldFromList(flatFieldList, 0);
	}
	
	/**
	 * Each following entry with a deeper level becomes a child, and the recursion consumes that
	 * child's own descendants; the method returns the index of the last entry consumed. For levels
	 * 01, 05, 10, 05: 10 goes under the first 05, which returns index 2; then the second 05 goes
	 * under 01, and the result is 3.
	 */
	private int addChildFieldsToParentFieldFromList(ArrayList<UserDefinedNode> flatFieldList, int selectedParentIndex)
	{
		UserDefinedNode currentParent = flatFieldList.get(selectedParentIndex);
		int parentLevel = currentParent.getLevel();
		int nextIndex = selectedParentIndex;
		
		while((selectedParentIndex + 1) < flatFieldList.size())
		{
			UserDefinedNode currentChildCandidate = flatFieldList.get(selectedParentIndex + 1);
			
			if(currentChildCandidate.getLevel() <= parentLevel)
			{
				break;
			}
			else
			{
				currentParent.addChild(currentChildCandidate);
				nextIndex = addChildFieldsToParentFieldFromList(flatFieldList, selectedParentIndex + 1);
				selectedParentIndex = nextIndex;
			}
		}
		
		return nextIndex;
	}

	private UserDefinedNode readFieldAt(int fieldNumber, int fieldOffset, boolean inHeap, int descriptorType)
	{
		JvmStructureEditorSL.StedeField field = readCsmFieldAt(fieldOffset, inHeap);
				
		String name = field.getFieldNameBody().trim();
		byte level = field.getFieldLevel();
		int nextOffset = 0;
		
		// Next offsets are relative to this field. Zero or a negative value leaves 0, which ends
		// the loop in readFieldsFromStructure.
		if(field.getFieldNxtOset() > 0)
		{
			nextOffset = fieldOffset + field.getFieldNxtOset();
		}
		
		UserDefinedNode fieldNode;
		
		// Group fields carry no interpretation. Elementary fields get their trimmed picture,
		// converted to camel case, as the custom interpretation.
		if(field.getFieldDatatype() == NodeType.GROUP_FIELD.getCode())
		{
			fieldNode = new UserDefinedGroupNode(name, fieldNumber, level, fieldOffset, nextOffset, field, descriptorType);
		}
		else
		{
			String customInterpretation = ConversionUtil.toCamelCase(field.getFieldPicture().trim());
			fieldNode = new UserDefinedFieldNode(name, fieldNumber, level, customInterpretation, fieldOffset, nextOffset, new FieldProperties(false), field, descriptorType);
		}		
		
		return fieldNode;
	}

	private JvmStructureEditorSL.StedeField readCsmFieldAt(int fieldOffset, boolean inHeap)
	{
		intRef fieldOffset_r = new intRef(fieldOffset);
		com.norberen.cobol.references.byteRef inHeap_r = new com.norberen.cobol.references.byteRef((byte)(inHeap? 1 : 0));
		JvmStructureEditorSL.StedeField field = getObject(JvmStructureEditorSL.StedeField.class);
		
		_jvmStructureManager.df2strmgr_read_field(
				fieldOffset_r, 
				inHeap_r, 
				field.get_Reference()); 
		
		return field;
	}

	public ArrayList<StructureNode> getStructures()
	{
		return _structureList;
	}
	
	public int getNumberOfStructures()
	{
		return _structureList.size();
	}

	/**
	 * Keys are the file offsets recorded in loadStrFile; the method returns null for any other
	 * value.
	 */
	StructureNode getStructureViaHeapID(int heapID)
	{
		return _structureMap.get(heapID);
	}

	public StructureData interpretRecord(Record record, EncodingName encodingName) 
	{
		return _structureInterpreter.interpretRecord(record, encodingName);
	}

	public  StructureData initialiseRecord(StructureNode structure, EncodingName encodingName) 
	{
		return _structureInterpreter.initialiseRecord(structure, encodingName);
	}

	public MFFile getFile()
	{
		return _strFile;
	}

	public boolean hasLayouts()
	{
		return getNumberOfStructures() > 0; 
	}
}
