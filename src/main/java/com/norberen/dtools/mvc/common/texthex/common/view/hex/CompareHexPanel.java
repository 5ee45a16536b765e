/*
 * Hex panel whose top and bottom rows are CompareHexField instances. It builds them through the
 * createHexField factory, which HexPanel calls once for each row during construction, and each row
 * takes its compare side from the controller's model. setRecordHighlighting forwards one entry to
 * both rows.
 */
package com.norberen.dtools.mvc.common.texthex.common.view.hex;

import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexModel;
import com.norberen.dtools.mvc.common.texthex.common.view.compare.CompareTextHexView;
import com.norberen.dtools.mvc.common.texthex.standard.compare.CompareStandardTextHexController;

@SuppressWarnings("serial")
public class CompareHexPanel extends HexPanel<AbstractRecordCompareEntry> {

	public CompareHexPanel(AbstractTextHexController<? extends AbstractTextHexModel<AbstractRecordCompareEntry>, AbstractRecordCompareEntry> controller,
			CompareTextHexView view) {
		super(controller, view);
	}
	
	@Override
	protected HexField<AbstractRecordCompareEntry> createHexField() {
		// This runs during the superclass constructor, and the cast throws a ClassCastException
		// unless the controller is a CompareStandardTextHexController.
		CompareSide	compareSide = ((CompareStandardTextHexController)_controller).getModel().getCompareSide();
		return new CompareHexField(_controller, compareSide);
	}
	
	/**
	 * Both casts hold because createHexField built each row.
	 */
	public void setRecordHighlighting(AbstractRecordCompareEntry recordCandidate) {
		((CompareHexField)_hexFieldTop).setRecordHighlighting(recordCandidate);
		((CompareHexField)_hexFieldBottom).setRecordHighlighting(recordCandidate);
	}
}
