/*
 * Controller for one side of a record comparison overlay. It builds a CompareOverlayModel from the
 * given structures, editing source, encoding, side and key definition, creates the compare view
 * and exposes the side the model was built for.
 */
package com.norberen.dtools.mvc.common.overlay.compare;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.structures.ComparedStructureData;
import com.norberen.dtools.components.editing.source.CompareEditingModelSource;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;

public class CompareOverlayController extends AbstractOverlayController<
		AbstractRecordCompareEntry, ComparedStructureData, CompareOverlayModel, CompareOverlayView> {

	public CompareOverlayController(StructureManager structures, CompareEditingModelSource editingModelSource,
			EncodingName encoding, CompareSide side, KeyDefinition _keyDefinition) {

		super(new CompareOverlayModel(structures, editingModelSource, encoding, side, _keyDefinition));
	}

	/**
	 * Gives the superclass a view wired back to this controller.
	 */
	@Override
	protected CompareOverlayView createView() {
		return new CompareOverlayView(this);
	}

	/**
	 * Reads the side from the model, which stores it from the constructor.
	 */
	public CompareSide getCompareSide() {
		return _model.getCompareSide();
	}
}
