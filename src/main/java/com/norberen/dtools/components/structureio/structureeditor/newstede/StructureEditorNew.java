package com.norberen.dtools.components.structureio.structureeditor.newstede;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.jvm.JvmCobolHelper;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.ConditionalStructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureType;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorStatus;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.jvmStructureEditor;

import java.util.ArrayList;

/**
 * Performs the supported operations on structures by using Stede.
 */
public class StructureEditorNew extends JvmCobolHelper {

	private jvmStructureEditor _jvmStructureEditor;
	private JvmStructureEditorSL.CseStedeParams _stedeParams;

	private final StedeFunctions _stedeFunctions;
	private final IdyReaderNew _idyReader;
	private ArrayList<IDYSection> _availableStructures = new ArrayList<>();

	private final StrReaderNew _strReader;
	private ArrayList<StructureNode> _chosenStructures = new ArrayList<>();
	private boolean _stedeInitialised = false;

	public StructureEditorNew() {
		// init stede Jvm
		_stedeParams = getObject(JvmStructureEditorSL.CseStedeParams.class);
		// Conversion is switched on in the shared parameters before the readers and StedeFunctions
		// receive them.
		_stedeParams.setConvFlag((short) 1);

		_stedeFunctions = new StedeFunctions(_jvmStructureEditor, _stedeParams, getRunUnit());
		_idyReader = new IdyReaderNew(_jvmStructureEditor, _stedeParams, getRunUnit());
		_strReader = new StrReaderNew(_jvmStructureEditor, _stedeParams, getRunUnit());
	}

	@Override
	protected void initJVMClass() {
		// Reuses an editor instance already registered with the run unit, so all users of that run
		// unit share it.
		_jvmStructureEditor = (jvmStructureEditor) getRunUnit().GetInstance(jvmStructureEditor.class);
		if (_jvmStructureEditor == null) {
			_jvmStructureEditor = new jvmStructureEditor();
		}
		getRunUnit().Add(_jvmStructureEditor);
	}

	/**
	 * Loads information about all data structures from the debug file.
	 *
	 * @param debugFile the debuggers dataBase file
	 * @return List of all sections
	 * @throws StructureEditorEngineException if a problem occurs when trying to load or read debug
	 *             information
	 */
	public ArrayList<IDYSection> loadDebugFile(MFFile debugFile) throws StructureEditorEngineException {
		// Only the first call to loadDebugFile or loadInitialSTRFile creates a heap and runs
		// initStede. A later call to the other method reuses that state and does not set its own
		// heap id here.
		if (!_stedeInitialised) {
			// the heap identifier is also used as the field list identifier
			short heapId = _stedeFunctions.createHeap();

			_stedeParams.setIdyFileHeapId(heapId);
			_stedeParams.setFieldListId(heapId);
			_stedeFunctions.initStede();

			_stedeInitialised = true;
		}
		// The section list is replaced on every load.
		_availableStructures = _idyReader.resetAndLoadDebugFile(debugFile);
		return _availableStructures;
	}

	/**
	 * Loads information about the data structures contained in the chosen STR file.
	 *
	 * @param strFile the file containing information about the structures
	 * @return List of all structures
	 * @throws StructureEditorEngineException if a problem occurs when trying to load or read the structure
	 *             file
	 * @throws StructureConvertException if the loading of the structure file was not successful
	 */
	public ArrayList<StructureNode> loadInitialSTRFile(MFFile strFile) throws StructureEditorEngineException, StructureConvertException {
		if (!_stedeInitialised) {
			// the heap identifier is also used as the field list identifier
			short heapId = _stedeFunctions.createHeap();

			_stedeParams.setStrHeapId(heapId);
			_stedeParams.setFieldListId(heapId);
			_stedeFunctions.initStede();

			_stedeInitialised = true;
		}
		_chosenStructures = _strReader.loadStructureFile(strFile);
		return _chosenStructures;
	}

