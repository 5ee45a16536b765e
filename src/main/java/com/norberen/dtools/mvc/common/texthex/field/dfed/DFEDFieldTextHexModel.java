package com.norberen.dtools.mvc.common.texthex.field.dfed;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.adapters.field.RecordFieldAdapter;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.common.texthex.field.AbstractFieldTextHexModel;

/**
 * Model for a Field TextHex over a Record
 * 
 *
 */
public class DFEDFieldTextHexModel extends AbstractFieldTextHexModel<Record> {

	/**
	 * @param editingModelSource The editing model source pointing to the specified
	 *                           record or child record.
	 * @param userDefinedNode    The way you access field information like name and
	 *                           position within the parent.
	 * @param encoding           The encoding type the string should use
	 * @param isMainView
	 */
	public DFEDFieldTextHexModel(RecordEditingModelSource editingModelSource, UserDefinedNode userDefinedNode,
			EncodingName encoding, boolean isMainView) {
		super(editingModelSource, userDefinedNode, encoding, isMainView);
	}

	@Override
	protected String getModelText() {
		return null;
	}

	@Override
	protected String getModelHex() {
		return null;
	}

	@Override
	protected Record getModelRecord() {
		// Here the editing type is itself a Record, so it is returned as it is.
		return getEditingType();
	}

	@Override
	protected byte[] getModelFieldBytes() {
		// The source must hand out a RecordFieldAdapter for this node, or the cast throws
		// ClassCastException.
		return ((RecordFieldAdapter) _editingModelSource.getFieldAdapter(_userDefinedNode)).getCurrent();
	}

	/**
	 * This model is passed along with the bytes as the origin of the change.
	 */
	@Override
	protected void updateModelWithFieldBytes(byte[] bytes) {
		((RecordFieldAdapter) _editingModelSource.getFieldAdapter(_userDefinedNode)).setCurrent(this, bytes);
	}
}
