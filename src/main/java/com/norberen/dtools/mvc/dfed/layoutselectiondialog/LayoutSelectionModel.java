/*
 * Builds the rows offered by the layout selection dialog and records which one was confirmed. Each
 * structure contributes a row holding the node and its size. A final row offers the padding byte
 * with the minimum record length.
 */
package com.norberen.dtools.mvc.dfed.layoutselectiondialog;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

/**
 * Domain model for the layout selection dialog
 * 
 * 
 */
public class LayoutSelectionModel extends AbstractPropertyChangeSupportModel {

	private Object[][] _strTableData;
	private StructureManager _structureManager;
	private StructureNode _chosenStructureNode;
	private boolean _okButtonPressed;
	private int _minimumRecordLength;
	private EncodingName _encodingName;

	public LayoutSelectionModel(StructureManager structureManager,
			int minimumRecordLength, EncodingName encodingName) {
		this._structureManager = structureManager;
		this._minimumRecordLength = minimumRecordLength;
		this._encodingName = encodingName;
		initTableData();
	}

	private void initTableData() {
		// Add a row that allows the user to specify no layout (i.e. just use
		// the extent of the data)
		_strTableData = new Object[_structureManager.getNumberOfStructures() + 1][2];
		for (int i = 0; i < _structureManager.getNumberOfStructures(); i++) {
			StructureNode structureNode = _structureManager.getStructures().get(
					i);
			_strTableData[i][0] = structureNode;
			_strTableData[i][1] = structureNode.getSize();
		}

		// The padding row's label embeds the padding byte in hex for the current encoding.
		String byteAsHex = PreferenceManager.getPaddingHex(_encodingName);
		_strTableData[_strTableData.length - 1][0] = String.format(
				NLS.get("LayoutSelection.UsePaddingByte"), byteAsHex);
		_strTableData[_strTableData.length - 1][1] = _minimumRecordLength;
	}

	/**
	 * @return the strTableData
	 */
	public Object[][] getTableData() {
		// The model's own array is returned, and the view builds its table model from it.
		return _strTableData;
	}

	public void setChosenStructure(int row) {
		// The OK flag is set for any row, but the padding row leaves the chosen node null, so OK
		// with padding appears as true with null, and cancel appears as false. The row must lie
		// between 0 and the last row index.
		_okButtonPressed = true;
		Object chosenStructureObj = _strTableData[row][0];
		if (chosenStructureObj instanceof StructureNode) {
			_chosenStructureNode = (StructureNode) chosenStructureObj;
		}
	}

	public StructureNode getChosenStructure() {
		return _chosenStructureNode;
	}

	public boolean wasOKPressed() {
		return _okButtonPressed;
	}

}
