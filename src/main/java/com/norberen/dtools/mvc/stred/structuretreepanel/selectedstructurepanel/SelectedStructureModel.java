/*
 * Holds the list of structures chosen in the structure editor and the one currently selected, and
 * publishes each change as a property-change event. Each editing action follows the same order:
 * ask the editor to change something, reload the whole chosen list from it, then pick a selection
 * in the new list by name or by position. Editor exceptions are not rethrown here. They are
 * published as properties under a string key, so callers simply see no change.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureeditor.newstede.StructureEditorNew;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectedStructureModel extends AbstractPropertyChangeSupportModel {

	// ==============================================================================================================
	// Attributes
	// ==============================================================================================================

	private final StructureEditorNew _structureEditor;

	/**
	 * Replaced as a whole by setChosenStructures and never modified in place in this class, so an
	 * earlier reference still holds the old entries to compare against.
	 */
	private ArrayList<StructureNode> _chosenStructures;
	/**
	 * Null at start, and again after the last structure is deleted.
	 */
	private StructureNode _selectedStructure;

	// ==============================================================================================================
	// Constructors
	// ==============================================================================================================

	public SelectedStructureModel(StructureEditorNew structureEditor) {
		_chosenStructures = new ArrayList<StructureNode>();
		_selectedStructure = null;
		_structureEditor = structureEditor;
	}

	// ==============================================================================================================
	// Public methods accessed via Controller
	// ==============================================================================================================

	public void loadStructureFile(MFFile strFile) {
		try {
			// A successful load selects the first structure. An empty result leaves the previous
			// selection as it was.
			setChosenStructures(_structureEditor.loadInitialSTRFile(strFile));
			selectFirstStructureAfterReloadIfPossible();
		} catch (StructureConvertException e) {
			setProperty("STREDInstanceModelEvents.STRED_STRCNV_EXCEPTION_THROWN", e);
		} catch (StructureEditorEngineException e) {
			setProperty("STREDInstanceModelEvents.STRED_EXCEPTION_THROWN", e);
		}
	}

	public void createDefaultLayout(UserDefinedNode parentStorageUnit) {
		try {
			// Keeps the pre-insert list so the new structure can be found afterwards as the name
			// missing from it.
			ArrayList<StructureNode> selectedStrucs = _chosenStructures;
			_structureEditor.addDefaultLayout(parentStorageUnit);
			reloadChosenStructures();
			selectInsertedStructure(selectedStrucs);
		} catch (StructureEditorEngineException e) {
			setProperty("STREDInstanceModelEvents.STRED_EXCEPTION_THROWN", e);
		}
	}

	public void createConditionalLayout(UserDefinedNode parentStorageUnit) {
		try {
			ArrayList<StructureNode> selectedStrucs = _chosenStructures;
			_structureEditor.addConditionalLayout(parentStorageUnit);
			reloadChosenStructures();
			selectInsertedStructure(selectedStrucs);

		} catch (StructureEditorEngineException e) {
			setProperty("STREDInstanceModelEvents.STRED_EXCEPTION_THROWN", e);
		}
	}

	// ==============================================================================================================
	// Public getter / setter
	// ==============================================================================================================

	public ArrayList<StructureNode> getChosenStructures() {
		return _chosenStructures;
	}

	private void reloadChosenStructures() throws StructureEditorEngineException {
		// Goes through setChosenStructures, so every reload fires CHOSEN_STRUCTURES_CHANGED before
		// any selection event that follows it.
		setChosenStructures(_structureEditor.reloadChosenStructures());
	}

	private void setChosenStructures(ArrayList<StructureNode> newChosenStructures) {
		_chosenStructures = newChosenStructures;
		setProperty(SelectedStructureModelEvents.CHOSEN_STRUCTURES_CHANGED, _chosenStructures);
	}

	/**
	 * Picks the structure whose name is not in oldList: map the current names to their nodes,
	 * remove the old names, and take what remains. For example, old A, B and new A, B, C leave
	 * only C. Because names are keys, structures sharing a name collapse into one entry. With
	 * several new names, the pick follows HashMap iteration order.
	 */
	public void selectInsertedStructure(ArrayList<StructureNode> oldList) {
		HashMap<String, StructureNode> diffMap = new HashMap<String, StructureNode>();
		for (StructureNode struc : _chosenStructures) {
			diffMap.put(struc.getName(), struc);
		}
		for (StructureNode oldStruc : oldList) {
			diffMap.remove(oldStruc.getName());
		}

		StructureNode newNode = diffMap.values().iterator().next();
		setSelectedStructure(newNode);
	}

	/**
	 * Matches by name rather than by identity, since the list has just been reloaded. Each match
	 * fires both a structure event and a field event, so a repeated field name ends with its last
	 * match selected.
	 */
	public void selectFieldAfterPropertiesModified(StructureNode oldSelectedStructure,
			UserDefinedFieldNode selectedField) {
		for (StructureNode structure : _chosenStructures) {
			if (structure.getName().equals(oldSelectedStructure.getName())) {
				for (UserDefinedNode abstractField : structure.getFlattenedFieldList()) {
					if (abstractField.getName().equals(selectedField.getName())) {
						setSelectedStructure(structure);
						setSelectedField((UserDefinedFieldNode) abstractField);
					}
				}
			}
		}
	}


	public void selectFirstStructureAfterReloadIfPossible() {
		if (_chosenStructures.size() > 0) {
			setSelectedStructure(_chosenStructures.get(0));
		}
	}

	public void setSelectedStructure(StructureNode newSelectedStructure) {
		StructureNode oldSelectedStructure = _selectedStructure;
		_selectedStructure = newSelectedStructure;
		// Sends the previous selection along with the new one, so listeners can tell what changed.
		setProperty(SelectedStructureModelEvents.SELECTED_STRUCTURE_CHANGED, oldSelectedStructure,
				_selectedStructure);
	}

	/**
	 * Not stored; the field selection exists only as the event sent to listeners.
	 */
	public void setSelectedField(UserDefinedFieldNode selectedField) {
		setProperty(SelectedStructureModelEvents.SELECTED_FIELD_CHANGED, selectedField);
	}

	public StructureNode getSelectedStructure() {
		return _selectedStructure;
	}


	public void deleteSelectedStructure() {
		try {
			// The position is taken before the delete, so a neighbour can be selected at the same
			// index after the reload.
			int oldIndex = _chosenStructures.indexOf(_selectedStructure);
			_structureEditor.deleteStructure(_selectedStructure);
			reloadChosenStructures();
			int newIndex = oldIndex;
			// Clamps to the new end of the list. Deleting index 2 of three structures leaves two,
			// so index 1 is selected. Deleting the only structure, or one not in the list, gives
			// -1 and clears the selection.
			if (newIndex >= _chosenStructures.size())
				newIndex = _chosenStructures.size() - 1;
			if (newIndex >= 0)
				setSelectedStructure(_chosenStructures.get(newIndex));
			else
				setSelectedStructure(null);
		} catch (StructureEditorEngineException e) {
			setProperty("STREDInstanceModelEvents.STRED_EXCEPTION_THROWN", e);
		}
	}

	public void updateFieldProperties(UserDefinedFieldNode fromField, FieldProperties toProperties) {
		// Remembered before the reload, because the reloaded list is searched by this structure's
		// name.
		StructureNode oldSelectedStructure = _selectedStructure;
		try {
			_structureEditor.updateFieldProperties(_selectedStructure, fromField, toProperties);
			reloadChosenStructures();
			selectFieldAfterPropertiesModified(oldSelectedStructure, fromField);
		} catch (StructureEditorEngineException e) {
			setProperty("STREDInstanceModelEvents.STRED_EXCEPTION_THROWN", e);
		}
	}

}
