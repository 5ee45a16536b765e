/*
 * Supplies one side's text and hex rows of a record compare to the text-hex display, reading both
 * through the compare string and hex adapters for its fixed side. On each component update it
 * first refreshes the rows through the superclass, then reports the current compare entry so that
 * listeners can redo highlighting.
 */
package com.norberen.dtools.mvc.common.texthex.standard.compare;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.adapters.hex.CompareHexAdapter;
import com.norberen.dtools.components.editing.adapters.string.CompareStringAdapter;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.mvc.common.texthex.standard.AbstractStandardTextHexModel;

/**
 * Model for one side of the Compare Text Hex
 * 
 *
 */
public class CompareStandardTextHexModel extends AbstractStandardTextHexModel<AbstractRecordCompareEntry> {
	private CompareSide _side;
	/**
	 * Last compare entry reported; it stays null until the first update, so the first highlighting
	 * event carries null as its old value.
	 */
	private AbstractRecordCompareEntry _entry;

	/**
	 * Main constructor for CompareStandardTextHexModel.
	 * 
	 * @param editingModelSource
	 * @param encoding
	 * @param isMainView
	 * @param side
	 */
	public CompareStandardTextHexModel(CompareEditingModelSource editingModelSource, EncodingName encoding,
			boolean isMainView, CompareSide side) {
		super(editingModelSource, encoding, isMainView);
		_side = side;
	}

	@Override
	protected void updateComponents() {
		// The rows are refreshed and their events fired before the highlighting event, so
		// listeners see the new text and hex first.
		super.updateComponents();
		// notify listeners of the current compare entry so highlighting can be refreshed
		AbstractRecordCompareEntry old = _entry;
		_entry = _editingModelSource.getEditingTypedAdapter().getCurrent();

		setProperty("TEXTHEX_HIGHLIGHTING_UPDATED", old, _entry);
	}

	@Override
	protected String getModelText() {
		return ((CompareStringAdapter) _editingModelSource.getStringAdapter(_encodingName)).getCurrent(_side);
	}

	@Override
	protected String getModelHex() {
		return ((CompareHexAdapter) _editingModelSource.getHexAdapter()).getCurrent(_side);
	}

	public CompareSide getCompareSide() {
		return _side;
	}

}
