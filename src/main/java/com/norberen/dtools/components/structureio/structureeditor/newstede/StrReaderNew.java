package com.norberen.dtools.components.structureio.structureeditor.newstede;

import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.cobol.user_references.array.byteRef;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedGroupNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.ConditionalStructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.DefaultStructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureType;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.ConditionType;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.FieldCondition;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.UserDefinedConditionalFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorStatus;
import com.norberen.dtools.components.structureio.structureselector.DFStrCnvStatus;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.jvmStructureEditor;

import java.util.ArrayList;

public class StrReaderNew extends AbstractStructureEditor {

	private ArrayList<StructureNode> _chosenStructures = new ArrayList<>();

	public StrReaderNew(jvmStructureEditor jvm, JvmStructureEditorSL.CseStedeParams params, IRunUnit runUnit) {
		super(jvm, params, runUnit);
	}

	public ArrayList<StructureNode> loadStructureFile(MFFile file) throws StructureEditorEngineException, StructureConvertException {
		loadStructureOntoHeap(file);
		setupAfterIRDLoad();
		return parseInitialStrHeap();
	}

	private void loadStructureOntoHeap(MFFile file) throws StructureConvertException {
		JvmStructureEditorSL.DfscParams params = getObject(JvmStructureEditorSL.DfscParams.class);
		params.setDfscHeapId(_stedeParams.getStrHeapId());
		params.setDfscFilename(file.getAbsolutePathForCOBOL());
		_jvmStructureEditor.df2stede_load_str(params.get_Reference());

		if (!params.getDfscReturnType().equals("0")) {
			DFStrCnvStatus status = DFStrCnvStatus.findError(params.getDfscReturnCode());
			throw new StructureConvertException(file, status);
		}
	}

	private void setupAfterIRDLoad() throws StructureEditorEngineException {
		_jvmStructureEditor.df2stede_setup_after_IRD_load(_stedeParams.get_Reference());
		checkStedeParamsForError();
	}

	/**
	 * @throws StructureEditorEngineException if a problem occurs when trying to read the
	 *             structure
	 */
	public ArrayList<StructureNode> parseInitialStrHeap() throws StructureEditorEngineException {
		// the offset
		int nextStructureOffset = 1;

		// Reads at most getStrNumStructs structures and stops early when a read yields null.
		// Results are appended to the list this reader keeps, which this method does not clear
		// first, unlike parseModifiedStrHeap.
		short numberOfStructures = _stedeParams.getStrNumStructs();
		for (short i = 1; i <= numberOfStructures; i++) {
			StructureNode newStr = parseStrHeapSub(i, nextStructureOffset);
			if (newStr == null) {
				break;
			}

			// add the new structure
			_chosenStructures.add(newStr);

			// calculate the offset of the next structure
			if (newStr.getNextOffset() != 0) {
				// Heap offsets start at 1, and each structure's next offset is relative to its own
				// start. For example, a structure at 1 with next offset 120 puts the following one
				// at 121.
				nextStructureOffset = nextStructureOffset + newStr.getNextOffset();
			}
		}
		return _chosenStructures;
	}

	/**
	 * Reloads and parses a modified structure heap after changes have been made via Stede-Functions.
	 *
	 * @throws StructureEditorEngineException if a problem occurs when trying to read the
	 *             structure
	 */
	public ArrayList<StructureNode> parseModifiedStrHeap() throws StructureEditorEngineException {
		// A new list is started, so structures from an earlier parse are not carried over.
		_chosenStructures = new ArrayList<>();
		// the offset
		int nextStructureOffset = 1;

		// The structure count is not known here, so numbering starts at 1 and the loop runs until
		// a read yields null or a structure has a zero next offset.
		short numberOfStructures = 1;
		while (true) {
			StructureNode newStr = parseStrHeapSub(numberOfStructures, nextStructureOffset);
			if (newStr == null) {
				break;
			}

			// add the new structure
			_chosenStructures.add(newStr);

			// calculate the offset of the next structure
			if (newStr.getNextOffset() != 0) {
				nextStructureOffset = nextStructureOffset + newStr.getNextOffset();
			} else {
				// A zero next offset marks the last structure. It is still added to the list
				// before the loop ends.
				break;
			}
			numberOfStructures++;
		}
		return _chosenStructures;
	}