	/**
	 * Adds a new structure using a field as its root node
	 *
	 * @param field the nodes to use as root nodes for the new structure
	 */
	public void addDefaultLayout(UserDefinedNode field) throws StructureEditorEngineException {
		// Only the structures from the last load or reload are checked. A layout added here is
		// checked on later calls.
		assertAllLayoutsValid();
		_stedeFunctions.addDefaultStructure(field);
	}

	/**
	 * Adds a new structure using a field as its root node
	 *
	 * @param field the nodes to use as root nodes for the new structure
	 */
	public void addConditionalLayout(UserDefinedNode field) throws StructureEditorEngineException {
		assertAllLayoutsValid();
		_stedeFunctions.addConditionalStructure(field);
	}

	/**
	 * Delete a structure
	 *
	 * @param structure the structure to delete
	 */
	public void deleteStructure(StructureNode structure) throws StructureEditorEngineException {
		_stedeFunctions.deleteStructure(structure);
	}

	public void saveStructureFile(MFFile strFile) throws StructureEditorEngineException {
		assertAllLayoutsValid();
		_stedeFunctions.saveStructureFile(strFile);
	}

	private void assertAllLayoutsValid() throws StructureEditorEngineException {
		// Check if there are any layouts set up without any conditions (a conditional layout without any
		// conditions should not be allowed)
		for (StructureNode structure : _chosenStructures) {
			// Conditional layouts with zero conditions block adding and saving, but not deleting.
			if (structure.getStructureType() == StructureType.CONDITIONAL) {
				if (((ConditionalStructureNode) structure).getNumberOfConditions() == 0) {
					throw new StructureEditorEngineException(StructureEditorStatus.NO_CONDITIONS_IN_CONDITIONAL_LAYOUT_WHEN_SAVING);
				}
			}
		}
	}

	public ArrayList<IDYSection> getAvailableSections() {
		// This returns the stored list itself, not a copy.
		return _availableStructures;
	}

	public ArrayList<StructureNode> reloadChosenStructures() throws StructureEditorEngineException {
		_chosenStructures = _strReader.parseModifiedStrHeap();
		return _chosenStructures;
	}

	public ArrayList<StructureNode> getChosenStructures() {
		return _chosenStructures;
	}

	public void updateFieldProperties(StructureNode structure, UserDefinedFieldNode field, FieldProperties propertiesNew) throws StructureEditorEngineException {
		FieldProperties fieldProperties = field.getFieldProperties();

		// set convertible
		if (propertiesNew.isFieldConvertible()) {
			// The flag is set before any of the branches below, so every update carries it. "Y" is
			// the same value the reader treats as convertible.
			_stedeParams.setPfieldConvFlag("Y");
		} else {
			_stedeParams.setPfieldConvFlag(" ");
		}

		boolean isConditionalFieldNew = propertiesNew.isConditionalFieldChecked();
		boolean isConditionalFieldOld = fieldProperties.isConditionalFieldChecked();

		if (isConditionalFieldNew) {
			// 1. Case: It was a conditional field before also, so we have to update an already set
			// condition => stede updates
			if (isConditionalFieldOld) {
				_stedeFunctions.updateCondition(structure, field, propertiesNew);
			}
			// 2. Case: It was not a conditional field before, so we have to set a new condition => stede
			// add
			else {
				_stedeFunctions.addCondition(structure, field, propertiesNew);
			}
		}
		// 3. Case: It isn't a conditional field now => update the convertible flag
		else {
			// The convertible flag is updated before any old condition is deleted.
			_stedeFunctions.updateFieldConvertible(structure, field);
			// 4. Case: It has been a conditional field before so we also have to clear its conditions
			if (isConditionalFieldOld) {
				_stedeFunctions.deleteCondition(structure, field);
			}
		}
	}

	public void setCharset(EncodingName charset) {
		_stedeFunctions.setCharset(charset);
	}

	public EncodingName getCharset() {
		return _stedeFunctions.getCharset();
	}
}
