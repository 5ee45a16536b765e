/*
 * Creates the text-hex controller for one field of a record compare entry. It builds a
 * CompareFieldTextHexModel bound to a single compare side and hands it to the field controller
 * superclass. That model reads the field bytes for its side from the compare field adapter, and
 * writes edits back through the same adapter.
 */
package com.norberen.dtools.mvc.common.texthex.field.compare;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.common.texthex.field.AbstractFieldTextHexController;

public class CompareFieldTextHexController extends
		AbstractFieldTextHexController<CompareFieldTextHexModel, AbstractRecordCompareEntry> {
	public CompareFieldTextHexController(CompareEditingModelSource editingModelSource, UserDefinedNode userDefinedNode,
			EncodingName encodingName, boolean isMainView, CompareSide side) {
		super(new CompareFieldTextHexModel(editingModelSource, userDefinedNode, encodingName, isMainView, side));
	}

	public CompareFieldTextHexController(CompareEditingModelSource editingModelSource, EncodingName encodingName,
			boolean isMainView, CompareSide side) {
		// Same as the constructor above, except that the model gets a null field node, so it asks
		// the editing source for the field adapter of a null node.
		super(new CompareFieldTextHexModel(editingModelSource, null, encodingName, isMainView, side));
	}

}