	/**
	 * Reads the structure at the given offset of the structure heap, if there is one.
	 *
	 * @throws StructureEditorEngineException if a problem occurs when trying to read the
	 *             structure
	 */
	private StructureNode parseStrHeapSub(short pstructureNum, int strOffset) throws StructureEditorEngineException {

		StructureNode returnStructure = null;
		try {
			// If switchToStrHeap returns without an exception, no structure is read and null is
			// returned, which ends the caller's loop.
			switchToStrHeap();
		} catch (StructureEditorEngineException e) {
			// a boundary error means a structure can be read at the offset
			switch (e.getStructureStatus()) {
			case BOUNDARY_ERROR:
				returnStructure = readStructureAt(strOffset, pstructureNum);
				break;
			case NO_STRUCTURES_STORED:
				break;
			default:
				throw e;
			}
		}
		return returnStructure;
	}

	private StructureNode readStructureAt(int strOffset, short pstructureNum) throws StructureEditorEngineException {
		JvmStructureEditorSL.CseStedeStatus stedeStatus = getObject(JvmStructureEditorSL.CseStedeStatus.class);
		// The pass list id is used as the heap identifier for this read.
		shortRef identifier = new shortRef(_stedeParams.getPassListId());
		intRef offset = new intRef(strOffset);
		JvmStructureEditorSL.CseStructure strStructure = getObject(JvmStructureEditorSL.CseStructure.class);

		_jvmStructureEditor.df2stede_read_heap_structure(identifier, offset, strStructure.get_Reference(), stedeStatus.get_Reference());
		checkStedeStatusForError(convertStatus(stedeStatus));

		String structureName = strStructure.getStructNameBody().trim();
		// The descriptor type is read as an unsigned byte, so it is always 0 to 255.
		int descriptorType = ConversionUtil.byteUnsignedToIntValue(strStructure.getStructDescriptorType());

		// set active Structure
		_stedeParams.setPstructureNum(pstructureNum);

		// switch to structure fields
		_jvmStructureEditor.df2stede_switch_to_str_fields_heap(_stedeParams.get_Reference());
		// The active structure number must be set before switching to its fields heap, because the
		// field reads that follow work on that structure.
		checkStedeParamsForError();

		// read fields
		UserDefinedNode rootField = readFieldNode(descriptorType);
		readFieldsFromStructure(rootField, descriptorType);

		// Only "*" means a default layout. Any other value, including blank, is treated as
		// conditional.
		StructureType structureType = strStructure.getStructType().equals("*") ? StructureType.DEFAULT : StructureType.CONDITIONAL;

		StructureNode returnStructure;
		switch (structureType) {
		case CONDITIONAL:
			// Only charset code 1 maps to ANSI. Every other code maps to EBCDIC.
			EncodingName charset = strStructure.getStructCharSet() == 1 ? EncodingName.ANSI : EncodingName.EBCDIC;

			returnStructure = new ConditionalStructureNode(structureName, rootField, pstructureNum, strOffset, strStructure.getStructStructSize(),
					strStructure.getStructNxtOset(), charset);
			break;
		default:
			returnStructure = new DefaultStructureNode(structureName, rootField, pstructureNum, strOffset, strStructure.getStructStructSize(),
					strStructure.getStructNxtOset());
		}
		return returnStructure;
	}

	/**
	 * Reads the first field, which is the root node
	 */
	private UserDefinedNode readFieldNode(int descriptorType) throws StructureEditorEngineException {
		JvmStructureEditorSL.StedeField cseField = getObject(JvmStructureEditorSL.StedeField.class);
		_jvmStructureEditor.df2stede_set_str_and_read_first_stede_field(_stedeParams.get_Reference(), cseField.get_Reference());
		checkStedeParamsForError();
		// The root field is always given index 1. readFieldsFromStructure numbers the following
		// fields from 2.
		return extractUserDefinedNodeFromCseField(1, cseField, descriptorType);
	}

	private UserDefinedNode readNextField(int fieldNum, int descriptorType) throws StructureEditorEngineException {
		JvmStructureEditorSL.StedeField cseField = getObject(JvmStructureEditorSL.StedeField.class);
		// The op count is set to 1 before every read of the next field.
		_stedeParams.setStrtNumOps((short) 1);
		_jvmStructureEditor.df2stede_read_next_stede_field(_stedeParams.get_Reference(), cseField.get_Reference());

		checkStedeParamsForError();
		return extractUserDefinedNodeFromCseField(fieldNum, cseField, descriptorType);
	}

