package com.norberen.dtools.mvc.common.texthex.field.compare;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.adapters.field.CompareFieldAdapter;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.common.texthex.field.AbstractFieldTextHexModel;

public class CompareFieldTextHexModel extends AbstractFieldTextHexModel<AbstractRecordCompareEntry> {
	/**
	 * Set once in the constructor. It chooses which side's record and field bytes this model
	 * reads.
	 */
	private CompareSide _side;

	/**
	 * @param editingModelSource The editing model source pointing to the
	 *                           specified compare record or child record.
	 * @param userDefinedNode    The way you access field information like name and
	 *                           position within the parent.
	 * @param encoding           The encoding type the string should use
	 * @param isMainView
	 * @param side               The compare side this model shows
	 */
	public CompareFieldTextHexModel(CompareEditingModelSource editingModelSource, UserDefinedNode userDefinedNode,
			EncodingName encoding, boolean isMainView, CompareSide side) {
		super(editingModelSource, userDefinedNode, encoding, isMainView);
		_side = side;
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
		// Only the record for this side is returned, never the other side's record.
		return getEditingType().getRecord(_side);
	}

	@Override
	protected byte[] getModelFieldBytes() {
		// The adapter must be a CompareFieldAdapter, or the cast throws ClassCastException. Bytes
		// are read for this side only.
		return ((CompareFieldAdapter) _editingModelSource.getFieldAdapter(_userDefinedNode)).getCurrent(_side);
	}

	/**
	 * Unlike the read, the write passes no side. The adapter gets this model as the origin of the
	 * change.
	 */
	@Override
	protected void updateModelWithFieldBytes(byte[] bytes) {
		((CompareFieldAdapter) _editingModelSource.getFieldAdapter(_userDefinedNode)).setCurrent(this, bytes);
	}
}
