package com.norberen.dtools.mvc.common.texthex.field.standalone;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.common.texthex.field.AbstractFieldTextHexModel;

/**
 * Model for the StandaloneTextHex
 * 
 *
 */
public class StandaloneFieldTextHexModel extends AbstractFieldTextHexModel<Record> {
	/**
	 * @param editingModelSource The editing model source pointing to the specified
	 *                           Standalone record or child record.
	 * @param userDefinedNode    The way you access field information like name and
	 *                           position within the parent.
	 * @param encoding           The encoding type the string should use
	 * @param isMainView
	 */
	public StandaloneFieldTextHexModel(RecordEditingModelSource editingModelSource, UserDefinedNode userDefinedNode,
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
		// Reads through the standalone field adapter, not getFieldAdapter. The source must be a
		// RecordEditingModelSource, or the cast throws ClassCastException.
		return ((RecordEditingModelSource) _editingModelSource).getStandaloneFieldAdapter(_userDefinedNode).getCurrent();
	}

	/**
	 * Writes go to the same standalone adapter as reads, with this model as the origin of the
	 * change.
	 */
	@Override
	protected void updateModelWithFieldBytes(byte[] bytes) {
		((RecordEditingModelSource) _editingModelSource).getStandaloneFieldAdapter(_userDefinedNode).setCurrent(this,
				bytes);
	}

}