	/**
	 * Transforms a field that was read from the selected structure into a node
	 */
	private UserDefinedNode extractUserDefinedNodeFromCseField(int index, JvmStructureEditorSL.StedeField cseField, int descriptorType) {
		int dummyValue = 0;
		String fieldName = formatFieldName(cseField.getFieldNameBody());
		byte level = cseField.getFieldLevel();

		// The mask turns the signed byte into 0 to 255, so type codes above 127 still compare
		// correctly. For example, byte -1 becomes 255.
		if ((cseField.getFieldDatatype() & 0xff) == NodeType.GROUP_FIELD.getCode()) {
			// Group nodes get no picture or field properties.
			return new UserDefinedGroupNode(fieldName, index, level, dummyValue, dummyValue, descriptorType);
		}

		String fieldPicture = ConversionUtil.toCamelCase(cseField.getFieldPicture().trim());
		boolean convertible = cseField.getFieldConvFlag().equals("Y");
		FieldProperties properties = new FieldProperties(convertible);

		// 2. check for conditional fields
		if (cseField.getFieldCondFlag().equals("*")) {
			// search for conditional field data
			// check for condition
			FieldCondition fieldCondition = checkFieldForConditions(cseField.getFieldSize());

			// A field flagged "*" stays a plain field node if no condition data is found for it.
			if (fieldCondition != null) {
				properties.setConditionalFieldChecked(true);
				properties.setFieldCondition(fieldCondition);

				return new UserDefinedConditionalFieldNode(fieldName, index, level, fieldPicture, dummyValue, dummyValue, properties, cseField, descriptorType);
			}
		}

		return new UserDefinedFieldNode(fieldName, index, level, fieldPicture, dummyValue, dummyValue, properties, cseField, descriptorType);
	}

	private void readFieldsFromStructure(UserDefinedNode rootField, int descriptorType) throws StructureEditorEngineException {

		// 2. add other fields as new nodes to the rootField node
		ArrayList<UserDefinedNode> allNodes = new ArrayList<>();

		// add the first field
		allNodes.add(rootField);

		// Field indices continue after the root: 2, 3, and so on.
		int fieldIndex = 1;
		while (true) {
			try {
				fieldIndex++;
				UserDefinedNode node = readNextField(fieldIndex, descriptorType);
				allNodes.add(node);
			} catch (StructureEditorEngineException e) {
				// if there are no more fields
				if (e.getStructureStatus() == StructureEditorStatus.BOUNDARY_ERROR) {
					addChildFieldsToParentFieldFromList(allNodes, 0);
				} else {
					throw e;
				}
				break;
			}
		}
	}

	private FieldCondition checkFieldForConditions(int fieldSize) {
		// 1. get lower limit
		byte[] valueBytesLow = new byte[fieldSize];
		byteRef lowLimitCondition = new byteRef(valueBytesLow);
		// Both buffers are fieldSize bytes, and the matching lengths are set to the same value
		// before the call. The cast to short means sizes above 32767 do not keep their value.
		_stedeParams.setPcondLoLength((short) fieldSize);

		// 2. get upper limit
		byte[] valueBytesHigh = new byte[fieldSize];
		byteRef highLimitCondition = new byteRef(valueBytesHigh);
		_stedeParams.setPcondHiLength((short) fieldSize);

		// perform condition check
		_jvmStructureEditor.df2stede_search_cond_data(_stedeParams.get_Reference(), lowLimitCondition, highLimitCondition);

		// set field properties if ok was answered
		if (convertStatus(_stedeParams.getStrtErrorFlag()) == StructureEditorStatus.OK) {
			// 3. search for condition type
			ConditionType conditionType = ConditionType.convertCodesToType(_stedeParams.getPcondType(), _stedeParams.getPcondNot());
			return new FieldCondition(conditionType, lowLimitCondition.value, highLimitCondition.value);
		}
		// A non-OK error flag is not thrown. The field is simply treated as unconditional.
		return null;
	}

	/**
	 * Adds all child fields to the rootElement depending on the rootElements level
	 *
	 * @param allNodes all field nodes as a list
	 * @param index the index of the rootElement
	 * @return the index of the last node placed below the rootElement
	 */
	private int addChildFieldsToParentFieldFromList(ArrayList<UserDefinedNode> allNodes, int index) {
		// Levels work like COBOL level numbers: any following node with a higher level belongs
		// below this one. For levels 1,5,10,10,5, the root gets both 5s as children, and the first
		// 5 gets both 10s.
		UserDefinedNode rootField = allNodes.get(index);
		int level = rootField.getLevel();
		while (true) {
			if (index + 1 < allNodes.size()) {
				// try to add the next node to the rootNode
				UserDefinedNode nextNode = allNodes.get(index + 1);
				if (nextNode.getLevel() > level) {
					rootField.addChild(nextNode);
					// The recursion returns the last index it consumed, so scanning continues
					// after that node's whole subtree.
					index = addChildFieldsToParentFieldFromList(allNodes, index + 1);
				}
				// Directly jump back the highest node
				else {
					// A node at the same or a lower level ends this subtree. At the top call, such
					// a node and everything after it are left out of the tree.
					return index;
				}
			} else {
				return index;
			}
		}
	}
}
