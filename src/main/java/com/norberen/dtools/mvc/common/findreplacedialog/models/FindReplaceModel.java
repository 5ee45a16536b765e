package com.norberen.dtools.mvc.common.findreplacedialog.models;

import com.norberen.dtools.common.Utils.RecordUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.findreplace.FindReplaceType;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

/**
 * Dialog state for find/replace. The three structure lists and the combo model are filled
 * together, so one index gives a field's name, offset and length.
 */
public class FindReplaceModel extends AbstractPropertyChangeSupportModel {

	// Find values
	private FindType _findType = FindType.ALL;
	private String _find;
	private String _findBytes;
	private RecordEditingModelSource _findModelSource = new RecordEditingModelSource();
	private int _startFind = 1;
	/**
	 * -1 means the whole record. setMaxLength turns it into the record length.
	 */
	private int _endFind = -1;
	private int _maxLength = 0;

	// Structure find values
	private StructureManager _structureManager;
	private DefaultComboBoxModel<String> _structureModel = new DefaultComboBoxModel<>();
	private Set<Integer> _structureDisabled = new HashSet<>();
	/**
	 * Parallel to _structureModel by index. They are only filled and cleared together in
	 * setStructureManager.
	 */
	private ArrayList<Short> _structureOffset = new ArrayList<>();
	private ArrayList<Short> _structureLength = new ArrayList<>();
	private HashMap<String, UserDefinedNode> _structureNodes = new HashMap<>();

	// Replace values
	private String _replace;
	private String _replaceBytes;
	private RecordEditingModelSource _replaceModelSource = new RecordEditingModelSource();

	// Other fields
	boolean _useHex = false;
	private EncodingName _encoding;
	FindReplaceType _lastAction;

	/*
	 * Public methods
	 */

	/* Find methods */

	public FindType getFindType() {
		return _findType;
	}

	public void setFindType(FindType findType) {
		_findType = findType;
	}

	public String getFind() {
		return _find;
	}

	public void setFind(String find) {
		_find = find;
	}
	
	public String getFindBytes() {
		return _findBytes;
	}

	public void setFindBytes(String findBytes) {
		_findBytes = findBytes;
	}

	public RecordEditingModelSource getFindModelSource() {
		return _findModelSource;
	}

	/* Replace methods */
	public String getReplaceBytes() {
		return _replaceBytes;
	}

	public void setReplaceBytes(String replaceBytes) {
		_replaceBytes = replaceBytes;
	}

	public RecordEditingModelSource getReplaceModelSource() {
		return _replaceModelSource;
	}

	/* Generic find methods */

	public void setFindNewDefaultPaddedRecord() {

		// Length 0 with the current _encoding gives an empty record, so set the encoding first.
		Record newPaddedRecord = RecordUtil.createNewPaddedRecord(_encoding, 0);

		getFindModelSource().getEditingTypedAdapter().setCurrent(this, newPaddedRecord);
	}

	public void setReplaceNewDefaultPaddedRecord() {

		Record newPaddedRecord = RecordUtil.createNewPaddedRecord(_encoding, 0);

		getReplaceModelSource().getEditingTypedAdapter().setCurrent(this, newPaddedRecord);
	}

	public int getStartFind() {
		return _startFind;
	}

	public void setStartFind(int offset) {

		_startFind = offset;
	}

	public int getEndFind() {
		return _endFind;
	}

	public void setEndFind(int offset) {

		_endFind = offset;
	}

	public int getMaxLength() {
		return _maxLength;
	}

	public void setMaxLength(int length) {

		_maxLength = length;
		/*
		 * Make sure end of range isn't beyond last char; if it is, ensure it is the last
		 * char. If it was originally set to entire record "-1", set to end of record.
		 */
		if (_endFind > _maxLength) {
			_endFind = _maxLength;
		} else if (_endFind == -1) {
			_endFind = _maxLength;
		}

	}

	/* Structure methods */

