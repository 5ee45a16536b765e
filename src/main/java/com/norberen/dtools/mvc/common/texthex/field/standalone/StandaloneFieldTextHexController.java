/*
 * Creates the text-hex controller for a standalone field of a record. It builds a
 * StandaloneFieldTextHexModel that reads and writes field bytes through the editing source's
 * standalone field adapter for the node, not through its ordinary field adapter.
 */
package com.norberen.dtools.mvc.common.texthex.field.standalone;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.common.texthex.field.AbstractFieldTextHexController;

/**
 * The MVC controller for a Field TextHex
 * 
 *
 */
public class StandaloneFieldTextHexController
		extends AbstractFieldTextHexController<StandaloneFieldTextHexModel, Record> {
	public StandaloneFieldTextHexController(RecordEditingModelSource editingModelSource, UserDefinedNode userDefinedNode,
			EncodingName encoding, boolean isMainView) {
		super(new StandaloneFieldTextHexModel(editingModelSource, userDefinedNode, encoding, isMainView));

	}

	public StandaloneFieldTextHexController(RecordEditingModelSource editingModelSource, EncodingName encoding,
			boolean isMainView) {
		// Variant without a field node; the model receives null as its node.
		super(new StandaloneFieldTextHexModel(editingModelSource, null, encoding, isMainView));

	}
}