	public StructureManager getStructureManager() {

		return _structureManager;
	}

	public void setStructureManager(StructureManager structureManager) {

		// Clear combo box to regenerate
		boolean dirty = _structureManager != structureManager;

		_structureManager = structureManager;

		if (dirty) {
			// Wipe data, then repopulate
			_structureModel.removeAllElements();
			_structureOffset.clear();
			_structureLength.clear();
			_structureDisabled.clear();
			_structureNodes.clear();
			/*
			 * enhance future, don't wipe, compare before wiping return if nothing to do in
			 * the first loop
			 */
			boolean findCurrentNotSet = true;
			// Null or layout-less managers leave every structure list empty.
			if (hasLayout()) {
				for (StructureNode structure : _structureManager.getStructures()) {
					for (UserDefinedNode field : structure.getFlattenedFieldList()) {
						_structureModel.addElement(field.getName());
						_structureOffset.add(field.getFieldInfo().getFieldOffset());
						// The size is narrowed to short to match the offset list.
						_structureLength.add((short) field.getFieldInfo().getFieldSize());
						// With duplicate names the map keeps the last field, while getIndexOf
						// finds the first.
						_structureNodes.put(field.getName(), field);

						// FILLER is matched in any case.
						if (field.getFieldType() == NodeType.GROUP_FIELD
								|| "FILLER".equals(field.getName().toUpperCase())) {
							/*
							 * Group and filler fields are disabled, so store their index in a set
							 * that can be checked later
							 */
							_structureDisabled.add(_structureModel.getSize() - 1);
						} else {
							/*
							 * Select the first enabled field by default
							 */
							if (findCurrentNotSet) {
								// DefaultComboBoxModel already selects the first element added.
								// This moves the selection to the first enabled field. If all
								// fields are disabled, the first (disabled) one stays selected.
								_structureModel.setSelectedItem(field.getName());
								findCurrentNotSet = false;
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Return the model for the structure field list
	 */
	public DefaultComboBoxModel<String> getStructureModel() {
		return _structureModel;
	}

	/*
	 * Return the list of disabled entries
	 */
	public Set<Integer> getStructureDisabled() {
		return _structureDisabled;
	}

	/*
	 * Return the text of the selected item
	 */
	public String getStructureFind() {
		return (String) _structureModel.getSelectedItem();
	}

	/*
	 * Return the offset of the selected item
	 */
	public short getStructureOffset() {
		// Needs a selection. With none, getIndexOf returns -1 and get throws.
		return _structureOffset.get(_structureModel.getIndexOf(_structureModel.getSelectedItem()));
	}

	/*
	 * Return the length of the selected item
	 */
	public short getStructureLength() {

		return _structureLength.get(_structureModel.getIndexOf(_structureModel.getSelectedItem()));
	}

	/*
	 * Retrieve a named structure definition
	 * 
	 * @param name the name of the field to be returned
	 */
	public UserDefinedNode getStructureNode(String name) {
		return _structureNodes.get(name);
	}

	/*
	 * Determine if the current model has a layout or not
	 */
	public boolean hasLayout() {
		return _structureManager != null && _structureManager.hasLayouts();
	}

	public FindReplaceModel() {
	}

	public void setEncodingName(EncodingName name) {
		_encoding = name;
	}

	public EncodingName getEncodingName() {
		return _encoding;
	}
	
	public String getReplace() {
		// Never returns null; an unset value reads as "".
		return _replace == null ? "" : _replace;
	}
	
	public void setReplace(String replace) {
		_replace = replace;
	}

	public boolean useHex() {
		return _useHex;
	}

	public void setUseHex(boolean useHex) {
		_useHex = useHex;
	}
	
	public FindReplaceType getLastAction() {
		return _lastAction;
	}
	
	public void setLastAction(FindReplaceType action) {
		_lastAction = action;
	}

	/*
	 * Public class types
	 */

	public enum FindType {
		ALL, OFFSET, FIELD
	}

}
